/*
 * Stores a table name, an int type, a url and a double price with plain accessors. Unlike
 * JPushServiceBean it does not implement Serializable.
 */
package com.restaurant.diandian.merchant.bean;

public class JPushBuyBean {

    /**
     * Spelled tablenname with its accessors to match, unlike the tablename field in
     * JPushServiceBean.
     */
    private String tablenname;
    /**
     * Defaults to 0; this class gives no meaning to any value.
     */
    private int type;
    private String url;
    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTablenname() {
        return tablenname;
    }

    public void setTablenname(String tablenname) {
        this.tablenname = tablenname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
