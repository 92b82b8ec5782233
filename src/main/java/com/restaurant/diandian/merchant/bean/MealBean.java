/*
 * Holds one ordered line and moves it between Android components as a Parcelable. The protected
 * constructor reads the six strings back in exactly the order writeToParcel writes them, and
 * CREATOR is how the platform rebuilds the object. Any new field must be added to both at the same
 * position. The no-argument constructor and the setters serve code that builds lines by hand and
 * reflection-based serializers.
 */
package com.restaurant.diandian.merchant.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ordered line handed from the menu to the submit screen; fastjson turns the list into the
 * str field of submitBill.
 */
public class MealBean implements Parcelable {
    private String name;
    private String num;
    private String price;
    private String itemkey;
    private String guigeid;
    private String zuofa;

    public MealBean() {
    }

    /**
     * The reads must mirror the writes one for one; swapping two reads would silently put num into
     * price, for example.
     */
    protected MealBean(Parcel in) {
        name = in.readString();
        num = in.readString();
        price = in.readString();
        itemkey = in.readString();
        guigeid = in.readString();
        zuofa = in.readString();
    }

    /**
     * Must be a public static field named CREATOR, or the platform cannot rebuild the object from
     * a Parcel.
     */
    public static final Creator<MealBean> CREATOR = new Creator<MealBean>() {
        @Override
        public MealBean createFromParcel(Parcel in) {
            return new MealBean(in);
        }

        @Override
        public MealBean[] newArray(int size) {
            return new MealBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(num);
        dest.writeString(price);
        dest.writeString(itemkey);
        dest.writeString(guigeid);
        dest.writeString(zuofa);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemkey() {
        return itemkey;
    }

    public void setItemkey(String itemkey) {
        this.itemkey = itemkey;
    }

    public String getGuigeid() {
        return guigeid;
    }

    public void setGuigeid(String guigeid) {
        this.guigeid = guigeid;
    }

    public String getZuofa() {
        return zuofa;
    }

    public void setZuofa(String zuofa) {
        this.zuofa = zuofa;
    }
}
