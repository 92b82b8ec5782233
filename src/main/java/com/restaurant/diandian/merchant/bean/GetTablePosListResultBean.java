/*
 * Holds every table of the shop under the tables key, one ResultsEntity each with a key, number,
 * name, area, capacity, enable flag and qrCode. Unlike the per-employee table list, tableNo here
 * is an int and the list key is tables rather than results. Both levels are Serializable.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of appapi/shop/api.do?m=getAppTableList: every table of the shop.
 */
public class GetTablePosListResultBean implements Serializable {

    private int code;
    private String msg;
    /**
     * The field name tables, not the entity type name, is what must match the reply's key.
     */
    private List<ResultsEntity> tables;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultsEntity> getTables() {
        return tables;
    }

    public static class ResultsEntity implements Serializable {
        private int tableposkey;
        private int tableNo;
        private String tableName;
        /** 0 = table, 1 = room */
        private int isRoom;
        private int peopleNum;
        /** 1 = valid */
        private int enable;
        private String qrCode;
        private String floorname;
        /**
         * floorid and floorname use the same names as the area entity in GetFloorListResultBean,
         * so a table's area can be looked up among the floors by floorid.
         */
        private String floorid;
        private String tfuwu;

        public int getTableposkey() {
            return tableposkey;
        }

        public int getTableNo() {
            return tableNo;
        }

        public String getTableName() {
            return tableName;
        }

        public int getIsRoom() {
            return isRoom;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public int getEnable() {
            return enable;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getFloorname() {
            return floorname;
        }

        public String getFloorid() {
            return floorid;
        }

        public String getTfuwu() {
            return tfuwu;
        }
    }
}
