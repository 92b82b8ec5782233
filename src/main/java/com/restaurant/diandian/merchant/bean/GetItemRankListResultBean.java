/*
 * Holds a ranked dish list in which each ResultsEntity has a name and a soldNum. The list order,
 * as parsed, is the only ranking kept.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * Reply of getItemRankList: dishes in rank order with their sold amount or count.
 */
public class GetItemRankListResultBean {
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

    public static class ResultsEntity {
        private String name;
        /**
         * soldNum is text, so ordering it as text puts "10" before "9".
         */
        private String soldNum;

        public String getName() {
            return name;
        }

        public String getSoldNum() {
            return soldNum;
        }
    }
}
