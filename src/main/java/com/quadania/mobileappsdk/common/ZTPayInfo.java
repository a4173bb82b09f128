package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * An order: what the game buys and, after the pre-order, the platform's order id and extra.
 */
public class ZTPayInfo {
    private final String productName;
    private final int amount;
    String orderId;
    JSONObject jsonExtra = new JSONObject();

    public ZTPayInfo(String productName, int amount) {
        this.productName = productName;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public JSONObject getJsonExtra() {
        return jsonExtra;
    }
}
