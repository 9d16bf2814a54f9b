/*
 * Binds role and VIP badges on user views and triggers delayed reward notices. Badge binders load
 * drawables with Picasso and attach click handlers that toast a description or open a channel's
 * videos. The reward checks read shared state in AppController and GameSettings. They defer their
 * work through runDelayed, which runs it on a one-shot Timer thread, and results reach the UI
 * through DialogHelper posts and EventBus events.
 */
package app.catalog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import app.api.ApiService;
import app.model.Booster;
import app.model.CatalogItem;
import app.model.IconItem;
import app.model.RewardType;
import app.model.UserProfile;
import app.model.UserRole;
import app.support.Toaster;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.events.BoosterEvent;
import app.events.FreeCoinsOfferEvent;

import org.json.JSONObject;

public class RewardHelper {

    public static void bindRoleBadge(Context context, Button channelButton, ImageView roleBadge, UserProfile profile) {
        // Pending loads into the badge are cancelled first, so an older request cannot finish
        // after this binding. A channel entry found for the profile id shows the channel button
        // and a channel badge, and a moderator's badge request, issued afterwards, replaces it.
        // The badge is hidden for any role whose value is at most USER's.
        IconItem iconItem = IconItem.getById(profile.getId());

        Picasso.with(context).cancelRequest(roleBadge);

        if (iconItem != null) {
            if (channelButton != null) {
                channelButton.setVisibility(View.VISIBLE);
                bindChannelButton(context, iconItem, channelButton);
            }

            Picasso.with(context).load(R.drawable.role_yt_mark).into(roleBadge);
        }
        if (profile.role == UserRole.MODER) {
            Picasso.with(context).load(R.drawable.role_mod_mark).into(roleBadge);
        }

        roleBadge.setOnClickListener(v -> showRoleTooltip(context, profile, iconItem, v));
        roleBadge.setVisibility(profile.role.getValue() <= UserRole.USER.getValue() ? View.INVISIBLE : View.VISIBLE);
    }

    public static void bindVipBadge(Context context, ImageView vipIcon, UserProfile profile) {
        Picasso.with(context).cancelRequest(vipIcon);

        // The drawable and click listener are set only while the view is empty, so a rebound view
        // keeps both and only its visibility changes.
        if (vipIcon.getDrawable() == null) {
            Picasso.with(context).load(R.drawable.ic_vip).into(vipIcon);
            vipIcon.setOnClickListener(v -> showVipTooltip(context, v));
        }

        vipIcon.setVisibility(profile.isVip ? View.VISIBLE : View.INVISIBLE);
    }

    private static void bindChannelButton(Context context, IconItem iconItem, Button channelButton) {
        if (channelButton != null) {
            channelButton.setOnClickListener(v -> openChannelVideos(iconItem, context, v));
        }
    }

    public static void checkExpiredBoosters(ArrayList<CatalogItem> handledBoosters) {
        for (CatalogItem booster : handledBoosters) {
            // A handled booster counts as expired once playerList no longer contains it. A mass
            // booster also posts BoosterEvent, an exp booster only toasts, and other categories
            // are silent.
            if (!AppController.playerList.contains(booster)) {
                switch (Booster.getCategoryById(booster.id)) {
                    case MASS:
                        Toaster.showLongRes(R.string.mass_booster_has_expired);
                        EventBus.getDefault().post(new BoosterEvent());
                        break;
                    case EXP:
                        Toaster.showLongRes(R.string.exp_booster_has_expired);
                        break;
                }
            }
        }
    }

    public static void checkFreeCoins() {
        CatalogItem freeCoins = AppController.playersByIdSecondary.get(Booster.FREECOINS.getId());
        // Without a cached free-coins item, it is fetched into a fresh map, and the offer is
        // scheduled from that map once loading reports back.
        if (freeCoins == null) {
            HashMap<Integer, CatalogItem> freeCoinsBoosters = new HashMap<>();
            ApiService.loadItems(freeCoinsBoosters, RewardType.FREECOINS, msg -> onFreeCoinsLoaded(freeCoinsBoosters, msg));
            return;
        }
        scheduleFreeCoinsOffer(freeCoins);
    }

    public static void handleLevelCoinReward(JSONObject data) {
        if (data.has("lvl_coin_reward")) {
            int reward = data.optInt("lvl_coin_reward", 0);
            // Zero, negative or missing rewards are ignored; a positive one is granted 2200 ms
            // later.
            if (reward > 0) {
                runDelayed(() -> grantLevelCoins(reward), 2200);
            }
        }
    }

    public static void handleLevelUp(int oldLevel) {
        // Both flags must be on, and only a gain of exactly one level counts: going from 4 to 5
        // looks up the name for level 5, while going from 4 to 6 grants nothing.
        if (AppController.levelUpEnabled && GameSettings.showSkins && AppController.userData.progress.getLevel() > oldLevel && AppController.userData.progress.getLevel() - oldLevel == 1) {
            String itemName = MonsterCatalog.petNamesById.get(AppController.userData.progress.getLevel());
            if (null != itemName) {
                runDelayed(() -> grantLevelItem(itemName), 2000);
            }
        }
    }

    /**
     * The task runs on a Timer thread, not on the UI thread; a Looper is prepared because the
     * tasks may create handlers or toasts. The Timer is cancelled once its one task runs, so its
     * thread ends.
     */
    public static void runDelayed(Runnable task, int delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                task.run();
            }
        }, delay);
    }

    private static void showRoleTooltip(Context context, UserProfile profile, IconItem iconItem, View v) {
        // The role label fills the user_role_desc string, with the channel name appended in
        // parentheses when there is one.
        String text = String.format(context.getString(R.string.user_role_desc), profile.role.getLabel());
        if (iconItem != null) {
            text += " (" + iconItem.getName() + ")";
        }
        Toaster.showLongText(text);
    }

    private static void showVipTooltip(Context context, View v) {
        String text = String.format(context.getString(R.string.user_role_desc), "VIP");
        Toaster.showLongText(text);
    }

    private static void openChannelVideos(IconItem iconItem, Context context, View v) {
        // The page address is built from the item's key and opened with ACTION_VIEW by whichever
        // app handles it.
        String channelUrl = String.format("https://www.youtube.com/channel/%s/videos", iconItem.getKey());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(channelUrl));
        context.startActivity(intent);
    }

    private static boolean onFreeCoinsLoaded(HashMap<Integer, CatalogItem> freeCoinsBoosters, Message message) {
        scheduleFreeCoinsOffer(freeCoinsBoosters.get(Booster.FREECOINS.getId()));
        return true;
    }

    private static void scheduleFreeCoinsOffer(final CatalogItem freeCoins) {
        if (freeCoins == null) return;

        int offerDelay = 1000;

        // A TimerTask is itself a Runnable, so it is passed to runDelayed and runs on that Timer's
        // thread after one second.
        runDelayed(new TimerTask() {

            @Override
            public void run() {
                // The offer qualifies when the item has no end date or ends before firstDate, and
                // then appears half the time. The sticky post lets a subscriber that registers
                // later still receive it.
                if ((freeCoins.endDate == null || (AppController.firstDate != null && freeCoins.endDate.getTime() < AppController.firstDate.getTime())) && Math.random() < 0.5f) {
                    EventBus.getDefault().postSticky(new FreeCoinsOfferEvent(freeCoins));
                }
            }
        }, offerDelay);
    }

    private static void grantLevelCoins(int reward) {
        DialogHelper.postCoinsReward(reward);
    }

    private static void grantLevelItem(String itemName) {
        DialogHelper.postSkinUnlocked(itemName);
    }

}
