/*
 * Holds the dishes of one category, one ResultsEntity each with prices, unit, state and a list of
 * standards. isStandard is an int flag and itemStandards is a separate list; nothing here ties the
 * two together, so readers must check the list for null. Only the dish entity and its nested class
 * are Serializable, so single dishes can be passed between screens while the reply cannot.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getItemList: the dishes of one category.
 */
public class GetItemListResultBean {
    private int code;
    private String msg;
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

    public static class ResultsEntity implements Serializable {
        private int itemkey;
        private String name;
        private String thumb;
        /**
         * discountPrice and agioprice are doubles, while a standard's sprice is a string.
         * Comparing them needs a parse such as Double.parseDouble(sprice).
         */
        private double discountPrice;
        private double agioprice;
        private String introduce;
        private int state;
        private String unit;
        /**
         * minnum and selebyunit arrive as text and are not parsed here.
         */
        private String minnum;
        private String selebyunit;
        private int isStandard;
        private List<ItemStandardsEntity> itemStandards;
        private List<GetItemCategoryListResultBean.ResultsEntity> listItemCategory;

        public int getItemkey() {
            return itemkey;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public double getAgioprice() {
            return agioprice;
        }

        public String getIntroduce() {
            return introduce;
        }

        public int getState() {
            return state;
        }

        /**
         * The only setter on the dish; it changes this parsed copy and nothing else.
         */
        public void setState(int state) {
            this.state = state;
        }

        public String getUnit() {
            return unit;
        }

        public String getMinnum() {
            return minnum;
        }

        public String getSelebyunit() {
            return selebyunit;
        }

        public int getIsStandard() {
            return isStandard;
        }

        public List<ItemStandardsEntity> getItemStandards() {
            return itemStandards;
        }

        public List<GetItemCategoryListResultBean.ResultsEntity> getListItemCategory() {
            return listItemCategory;
        }

        /**
         * Every field of a standard, its price and key included, is a string.
         */
        public static class ItemStandardsEntity implements Serializable {
            private String standardname;
            private String sprice;
            private String standardkey;

            public String getStandardname() {
                return standardname;
            }

            public String getSprice() {
                return sprice;
            }

            public String getStandardkey() {
                return standardkey;
            }
        }
    }
}
