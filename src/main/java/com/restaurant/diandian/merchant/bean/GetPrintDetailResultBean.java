/*
 * Data holder for a print-detail response: an int code, a message, a type string and one
 * MainEntity. MainEntity carries an order's header values and three child lists: payments, line
 * items and refund entries. Money totals on MainEntity are doubles, while the amounts inside each
 * payment, item and refund are strings. Code that adds them or compares them against the totals
 * must parse the strings first. The classes here only store values through getters and setters;
 * nothing is computed or validated.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

public class GetPrintDetailResultBean {

    /**
     * code : 0
     * main : 见 MainEntity
     * type : 商家信息key
     */

    private int code;
    /**
     * Null until setMain runs, so a caller reaching getMain().getItems() must check both main and
     * the list for null.
     */
    private MainEntity main;
    private String type;
    /**
     * msg has no entry in the doc comment above; its accessors sit after the setters further down.
     */
    private String msg;

    /**
     * An unset code reads as 0, the same value the doc comment shows, so 0 alone does not prove a
     * response was filled in.
     */
    public int getCode() {
        return code;
    }

    public MainEntity getMain() {
        return main;
    }

    public String getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMain(MainEntity main) {
        this.main = main;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it can be built without an enclosing GetPrintDetailResultBean. It
     * holds the order header fields plus the pays, items and reorders lists.
     */
    public static class MainEntity {
        /**
         * weifuamount : 金额
         * orderno : 编号
         * tableno : 台号
         * shopkey : 商家key
         * name : 餐桌名称
         * tablename : 台名
         * pays : [{"money":"金额","payway":"支付方式"}]
         * amount : 2
         * yifuamount : 金额
         * serialno : 序列号
         * cfmealkey : 点餐key
         * createdate : 创建日期
         * peoplenum : 人数
         * youhui : -2
         * paymemberkey : 付款人key
         * usehbcode : 红包码
         * peoples : 人
         * amountexception : 2
         * fuwufei : 2
         * iscomplete : 是否完成
         * remark : 备注
         * isrecomment : 是否加推荐人
         * exceptionplan : 异常情况
         * redpackagecode : 支付后的红包分享码
         * completedate : 完成日期
         * recommentmemberkey :
         * exceptionremark : 异常备注
         * customermark : 顾客标记
         * zexception : 1
         * shopuserid : 商家账号
         * items : [{"name":"商品名","num":"商品数量","price":"商品单价","cfmainkey":"点餐主键","memberkey":"商品所属用户","agioprice":"-2","isexception":"是否异常点菜，废弃","mgrkey":"操作用户key","type":"种类key模糊","unit":"种类约定","exceptionremark":"异常备注，废弃","createdate":"创建日期","itemkey":"商品key","guigeid":"规格编号","interactionrecordkey2":"点赞红包主表key","discountprice":"2","weight":"重量","guigename":"规格名","exceptionremarkstr":"异常备注","songcaiyuanyin":"送菜原因","excptionnum":"废弃异常数量","completedate":"完成日期","iscomplete":"是否完成","issong":"是否送菜","zuofa":"1","cfdetailkey":"点餐明细key","interactionrecordkey1":"点赞记录key","youhui":"优惠金额"}]
         * jiucanno : Y01
         */

        private double weifuamount;
        private String orderno;
        private String tableno;
        private String shopkey;
        private String name;
        private String tablename;
        /**
         * amount and the other amount-like fields declared as double default to 0.0 and carry
         * binary floating-point rounding. For example, 0.1 + 0.2 gives 0.30000000000000004, not
         * 0.3, so compare totals with a tolerance or convert them to BigDecimal.
         */
        private double amount;
        private double yifuamount;
        private String serialno;
        private String cfmealkey;
        /**
         * createdate, completedate and addtime are plain strings; no date parsing or format check
         * happens in this class.
         */
        private String createdate;
        /**
         * peoplenum and peoples are strings, not numbers. A head count needs parsing:
         * Integer.parseInt("4") gives 4, while an empty or null value throws
         * NumberFormatException.
         */
        private String peoplenum;
        /**
         * A double here but a String in ItemsEntity. The doc comment's sample is -2, so code
         * reading it must not assume it is zero or above.
         */
        private double youhui;
        private String paymemberkey;
        private String usehbcode;
        private String peoples;
        private double amountexception;
        private double fuwufei;
        /**
         * addtime is not in the doc comment but has accessors like the other fields.
         */
        private String addtime;
        /**
         * Flags such as iscomplete, isrecomment, zexception, issign and isfree are strings, not
         * booleans. They must be compared by value with equals, and they are null when unset.
         */
        private String iscomplete;
        private String remark;
        private String isrecomment;
        private String exceptionplan;
        private String redpackagecode;
        private String completedate;
        private String recommentmemberkey;
        private String exceptionremark;
        private String customermark;
        private String zexception;
        private String shopuserid;
        /**
         * The doc comment's sample Y01 mixes letters and digits, so this value must stay a String.
         */
        private String jiucanno;
        /**
         * issign and isfree are declared here with their accessors right beside them, apart from
         * the main getter and setter blocks further down.
         */
        private String issign;

        public String getIssign() {
            return issign;
        }

        public void setIssign(String issign) {
            this.issign = issign;
        }

        private String isfree;


        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        /**
         * pays, items and reorders stay null until their setters run, so a loop over any of them
         * needs a null check first.
         */
        private List<PaysEntity> pays;
        private List<ItemsEntity> items;

        /**
         * reorders has no entry in the doc comment. Each entry is a ReordersEntity holding a
         * refund amount and a pay way.
         */
        private List<ReordersEntity> reorders;

        /**
         * Returns 0.0 when never set, which looks the same as a real zero balance.
         */
        public double getWeifuamount() {
            return weifuamount;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getTableno() {
            return tableno;
        }

        public String getShopkey() {
            return shopkey;
        }

        public String getName() {
            return name;
        }

        public String getTablename() {
            return tablename;
        }

        public double getAmount() {
            return amount;
        }

        public double getYifuamount() {
            return yifuamount;
        }

        public String getSerialno() {
            return serialno;
        }

        public String getCfmealkey() {
            return cfmealkey;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getPeoplenum() {
            return peoplenum;
        }

        public double getYouhui() {
            return youhui;
        }

        public String getPaymemberkey() {
            return paymemberkey;
        }

        public String getUsehbcode() {
            return usehbcode;
        }

        public String getPeoples() {
            return peoples;
        }

        public double getAmountexception() {
            return amountexception;
        }

        public double getFuwufei() {
            return fuwufei;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getIscomplete() {
            return iscomplete;
        }

        public String getRemark() {
            return remark;
        }

        public String getIsrecomment() {
            return isrecomment;
        }

        public String getExceptionplan() {
            return exceptionplan;
        }

        public String getRedpackagecode() {
            return redpackagecode;
        }

        public String getCompletedate() {
            return completedate;
        }

        public String getRecommentmemberkey() {
            return recommentmemberkey;
        }

        public String getExceptionremark() {
            return exceptionremark;
        }

        public String getCustomermark() {
            return customermark;
        }

        public String getZexception() {
            return zexception;
        }

        public String getShopuserid() {
            return shopuserid;
        }

        public String getJiucanno() {
            return jiucanno;
        }

        /**
         * Returns the stored list itself, so changes the caller makes to it also change this
         * entity.
         */
        public List<PaysEntity> getPays() {
            return pays;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        public void setWeifuamount(double weifuamount) {
            this.weifuamount = weifuamount;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public void setShopkey(String shopkey) {
            this.shopkey = shopkey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTablename(String tablename) {
            this.tablename = tablename;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setYifuamount(double yifuamount) {
            this.yifuamount = yifuamount;
        }

        public void setSerialno(String serialno) {
            this.serialno = serialno;
        }

        public void setCfmealkey(String cfmealkey) {
            this.cfmealkey = cfmealkey;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public void setPeoplenum(String peoplenum) {
            this.peoplenum = peoplenum;
        }

        public void setYouhui(double youhui) {
            this.youhui = youhui;
        }

        public void setPaymemberkey(String paymemberkey) {
            this.paymemberkey = paymemberkey;
        }

        public void setUsehbcode(String usehbcode) {
            this.usehbcode = usehbcode;
        }

        public void setPeoples(String peoples) {
            this.peoples = peoples;
        }

        public void setAmountexception(double amountexception) {
            this.amountexception = amountexception;
        }

        public void setFuwufei(double fuwufei) {
            this.fuwufei = fuwufei;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setIscomplete(String iscomplete) {
            this.iscomplete = iscomplete;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setIsrecomment(String isrecomment) {
            this.isrecomment = isrecomment;
        }

        public void setExceptionplan(String exceptionplan) {
            this.exceptionplan = exceptionplan;
        }

        public void setRedpackagecode(String redpackagecode) {
            this.redpackagecode = redpackagecode;
        }

        public void setCompletedate(String completedate) {
            this.completedate = completedate;
        }

        public void setRecommentmemberkey(String recommentmemberkey) {
            this.recommentmemberkey = recommentmemberkey;
        }

        public void setExceptionremark(String exceptionremark) {
            this.exceptionremark = exceptionremark;
        }

        public void setCustomermark(String customermark) {
            this.customermark = customermark;
        }

        public void setZexception(String zexception) {
            this.zexception = zexception;
        }

        public void setShopuserid(String shopuserid) {
            this.shopuserid = shopuserid;
        }

        public void setJiucanno(String jiucanno) {
            this.jiucanno = jiucanno;
        }

        public void setPays(List<PaysEntity> pays) {
            this.pays = pays;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so the caller and this entity
         * share one list.
         */
        public void setItems(List<ItemsEntity> items) {
            this.items = items;
        }

        public List<ReordersEntity> getReorders() {
            return reorders;
        }

        public void setReorders(List<ReordersEntity> reorders) {
            this.reorders = reorders;
        }

        /**
         * One payment line. money is a String, so a total across pays needs parsing, e.g. new
         * BigDecimal("12.50").add(new BigDecimal("7.5")) gives 20.00.
         */
        public static class PaysEntity {
            /**
             * money : 金额
             * payway : 支付方式
             */

            private String money;
            private String payway;

            public String getMoney() {
                return money;
            }

            public String getPayway() {
                return payway;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setPayway(String payway) {
                this.payway = payway;
            }
        }

        /**
         * One ordered line item. Every field here is a String, including num, price, weight and
         * the discount values, so any arithmetic needs parsing first.
         */
        public static class ItemsEntity {
            /**
             * name : 商品名
             * num : 商品数量
             * price : 商品单价
             * cfmainkey : 点餐主键
             * memberkey : 商品所属用户
             * agioprice : -2
             * isexception : 是否异常点菜，废弃
             * mgrkey : 操作用户key
             * type : 种类key模糊
             * unit : 种类约定
             * exceptionremark : 异常备注，废弃
             * createdate : 创建日期
             * itemkey : 商品key
             * guigeid : 规格编号
             * interactionrecordkey2 : 点赞红包主表key
             * discountprice : 2
             * weight : 重量
             * guigename : 规格名
             * exceptionremarkstr : 异常备注
             * songcaiyuanyin : 送菜原因
             * excptionnum : 废弃异常数量
             * completedate : 完成日期
             * iscomplete : 是否完成
             * issong : 是否送菜
             * zuofa : 1
             * cfdetailkey : 点餐明细key
             * interactionrecordkey1 : 点赞记录key
             * youhui : 优惠金额
             */

            private String name;
            /**
             * num and price are both strings. A line total parses them first: num "3" and price
             * "12.5" give 3 * 12.5 = 37.5.
             */
            private String num;
            private String price;
            private String cfmainkey;
            private String memberkey;
            /**
             * The doc comment samples for agioprice and discountprice are -2 and 2, so these
             * strings may hold signed numbers and parsing must accept a leading minus.
             */
            private String agioprice;
            private String isexception;
            private String mgrkey;
            /**
             * This type belongs to the item and is separate from the outer bean's type field of
             * the same name.
             */
            private String type;
            private String unit;
            private String exceptionremark;
            private String createdate;
            private String itemkey;
            private String guigeid;
            private String interactionrecordkey2;
            private String discountprice;
            private String weight;
            private String guigename;
            private String exceptionremarkstr;
            private String songcaiyuanyin;
            private String excptionnum;
            private String completedate;
            private String iscomplete;
            /**
             * issong, iscomplete and isexception are string flags compared with equals; they are
             * null when absent.
             */
            private String issong;
            /**
             * The doc comment's sample for zuofa is "1" as a string, so it must be compared as
             * text, not as a number.
             */
            private String zuofa;
            private String cfdetailkey;
            private String interactionrecordkey1;
            /**
             * Shares its name with MainEntity.youhui but is a String, so moving a value between
             * the two needs explicit parsing or formatting.
             */
            private String youhui;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getPrice() {
                return price;
            }

            public String getCfmainkey() {
                return cfmainkey;
            }

            public String getMemberkey() {
                return memberkey;
            }

            public String getAgioprice() {
                return agioprice;
            }

            public String getIsexception() {
                return isexception;
            }

            public String getMgrkey() {
                return mgrkey;
            }

            public String getType() {
                return type;
            }

            public String getUnit() {
                return unit;
            }

            public String getExceptionremark() {
                return exceptionremark;
            }

            public String getCreatedate() {
                return createdate;
            }

            public String getItemkey() {
                return itemkey;
            }

            public String getGuigeid() {
                return guigeid;
            }

            public String getInteractionrecordkey2() {
                return interactionrecordkey2;
            }

            public String getDiscountprice() {
                return discountprice;
            }

            public String getWeight() {
                return weight;
            }

            public String getGuigename() {
                return guigename;
            }

            public String getExceptionremarkstr() {
                return exceptionremarkstr;
            }

            public String getSongcaiyuanyin() {
                return songcaiyuanyin;
            }

            public String getExcptionnum() {
                return excptionnum;
            }

            public String getCompletedate() {
                return completedate;
            }

            public String getIscomplete() {
                return iscomplete;
            }

            public String getIssong() {
                return issong;
            }

            public String getZuofa() {
                return zuofa;
            }

            public String getCfdetailkey() {
                return cfdetailkey;
            }

            public String getInteractionrecordkey1() {
                return interactionrecordkey1;
            }

            public String getYouhui() {
                return youhui;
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

            public void setCfmainkey(String cfmainkey) {
                this.cfmainkey = cfmainkey;
            }

            public void setMemberkey(String memberkey) {
                this.memberkey = memberkey;
            }

            public void setAgioprice(String agioprice) {
                this.agioprice = agioprice;
            }

            public void setIsexception(String isexception) {
                this.isexception = isexception;
            }

            public void setMgrkey(String mgrkey) {
                this.mgrkey = mgrkey;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setExceptionremark(String exceptionremark) {
                this.exceptionremark = exceptionremark;
            }

            public void setCreatedate(String createdate) {
                this.createdate = createdate;
            }

            public void setItemkey(String itemkey) {
                this.itemkey = itemkey;
            }

            public void setGuigeid(String guigeid) {
                this.guigeid = guigeid;
            }

            public void setInteractionrecordkey2(String interactionrecordkey2) {
                this.interactionrecordkey2 = interactionrecordkey2;
            }

            public void setDiscountprice(String discountprice) {
                this.discountprice = discountprice;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public void setGuigename(String guigename) {
                this.guigename = guigename;
            }

            public void setExceptionremarkstr(String exceptionremarkstr) {
                this.exceptionremarkstr = exceptionremarkstr;
            }

            public void setSongcaiyuanyin(String songcaiyuanyin) {
                this.songcaiyuanyin = songcaiyuanyin;
            }

            public void setExcptionnum(String excptionnum) {
                this.excptionnum = excptionnum;
            }

            public void setCompletedate(String completedate) {
                this.completedate = completedate;
            }

            public void setIscomplete(String iscomplete) {
                this.iscomplete = iscomplete;
            }

            public void setIssong(String issong) {
                this.issong = issong;
            }

            public void setZuofa(String zuofa) {
                this.zuofa = zuofa;
            }

            public void setCfdetailkey(String cfdetailkey) {
                this.cfdetailkey = cfdetailkey;
            }

            public void setInteractionrecordkey1(String interactionrecordkey1) {
                this.interactionrecordkey1 = interactionrecordkey1;
            }

            public void setYouhui(String youhui) {
                this.youhui = youhui;
            }
        }

        /**
         * One refund entry. Its field names match the keys in its doc comment, underscore in
         * refund_fee included.
         */
        public static class ReordersEntity {
            /**
             * refund_fee : 金额
             * payway : 退款方式
             */

            private String refund_fee;
            /**
             * payway also appears in PaysEntity, so code handling both lists must keep refunds and
             * payments apart by their list, not by this field name.
             */
            private String payway;

            /**
             * Returns a String that is null when no refund amount was set; parse it before adding
             * it to the double totals.
             */
            public String getRefund_fee() {
                return refund_fee;
            }

            public String getPayway() {
                return payway;
            }

            public void setRefund_fee(String refund_fee) {
                this.refund_fee = refund_fee;
            }

            public void setPayway(String payway) {
                this.payway = payway;
            }
        }
    }
}
