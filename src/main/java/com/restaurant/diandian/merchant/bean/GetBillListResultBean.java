/*
 * Holds the parsed bill-list reply: a code, a message and one ResultsEntity per bill. The getters
 * only read what parsing filled in. The one setter, setIsConfirm, lets a screen change a bill's
 * confirm flag in place after the reply has arrived.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * Reply of main/getBillList.do.
 */
public class GetBillListResultBean {
    private int code;
    private String msg;
    /**
     * Nothing gives this list a default, so a reply without the key leaves it null rather than
     * empty.
     */
    private List<ResultsEntity> results;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultsEntity> getResults() {
        return results;
    }

    public static class ResultsEntity {
        private String cfmainkey;
        private int isConfirm;
        private int isException;
        private String exceptionRemark;
        /**
         * exceptionRemark and exceptionRemarkArray are kept exactly as received, and nothing here
         * derives one from the other.
         */
        private List<String> exceptionRemarkArray;
        private String tableNoStr;
        private String createDate;
        private String introdue;
        private String orderNo;
        /**
         * Held as a double, so sums of amounts carry binary rounding; for example, 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double amount;

        public String getCfmainkey() {
            return cfmainkey;
        }

        public int getIsConfirm() {
            return isConfirm;
        }

        public void setIsConfirm(int isConfirm) {
            this.isConfirm = isConfirm;
        }

        public int getIsException() {
            return isException;
        }

        public String getExceptionRemark() {
            return exceptionRemark;
        }

        public List<String> getExceptionRemarkArray() {
            return exceptionRemarkArray;
        }

        public String getTableNoStr() {
            return tableNoStr;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getIntrodue() {
            return introdue;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public double getAmount() {
            return amount;
        }
    }
}
