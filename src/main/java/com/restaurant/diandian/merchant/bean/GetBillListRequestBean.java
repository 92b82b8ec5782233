/*
 * Carries the query for one bill-list request: a filter type, a keyword, a date range, the page,
 * the session token, and optional table and employee filters. A caller fills it through the
 * setters, and the request code reads it back through the getters.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * Query of main/getBillList.do.
 */
public class GetBillListRequestBean {
    private int type;
    private String keyword;
    private String startDate;
    private String endDate;
    /**
     * pageNum and pageSize start at 0 if the caller never sets them.
     */
    private int pageNum;
    private int pageSize;
    private String token;
    /**
     * Starts at -1 while every other int field starts at 0, so a request whose table filter was
     * never set carries -1 instead of a key-like 0.
     */
    private int tablePosKey = -1;
    private String empkey;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTablePosKey() {
        return tablePosKey;
    }

    public void setTablePosKey(int tablePosKey) {
        this.tablePosKey = tablePosKey;
    }

    public String getEmpkey() {
        return empkey;
    }

    public void setEmpkey(String empkey) {
        this.empkey = empkey;
    }
}
