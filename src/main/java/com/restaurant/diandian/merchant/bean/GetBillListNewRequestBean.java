/*
 * Request parameters for a bill list query. It holds start and end date strings, a confirmation
 * filter, a key, the page number p, a table position key, a token and a type, each with a plain
 * getter and setter.
 */
package com.restaurant.diandian.merchant.bean;

public class GetBillListNewRequestBean {

    /**
     * isConfirm :
     * key : 餐桌key
     * p : 0
     * tablePosKey : 4
     * token : 授权码
     * type : 1
     */

    private String edate;
    private String isConfirm;
    private String key;
    /**
     * p, tablePosKey and type are ints. They read 0 when never set, so an unset value can't be
     * told apart from an explicit 0.
     */
    private int p;
    /**
     * sdate and edate are kept as strings; no format or order between them is checked here.
     */
    private String sdate;
    private int tablePosKey;
    private String token;
    private int type;

    public String getEdate() {
        return edate;
    }

    public String getIsConfirm() {
        return isConfirm;
    }

    public String getKey() {
        return key;
    }

    public int getP() {
        return p;
    }

    public String getSdate() {
        return sdate;
    }

    public int getTablePosKey() {
        return tablePosKey;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setIsConfirm(String isConfirm) {
        this.isConfirm = isConfirm;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setTablePosKey(int tablePosKey) {
        this.tablePosKey = tablePosKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
