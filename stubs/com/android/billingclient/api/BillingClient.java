package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import billing.AcknowledgeParams;
import billing.BillingSetupListener;
import billing.ConsumeParams;
import billing.PurchaseData;
import billing.PurchaseUpdateListener;
import billing.QueryPurchasesParams;

/**
 * Stand-in for Google Play Billing's client: there is no app store here. It connects at once,
 * lists every product the app asks about (with no price known), and answers every purchase flow
 * unpaid (BILLING_UNAVAILABLE). The store holds no purchases unless a test makes one with
 * testPurchase, which the app never calls; such a purchase is then reported to the clients' purchase
 * listeners, and can be acknowledged or consumed like a real one. Answers come on the main thread.
 * One-letter members are the obfuscated names the app calls.
 */
public class BillingClient {
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;

    /** The store's purchases not yet consumed, by purchase token. */
    private static final Map<String, PurchaseData> purchases = new LinkedHashMap<>();
    private static final List<BillingClient> clients = new ArrayList<>();
    private static int orderCount;

    private static final Handler main = new Handler(Looper.getMainLooper());

    private final PurchaseUpdateListener listener;

    private BillingClient(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchaseUpdateListener listener;

        public Builder setListener(PurchaseUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /** enablePendingPurchases */
        public Builder b() {
            return this;
        }

        /** build */
        public BillingClient a() {
            // Nothing is checked here, whereas Play Billing's build throws without a context, a
            // purchase listener or pending purchases enabled.
            BillingClient client = new BillingClient(listener);
            synchronized (clients) {
                clients.add(client);
            }
            return client;
        }
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<PurchaseData> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> products);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skus);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult result);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    public void startConnection(final BillingSetupListener setupListener) {
        // Always reports OK here, and onBillingServiceDisconnected is never called.
        main.post(() -> setupListener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<PurchaseData> owned = new ArrayList<>();
        synchronized (purchases) {
            for (PurchaseData p : purchases.values()) {
                if (p.getProductType().equals(params.getProductType())) owned.add(p);
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(OK, ""), owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> products = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            products.add(new e_2(product.getProductId(), product.getProductType()));
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(OK, ""), products));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> skus = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skus.add(new SkuDetails(sku, params.getType()));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(OK, ""), skus));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = new BillingResult(BILLING_UNAVAILABLE, "No payment can be made here: there is no app store.");
        if (listener != null) {
            main.post(() -> listener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    public void acknowledgePurchase(AcknowledgeParams params, final AcknowledgePurchaseResponseListener responseListener) {
        synchronized (purchases) {
            PurchaseData p = purchases.get(params.getPurchaseToken());
            if (p != null) p.setAcknowledged();
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK, "")));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.getPurchaseToken();
        synchronized (purchases) {
            // An unknown token still gets OK here, whereas Play Billing answers ITEM_NOT_OWNED.
            purchases.remove(token);
        }
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(OK, ""), token));
    }

    /**
     * For tests only (the app never calls it): the store records a paid purchase of the product
     * and reports it to every client's purchase listener.
     */
    public static PurchaseData testPurchase(String productId, String productType) {
        final PurchaseData purchase;
        synchronized (purchases) {
            orderCount++;
            purchase = new PurchaseData("TEST." + orderCount, productId, productType, "token." + orderCount + "." + productId, System.currentTimeMillis());
            purchases.put(purchase.getPurchaseToken(), purchase);
        }
        final List<BillingClient> targets;
        synchronized (clients) {
            targets = new ArrayList<>(clients);
        }
        main.post(() -> {
            for (BillingClient client : targets) {
                if (client.listener != null) {
                    client.listener.onPurchasesUpdated(new BillingResult(OK, ""), Collections.singletonList(purchase));
                }
            }
        });
        return purchase;
    }
}
