/*
 * Collects the parameters for saving tables into one object; which fields matter depends on the
 * mode and addType the caller sets. Every field is a String, so counts such as start, num and
 * peopleNum are sent as text, and fields left unset stay null. toString prints all of them except
 * the token.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * Parameters of appapi/shop/api.do?m=savTable (add one table, add a batch, or edit a table).
 */
public class EditTablePosRequestBean {

    /**
     * mode and addType choose between the cases named above; this class does not check their
     * values.
     */
    private String mode;
    private String addType;
    private String enable;
    private String tableName;
    private String tableNo;
    /**
     * start and num go as text, e.g. "1" and "10"; nothing here parses or range-checks them.
     */
    private String start;
    private String num;
    private String peopleNum;
    private String tfuwu;
    private String floorid;
    private String tableposkey;
    private String qrcodebatchkey;
    private String no3;
    private String no4;
    private String qrcode;
    private String state;
    /**
     * Sent with the request but left out of toString.
     */
    private String token;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getTfuwu() {
        return tfuwu;
    }

    public void setTfuwu(String tfuwu) {
        this.tfuwu = tfuwu;
    }

    public String getFloorid() {
        return floorid;
    }

    public void setFloorid(String floorid) {
        this.floorid = floorid;
    }

    public String getTableposkey() {
        return tableposkey;
    }

    public void setTableposkey(String tableposkey) {
        this.tableposkey = tableposkey;
    }

    /**
     * Has a getter only: this class never assigns qrcodebatchkey, so it stays null unless the
     * field is set directly.
     */
    public String getQrcodebatchkey() {
        return qrcodebatchkey;
    }

    public String getNo3() {
        return no3;
    }

    public void setNo3(String no3) {
        this.no3 = no3;
    }

    public String getNo4() {
        return no4;
    }

    public void setNo4(String no4) {
        this.no4 = no4;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Logged by the screens; leaves the token out. */
    @Override
    public String toString() {
        // Null fields print as "null": a fresh bean with only tableName set to "A1" prints
        // "EditTablePosRequestBean{mode=null, addType=null, enable=null, tableName=A1, ...}".
        return "EditTablePosRequestBean{" + "mode=" + mode + ", " + "addType=" + addType + ", " + "enable=" + enable + ", " + "tableName=" + tableName + ", " + "tableNo=" + tableNo + ", " + "start=" + start + ", " + "num=" + num + ", " + "peopleNum=" + peopleNum + ", " + "tfuwu=" + tfuwu + ", " + "floorid=" + floorid + ", " + "tableposkey=" + tableposkey + ", " + "qrcodebatchkey=" + qrcodebatchkey + ", " + "no3=" + no3 + ", " + "no4=" + no4 + ", " + "qrcode=" + qrcode + ", " + "state=" + state + "}";
    }
}
