package billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase (Purchase, here under another name), as the
 * billing stand-in (com.android.billingclient.api.BillingClient) records it. There is no store to
 * sign it, so the signature is empty.
 */
public class PurchaseData {
    private final String orderId;
    private final String productId;
    private final String productType;
    private final String purchaseToken;
    private final long purchaseTime;
    private boolean acknowledged;

    public PurchaseData(String orderId, String productId, String productType, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    /** 1 = purchased */
    public int getPurchaseState() {
        return 1;
    }

    public synchronized boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Changes this object in place, whereas a Play Billing Purchase never changes once it is read.
     */
    public synchronized void setAcknowledged() {
        acknowledged = true;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getProductType() {
        return productType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The purchase as the store's JSON (getOriginalJson). */
    public String getPurchase() {
        try {
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", productId)
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseState", 0)
                    .put("purchaseToken", purchaseToken)
                    .put("acknowledged", isAcknowledged())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSignature() {
        return "";
    }
}
