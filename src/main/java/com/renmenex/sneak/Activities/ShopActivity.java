package com.renmenex.sneak.Activities;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.util.HashMap;
import java.util.TreeMap;

import app.api.ApiService;
import app.catalog.DialogHelper;
import app.model.CatalogItem;
import app.model.RewardType;
import app.model.ShopItem;
import app.screens.BaseActivity;

/**
 * The items the back end sells for coins, boosters and free coins; a tap confirms and buys one.
 */
public class ShopActivity extends BaseActivity {
    /**
     * Keyed by item id. Both loads fill this one map, and showItems lists it in ascending id order
     * through a TreeMap copy.
     */
    private final HashMap<Integer, CatalogItem> items = new HashMap<>();
    private LinearLayout itemList;
    private TextView coinsView;

    /**
     * Runs once for each finished load, so the list can be rebuilt twice. runOnUiThread keeps the
     * rebuild on the UI thread whichever thread the callback comes on.
     */
    private boolean onItemsLoaded(Message msg) {
        runOnUiThread(this::showItems);
        return true;
    }

    private boolean onBought(Message msg) {
        // After a purchase the user info is loaded again, and the list is redrawn when it arrives,
        // so the coin count is drawn again.
        ApiService.loadMyInfo(this::onItemsLoaded);
        return true;
    }

    static ShopItem toShopItem(CatalogItem booster) {
        ShopItem item = new ShopItem();
        item.id = booster.id;
        item.rewardType = booster.type;
        item.itemName = booster.getName();
        item.price = booster.price;
        // For free coins the second word is the reward range.
        item.priceLabel = booster.price + " " + booster.description;
        // The booster's duration is passed on as the item amount.
        item.amount = booster.duration;
        return item;
    }

    private void showItems() {
        coinsView.setText(AppController.userData.getCoins() + " " + getString(R.string.coins));
        // Clearing first keeps repeated redraws from stacking duplicate buttons.
        itemList.removeAllViews();
        for (CatalogItem booster : new TreeMap<>(items).values()) {
            Button button = new Button(this);
            if (booster.type == RewardType.FREECOINS) {
                button.setText(booster.getName() + ": +" + booster.description + " " + getString(R.string.coins));
            } else {
                button.setText(booster.getName() + ": " + booster.price + " " + getString(R.string.coins));
            }
            button.setOnClickListener(v -> DialogHelper.showPurchaseConfirmDialog(toShopItem(booster), this, this::onBought));
            itemList.addView(button);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        coinsView = new TextView(this);
        layout.addView(coinsView);
        itemList = new LinearLayout(this);
        itemList.setOrientation(LinearLayout.VERTICAL);
        layout.addView(itemList);
        setContentView(layout);
        // Drawn once before any load finishes, showing the coins and an empty list.
        showItems();
        ApiService.loadItems(items, RewardType.BOOSTER, this::onItemsLoaded);
        ApiService.loadItems(items, RewardType.FREECOINS, this::onItemsLoaded);
    }
}
