/*
 * Coin shop: it shows the player's coin balance and the coin packs offered by the billing library.
 * An anonymous BillingProvider links the parts: its purchases callback runs onPurchasesUpdated,
 * which builds the list on the UI thread, and its connect callback animates the balance from the
 * provider's lastCoins. Tapping a row passes the adapter's item for that position to
 * billingManager.buyCoins.
 */
package com.renmenex.sneak.Activities;

import android.animation.IntEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.ranking.BuyCoinsAdapter;

import java.util.List;

import app.catalog.BillingManager;
import app.catalog.BillingProvider;
import app.catalog.GameSettings;
import app.catalog.NumberFormatter;

import app.screens.BaseActivity;

public class BuyCoinsActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.coins_value)
    TextView tvCoins;
    private BillingManager billingManager;
    /**
     * One decelerating interpolator is shared by every balance animation.
     */
    private TimeInterpolator interpolator = new DecelerateInterpolator();

    private void onItemClicked(BuyCoinsAdapter adapter, AdapterView parent, View view, int position, long id) {
        this.billingManager.buyCoins(adapter.getItem(position), this);
    }

    private void showCoinPacks(List<com.android.billingclient.api.e_2> skuDetails) {
        BuyCoinsAdapter adapter = new BuyCoinsAdapter(this, skuDetails);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(adapter, parent, view, position, id));
        this.listView.invalidate();
    }

    private void updateCoinsText(ValueAnimator va) {
        // The animated value is an Integer produced by IntEvaluator, widened to long for the
        // formatter.
        this.tvCoins.setText(NumberFormatter.getFormatter().format((long) ((Integer) va.getAnimatedValue()).intValue()));
        this.tvCoins.invalidate();
    }

    private void animateCoins(int coins2, int prev) {
        TextView textView = this.tvCoins;
        if (textView != null) {
            // With a previous value of 0 the balance is set at once; otherwise it counts up or
            // down over 1000 ms, so 1200 → 1500 decelerates towards 1500.
            if (prev == 0) {
                textView.setText(NumberFormatter.getFormatter().format((long) coins2));
                return;
            }
            ValueAnimator va = ValueAnimator.ofObject(new IntEvaluator(), new Object[]{Integer.valueOf(prev), Integer.valueOf(coins2)});
            va.setDuration(1000);
            va.addUpdateListener(animation -> updateCoinsText(animation));
            va.setInterpolator(this.interpolator);
            va.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        AppController.initLocale();
        // The theme is applied before setContentView, because only views inflated afterwards pick
        // it up.
        if (GameSettings.darkTheme) {
            setTheme(android.R.style.Theme_Holo);
        }
        setupWindow();
        setContentView(R.layout.activity_buy_coins);
        ButterKnife.bind(this);
        setupListeners();
        BillingProvider provider = new BillingProvider(this) {
            @Override
            public void onPurchases(List<com.android.billingclient.api.e_2> purchases) {
                BuyCoinsActivity.this.onPurchasesUpdated(purchases);
            }

            @Override
            public void onConnected() {
                super.onConnected();
                // Animates from the provider's last recorded balance, then records the current one
                // so the next connect starts from it.
                BuyCoinsActivity.this.animateCoins(AppController.userData.getCoins(), this.lastCoins);
                this.lastCoins = AppController.userData.getCoins();
            }
        };
        // Passing the balance as both values shows it at once: zero is set directly, and any other
        // value animates between equal numbers.
        animateCoins(AppController.userData.getCoins(), AppController.userData.getCoins());
        this.billingManager = new BillingManager(provider, null);
    }

    public void onPurchasesUpdated(List<com.android.billingclient.api.e_2> purchases) {
        // Billing callbacks are not guaranteed to run on the main thread, so the list update is
        // posted there.
        runOnUiThread(() -> showCoinPacks(purchases));
    }
}
