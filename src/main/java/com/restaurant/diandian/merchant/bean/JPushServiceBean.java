/*
 * Carries a message, a table name and an int type, and implements Serializable so it can go
 * through Java serialization.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the JVM-derived value and breaks
 * reading older serialized copies.
 */
public class JPushServiceBean implements Serializable {

    private String msg;
    /**
     * Spelled tablename, unlike the tablenname field in JPushBuyBean.
     */
    private String tablename;
    private int type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
