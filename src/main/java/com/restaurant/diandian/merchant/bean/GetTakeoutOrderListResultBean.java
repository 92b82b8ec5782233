/*
 * Holds one page of takeout orders. pageinfo gives the current and total page, and each RowsEntity
 * is an order with its contact, times, status, amount and ItemsEntity lines.
 * GetBookDetailResultBean also uses RowsEntity as its payload, so a list row and a single fetched
 * order have the same shape. Almost every value, the amount and item quantities included, stays a
 * string.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of appapi/shop/api.do?m=getYudingList (takeout orders).
 */
public class GetTakeoutOrderListResultBean {
    /**
     * Unlike the int code of the other replies, this code is a String. Check it with equals rather
     * than ==, because == on strings compares references, not text.
     */
    private String code;
    private String msg;
    private PageinfoEntity pageinfo;
    private List<RowsEntity> rows;

    public String getCode() {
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

    /**
     * Serializable so an order row can be passed between screens, even though the reply around it
     * cannot.
     */
    public static class RowsEntity implements Serializable {
        private String bid;
        private String orderno;
        private String status;
        private String addtime;
        private String jctime;
        private String comm;
        private String address;
        private String linkman;
        private String sex;
        private String linktel;
        private String origin;
        private String type;
        private String amount;
        /**
         * Stays null when a row has no items key.
         */
        private List<ItemsEntity> items;

        public String getBid() {
            return bid;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getStatus() {
            return status;
        }

        /**
         * The only setter on a row; it changes this parsed row only.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getJctime() {
            return jctime;
        }

        public String getComm() {
            return comm;
        }

        public String getAddress() {
            return address;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getSex() {
            return sex;
        }

        public String getLinktel() {
            return linktel;
        }

        public String getOrigin() {
            return origin;
        }

        public String getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        public static class ItemsEntity implements Serializable {
            private String name;
            /**
             * num and price are strings, so a line total needs both parsed; for example, "2" and
             * "12.5" give 25.0.
             */
            private String num;
            private String price;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
