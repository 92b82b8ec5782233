/*
 * Binds FlagBillAdapter to ArrWeiFuEntity lines by passing each field straight through; display,
 * flagging and callbacks all happen in the base class.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;

import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;

import java.util.List;

/**
 * Unpaid lines on FlagBillActivity.
 */
public class WeiFuBillAdapter extends FlagBillAdapter<GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity> {

    public WeiFuBillAdapter(Context context, List<GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity> items) {
        super(context, items);
    }

    @Override
    protected String getItemName(GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity item) {
        return item.getItemName();
    }

    @Override
    protected float getNum(GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity item) {
        // A float, so a fractional quantity shows as, e.g., "x1.5".
        return item.getNum();
    }

    @Override
    protected double getPrice(GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity item) {
        return item.getPrice();
    }

    @Override
    protected String getCfdetailkey(GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity item) {
        // The base class maps flags by this key, so it has to differ between the lines in this
        // list.
        return item.getCfdetailkey();
    }

    @Override
    protected int getItemkey(GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity item) {
        // Returned as an int; the base class turns it into text for ExceptionBean.
        return item.getItemkey();
    }
}
