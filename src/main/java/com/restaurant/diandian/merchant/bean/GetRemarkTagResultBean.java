/*
 * Holds the remark tags as plain strings under tastes. A missing key leaves the list null, so
 * readers must check it before iterating.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * Reply of appapi/shop.do?m=getTastes: the shop's remark tags.
 */
public class GetRemarkTagResultBean {
    private int code;
    private String msg;
    private List<String> tastes;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getTastes() {
        return tastes;
    }
}
