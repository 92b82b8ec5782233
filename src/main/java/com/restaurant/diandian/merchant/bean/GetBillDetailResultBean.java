/*
 * Parsed detail of one bill: header fields, money totals, exception state and the list of dish
 * lines. All fields have getters only, so their values come from deserialization and default to 0
 * or null when the reply leaves them out.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * Reply of appapi/shop/api.do?m=getBillDetail.
 */
public class GetBillDetailResultBean {
    private int code;
    private String msg;
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String cfmainkey;
        private String orderNo;
        private String tableNoStr;
        private String scTime;
        private String remark;
        private String customRemark;
        /**
         * A String, while itemNum is an int, so the two need different handling when shown.
         */
        private String peopleNum;
        private int itemNum;
        /**
         * amount, realAmount, exceptionAmount and youhui are doubles; nothing here checks how they
         * add up.
         */
        private double amount;
        private double realAmount;
        private double exceptionAmount;
        private double youhui;
        /**
         * state, isException and exceptionPlan are plain ints; this class maps none of them to a
         * meaning.
         */
        private int state;
        private int isException;
        private int exceptionPlan;
        /**
         * Bill-level remarks as a list; each line also has its own single exceptionRemark string.
         */
        private List<String> exceptionRemarkArray;
        private List<ItemArrEntity> itemArr;

        public String getCfmainkey() {
            return cfmainkey;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getTableNoStr() {
            return tableNoStr;
        }

        public String getScTime() {
            return scTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getCustomRemark() {
            return customRemark;
        }

        public String getPeopleNum() {
            return peopleNum;
        }

        public int getItemNum() {
            return itemNum;
        }

        public double getAmount() {
            return amount;
        }

        public double getRealAmount() {
            return realAmount;
        }

        public double getExceptionAmount() {
            return exceptionAmount;
        }

        public double getYouhui() {
            return youhui;
        }

        public int getState() {
            return state;
        }

        public int getIsException() {
            return isException;
        }

        public int getExceptionPlan() {
            return exceptionPlan;
        }

        public List<String> getExceptionRemarkArray() {
            return exceptionRemarkArray;
        }

        public List<ItemArrEntity> getItemArr() {
            return itemArr;
        }

        public static class ItemArrEntity {
            private String itemName;
            /**
             * An int here, while the FlagBillAdapter lines take a float from their own beans.
             */
            private int num;
            private double discountPrice;
            /**
             * Per-line flag, kept next to the bill-level isException.
             */
            private int isException;
            private String exceptionRemark;

            public String getItemName() {
                return itemName;
            }

            public int getNum() {
                return num;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public int getIsException() {
                return isException;
            }

            public String getExceptionRemark() {
                return exceptionRemark;
            }
        }
    }
}
