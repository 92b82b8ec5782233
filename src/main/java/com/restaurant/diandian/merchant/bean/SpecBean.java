/*
 * Holds a standard name, its sprice and its standardkey as three strings. There is no conversion;
 * for example, Float.parseFloat(sprice) throws NullPointerException when sprice is null and
 * NumberFormatException when it is not numeric.
 */
package com.restaurant.diandian.merchant.bean;

public class SpecBean {

    private String standard;
    /**
     * Text here, while ArrYiFuEntity holds sprice as a float.
     */
    private String sprice;
    private String standardkey;

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String getStandardkey() {
        return standardkey;
    }

    public void setStandardkey(String standardkey) {
        this.standardkey = standardkey;
    }
}
