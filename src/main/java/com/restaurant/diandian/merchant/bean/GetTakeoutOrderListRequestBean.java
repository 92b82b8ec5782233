/*
 * Holds the parameters of a takeout order list query, covering payment type, a date range, order
 * number, status, a page value, key and token. Every value is a String that stays null until set,
 * and no value is validated or converted here. toString renders all eight values for display.
 */
package com.restaurant.diandian.merchant.bean;

public class GetTakeoutOrderListRequestBean {

    /**
     * Every field is a String, so numbers and dates must already be formatted by the caller.
     */
    private String paytype;
    private String sdate;
    private String edate;
    private String orderno;
    private String status;
    private String p;
    private String key;
    private String token;

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null until set; nothing here supplies a default page value.
     */
    public void setP(String p) {
        this.p = p;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getSdate() {
        return sdate;
    }

    public String getEdate() {
        return edate;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getStatus() {
        return status;
    }

    public String getP() {
        return p;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    /**
     * Prints each field in declared order as name='value'. An unset field prints as 'null', and
     * for example p set to "2" appears as p='2'. The key and token values are included as well.
     */
    @Override
    public String toString() {
        return "GetTakeoutOrderListRequestBean{" +
                "paytype='" + paytype + '\'' +
                ", sdate='" + sdate + '\'' +
                ", edate='" + edate + '\'' +
                ", orderno='" + orderno + '\'' +
                ", status='" + status + '\'' +
                ", p='" + p + '\'' +
                ", key='" + key + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
