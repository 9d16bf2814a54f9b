package billing;

import com.android.billingclient.api.BillingResult;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener (here under another name), see
 * com.android.billingclient.api.BillingClient.
 */
public interface BillingSetupListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
