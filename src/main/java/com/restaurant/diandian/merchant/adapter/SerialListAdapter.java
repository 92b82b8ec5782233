/*
 * Renders account transaction rows, each with the amount prefixed by "￥", a type label, the order
 * number, the creation date and the title. The type label comes from getPayTypeName, which maps
 * the row's type code, and for refunds its pay-type code too, to a fixed Chinese label.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;

/**
 * 类说明：流水adapter
 */

public class SerialListAdapter extends BaseListAdapter<GetShopAccountByShopResultBean.RowsEntity> {

    public SerialListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_serial_list, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_bg);
            mViewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);
            mViewHolder.type = (TextView) convertView.findViewById(R.id.tv_type);
            mViewHolder.orderNo = (TextView) convertView.findViewById(R.id.tv_orderno);
            mViewHolder.createDate = (TextView) convertView.findViewById(R.id.tv_createdate);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        GetShopAccountByShopResultBean.RowsEntity entity = items.get(position);
        // The amount is joined to the sign exactly as the bean returns it, with no number
        // formatting.
        mViewHolder.money.setText("￥"+entity.getMoney());
        mViewHolder.type.setText(getPayTypeName(entity.getType(),entity.getPaytype()));
        mViewHolder.orderNo.setText(entity.getOrderno());
        mViewHolder.createDate.setText(entity.getCreatedate());
        mViewHolder.title.setText(entity.getTitle());
        return convertView;
    }

    /**
     * Codes are compared by calling equals on the constant, so a null type or payType falls
     * through without error. Example: type "6" with payType "2" gives "支付宝退款", type "6" with
     * payType "3" gives the plain "退款", and an unlisted type such as "7" gives an empty label.
     */
    private String getPayTypeName(String type,String payType){
        String typeString = "";
        if("1".equals(type)){
            typeString = "点餐付款";
        }else if("2".equals(type)){
            typeString = "会员充值";
        }else if("3".equals(type)){
            typeString = "会员付款";
        }else if("4".equals(type)){
            typeString = "扫码付款";
        }else if("6".equals(type)){
            // payType is consulted only for type "6"; every other type ignores it.
            if("1".equals(payType)){
                typeString = "微信退款";
            }else if("2".equals(payType)){
                typeString = "支付宝退款";
            }else {
                typeString = "退款";
            }
        }else if("5".equals(type)){
            typeString = "预定付款";
        }else {
            typeString = "";
        }
        return typeString;
    }

    /**
     * Holds the row's views so a recycled row is rebound without lookups; every text field is set
     * again on each bind.
     */
    static class ViewHolder {
        public LinearLayout layout;
        public TextView money;
        public TextView type;
        public TextView orderNo;
        public TextView createDate;
        public TextView title;
    }
}
