// Stand-in for Play Billing's product details (billing service not rebuilt): built from an asked
// product id and type; the stand-in store knows no price.
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }

    public String getType() {
        return type;
    }

    public String getPriceCurrencyCode() {
        return "";
    }

    public String getOriginalJson() {
        return "{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type) + "}";
    }
}
