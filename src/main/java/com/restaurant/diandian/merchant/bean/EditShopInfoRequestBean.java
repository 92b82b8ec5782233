/*
 * Carries the fields of one save of the shop's own profile, along with the session token. Every
 * field is a String with a getter and a setter, so values such as waremoney and bankNo travel as
 * the text entered, and any field not set stays null.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * The shop's own details as saveShopSelf takes them.
 */
public class EditShopInfoRequestBean {
    /**
     * Session token that goes with the request; the fields after it describe the shop itself.
     */
    private String token;
    private String name;
    private String detailAddr;
    private String contact;
    private String phone;
    /**
     * Kept as text, so leading zeros in an account number survive.
     */
    private String bankNo;
    private String bankRealName;
    private String openAccountBank;
    /**
     * A String, so the value is sent as typed; this class parses no numbers.
     */
    private String waremoney;
    private String headimg;
    /**
     * Free text here: the class checks no allowed values for any field.
     */
    private String shopType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankRealName() {
        return bankRealName;
    }

    public void setBankRealName(String bankRealName) {
        this.bankRealName = bankRealName;
    }

    public String getOpenAccountBank() {
        return openAccountBank;
    }

    public void setOpenAccountBank(String openAccountBank) {
        this.openAccountBank = openAccountBank;
    }

    public String getWaremoney() {
        return waremoney;
    }

    public void setWaremoney(String waremoney) {
        this.waremoney = waremoney;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }
}
