/*
 * Holds the login reply: a token that requests such as the bill-list query carry, and a
 * MemberEntity with name, post, shop data and the post's power codes. Only getters exist, so the
 * app only reads the parsed object. The nested ListPostPowerEntity has the same single powerCode
 * field as the post list's entity but is a separate class.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * The login reply: the session token and the logged-in member with the powers of his post.
 */
public class UserBean {

    private int code;
    private String msg;
    private String token;
    private MemberEntity member;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public MemberEntity getMember() {
        return member;
    }

    public static class MemberEntity {
        private String name;
        private String postName;
        private int shopType;
        private int shopKey;
        private String shopName;
        /**
         * Nothing gives this list a default, so a missing key leaves it null; check it before
         * searching for a power code.
         */
        private List<ListPostPowerEntity> listPostPower;

        public String getName() {
            return name;
        }

        public String getPostName() {
            return postName;
        }

        public int getShopType() {
            return shopType;
        }

        public int getShopKey() {
            return shopKey;
        }

        public String getShopName() {
            return shopName;
        }

        public List<ListPostPowerEntity> getListPostPower() {
            return listPostPower;
        }

        public static class ListPostPowerEntity {
            private String powerCode;

            public String getPowerCode() {
                return powerCode;
            }
        }
    }
}
