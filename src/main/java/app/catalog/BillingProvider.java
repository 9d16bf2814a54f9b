package app.catalog;

import android.content.Context;
import android.content.ContextWrapper;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * The screen a BillingManager works for: the Context the billing client is built on, and the
 * callbacks it reports to. Loaded products go to onPurchases; a verified purchase (the balance
 * has changed) to onConnected, which keeps the balance last shown in lastCoins.
 */
public class BillingProvider extends ContextWrapper {
    public int lastCoins;

    public BillingProvider(Context context) {
        super(context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onProductsLoaded(List<ProductDetails> products) {
        onPurchases((List) products);
    }

    public void onPurchases(List<com.android.billingclient.api.e_2> products) {
    }

    public void onVerifyStarted() {
    }

    public void onVerifyFinished() {
        onConnected();
    }

    public void onConnected() {
    }

    public void onPurchaseCompleted() {
    }
}
