/*
 * Gathers nine String values set before a request is sent: meal, main and item identifiers,
 * guigeid, a quantity, exc, excstr, paytype and token. It only stores them, with no defaults or
 * checks, so every unset field stays null.
 */
package com.restaurant.diandian.merchant.bean;

public class RetreatFoodRequestBean {

    private String cfmealkey;
    private String mainkey;
    private String itemkey;
    private String guigeid;
    /**
     * A String here, while the bill item classes hold num as a float. A float must be formatted
     * first; for example, String.valueOf(1.5f) gives "1.5".
     */
    private String num;
    /**
     * Paired with excstr below; this class does not enforce any relation between them.
     */
    private String exc;
    private String excstr;
    private String paytype;
    private String token;

    public void setCfmealkey(String cfmealkey) {
        this.cfmealkey = cfmealkey;
    }

    public void setMainkey(String mainkey) {
        this.mainkey = mainkey;
    }

    public void setItemkey(String itemkey) {
        this.itemkey = itemkey;
    }

    public void setGuigeid(String guigeid) {
        this.guigeid = guigeid;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setExc(String exc) {
        this.exc = exc;
    }

    public void setExcstr(String excstr) {
        this.excstr = excstr;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCfmealkey() {
        return cfmealkey;
    }

    public String getMainkey() {
        return mainkey;
    }

    public String getItemkey() {
        return itemkey;
    }

    public String getGuigeid() {
        return guigeid;
    }

    public String getNum() {
        return num;
    }

    public String getExc() {
        return exc;
    }

    public String getExcstr() {
        return excstr;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getToken() {
        return token;
    }
}
