/*
 * Holds the dish categories, one ResultsEntity each with a key, name, orderNo and enable flag.
 * Both levels are Serializable. GetItemListResultBean reuses this entity for each dish's
 * listItemCategory.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getItemCategoryList: the shop's dish categories.
 */
public class GetItemCategoryListResultBean implements Serializable {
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
        private int itemcategorykey;
        private String name;
        /**
         * orderNo is a string, so sorting it as text puts "10" before "2".
         */
        private String orderNo;
        private int enable;

        public int getItemcategorykey() {
            return itemcategorykey;
        }

        public String getName() {
            return name;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getEnable() {
            return enable;
        }
    }
}
