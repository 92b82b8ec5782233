/*
 * Request parameters for a paged shop account query: the page number p, start and end date
 * strings, a transaction type and a token.
 */
package com.restaurant.diandian.merchant.bean;

public class GetShopAccountByShopRequestBean {


    /**
     * p : 0
     * tbType : 交易类型
     * token : 用户验证Token
     */

    private int p;
    /**
     * tbEndDate and tbStartDate are not in the doc comment. Both are strings that stay null until
     * set, and nothing checks that the start comes before the end.
     */
    private String tbEndDate;
    private String tbStartDate;
    private String tbType;
    private String token;

    /**
     * p reads 0 when never set, matching the doc comment's sample.
     */
    public int getP() {
        return p;
    }

    public String getTbEndDate() {
        return tbEndDate;
    }

    public String getTbStartDate() {
        return tbStartDate;
    }

    public String getTbType() {
        return tbType;
    }

    public String getToken() {
        return token;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setTbEndDate(String tbEndDate) {
        this.tbEndDate = tbEndDate;
    }

    public void setTbStartDate(String tbStartDate) {
        this.tbStartDate = tbStartDate;
    }

    public void setTbType(String tbType) {
        this.tbType = tbType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
