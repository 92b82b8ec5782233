/*
 * Wraps the reply for one order. It reuses the takeout list's RowsEntity for orderinfo, so a
 * single order and a list row share one shape.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * Reply of getoBookDetail: one takeout order under "orderinfo".
 */
public class GetBookDetailResultBean {

    private int code;
    private String msg;
    private GetTakeoutOrderListResultBean.RowsEntity orderinfo;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GetTakeoutOrderListResultBean.RowsEntity getOrderinfo() {
        return orderinfo;
    }
}
