/*
 * Holds one bill's detail as a tree of plain data. At the top are totals and status, mostly stored
 * as strings. Below them sit two item lists (ArrWeiFuEntity and ArrYiFuEntity), two summary
 * objects with numeric totals (MapWeiFuEntity and MapYiFuEntity), and a list of MainEntity records
 * that each carry their own ArrYiFuEntity list. No class here computes, checks or reconciles any
 * amount, so totals are only as consistent as whoever fills the object makes them. The outer class
 * and all four nested classes implement Serializable, so the whole tree can go through Java
 * serialization as long as the List and Map objects put into it are serializable too.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change then fail to
 * deserialize. The same holds for each nested class.
 */
public class GetTablePosCurrentBillDetailResultBean implements Serializable{

    /**
     * Null until setCfmealkey is called; nothing here derives it from the other fields.
     */
    private String cfmealkey;
    /**
     * The top-level amounts are kept as text, so a caller must parse them before doing arithmetic.
     * A null or non-numeric string makes the parse throw, whereas the double totals in the Map
     * entities simply default to 0.0.
     */
    private String amount;
    private String amountWeiFu;
    private String amountYiFu;
    private String amountException;
    /**
     * An int that is 0 when never set, so an explicit 0 cannot be told apart from a missing value.
     */
    private int code;
    private String remark;
    private String customRemark;
    /**
     * A String here, while MapWeiFuEntity keeps its fuwufei as a double. Moving a value between
     * them needs an explicit parse or format.
     */
    private String fuwufei;
    /**
     * 是不是异常
     */
    private int hasException;
    /**
     * Kept as a string; no date parsing or format check happens in this class.
     */
    private String scTime;
    /**
     * Defaults to 0 if never set.
     */
    private int peopleNum;
    /**
     * An int here, while MainEntity keeps its exceptionplan as a String, so copying between the
     * two needs a conversion.
     */
    private int exceptionPlan;

    public int getExceptionPlan() {
        return exceptionPlan;
    }

    public void setExceptionPlan(int exceptionPlan) {
        this.exceptionPlan = exceptionPlan;
    }

    public int getHasException() {
        return hasException;
    }

    public void setHasException(int hasException) {
        this.hasException = hasException;
    }

    /**
     * The accessor comes before its field's declaration, which Java allows, because a field's
     * position in the class does not affect access.
     */
    public MapWeiFuEntity getMapWeiFu() {
        return mapWeiFu;
    }

    public void setMapWeiFu(MapWeiFuEntity mapWeiFu) {
        this.mapWeiFu = mapWeiFu;
    }

    public MapYiFuEntity getMapYiFu() {
        return mapYiFu;
    }

    public void setMapYiFu(MapYiFuEntity mapYiFu) {
        this.mapYiFu = mapYiFu;
    }

    /**
     * Null until setMapWeiFu is called; callers should check for null before reading its totals.
     */
    private MapWeiFuEntity mapWeiFu;

    private MapYiFuEntity mapYiFu;

    /**
     * The getter returns this exact list object and does not copy it, so a caller who adds to or
     * removes from it changes the bean's own contents.
     */
    private List<String >exceptionRemarkArray;

    public List<String> getExceptionRemarkArray() {
        return exceptionRemarkArray;
    }

    public void setExceptionRemarkArray(List<String> exceptionRemarkArray) {
        this.exceptionRemarkArray = exceptionRemarkArray;
    }

    /**
     * Both setters store the passed list reference directly. Editing the list afterwards also
     * changes what the bean returns.
     */
    private List<ArrWeiFuEntity> arrWeiFu;
    private List<ArrYiFuEntity> arrYiFu;


    private String msg;
    /**
     * Each MainEntity carries its own arrYiFu list, separate from the top-level arrYiFu field, and
     * nothing in this class keeps the two in step.
     */
    private List<MainEntity>list;

    public List<MainEntity> getList() {
        return list;
    }

    public void setList(List<MainEntity> list) {
        this.list = list;
    }

    public String getAmountException() {
        return amountException;
    }

    public void setAmountException(String amountException) {
        this.amountException = amountException;
    }

    public String getAmountWeiFu() {
        return amountWeiFu;
    }

    public void setAmountWeiFu(String amountWeiFu) {
        this.amountWeiFu = amountWeiFu;
    }

    public String getAmountYiFu() {
        return amountYiFu;
    }

    public void setAmountYiFu(String amountYiFu) {
        this.amountYiFu = amountYiFu;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getCustomRemark() {
        return customRemark;
    }

    public void setCustomRemark(String customRemark) {
        this.customRemark = customRemark;
    }

    public String getScTime() {
        return scTime;
    }

    public void setScTime(String scTime) {
        this.scTime = scTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCfmealkey(String cfmealkey) {
        this.cfmealkey = cfmealkey;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFuwufei(String fuwufei) {
        this.fuwufei = fuwufei;
    }

    public void setArrWeiFu(List<ArrWeiFuEntity> arrWeiFu) {
        this.arrWeiFu = arrWeiFu;
    }

    public void setArrYiFu(List<ArrYiFuEntity> arrYiFu) {
        this.arrYiFu = arrYiFu;
    }

    public String getCfmealkey() {
        return cfmealkey;
    }

    public String getAmount() {
        return amount;
    }

    public int getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }

    public String getFuwufei() {
        return fuwufei;
    }

    public List<ArrWeiFuEntity> getArrWeiFu() {
        return arrWeiFu;
    }

    public List<ArrYiFuEntity> getArrYiFu() {
        return arrYiFu;
    }

    /**
     * One entry of the arrWeiFu list. price and discountPrice are doubles, num is a float so
     * quantities can be fractional, and unit starts as an empty string instead of null.
     */
    public static class ArrWeiFuEntity implements Serializable{

        private String itemName;
        private double price;
        /**
         * A float holds about seven significant digits, so a value like 0.1f is stored only
         * approximately; exact comparisons on it are unreliable.
         */
        private float num;
        private int itemkey;
        private String cfmainkey;
        private String cfdetailkey;
        private int isComplete;
        private int isException;
        private String exceptionRemark;
        /**
         * Starts as "" so getUnit returns an empty string before any setter call. A later
         * setUnit(null) still replaces it with null.
         */
        private String unit = "";
        /**
         * 0.0 when never set, so an explicit zero cannot be told apart from no discount being
         * supplied.
         */
        private double discountPrice;
        private String guigeid;
        /**
         * A string, while num is a float, so the two are not kept in step by this class.
         */
        private String weight;

        public String getGuigeid() {
            return guigeid;
        }

        public void setGuigeid(String guigeid) {
            this.guigeid = guigeid;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setNum(float num) {
            this.num = num;
        }

        public void setItemkey(int itemkey) {
            this.itemkey = itemkey;
        }

        public void setCfmainkey(String cfmainkey) {
            this.cfmainkey = cfmainkey;
        }

        public void setCfdetailkey(String cfdetailkey) {
            this.cfdetailkey = cfdetailkey;
        }

        public void setIsComplete(int isComplete) {
            this.isComplete = isComplete;
        }

        public void setIsException(int isException) {
            this.isException = isException;
        }

        public void setExceptionRemark(String exceptionRemark) {
            this.exceptionRemark = exceptionRemark;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getItemName() {
            return itemName;
        }

        public double getPrice() {
            return price;
        }

        public float getNum() {
            return num;
        }

        public int getItemkey() {
            return itemkey;
        }

        public String getCfmainkey() {
            return cfmainkey;
        }

        public String getCfdetailkey() {
            return cfdetailkey;
        }

        public int getIsComplete() {
            return isComplete;
        }

        public int getIsException() {
            return isException;
        }

        public String getExceptionRemark() {
            return exceptionRemark;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * Item record used both in the top-level arrYiFu list and inside each MainEntity. Two pairs of
     * fields differ only by letter case: discountprice/discountPrice and isexception/isException.
     * Java treats each pair as two separate variables with separate accessors, so setting one
     * leaves the other at its default 0.
     */
    public static class ArrYiFuEntity implements Serializable{

        /**
         * Read and written only through getDiscountprice and setDiscountprice; it is independent
         * of the discountPrice field on the next line.
         */
        private double discountprice;
        private double discountPrice;
        private float num;
        private String guigeid;
        /**
         * A float here but a double in ArrWeiFuEntity. Copying from there to here needs a cast
         * that can lose precision, while copying the other way widens without loss.
         */
        private float price;
        private String itemName;
        private String zuofa;
        private String youhui;
        private String weight;
        private int itemkey;
        private String name;
        private String unit = "";
        /**
         * Float quantity that defaults to 0.0f when never set.
         */
        private float excptionnum;
        /**
         * Accessed through getIsexception and setIsexception, separately from isException further
         * down.
         */
        private int isexception;
        private float agioprice;
        private String guigename;
        private String cfmainkey;
        /**
         * A float here, while SpecBean keeps sprice as a String, so a conversion is needed between
         * them.
         */
        private float sprice;
        private String cfdetailkey;
        /**
         * Accessed through getIsException and setIsException; setting it has no effect on the
         * lowercase isexception field.
         */
        private int isException;
        private int isComplete;
        private String exceptionRemark;

        public int getIsComplete() {
            return isComplete;
        }

        public void setIsComplete(int isComplete) {
            this.isComplete = isComplete;
        }

        /**
         * Reads the camel-case isException field, not isexception.
         */
        public int getIsException() {
            return isException;
        }

        public void setIsException(int isException) {
            this.isException = isException;
        }

        public String getExceptionRemark() {
            return exceptionRemark;
        }

        public void setExceptionRemark(String exceptionRemark) {
            this.exceptionRemark = exceptionRemark;
        }

        public float getSprice() {
            return sprice;
        }

        public void setSprice(float sprice) {
            this.sprice = sprice;
        }

        public String getCfdetailkey() {
            return cfdetailkey;
        }

        public void setCfdetailkey(String cfdetailkey) {
            this.cfdetailkey = cfdetailkey;
        }

        public String getGuigename() {
            return guigename;
        }

        public void setGuigename(String guigename) {
            this.guigename = guigename;
        }

        public String getCfmainkey() {
            return cfmainkey;
        }

        public void setCfmainkey(String cfmainkey) {
            this.cfmainkey = cfmainkey;
        }

        public float getAgioprice() {
            return agioprice;
        }

        public void setAgioprice(float agioprice) {
            this.agioprice = agioprice;
        }

        /**
         * Reads the lowercase isexception field; a value set through setIsException is not seen
         * here.
         */
        public int getIsexception() {
            return isexception;
        }

        public void setIsexception(int isexception) {
            this.isexception = isexception;
        }

        public float getExcptionnum() {
            return excptionnum;
        }

        public void setExcptionnum(float excptionnum) {
            this.excptionnum = excptionnum;
        }

        public void setDiscountprice(double discountprice) {
            this.discountprice = discountprice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setNum(float num) {
            this.num = num;
        }

        public void setGuigeid(String guigeid) {
            this.guigeid = guigeid;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setZuofa(String zuofa) {
            this.zuofa = zuofa;
        }

        public void setYouhui(String youhui) {
            this.youhui = youhui;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setItemkey(int itemkey) {
            this.itemkey = itemkey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Returns discountprice; getDiscountPrice on the next accessor reads the other field.
         */
        public double getDiscountprice() {
            return discountprice;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public float getNum() {
            return num;
        }

        public String getGuigeid() {
            return guigeid;
        }

        public float getPrice() {
            return price;
        }

        public String getItemName() {
            return itemName;
        }

        public String getZuofa() {
            return zuofa;
        }

        public String getYouhui() {
            return youhui;
        }

        public String getWeight() {
            return weight;
        }

        public int getItemkey() {
            return itemkey;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * Summary totals for the arrWeiFu side. Every amount is a double that defaults to 0.0, and num
     * is a float. It also carries a raw list of reorders.
     */
    public static class MapWeiFuEntity implements Serializable{
        private double realAmount;
        private double zexception;
        private double amount;
        private float num;
        /**
         * A double here, while the outer bean keeps fuwufei as a String.
         */
        private double fuwufei;
        private double tfuwufei;
        /**
         * A raw List<Map>: neither the keys nor the values of each Map are typed. Code reading
         * them must cast, and a wrong cast throws ClassCastException at runtime.
         */
        private List<Map> reorders;
        private double exceptionAmount;
        private double normalAmount;

        public double getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(double realAmount) {
            this.realAmount = realAmount;
        }

        public double getZexception() {
            return zexception;
        }

        public void setZexception(double zexception) {
            this.zexception = zexception;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public float getNum() {
            return num;
        }

        public void setNum(float num) {
            this.num = num;
        }

        public double getFuwufei() {
            return fuwufei;
        }

        public void setFuwufei(double fuwufei) {
            this.fuwufei = fuwufei;
        }

        public double getTfuwufei() {
            return tfuwufei;
        }

        public void setTfuwufei(double tfuwufei) {
            this.tfuwufei = tfuwufei;
        }

        /**
         * Returns the stored list itself without copying it, so changes made through it show in
         * this entity.
         */
        public List<Map> getReorders() {
            return reorders;
        }

        public void setReorders(List<Map> reorders) {
            this.reorders = reorders;
        }

        public double getExceptionAmount() {
            return exceptionAmount;
        }

        public void setExceptionAmount(double exceptionAmount) {
            this.exceptionAmount = exceptionAmount;
        }

        public double getNormalAmount() {
            return normalAmount;
        }

        public void setNormalAmount(double normalAmount) {
            this.normalAmount = normalAmount;
        }
    }

    /**
     * Summary totals for the arrYiFu side. Every amount is a double defaulting to 0.0, and num is
     * a float. It has discountAmount, but no service charge fields and no reorders.
     */
    public static class MapYiFuEntity implements Serializable{
        private double amount;
        private float num;
        private double realAmount;
        private double discountAmount;
        private double normalAmount;
        private double exceptionAmount;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public float getNum() {
            return num;
        }

        public void setNum(float num) {
            this.num = num;
        }

        public double getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(double realAmount) {
            this.realAmount = realAmount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public double getNormalAmount() {
            return normalAmount;
        }

        public void setNormalAmount(double normalAmount) {
            this.normalAmount = normalAmount;
        }

        public double getExceptionAmount() {
            return exceptionAmount;
        }

        public void setExceptionAmount(double exceptionAmount) {
            this.exceptionAmount = exceptionAmount;
        }
    }

    /**
     * One record in the outer list. Every scalar field is a String, including the amounts and
     * exceptionplan, and each record holds its own list of ArrYiFuEntity items.
     */
    public static class MainEntity implements Serializable{

        private String cfmainkey;
        private String amount;
        /**
         * Kept as text rather than a boolean, so callers compare strings to read it.
         */
        private String isconfirm;
        /**
         * A single String, not a list; it is separate from the arrYiFu item list below.
         */
        private String items;
        private String exceptionplan;
        /**
         * The three exception amount strings are stored independently; nothing here checks that
         * they add up to anything.
         */
        private String exceptionamountun;
        private String exceptionamountal;
        private String exceptionamount;
        /**
         * Holds the same item type as the outer arrYiFu list, but it is a separate list object.
         */
        private List<ArrYiFuEntity> arrYiFu;

        public String getCfmainkey() {
            return cfmainkey;
        }

        public void setCfmainkey(String cfmainkey) {
            this.cfmainkey = cfmainkey;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getIsconfirm() {
            return isconfirm;
        }

        public void setIsconfirm(String isconfirm) {
            this.isconfirm = isconfirm;
        }

        public String getItems() {
            return items;
        }

        public void setItems(String items) {
            this.items = items;
        }

        public String getExceptionplan() {
            return exceptionplan;
        }

        public void setExceptionplan(String exceptionplan) {
            this.exceptionplan = exceptionplan;
        }

        public String getExceptionamountun() {
            return exceptionamountun;
        }

        public void setExceptionamountun(String exceptionamountun) {
            this.exceptionamountun = exceptionamountun;
        }

        public String getExceptionamountal() {
            return exceptionamountal;
        }

        public void setExceptionamountal(String exceptionamountal) {
            this.exceptionamountal = exceptionamountal;
        }

        public String getExceptionamount() {
            return exceptionamount;
        }

        public void setExceptionamount(String exceptionamount) {
            this.exceptionamount = exceptionamount;
        }

        public List<ArrYiFuEntity> getArrYiFu() {
            return arrYiFu;
        }

        public void setArrYiFu(List<ArrYiFuEntity> arrYiFu) {
            this.arrYiFu = arrYiFu;
        }
    }
}
