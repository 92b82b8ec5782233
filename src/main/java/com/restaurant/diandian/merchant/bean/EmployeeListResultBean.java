/*
 * Data holder for an employee list response: an int code, a message and a list of entries, each
 * with a member key and a user name.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

public class EmployeeListResultBean {


    /**
     * code : 0
     * employeelist : [{"memberkey":"成员key","username":"员工名称"}]
     * msg : null
     */

    private int code;
    private String msg;
    /**
     * Null until setEmployeelist runs, so callers must check it before looping. code beside it
     * defaults to 0 and msg to null.
     */
    private List<EmployeelistEntity> employeelist;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<EmployeelistEntity> getEmployeelist() {
        return employeelist;
    }

    public void setEmployeelist(List<EmployeelistEntity> employeelist) {
        this.employeelist = employeelist;
    }

    /**
     * Static nested class, so entries can be created without an enclosing EmployeeListResultBean.
     * Its two fields are plain strings and stay null when unset.
     */
    public static class EmployeelistEntity {
        /**
         * memberkey : 成员key
         * username : 员工名称
         */

        private String memberkey;
        private String username;

        public String getMemberkey() {
            return memberkey;
        }

        public void setMemberkey(String memberkey) {
            this.memberkey = memberkey;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
