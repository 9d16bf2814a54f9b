/*
 * Shows a smaller libGDX preview of one premium animated skin, with Cancel, Confirm and Customize
 * buttons. Confirm goes through onConfirm and proceedWithSkin, which either opens a purchase
 * dialog that calls ApiService.buyItem or goes straight to the success dialog. OK on the success
 * dialog returns an intent carrying "prem" and "skin" under the PREMIUM result code and closes the
 * activity. Customize opens AnimSkinCustomizeActivity for the same skin. The skin name and item id
 * are read from the launching intent in onCreate, and every later step uses these fields.
 */
package com.renmenex.sneak.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.support.AppHelper;
import app.support.Toaster;

import app.dialog.AppDialog;
import ui.TouchFeedback;

import app.model.CatalogItem;
import app.model.SkinCategory;

import app.api.ApiService;

import app.catalog.GameSettings;
import app.catalog.MonsterCatalog;

import app.game.SkinPreviewScreen;


public class AnimSkinPreviewActivity extends AndroidApplication implements View.OnClickListener {
    /**
     * Fraction of the display height used as the side of the square preview; a 1080 px tall
     * display gives a 594 × 594 container.
     */
    private final float previewScale = 0.55f;
    private int itemId;
    private TextView nameView;
    private SkinPreviewScreen previewScreen;
    private String skinName;

    private void buySkin(final CatalogItem itm, final AppDialog dialog) {
        // When logged out only a toast is shown and no purchase request is sent.
        if (!AppController.loggedIn) {
            Toaster.showLongResArg(R.string.you_must_log_in, 2);
        } else {
            // When the buy request calls back, the item is marked owned locally, the success
            // dialog opens and the purchase dialog passed in is dismissed.
            ApiService.buyItem(itm.id, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Toaster.showLongTextArg(String.format(AnimSkinPreviewActivity.this.getString(R.string.bought_succeed), new Object[]{itm.name}), 1);
                    itm.owned = true;
                    AnimSkinPreviewActivity.this.showSuccessDialog();
                    dialog.dismiss();
                    return true;
                }
            });
        }
    }

    private void returnPremiumResult(AppDialog dialog) {
        Intent result = new Intent();
        result.putExtra("prem", true);
        result.putExtra("skin", this.skinName);
        // The PREMIUM value serves as the result code, so the caller can tell a premium pick apart
        // and read the "prem" flag and "skin" name.
        setResult(SkinCategory.PREMIUM.getValue(), result);
        finish();
    }

    private void onLoginRequired(String skinName) {
        Toaster.showLongResArg(R.string.you_must_log_in, 2);
        startActivity(new Intent(getContext(), AuthActivity.class));
    }

    private void proceedWithSkin() {
        // Cases are checked in order: an id found in playersByIdSecondary goes straight to
        // success; an id below catNames.size() also does; any other id is looked up in playersById
        // and offered for purchase, and nothing happens if it is absent there. For example, with
        // 10 cat names, id 7 succeeds at once, while id 12 missing from the secondary map opens
        // the price dialog.
        if (((CatalogItem) AppController.playersByIdSecondary.get(this.itemId)) != null) {
            showSuccessDialog();
        } else if (this.itemId < MonsterCatalog.catNames.size()) {
            showSuccessDialog();
        } else {
            CatalogItem itm = (CatalogItem) AppController.playersById.get(this.itemId);
            if (itm != null) {
                showPurchaseDialog(itm);
            }
        }
    }

    private void onConfirm(String skinName) {
        // Outside Google Play builds the confirm button sends the player to sign in.
        if (AppHelper.isGooglePlay()) {
            proceedWithSkin();
        } else {
            onLoginRequired(skinName);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showPurchaseDialog(final CatalogItem itm) {
        View v = LayoutInflater.from(this).inflate(R.layout.price_view, null);
        TextView txt = v.findViewById(R.id.price);
        // A gift with a negative price is shown as a positive bonus with the gift mark, so a price
        // of -50 reads "+50"; every other price is shown as its plain number.
        if (itm.gift && itm.price < 0) {
            txt.setText("+" + (-itm.price));
            ((ImageView) v.findViewById(R.id.gift_mark)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gift_mark));
        } else {
            txt.setText(String.valueOf(itm.price));
        }
        // The confirm listener receives the dialog itself and passes it to buySkin, so the
        // purchase callback can close it.
        new AppDialog(this, 4).setConfirmText(getResources().getString(R.string.ok)).setCustomView(v).setConfirmClickListener(dialog -> buySkin(itm, dialog)).setCancelText(getResources().getString(R.string.cancel)).show();
    }

    private void showSuccessDialog() {
        // If animated skins are turned off, they are turned on and saved, with a toast; if they
        // are already on, the settings are left untouched.
        if (!GameSettings.GraphicsSettings.animatedSkins) {
            GameSettings.GraphicsSettings.animatedSkins = true;
            AppController.saveSettings();
            Toaster.showShortText("Animated skins enabled!");
        }
        new AppDialog(this, 0).setTitleText(getResources().getString(R.string.prem_skin_message)).setConfirmText(getResources().getString(R.string.ok)).setConfirmClickListener(dialog -> returnPremiumResult(dialog)).setCancelText(getResources().getString(R.string.cancel)).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_button) {
            finish();
        } else if (id == R.id.confirm_button) {
            onConfirm(this.skinName);
        } else if (id == R.id.customize) {
            Intent customizeIntent = new Intent(getContext(), AnimSkinCustomizeActivity.class);
            customizeIntent.putExtra("name", this.skinName);
            customizeIntent.putExtra("itemID", this.itemId);
            // The request code is the same PREMIUM value that returnPremiumResult uses as its
            // result code.
            startActivityForResult(customizeIntent, SkinCategory.PREMIUM.getValue());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window's dim flag so whatever lies behind this screen is not darkened.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // No callback is given, because this screen has no parameter list to refresh.
        this.previewScreen = new SkinPreviewScreen(null, true);
        ViewGroup previewLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_animskin_preview, null);
        View gameView = initializeForView(this.previewScreen, config);
        FrameLayout widgetLayout = previewLayout.findViewById(R.id.gdx_container);
        Intent intent = getIntent();
        if (intent != null) {
            // Extras must be present; if "itemID" is missing, Bundle.getInt yields 0.
            Bundle data = intent.getExtras();
            this.skinName = data.getString("name");
            this.previewScreen.switchSkin(this.skinName);
            this.itemId = data.getInt("itemID");
        }
        Point size = new Point();
        ((WindowManager) getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        // The width comes from the display height and is copied into the height, giving a square
        // preview.
        widgetLayout.getLayoutParams().width = (int) (((float) size.y) * this.previewScale);
        widgetLayout.getLayoutParams().height = widgetLayout.getLayoutParams().width;
        widgetLayout.addView(gameView, 0);
        setContentView(previewLayout);
        this.nameView = previewLayout.findViewById(R.id.name);
        this.nameView.setText(this.skinName);
        for (int viewId : new int[]{R.id.customize, R.id.cancel_button, R.id.confirm_button}) {
            findViewById(viewId).setOnTouchListener(TouchFeedback.listener);
        }
        // The Customize button is shown only for skins listed in basicEffectNames.
        findViewById(R.id.customize).setVisibility(!MonsterCatalog.basicEffectNames.contains(this.skinName) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the customize screen re-applies the skin so edited parameters show up;
        // this is skipped while the screen holds no animated skin.
        if (this.previewScreen.getAnimSkin() != null) {
            this.previewScreen.switchSkin(this.skinName);
        }
    }
}
