package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (here under another name), see
 * com.android.billingclient.api.BillingClient.
 */
public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResult billingResult, List<PurchaseData> purchases);
}
