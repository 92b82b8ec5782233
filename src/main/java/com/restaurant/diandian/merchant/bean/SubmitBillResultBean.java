/*
 * Holds the submit reply: orderNo, an int tableposkey and a string cfmainkey. These have the same
 * names and types as in the per-employee table list, so the result can be matched to a table row.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * Reply of appapi/shop/api.do?m=submitBill: the order number and the table and bill it landed on.
 */
public class SubmitBillResultBean {
    private int code;
    private String msg;
    private String orderNo;
    private int tableposkey;
    private String cfmainkey;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getTableposkey() {
        return tableposkey;
    }

    public String getCfmainkey() {
        return cfmainkey;
    }
}
