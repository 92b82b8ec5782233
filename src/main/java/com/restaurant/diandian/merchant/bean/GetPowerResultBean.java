/*
 * Holds the catalogue of powers, one ResultEntity each with powerCode, powerName and introduce.
 * powerCode is the same field name found in a post's listPostPower and in the logged-in member's
 * powers, so a catalogue entry and a granted power share only that string.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * Reply of main/getPower.do: the catalogue of powers a post can be given.
 */
public class GetPowerResultBean {

    private int code;
    private String msg;
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String powerCode;
        private String powerName;
        private String introduce;

        public String getPowerCode() {
            return powerCode;
        }

        public String getPowerName() {
            return powerName;
        }

        public String getIntroduce() {
            return introduce;
        }
    }
}
