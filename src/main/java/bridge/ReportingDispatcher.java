/*
 * Sku details callback that turns each JSON product into a TextRecord and hands the whole list to
 * a Reporter, which sends it on to the engine. Any non-OK code is reported without converting any
 * details.
 */
package bridge;

import app.input.TextRecord;

import auth.internal.Reporter;

import billing.BillingManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import services.SkuDetailsListener;
import services.StatusCode;

/**
 * Mode 15: reports the product details of a query as records (id, price, title, description).
 * Code 0 reports 1 (an empty list when no product exists), 12 reports 6, any other code 4.
 */
public final class ReportingDispatcher implements SkuDetailsListener {
    public final BillingManager manager;
    public final Reporter reporter;
    public final int mode;

    public ReportingDispatcher(BillingManager manager, Reporter reporter, int mode) {
        this.manager = manager;
        this.reporter = reporter;
        this.mode = mode;
    }

    @Override
    public final void onSkuDetailsResponse(StatusCode status, List details) {
        int code = status.responseCode;
        if (code != 0) {
            // An error sends a null list, so the reply carries no product count at all.
            reporter.reportResult(code == 12 ? 6 : 4, code, null);
            return;
        }
        ArrayList<TextRecord> records = new ArrayList<>();
        for (JSONObject json : (List<JSONObject>) details) {
            TextRecord record = new TextRecord();
            // optString returns an empty string for a missing key, so every record field is
            // non-null.
            record.name = json.optString("productId");
            record.value = json.optString("price");
            record.text = json.optString("title");
            record.hint = json.optString("description");
            records.add(record);
        }
        // The reply always has kind 1 and code 0 here, and an empty details list still sends
        // num_products "0".
        reporter.reportResult(1, code, records);
    }
}
