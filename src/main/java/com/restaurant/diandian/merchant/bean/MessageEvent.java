/*
 * Carries one unchangeable string from the poster to EventBus subscribers, which act on its text.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * An EventBus message; "downloadAPKComplete" closes the update prompt.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
