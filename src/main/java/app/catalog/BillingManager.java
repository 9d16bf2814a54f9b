/*
 * Wraps the Play Billing client to load coin products, resume unfinished purchases, and run coin
 * and VIP subscription purchases. Construction connects at once. When setup finishes, pending
 * in-app and subscription purchases go to processPurchase, and the sorted product list goes to the
 * BillingProvider. A bought, unacknowledged purchase passes two ApiService calls before the client
 * acknowledges it (monthly VIP) or consumes it (coins). Progress and completion are reported to
 * the same BillingProvider that is handed to the client builder.
 */
package app.catalog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.api.ApiService;
import app.support.Toaster;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.renmenex.sneak.Activities.BuyCoinsActivity;
import com.renmenex.sneak.AppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import billing.AcknowledgeParams;
import billing.BillingSetupListener;
import billing.ConsumeParams;
import billing.PurchaseData;
import billing.PurchaseUpdateListener;
import billing.QueryPurchasesParams;

import app.billing.CoinRates;

import app.util.Action;

public class BillingManager implements PurchaseUpdateListener {

    private BillingClient billingClient;
    BillingProvider purchaseCallback;
    private final Handler.Callback readyCallback;

    public BillingManager(BillingProvider purchaseCallback, Handler.Callback readyCallback) {
        this.purchaseCallback = purchaseCallback;
        this.readyCallback = readyCallback;
        connect();
    }

    private void connect() {
        billingClient = BillingClient
                .newBuilder(purchaseCallback)
                .setListener(this)
                .b()
                .a();

        // Every query below is issued whatever the setup result's code. readyCallback fires right
        // after they are issued, before any asynchronous answer arrives, with a null Message it
        // must accept.
        billingClient.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

                for (String coinRate : CoinRates.productIds) {
                    productList.add(QueryProductDetailsParams.Product.a()
                            .b(coinRate)
                            .c("inapp")
                            .a());
                }

                QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.a().
                        setProductList(productList)
                        .a();

                QueryPurchasesParams inappParams = QueryPurchasesParams.a()
                        .b("inapp")
                        .a();

                // Only the first returned purchase of each type is processed here; any others are
                // left untouched.
                billingClient.queryPurchasesAsync(inappParams, (dResult, purchases) -> {
                    if (purchases.size() > 0) {
                        processPurchase(purchases.get(0));
                    }
                });

                QueryPurchasesParams subsParams = QueryPurchasesParams.a()
                        .b("subs")
                        .a();

                billingClient.queryPurchasesAsync(subsParams, (dResult, purchases) -> {
                    if (purchases.size() > 0) {
                        processPurchase(purchases.get(0));
                    }
                });

                billingClient.queryProductDetailsAsync(productDetailsParams, (dResult, productResult) -> {
                    // Sorts products in descending order of p.a().b(); the difference is cast to
                    // int before it becomes the comparison result.
                    Collections.sort(productResult, (p1, p2) -> (int) (p2.a().b() - p1.a().b()));
                    purchaseCallback.onProductsLoaded(productResult);
                });

                if (readyCallback != null) {
                    readyCallback.handleMessage(null);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Toaster.showShortTextArg("Billing service disconnected.", 2);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<PurchaseData> purchases) {
        int responseCode = billingResult.b();
        System.out.println("responseCode = " + responseCode);
        // Code 0 processes the first updated purchase, code 1 is ignored silently, and every other
        // code shows billingResult.a() in a toast.
        switch (responseCode) {
            case 0:
                if (purchases != null && purchases.size() > 0) {
                    processPurchase(purchases.get(0));
                }
                break;
            case 1:
                break;
            default:
                Toaster.showShortTextArg(billingResult.a(), 2);
                break;
        }
    }

    public void processPurchase(PurchaseData p) {
        // State 1 with no acknowledgement yet is the only case that starts the flow; acknowledged
        // or other-state purchases are skipped.
        if (p.getPurchaseState() == 1 && !p.isAcknowledged()) {
            // The chain runs preparePurchase, then verifyPurchase (onVerifyStarted,
            // consumePurchase), then acknowledgeOrConsume; each ApiService callback returns true.
            ApiService.preparePurchase(msg -> onVerifiedPurchase(p, msg));
        }
    }

    private boolean onVerifiedPurchase(PurchaseData p, Message msg) {
        verifyPurchase(p);
        return true;
    }

    private boolean acknowledgeOrConsume(PurchaseData p, Message msg) {
        purchaseCallback.onVerifyFinished();
        // Only the first product id is examined. The monthly VIP subscription is acknowledged so
        // it stays owned, and every other product is consumed so it can be bought again.
        if (p.getProducts().get(0).equals("vip_acc_sub_monthly")) {
            AcknowledgeParams params = AcknowledgeParams.newBuilder()
                    .setPurchaseToken(p.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(params, this::onAcknowledged);
        } else {
            System.out.println("consume");
            ConsumeParams params = ConsumeParams.b()
                    .b(p.getPurchaseToken())
                    .a();

            billingClient.consumeAsync(params, this::onConsumed);

            purchaseCallback.onPurchaseCompleted();
        }
        return true;
    }

    /**
     * The price arrives later through onSubscriptionPrice; only an exception while building or
     * sending the query gives callback an empty string at once.
     */
    public void fetchSubscriptionPrice(Action<String> callback) {
        try {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product
                    .a()
                    .b("vip_acc_sub_monthly")
                    .c("subs")
                    .a();

            QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.a().
                    setProductList(Arrays.asList(product))
                    .a();

            billingClient.queryProductDetailsAsync(productDetailsParams, (dResult, details) -> onSubscriptionPrice(callback, dResult, details));
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.showShortTextArg(e.getMessage(), 2);
            callback.apply("");
        }
    }

    private static void onSubscriptionPrice(Action<String> callback, BillingResult dResult, List<ProductDetails> details) {
        String price = "";
        // Reads only the first product and its first offer. When the offer's a() is null, phase
        // 0's a() is used. Otherwise phase 1 is used if it exists, and the price stays empty when
        // it does not or when there are no offers.
        List<ProductDetails.SubscriptionOfferDetails> offers = details.get(0).d();
        if (offers != null) {
            ProductDetails.SubscriptionOfferDetails selectedOfferDetails = offers.get(0);
            List<ProductDetails.PricingPhase> pricingPhaseList = selectedOfferDetails.b().a();
            if (selectedOfferDetails.a() == null) {
                price = pricingPhaseList.get(0).a();
            } else {
                if (pricingPhaseList.size() > 1)
                    price = pricingPhaseList.get(1).a();
            }
        }
        callback.apply(price);
    }

    public void buyCoins(ProductDetails item, BuyCoinsActivity buyCoinsActivity) {
        // Nothing happens for a null item or a guest user. The user's id goes to the flow builder
        // as a string, and the flow launches on the given activity.
        if (item != null && !AppController.userData.isGuest()) {
            BillingFlowParams.ProductDetailsParams item1 = BillingFlowParams.ProductDetailsParams.a().
                    setProductDetails(item)
                    .a();

            BillingFlowParams flow = BillingFlowParams.a().
                    setProductDetailsParamsList(Arrays.asList(item1))
                    .b(String.valueOf(AppController.userData.getId()))
                    .a();

            billingClient.launchBillingFlow(buyCoinsActivity, flow).b();
        }

    }

    /**
     * Subscriptions use the SKU-details query, unlike buyCoins, which uses product details. The
     * first returned SKU is launched in launchSubscription, and an exception is only toasted.
     */
    public void subscribeVip(Activity activity) {
        try {
            SkuDetailsParams.Builder params = SkuDetailsParams.c();
            params.setSkusList(Collections.singletonList("vip_acc_sub_monthly")).setType("subs");

            billingClient.querySkuDetailsAsync(params.a(), (dResult, list) -> launchSubscription(activity, dResult, list));
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.showShortTextArg(e.getMessage(), 2);
        }
    }

    private void launchSubscription(Activity activity, BillingResult dResult, List<SkuDetails> list) {
        // A null list launches nothing.
        if (list != null) {
            BillingFlowParams flow = BillingFlowParams.a()
                    .setSkuDetails(list.get(0))
                    .b(String.valueOf(AppController.userData.getId()))
                    .a();

            billingClient.launchBillingFlow(activity, flow).b();
        }
    }

    private void verifyPurchase(PurchaseData p) {
        purchaseCallback.onVerifyStarted();

        ApiService.consumePurchase(p, msg -> acknowledgeOrConsume(p, msg));
    }

    private void onAcknowledged(BillingResult billingResult) {
        // A nonzero result is toasted, but completion is reported either way so the provider is
        // not left waiting.
        if (billingResult.b() != 0) {
            Toaster.showShortTextArg("acknowledgePurchase error: " + billingResult.b(), 2);
        }

        purchaseCallback.onPurchaseCompleted();
    }

    private void onConsumed(BillingResult billingResult, String purchaseToken) {
        if (billingResult.b() != 0) {
            Toaster.showShortTextArg("Error while consuming: " + billingResult.b(), 2);
        }

        purchaseCallback.onPurchaseCompleted();
    }

}
