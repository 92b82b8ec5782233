/*
 * Adds and multiplies doubles through BigDecimal.valueOf, which uses each double's shortest
 * decimal text, so 0.1 plus 0.2 gives 0.3.
 */
package com.restaurant.diandian.merchant.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for amounts.
 */
public class MathUtils {

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * The price of a quantity, rounded half up to cents.
     */
    public static double compute(double quantity, double price) {
        // E.g. 3 × 2.335 = 7.005 rounds to 7.01. add does no rounding.
        return BigDecimal.valueOf(quantity).multiply(BigDecimal.valueOf(price))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
