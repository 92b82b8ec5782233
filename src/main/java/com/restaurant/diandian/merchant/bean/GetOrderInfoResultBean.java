/*
 * Data holder for an order info response: an int code, a message, and two strings for pay type and
 * pay way.
 */
package com.restaurant.diandian.merchant.bean;

public class GetOrderInfoResultBean {


    /**
     * msg : null
     * paytype : 用餐类型
     * code : 0
     * payway : 付款方式
     */

    private int code;
    private String paytype;
    private String msg;
    private String payway;

    /**
     * Reads 0 when code was never set, the same value the doc comment lists.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getPayway() {
        return payway;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }
}
