/*
 * Holds the employee-list reply, with one ResultEntity per employee giving the post, login code,
 * enable flag and a list of FloorsEntity areas. The entities are Serializable, so an employee and
 * its areas can be put into a Bundle and passed between screens. The outer reply class is not
 * Serializable.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of main/getEmployeeList.do: the shop's employees with their post and areas.
 */
public class GetEmployeeListResultBean {

    private int code;
    private String msg;
    /**
     * Stays null when the reply has no result key, because nothing here turns a missing key into
     * an empty list.
     */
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
        private String name;
        private String postName;
        /** the code the employee logs in with */
        private String code;
        private int enable;
        private int postkey;
        private int memberkey;
        /**
         * FloorsEntity must stay Serializable as well, or Java serialization of an employee throws
         * NotSerializableException on this list.
         */
        private List<FloorsEntity> floors;

        public String getName() {
            return name;
        }

        public String getPostName() {
            return postName;
        }

        public String getCode() {
            return code;
        }

        public int getEnable() {
            return enable;
        }

        public int getPostkey() {
            return postkey;
        }

        public int getMemberkey() {
            return memberkey;
        }

        public List<FloorsEntity> getFloors() {
            return floors;
        }

        public static class FloorsEntity implements Serializable {
            private String floorid;
            private String floorname;

            public String getFloorid() {
                return floorid;
            }

            public String getFloorname() {
                return floorname;
            }
        }
    }
}
