/*
 * Holds the tables a staff member may serve, one ResultsEntity each. The reply class and its
 * entity are both Serializable, so the whole list can travel between screens. weifumoney, peoples
 * and serialno arrive as strings and are not turned into numbers here.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of appapi/shop/api.do?m=getTablePosListByEmp: the tables a staff member may serve, with
 * their state (1 free, 2 open/unpaid, 3 paid), open bill and unpaid amount.
 */
public class GetEnableTablePosListResultBean implements Serializable {

    private int code;
    private String msg;
    private String haveware;
    /**
     * haveware is kept as a raw string and is not read anywhere in this class.
     */
    private List<ResultsEntity> results;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getHaveware() {
        return haveware;
    }

    public List<ResultsEntity> getResults() {
        return results;
    }

    public static class ResultsEntity implements Serializable {
        private int tableposkey;
        private int isRoom;
        private String tableNo;
        private String tableName;
        /**
         * Held as a plain int. The values 1, 2 and 3 are the ones the header names, and nothing
         * here checks the range.
         */
        private int state;
        /**
         * Uses the same key name and type as cfmainkey in the bill list and in
         * SubmitBillResultBean.
         */
        private String cfmainkey;
        private String time;
        private String weifumoney;
        private String peoples;
        private String serialno;

        public int getTableposkey() {
            return tableposkey;
        }

        public int getIsRoom() {
            return isRoom;
        }

        public String getTableNo() {
            return tableNo;
        }

        public String getTableName() {
            return tableName;
        }

        public int getState() {
            return state;
        }

        public String getCfmainkey() {
            return cfmainkey;
        }

        public String getTime() {
            return time;
        }

        public String getWeifumoney() {
            return weifumoney;
        }

        public String getPeoples() {
            return peoples;
        }

        public String getSerialno() {
            return serialno;
        }
    }
}
