/*
 * Holds an item save request as String fields: keys, name, introduction, prices, standard flag,
 * image url, guiges, unit, selebyunit, minnum and token. Nothing is converted or validated, so
 * unset fields stay null. toString prints ten of these fields and leaves out agioprice, unit,
 * selebyunit and minnum.
 */
package com.restaurant.diandian.merchant.bean;

// - 关于商品的接口
public class SaveItemRequestBean {

    /**
     * Declared apart from the other fields with its accessors first; field order has no effect in
     * Java.
     */
    private String agioprice;

    public String getAgioprice() {
        return agioprice;
    }

    public void setAgioprice(String agioprice) {
        this.agioprice = agioprice;
    }

    private String itemkey;
    private String itemcategorykey;
    private String state;
    private String token;
    private String name;
    private String introduce;
    /**
     * Both discountPrice and agioprice are strings, so the caller formats prices, for example
     * String.valueOf(12.5) gives "12.5".
     */
    private String discountPrice;
    private String isStandard;
    private String imgurl;
    /**
     * One String for all guiges; this class does not parse or split it.
     */
    private String guiges;
    private String unit;
    private String selebyunit;
    /**
     * A String, so any numeric minimum must be formatted by the caller and parsed by whoever reads
     * it.
     */
    private String minnum;


    public String getMinnum() {
        return minnum;
    }

    public void setMinnum(String minnum) {
        this.minnum = minnum;
    }

    public String getSelebyunit() {
        return selebyunit;
    }

    public void setSelebyunit(String selebyunit) {
        this.selebyunit = selebyunit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGuiges() {
        return guiges;
    }

    public void setGuiges(String guiges) {
        this.guiges = guiges;
    }

    public void setItemkey(String itemkey) {
        this.itemkey = itemkey;
    }

    public void setItemcategorykey(String itemcategorykey) {
        this.itemcategorykey = itemcategorykey;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setIsStandard(String isStandard) {
        this.isStandard = isStandard;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getItemkey() {
        return itemkey;
    }

    public String getItemcategorykey() {
        return itemcategorykey;
    }

    public String getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getIsStandard() {
        return isStandard;
    }

    public String getImgurl() {
        return imgurl;
    }

    /**
     * Prints guiges before imgurl, which is not the declaration order, and includes the token
     * value. Its output never shows agioprice, unit, selebyunit or minnum.
     */
    @Override
    public String toString() {
        return "SaveItemRequestBean{" +
                "itemkey='" + itemkey + '\'' +
                ", itemcategorykey='" + itemcategorykey + '\'' +
                ", state='" + state + '\'' +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", introduce='" + introduce + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", isStandard='" + isStandard + '\'' +
                ", guiges='" + guiges + '\'' +
                ", imgurl='" + imgurl + '\'' +
                '}';
    }
}
