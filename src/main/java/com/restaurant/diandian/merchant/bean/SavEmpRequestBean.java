/*
 * Holds seven String values for an employee save request: mode, member key, name, post key, enable
 * flag, floor ids and token. Nothing is validated or defaulted, so unset fields are null.
 */
package com.restaurant.diandian.merchant.bean;

public class SavEmpRequestBean {

    private String empmode;
    private String memberkey;
    private String empname;
    private String postkey;
    /**
     * A String rather than a boolean, so the caller decides its textual form.
     */
    private String enable;
    /**
     * One String for the floor ids; this class does not split or check it.
     */
    private String floorids;
    private String token;

    public void setEmpmode(String empmode) {
        this.empmode = empmode;
    }

    public void setMemberkey(String memberkey) {
        this.memberkey = memberkey;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setPostkey(String postkey) {
        this.postkey = postkey;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setFloorids(String floorids) {
        this.floorids = floorids;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmpmode() {
        return empmode;
    }

    public String getMemberkey() {
        return memberkey;
    }

    public String getEmpname() {
        return empname;
    }

    public String getPostkey() {
        return postkey;
    }

    public String getEnable() {
        return enable;
    }

    public String getFloorids() {
        return floorids;
    }

    public String getToken() {
        return token;
    }
}
