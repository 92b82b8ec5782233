/*
 * Carries a shop's profile, income figures and payment settings, and can be passed between Android
 * components as a Parcelable. writeToParcel flattens the fields into a Parcel, and the protected
 * constructor, reached through CREATOR, reads them back. The two must visit the same fields in the
 * same order with the same types, and neither follows the field declaration order. Apart from that
 * pair, the class is plain setters and getters with no checks, so any value, including a null
 * String, is stored as given.
 */
package com.restaurant.diandian.merchant.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GetShopInfoResultBean implements Parcelable {

    private int code;
    private String msg;
    private String shopcode;
    private int shopkey;
    private String name;
    private double income;
    private int dayBillNum;
    private String detailaddr;
    private String contact;
    private String icon;
    private String thumb;
    private String phone;
    private String bankno;
    private String openaccountbank;
    private String bankrealname;
    private String shoptype;
    private int shopTypeKey;
    private int islocktable;
    private int isposition;
    private String tastes;
    private int ispayonline;
    private String bgimg;
    private String waremoney;

    /**
     * Leaves every String null and every number 0, for callers that fill the bean through setters.
     */
    public GetShopInfoResultBean() {
    }

    /**
     * Reads values in the exact order writeToParcel wrote them, because a Parcel keeps no field
     * names and each read takes the next value in sequence. If writeString(msg) moved before
     * writeString(shopcode) without the same move here, shopcode would get the msg text and msg
     * the shopcode text. A new field must be added at the same position in both methods, with
     * matching read and write types.
     */
    protected GetShopInfoResultBean(Parcel in) {
        code = in.readInt();
        shopcode = in.readString();
        shopkey = in.readInt();
        name = in.readString();
        income = in.readDouble();
        dayBillNum = in.readInt();
        // icon is read right after dayBillNum to match writeToParcel, not in declaration order.
        icon=in.readString();
        detailaddr = in.readString();
        contact = in.readString();
        thumb = in.readString();
        phone = in.readString();
        bankno = in.readString();
        openaccountbank = in.readString();
        bankrealname = in.readString();
        // msg is read late, after bankrealname, because that is where writeToParcel puts it.
        msg = in.readString();
        shopTypeKey = in.readInt();
        shoptype = in.readString();
        islocktable = in.readInt();
        isposition = in.readInt();
        tastes = in.readString();
        ispayonline = in.readInt();
        bgimg = in.readString();
        // waremoney is the last value in both methods, so a new trailing field goes after it in
        // each.
        waremoney=in.readString();
    }

    /**
     * Android uses CREATOR to rebuild the bean from a Parcel; it must stay a public static final
     * field with this name for Parcelable to find it.
     */
    public static final Creator<GetShopInfoResultBean> CREATOR = new Creator<GetShopInfoResultBean>() {
        @Override
        public GetShopInfoResultBean createFromParcel(Parcel in) {
            return new GetShopInfoResultBean(in);
        }

        @Override
        public GetShopInfoResultBean[] newArray(int size) {
            return new GetShopInfoResultBean[size];
        }
    };

    public int getDayBillNum() {
        return dayBillNum;
    }

    public void setDayBillNum(int dayBillNum) {
        this.dayBillNum = dayBillNum;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public String getWaremoney() {
        return waremoney;
    }

    public void setWaremoney(String waremoney) {
        this.waremoney = waremoney;
    }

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

    public String getShopcode() {
        return shopcode;
    }

    public void setShopcode(String shopcode) {
        this.shopcode = shopcode;
    }

    public int getShopkey() {
        return shopkey;
    }

    public void setShopkey(int shopkey) {
        this.shopkey = shopkey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailaddr() {
        return detailaddr;
    }

    public void setDetailaddr(String detailaddr) {
        this.detailaddr = detailaddr;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    public String getOpenaccountbank() {
        return openaccountbank;
    }

    public void setOpenaccountbank(String openaccountbank) {
        this.openaccountbank = openaccountbank;
    }

    public String getBankrealname() {
        return bankrealname;
    }

    public void setBankrealname(String bankrealname) {
        this.bankrealname = bankrealname;
    }

    public int getShopTypeKey() {
        return shopTypeKey;
    }

    public void setShopTypeKey(int shopTypeKey) {
        this.shopTypeKey = shopTypeKey;
    }

    public String getShoptype() {
        return shoptype;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public int getIslocktable() {
        return islocktable;
    }

    public void setIslocktable(int islocktable) {
        this.islocktable = islocktable;
    }

    public int getIsposition() {
        return isposition;
    }

    public void setIsposition(int isposition) {
        this.isposition = isposition;
    }

    public String getTastes() {
        return tastes;
    }

    public void setTastes(String tastes) {
        this.tastes = tastes;
    }

    public int getIspayonline() {
        return ispayonline;
    }

    public void setIspayonline(int ispayonline) {
        this.ispayonline = ispayonline;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(shopcode);
        dest.writeInt(shopkey);
        dest.writeString(name);
        // writeDouble keeps the full double, so income comes back with the same value after the
        // round trip.
        dest.writeDouble(income);
        dest.writeInt(dayBillNum);
        dest.writeString(icon);
        dest.writeString(detailaddr);
        dest.writeString(contact);
        dest.writeString(thumb);
        dest.writeString(phone);
        dest.writeString(bankno);
        dest.writeString(openaccountbank);
        dest.writeString(bankrealname);
        dest.writeString(msg);
        dest.writeInt(shopTypeKey);
        dest.writeString(shoptype);
        dest.writeInt(islocktable);
        dest.writeInt(isposition);
        dest.writeString(tastes);
        dest.writeInt(ispayonline);
        dest.writeString(bgimg);
        dest.writeString(waremoney);
    }
}
