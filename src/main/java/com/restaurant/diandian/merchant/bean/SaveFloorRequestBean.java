/*
 * Holds six String values for a floor save request: ffuwu, floor id, name, order number, state and
 * token. It only stores them, so unset fields stay null.
 */
package com.restaurant.diandian.merchant.bean;

public class SaveFloorRequestBean {

    private String ffuwu;
    private String floorid;
    private String floorname;
    /**
     * Kept as text even if it holds a number, so any ordering by it sorts as strings unless the
     * caller parses it first.
     */
    private String orderno;
    private String state;
    private String token;

    public void setFfuwu(String ffuwu) {
        this.ffuwu = ffuwu;
    }

    public void setFloorid(String floorid) {
        this.floorid = floorid;
    }

    public void setFloorname(String floorname) {
        this.floorname = floorname;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFfuwu() {
        return ffuwu;
    }

    public String getFloorid() {
        return floorid;
    }

    public String getFloorname() {
        return floorname;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getState() {
        return state;
    }

    public String getToken() {
        return token;
    }
}
