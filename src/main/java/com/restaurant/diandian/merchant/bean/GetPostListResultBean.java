/*
 * Holds the shop's posts, one ResultEntity each with a key, name, code, enable flag, head count
 * and list of power codes. The entities and their power entries are Serializable, so a post can be
 * passed to another screen. The outer reply class is not Serializable.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of main/getPostList.do: the shop's posts with their powers and head count.
 */
public class GetPostListResultBean {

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

    public static class ResultEntity implements Serializable {
        private int postkey;
        private String postName;
        private String postCode;
        /**
         * enable is a raw int, and nothing here checks its range.
         */
        private int enable;
        /** head count */
        private int num;
        /**
         * Each ListPostPowerEntity holds only a powerCode string, the same field name used in the
         * power catalogue and in UserBean's member powers. That string is the only thing the three
         * types share.
         */
        private List<ListPostPowerEntity> listPostPower;

        public int getPostkey() {
            return postkey;
        }

        public String getPostName() {
            return postName;
        }

        public String getPostCode() {
            return postCode;
        }

        public int getEnable() {
            return enable;
        }

        public int getNum() {
            return num;
        }

        public List<ListPostPowerEntity> getListPostPower() {
            return listPostPower;
        }

        public static class ListPostPowerEntity implements Serializable {
            private String powerCode;

            public String getPowerCode() {
                return powerCode;
            }
        }
    }
}
