/*
 * Holds one flagged bill line: its two keys, its type and the reasons ticked for it.
 * FlagBillAdapter creates one per ticked line and edits its list in place.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * One dish flagged on FlagBillActivity: its keys, the exception reasons picked for it (list) and
 * whether it was paid (type "1") or unpaid ("0"). Sent to flagBill as a JSON array (fastjson).
 */
public class ExceptionBean {

    private String cfdetailkey;
    private String itemkey;
    private String type;
    /**
     * Handed out as is: the adapter adds and removes reasons on this same list, so whoever holds
     * the bean sees each change.
     */
    private List<String> list;

    public String getCfdetailkey() {
        return cfdetailkey;
    }

    public void setCfdetailkey(String cfdetailkey) {
        this.cfdetailkey = cfdetailkey;
    }

    public String getItemkey() {
        return itemkey;
    }

    public void setItemkey(String itemkey) {
        this.itemkey = itemkey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
