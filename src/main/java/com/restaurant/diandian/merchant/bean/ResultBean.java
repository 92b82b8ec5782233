/*
 * Parses only code and msg and has no field for any other key, so it fits calls whose reply has no
 * payload.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * The plain reply of a call that returns only a code and a message.
 */
public class ResultBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
