/*
 * Holds the income report's figures as fields of the reply itself, with no nested list. The
 * amounts are doubles and billNum is an int. Nothing here checks whether the parts add up to
 * amount.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * Reply of main/getShopIncome.do: the income report's figures, at the top level.
 */
public class GetShopIncomeResultBean {
    private int code;
    private String msg;
    private double amount;
    /**
     * Reads 0 both when there were no bills and when the key is missing.
     */
    private int billNum;
    private double onLineAmount;
    private double lineAmount;
    private double exceptionAmount;
    private double discountAmount;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public double getAmount() {
        return amount;
    }

    public int getBillNum() {
        return billNum;
    }

    public double getOnLineAmount() {
        return onLineAmount;
    }

    public double getLineAmount() {
        return lineAmount;
    }

    public double getExceptionAmount() {
        return exceptionAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }
}
