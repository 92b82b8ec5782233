/*
 * Binds FlagBillAdapter to ArrYiFuEntity lines by passing each field straight through; this list
 * keeps its own flag map, apart from the unpaid one.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;

import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;

import java.util.List;

/**
 * Paid lines on FlagBillActivity.
 */
public class YiFuBillAdapter extends FlagBillAdapter<GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity> {

    public YiFuBillAdapter(Context context, List<GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity> items) {
        super(context, items);
    }

    @Override
    protected String getItemName(GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity item) {
        return item.getItemName();
    }

    @Override
    protected float getNum(GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity item) {
        // A float, so fractional quantities show with their decimals.
        return item.getNum();
    }

    @Override
    protected double getPrice(GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity item) {
        return item.getPrice();
    }

    @Override
    protected String getCfdetailkey(GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity item) {
        // This key maps the flags in this adapter's map, so it must differ between the paid lines.
        return item.getCfdetailkey();
    }

    @Override
    protected int getItemkey(GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity item) {
        // Converted to text by the base class when a bean is made.
        return item.getItemkey();
    }
}
