/*
 * Holds one income response: a text code and message at the top level, plus two nested groups.
 * ResultEntity carries amounts and bill counts, and NumsEntity carries per-category counts. There
 * is no logic: every member is a field with a plain setter and getter, so whatever fills the bean
 * calls the setters and readers call the getters. Unset references stay null and unset numbers
 * stay 0 or 0.0, so a reader cannot tell a missing value from a real zero.
 */
package com.restaurant.diandian.merchant.bean;

public class GetShopIncomeNewResultBean {

    /**
     * The top-level code is a String here, while ResultEntity.code is an int, so comparing the two
     * needs a conversion.
     */
    private String code;
    private String msg;

    /**
     * Null until setResult is called, and getResult hands back this same object, so changes made
     * through it show up in this bean.
     */
    private ResultEntity result;

    /**
     * Null until setNums is called, so callers must check it before reading any count from it.
     */
    private NumsEntity nums;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setNums(NumsEntity nums) {
        this.nums = nums;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultEntity getResult() {
        return result;
    }

    public NumsEntity getNums() {
        return nums;
    }

    /**
     * Income figures mix types: amount is a double, billnum and saoNum are ints, and the other
     * amounts are Strings that a reader must parse before doing arithmetic.
     */
    public static class ResultEntity {
        /**
         * This is the only numeric amount; adding it to a lineamount of "12.50" first needs
         * Double.parseDouble on that String.
         */
        private double amount;
        private int billnum;
        private String cardmoney;
        private int code;
        private String discountamount;
        private String exceptionamount;
        private String lineamount;
        private String msg;
        private String onlineamount;
        private String saoAmount;
        /**
         * Reads 0 both when never set and when the count really is zero.
         */
        private int saoNum;
        private String shopmoney;

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setBillnum(int billnum) {
            this.billnum = billnum;
        }

        public void setCardmoney(String cardmoney) {
            this.cardmoney = cardmoney;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setDiscountamount(String discountamount) {
            this.discountamount = discountamount;
        }

        public void setExceptionamount(String exceptionamount) {
            this.exceptionamount = exceptionamount;
        }

        public void setLineamount(String lineamount) {
            this.lineamount = lineamount;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOnlineamount(String onlineamount) {
            this.onlineamount = onlineamount;
        }

        public void setSaoAmount(String saoAmount) {
            this.saoAmount = saoAmount;
        }

        public void setSaoNum(int saoNum) {
            this.saoNum = saoNum;
        }

        public void setShopmoney(String shopmoney) {
            this.shopmoney = shopmoney;
        }

        public double getAmount() {
            return amount;
        }

        public int getBillnum() {
            return billnum;
        }

        public String getCardmoney() {
            return cardmoney;
        }

        public int getCode() {
            return code;
        }

        public String getDiscountamount() {
            return discountamount;
        }

        public String getExceptionamount() {
            return exceptionamount;
        }

        public String getLineamount() {
            return lineamount;
        }

        public String getMsg() {
            return msg;
        }

        public String getOnlineamount() {
            return onlineamount;
        }

        public String getSaoAmount() {
            return saoAmount;
        }

        public int getSaoNum() {
            return saoNum;
        }

        public String getShopmoney() {
            return shopmoney;
        }
    }

    /**
     * Every count here is a String, unlike the int counts in ResultEntity, so a value such as "3"
     * must be parsed, and null must be handled when the field was never set.
     */
    public static class NumsEntity {
        private String discountNum;
        private String exceptionNum;
        private String lineNum;
        private String onlineNum;

        public void setDiscountNum(String discountNum) {
            this.discountNum = discountNum;
        }

        public void setExceptionNum(String exceptionNum) {
            this.exceptionNum = exceptionNum;
        }

        public void setLineNum(String lineNum) {
            this.lineNum = lineNum;
        }

        public void setOnlineNum(String onlineNum) {
            this.onlineNum = onlineNum;
        }

        public String getDiscountNum() {
            return discountNum;
        }

        public String getExceptionNum() {
            return exceptionNum;
        }

        public String getLineNum() {
            return lineNum;
        }

        public String getOnlineNum() {
            return onlineNum;
        }
    }
}
