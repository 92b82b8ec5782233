/*
 * Holds one page of account records: pageinfo tells which page this is and how many pages exist,
 * and rows holds the entries. Comparing currentPage with totalPages shows whether later pages
 * remain; for example, page 2 of 5 leaves three more. Every row field, money included, stays a
 * string.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * Reply of appapi/shop/api.do?m=getShopAccountByShop: one page of the shop's account flow.
 */
public class GetShopAccountByShopResultBean {
    private int code;
    private String msg;
    private PageinfoEntity pageinfo;
    private List<RowsEntity> rows;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PageinfoEntity getPageinfo() {
        return pageinfo;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Has the same shape as the takeout list's PageinfoEntity but is a separate class, so one
     * cannot be passed where the other is expected.
     */
    public static class PageinfoEntity {
        private int currentPage;
        private int totalPages;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }

    public static class RowsEntity {
        private String url;
        /**
         * money is text, so summing rows needs a parse first, for example new BigDecimal(money).
         */
        private String money;
        private String type;
        private String paytype;
        private String orderno;
        private String createdate;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getMoney() {
            return money;
        }

        public String getType() {
            return type;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getTitle() {
            return title;
        }
    }
}
