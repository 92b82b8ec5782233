/*
 * Holds the response for one table and one item: an int code and a text message, plus a
 * TableEntity and a WareitemEntity. Each class is only fields with setters and getters, with no
 * validation or derived values. The nested objects are null until set, and every nested value is a
 * String that starts as null. Readers who need numbers, such as a price or a people count, must
 * parse them and deal with null or non-numeric text themselves.
 */
package com.restaurant.diandian.merchant.bean;

public class GetShopWareItemResultBean {

    /**
     * Unlike GetShopIncomeNewResultBean, whose top-level code is a String, this code is an int and
     * reads 0 when never set.
     */
    private int code;
    private String msg;
    /**
     * getTable and getWareitem return these references directly, so a caller that changes them
     * changes this bean's data.
     */
    private TableEntity table;
    private WareitemEntity wareitem;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTable(TableEntity table) {
        this.table = table;
    }

    public void setWareitem(WareitemEntity wareitem) {
        this.wareitem = wareitem;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TableEntity getTable() {
        return table;
    }

    public WareitemEntity getWareitem() {
        return wareitem;
    }

    /**
     * Every value is kept as a String, including isdel, isroom, peoplenum and shopkey, so
     * comparisons use equals on text with a null check, and numeric use needs parsing. For
     * example, Integer.parseInt("4") works on peoplenum, but a null or empty peoplenum throws
     * NumberFormatException.
     */
    public static class TableEntity {
        private String createdate;
        private String enable;
        private String floorid;
        private String isdel;
        private String isroom;
        private String opentime;
        private String peoplenum;
        private String peoples;
        private String qrcode;
        /**
         * shopkey is a String here, though GetShopInfoResultBean stores shopkey as an int, so
         * matching the two needs a conversion.
         */
        private String shopkey;
        private String shopuserid;
        private String shopusername;
        private String state;
        private String tablename;
        private String tableno;
        private String tableposkey;
        private String tfuwu;

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public void setFloorid(String floorid) {
            this.floorid = floorid;
        }

        public void setIsdel(String isdel) {
            this.isdel = isdel;
        }

        public void setIsroom(String isroom) {
            this.isroom = isroom;
        }

        public void setOpentime(String opentime) {
            this.opentime = opentime;
        }

        public void setPeoplenum(String peoplenum) {
            this.peoplenum = peoplenum;
        }

        public void setPeoples(String peoples) {
            this.peoples = peoples;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public void setShopkey(String shopkey) {
            this.shopkey = shopkey;
        }

        public void setShopuserid(String shopuserid) {
            this.shopuserid = shopuserid;
        }

        public void setShopusername(String shopusername) {
            this.shopusername = shopusername;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTablename(String tablename) {
            this.tablename = tablename;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public void setTableposkey(String tableposkey) {
            this.tableposkey = tableposkey;
        }

        public void setTfuwu(String tfuwu) {
            this.tfuwu = tfuwu;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getEnable() {
            return enable;
        }

        public String getFloorid() {
            return floorid;
        }

        public String getIsdel() {
            return isdel;
        }

        public String getIsroom() {
            return isroom;
        }

        public String getOpentime() {
            return opentime;
        }

        public String getPeoplenum() {
            return peoplenum;
        }

        public String getPeoples() {
            return peoples;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getShopkey() {
            return shopkey;
        }

        public String getShopuserid() {
            return shopuserid;
        }

        public String getShopusername() {
            return shopusername;
        }

        public String getState() {
            return state;
        }

        public String getTablename() {
            return tablename;
        }

        public String getTableno() {
            return tableno;
        }

        public String getTableposkey() {
            return tableposkey;
        }

        public String getTfuwu() {
            return tfuwu;
        }
    }

    /**
     * All item values are Strings, price and num included. A total from a price of "8.5" and a num
     * of "2" needs both parsed first, giving 17.0, and parsing fails if either is null or not a
     * number.
     */
    public static class WareitemEntity {
        private String cateid;
        private String guigeid;
        private String itemkey;
        private String name;
        private String num;
        private String price;
        private String selebyunit;
        private String thumb;

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public void setGuigeid(String guigeid) {
            this.guigeid = guigeid;
        }

        public void setItemkey(String itemkey) {
            this.itemkey = itemkey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSelebyunit(String selebyunit) {
            this.selebyunit = selebyunit;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getCateid() {
            return cateid;
        }

        public String getGuigeid() {
            return guigeid;
        }

        public String getItemkey() {
            return itemkey;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        public String getSelebyunit() {
            return selebyunit;
        }

        public String getThumb() {
            // Returns null when no thumb was set; nothing here substitutes a default.
            return thumb;
        }
    }
}
