// Stand-in for the billing library's purchase (original JSON, signature, parsed JSON).
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.a = originalJson;
        this.b = signature;
        this.c = new JSONObject(originalJson);
    }

    // product ids: "productIds" array, else the single "productId"
    public final ArrayList<String> a() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } else if (c.has("productId")) {
            ids.add(c.optString("productId"));
        }
        return ids;
    }

    // purchase state: 1 purchased, 2 pending, 0 unspecified
    public final int b() {
        // The stored value is returned as is; the billing library gives PENDING for a stored 4 and
        // PURCHASED for anything else.
        return c.optInt("purchaseState", 1);
    }

    public final String c() {
        return c.optString("token", c.optString("purchaseToken"));
    }
}
