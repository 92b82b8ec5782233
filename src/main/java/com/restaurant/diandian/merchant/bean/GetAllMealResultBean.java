/*
 * Parsed form of the menu reply: a code and message, then categories, each named and holding its
 * dishes, each dish holding its specs. Top-level and category fields have getters only, so
 * deserialization fills them and they are read as is; the dish fields the cart changes also have
 * setters. One dish object carries both what the server sent and what the user picked.
 */
package com.restaurant.diandian.merchant.bean;

import java.util.List;

/**
 * Reply of appapi/shop.do?m=cates: the shop's categories, each with its dishes (cates) and their
 * specs (guige). The sel* fields, spec, wareItem and randomnum are set by the app for the cart.
 */
public class GetAllMealResultBean {
    /**
     * An int here, unlike the String code in GetBillListNewResultBean.
     */
    private int code;
    private String msg;
    /**
     * Stays null if the reply has no results field.
     */
    private List<ResultsEntity> results;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultsEntity> getResults() {
        return results;
    }

    public static class ResultsEntity {
        private String name;
        /**
         * The dishes of this category; null if the field is missing, like results.
         */
        private List<CatesEntity> cates;

        public String getName() {
            return name;
        }

        public List<CatesEntity> getCates() {
            return cates;
        }

        public static class CatesEntity {
            private String itemkey;
            private String name;
            private String thumb;
            /**
             * A double, while agioprice and the spec prices are Strings, so comparing them needs a
             * parse first.
             */
            private double discountprice;
            private String agioprice;
            private String isstandard;
            /**
             * selebyunit and isset are ints, while flags such as isstandard and state come as
             * Strings; compare each in its own type.
             */
            private int selebyunit;
            private String unit;
            private String state;
            private int isset;
            private String recommentnum;
            private String soldnum;
            private String zuofa;
            /**
             * Null when the reply sends no guige for the dish.
             */
            private List<GuigeEntity> guige;
            /**
             * A float, so the cart can hold fractional amounts such as 0.5; it starts at 0.
             */
            private float selNum;
            /**
             * Null until a spec is chosen, like the name and price after it.
             */
            private String selSpecKey;
            private String selSpecName;
            /**
             * The chosen spec's price kept as text, in the same form as sprice.
             */
            private String selSpecPrice;
            /**
             * Both flags start false.
             */
            private boolean spec;
            private boolean wareItem;
            /**
             * Only stored here; this class does not generate it.
             */
            private String randomnum;

            public String getItemkey() {
                return itemkey;
            }

            public void setItemkey(String itemkey) {
                this.itemkey = itemkey;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getThumb() {
                return thumb;
            }

            public double getDiscountprice() {
                return discountprice;
            }

            public void setDiscountprice(double discountprice) {
                this.discountprice = discountprice;
            }

            public String getAgioprice() {
                return agioprice;
            }

            public void setAgioprice(String agioprice) {
                this.agioprice = agioprice;
            }

            public String getIsstandard() {
                return isstandard;
            }

            public void setIsstandard(String isstandard) {
                this.isstandard = isstandard;
            }

            public int getSelebyunit() {
                return selebyunit;
            }

            public void setSelebyunit(int selebyunit) {
                this.selebyunit = selebyunit;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getState() {
                return state;
            }

            public int getIsset() {
                return isset;
            }

            public String getRecommentnum() {
                return recommentnum;
            }

            public String getSoldnum() {
                return soldnum;
            }

            public String getZuofa() {
                return zuofa;
            }

            public void setZuofa(String zuofa) {
                this.zuofa = zuofa;
            }

            public List<GuigeEntity> getGuige() {
                return guige;
            }

            public void setGuige(List<GuigeEntity> guige) {
                this.guige = guige;
            }

            public float getSelNum() {
                return selNum;
            }

            public void setSelNum(float selNum) {
                this.selNum = selNum;
            }

            public String getSelSpecKey() {
                return selSpecKey;
            }

            public void setSelSpecKey(String selSpecKey) {
                this.selSpecKey = selSpecKey;
            }

            public String getSelSpecName() {
                return selSpecName;
            }

            public void setSelSpecName(String selSpecName) {
                this.selSpecName = selSpecName;
            }

            public String getSelSpecPrice() {
                return selSpecPrice;
            }

            public void setSelSpecPrice(String selSpecPrice) {
                this.selSpecPrice = selSpecPrice;
            }

            public boolean isSpec() {
                return spec;
            }

            public void setSpec(boolean spec) {
                this.spec = spec;
            }

            public boolean isWareItem() {
                return wareItem;
            }

            public void setWareItem(boolean wareItem) {
                this.wareItem = wareItem;
            }

            public String getRandomnum() {
                return randomnum;
            }

            public void setRandomnum(String randomnum) {
                this.randomnum = randomnum;
            }

            /**
             * One spec of a dish, with its prices as Strings and its own itemkey field, separate
             * from the dish's.
             */
            public static class GuigeEntity {
                private String standardkey;
                private String standardname;
                private String sprice;
                private String sagioprice;
                private String itemkey;

                public String getStandardkey() {
                    return standardkey;
                }

                /**
                 * The only setter in the spec: standardkey can be changed after parsing, while the
                 * rest stay as read.
                 */
                public void setStandardkey(String standardkey) {
                    this.standardkey = standardkey;
                }

                public String getStandardname() {
                    return standardname;
                }

                public String getSprice() {
                    return sprice;
                }

                public String getSagioprice() {
                    return sagioprice;
                }

                public String getItemkey() {
                    return itemkey;
                }
            }
        }
    }
}
