/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.restaurant.diandian.merchant.network.api;

public interface HttpApi {
}
