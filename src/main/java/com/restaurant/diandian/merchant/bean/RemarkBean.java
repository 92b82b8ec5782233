/*
 * Holds a remark and a custom remark as two strings and is Serializable.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;

public class RemarkBean implements Serializable {

    /**
     * The fields carry an m prefix but the accessors do not. Any bean-style property name comes
     * out as customRemark and remark, not mCustomRemark.
     */
    private String mCustomRemark;

    private String mRemark;

    public String getCustomRemark() {
        return mCustomRemark;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setCustomRemark(String mCustomRemark) {
        this.mCustomRemark = mCustomRemark;
    }

    public void setRemark(String mRemark) {
        this.mRemark = mRemark;
    }
}
