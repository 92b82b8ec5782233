/*
 * Holds the shop's areas, one ResultsEntity each. Unlike the reply class, the entity is
 * Serializable and mutable. The two-argument constructor and the setters let the app build an area
 * of its own next to the parsed ones.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of appapi/shop/api.do?m=getFloorList: the shop's areas (floors).
 */
public class GetFloorListResultBean {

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
        private String floorid;
        private String floorname;
        private String orderno;
        private String ffuwu;
        /** "1" = enabled */
        private String state;

        /**
         * Needed because declaring the two-argument constructor removes the implicit no-argument
         * one, which reflection-based parsers use to create the object before filling its fields.
         */
        public ResultsEntity() {
        }

        /**
         * Takes the name first and the id second, the reverse of the field order, so swapping the
         * arguments silently mixes up the name and the id.
         */
        public ResultsEntity(String floorname, String floorid) {
            this.floorname = floorname;
            this.floorid = floorid;
        }

        public String getFloorid() {
            return floorid;
        }

        public void setFloorid(String floorid) {
            this.floorid = floorid;
        }

        public String getFloorname() {
            return floorname;
        }

        public void setFloorname(String floorname) {
            this.floorname = floorname;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getFfuwu() {
            return ffuwu;
        }

        public String getState() {
            return state;
        }
    }
}
