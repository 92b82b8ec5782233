/*
 * Parsed page of a bill list: code and message, the paging counters and the bills on this page,
 * each with its table, pay date, description, order number and amount. Everything has getters
 * only, so deserialization fills it all.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * Reply of appapi/item/api.do?m=getBillList: one page of the shop's bills of one kind.
 */
public class GetBillListNewResultBean {
    /**
     * A String here, where the other reply beans use an int, so it is compared as text.
     */
    private String code;
    private String msg;
    private PageinfoEntity pageinfo;
    private List<ResultsEntity> results;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PageinfoEntity getPageinfo() {
        return pageinfo;
    }

    public List<ResultsEntity> getResults() {
        return results;
    }

    public static class PageinfoEntity {
        /**
         * Both default to 0 if pageinfo arrives without them; pageinfo itself stays null if it is
         * missing.
         */
        private int currentPage;
        private int totalPages;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }

    public static class ResultsEntity {
        private String tablename;
        private String paydate;
        private String introduce;
        private String orderno;
        /**
         * A double, unlike the text fields around it, so formatting it for display is left to the
         * caller.
         */
        private double amount;

        public String getTablename() {
            return tablename;
        }

        public String getPaydate() {
            return paydate;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getOrderno() {
            return orderno;
        }

        public double getAmount() {
            return amount;
        }
    }
}
