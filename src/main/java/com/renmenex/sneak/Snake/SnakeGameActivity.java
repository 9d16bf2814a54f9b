/*
 * Game screen: hosts the libGDX SnakeRenderer with a touch view, HUD and overlay. It turns game
 * events into dialogs and ads. A Handler published as AppController.handler takes numbered
 * messages: game over with score and level, connection closed, cannot connect, and a server text
 * message. Game over leads either to a delayed interstitial ad or to a game-over dialog offering
 * exit, restart, or revive through a rewarded ad. EventBus subscriptions, live only between
 * onStart and onStop, refresh the experience bar, resend booster status and close the game on
 * account errors. The static instance and isInForeground fields expose the current activity and
 * its visibility.
 */
package com.renmenex.sneak.Snake;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.hud.GameHud;
import app.hud.TouchController;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.FacebookException;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.ExperienceView;
import com.renmenex.sneak.R;

import app.catalog.GameFlags;
import snake.view.SnakeRenderer;

import sharemodel.ShareResult;
import sharewidget.ShareDialog;
import social.CallbackManager;
import social.ShareCallback;

import app.ads.AdManager;
import app.ads.InterstitialAdHolder;
import app.ads.InterstitialController;

import app.support.AppHelper;
import app.support.Toaster;

import app.ui.GameOverlay;

import app.dialog.AppDialog;


import session.BaseGameActivity;
import gameplay.GameSession;


import app.catalog.DialogHelper;
import app.catalog.GameSettings;

import app.network.GameController;

import app.events.AccountBusyEvent;
import app.events.AccountErrorEvent;
import app.events.BoosterEvent;
import app.events.ExpUpdateEvent;

import chat.ChatManager;
import org.greenrobot.eventbus.EventBus;

public class SnakeGameActivity extends AndroidApplication implements View.OnClickListener, BaseGameActivity, GameSession {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity.
     */
    public static SnakeGameActivity instance;
    /**
     * True between onStart and onStop.
     */
    public static boolean isInForeground;
    public SnakeRenderer gameView;
    /**
     * Score from the last game-over message's arg1, shown in the game-over dialog title.
     */
    public int score;
    public TouchController inputHandler;
    public GameHud hud;
    /**
     * Created in onCreate and released in onDestroy.
     */
    InterstitialController interstitialAd;
    private Handler handler;
    private Handler.Callback messageCallback;
    private View gameContainer;
    /**
     * Level from the last game-over message's arg2. Above 12 it selects the interstitial path.
     */
    private int level;
    private SnakeTouchView touchView;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private RewardedAd rewardedAd;
    private ExperienceView expView;
    private GameOverlay hudOverlay;
    /**
     * Rebuilt on every game over. The ad callbacks show the current one again when an ad cannot be
     * loaded or shown.
     */
    private AppDialog gameOverDialog;
    /**
     * Set through setSpectating. When true, restarting or closing a rewarded ad passes it on to
     * the HUD via notifyAdState.
     */
    private boolean pendingRevive = false;
    private ProgressDialog progressDialog;
    private boolean started = false;
    /**
     * Incremented on each game-over message.
     */
    private int gameOverCount = 0;
    /**
     * Incremented each time the delayed interstitial is shown.
     */
    private int restartCount = 0;

    /**
     * Closing the game-over dialog in either way drops the stored pending experience.
     */
    private static void resetExperienceOnDismiss(DialogInterface dialog) {
        ExperienceView.clearPendingExperience();
    }

    private static void resetExperienceOnCancel(DialogInterface dialog) {
        ExperienceView.clearPendingExperience();
    }

    /**
     * Rechecks at show time, because this runs from delayed posts and ad callbacks that may fire
     * after the activity began finishing.
     */
    private void showGameOverDialog() {
        if (!isFinishing())
            gameOverDialog.show();
    }

    /**
     * The grant is recorded only as GameFlags.rewardEarned.
     */
    private static void grantReward(RewardItem reward) {
        Log.d("ADS", "The user earned the reward.");
        reward.getType();
        reward.getAmount();
        GameFlags.rewardEarned = true;
    }

    /**
     * expView exists only once a logged-in game-over dialog has been built. The title is rebuilt
     * from the current score, and the bar animates to the user's progress.
     */
    private void refreshExpView() {
        if (expView != null) {
            hud.updateQuest();
            if (gameOverDialog != null && gameOverDialog.isShowing())
                gameOverDialog.setTitleText(DialogHelper.formatScoreText(this, score));
            expView.setExperience(AppController.userData.progress, true);
        }
    }

    /**
     * A non-cancelable progress dialog blocks the screen while the ad loads. On success the ad is
     * shown at once. On failure the error is toasted, the ad is dropped and the game-over dialog
     * comes back.
     */
    private void loadRewardedAd() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);
        progressDialog.show();
        RewardedAd.load(
                this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d("ADS", error.getMessage());
                        Toaster.showShortTextArg(error.getMessage(), 2);
                        progressDialog.dismiss();
                        rewardedAd = null;
                        showGameOverDialog();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d("ADS", "Ad was loaded.");
                        progressDialog.dismiss();
                        showRewardedAd();
                    }
                });
    }

    /**
     * Runs when the renderer reports a new world. It gives the controller to the touch view and
     * the HUD's score listener. It adds the joystick, sized to the renderer, and the leaderboard
     * only when their settings are on.
     */
    private void startGame(GameController controller) {
        SnakeTouchView touchView = (SnakeTouchView) findViewById(R.id.touch_view);
        touchView.setGame(controller);
        controller.setListener(hud.scoreListener);
        if (GameSettings.showJoystick)
            hud.initJoystick(controller, gameView.width, gameView.height, touchView);
        if (GameSettings.showLeaders)
            hud.updateLeaderboard(controller, this);
    }

    private void showMessageResource(int textId) {
        showMessageDialog(getResources().getString(textId));
    }

    private void showMessageDialog(final String text) {
        final AppDialog dialog = new AppDialog(this, 1).setContentText(text);
        // Texts containing "MOD" get an extra rules button and smaller text.
        if (text.contains("MOD")) {
            dialog.setCancelButton(getString(R.string.rules_title), new AppDialog.ButtonListener() {
                @Override
                public void onClick(AppDialog dialog) {
                    dialog.dismissWithAnimation();
                    new android.app.AlertDialog.Builder(SnakeGameActivity.this)
                            .setTitle(R.string.rules_title)
                            .setMessage(R.string.rules_description)
                            .setPositiveButton("OK", null)
                            .show();
                }
            });
            dialog.setContentTextSize(12);
        }
        // Confirming always closes the game. A text containing "http" also opens that link in a
        // browser.
        dialog.setConfirmClickListener(new AppDialog.ButtonListener() {
            @Override
            public void onClick(AppDialog dialog) {
                gameView.onClose();
                finish();
                if (text.contains("http")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // The link follows the first '|' or, without one, starts at the first "http".
                    String[] parts = text.split("\\|");
                    // With more than one bar, only the piece between the first and second is used;
                    // "a|b|c" gives "b".
                    String url = parts.length > 1 ? parts[1] : text.substring(text.indexOf("http"));
                    browserIntent.setData(Uri.parse(url));
                    SnakeGameActivity.this.startActivity(browserIntent);
                }
            }
        });
        dialog.show();
    }

    /**
     * A rewarded ad object is used once: it is dropped on dismissal. Dismissal then runs the same
     * steps as the restart button. A failure to show brings back the game-over dialog. With no
     * loaded ad this only logs.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("ADS", "Ad was dismissed.");
                            rewardedAd = null;
                            if (pendingRevive)
                                notifyAdState();
                            gameView.refreshWorld();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            Log.d("ADS", "Ad failed to show.");
                            Toaster.showShortTextArg("Ad failed to show.", 2);
                            showGameOverDialog();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("ADS", "Ad was shown.");
                        }
                    });

            rewardedAd.show(this, reward -> grantReward(reward));
        } else {
            Log.d("ADS", "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Only a successful share has an effect. It passes a null message to messageCallback when one
     * is set.
     */
    private void initFacebookSdk() {
        callbackManager = CallbackManager.CallbackManagerFactory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new ShareCallback<ShareResult>() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }

            @Override
            public void onSuccess(ShareResult result) {
                if (messageCallback != null)
                    messageCallback.handleMessage(null);
            }
        });
    }

    /**
     * Exit button of the result dialog: dismisses it, closes the renderer and finishes.
     */
    private void exitWithDialogs(final AppDialog dialog, final AppDialog innerDialog) {
        dialog.dismiss();
        gameView.onClose();
        finish();
    }

    /**
     * Restart button of the result dialog: updates the HUD first if a revive is pending, then
     * dismisses the dialog and refreshes the world.
     */
    private void restartWithDialogs(final AppDialog dialog, final AppDialog innerDialog) {
        if (pendingRevive)
            notifyAdState();
        dialog.dismiss();
        gameView.refreshWorld();
    }

    private static void focusConfirmButton(AppDialog dialog, DialogInterface d) {
        dialog.findViewById(R.id.confirm_button).requestFocus();
    }

    /**
     * Exit button of the game-over dialog: closes the renderer, then finishes the activity.
     */
    private void exitGame(AppDialog dialog) {
        gameView.onClose();
        finish();
    }

    /**
     * The HUD is told before dismissal. The dismissal also clears pending experience through the
     * dismiss listener.
     */
    private void restartGame(AppDialog dialog) {
        if (pendingRevive) notifyAdState();
        dialog.dismiss();
        gameView.refreshWorld();
    }

    private void reviveGame(AppDialog dialog) {
        loadRewardedAd();
        // The game-over dialog closes at once; the loading progress dialog takes its place until
        // the ad arrives, and the game-over dialog returns if it fails to load or show.
        gameOverDialog.dismiss();
    }

    /**
     * System.exit ends the whole process, not only this activity.
     */
    @Override
    public void forceExit() {
        finish();
        System.exit(0);
    }

    /**
     * Only stores the flag. The HUD learns it at the next notifyAdState.
     */
    @Override
    public void setSpectating(boolean value) {
        pendingRevive = value;
    }

    @Override
    public GameOverlay getOverlay() {
        return hudOverlay;
    }

    /**
     * The argument is not used; the dialog is always shown at once.
     */
    public void showGameOverDefault(boolean delayed) {
        buildGameOverDialog(false);
    }

    /**
     * Builds a fresh dialog on every call and replaces the field. The experience bar is added only
     * for logged-in users. The neutral button offers revive when GameFlags.reviveAvailable is set,
     * and otherwise shows a spectate label with no action. When delayed, the show runs 2000 ms
     * later through showGameOverDialog, which checks isFinishing again at that time.
     */
    public void buildGameOverDialog(boolean delayed) {
        gameOverDialog = new AppDialog(this, 0);
        gameOverDialog.setTitleText(DialogHelper.formatScoreText(this, score));
        gameOverDialog.setCancelButton(R.string.exit, this::exitGame);
        gameOverDialog.setConfirmButton(R.string.restart, this::restartGame);
        if (AppController.loggedIn) {
            View progressLayout = getLayoutInflater().inflate(R.layout.game_over_dialog_progress, null);
            gameOverDialog.setCustomView(progressLayout);
            expView = progressLayout.findViewById(R.id.exp_progress);
        }
        if (GameFlags.reviveAvailable) {
            gameOverDialog.setNeutralText("\uD83C\uDFAC " + getString(R.string.revive));
            gameOverDialog.setNeutralClickListener(this::reviveGame);
        } else {
            gameOverDialog.setNeutralText(getString(R.string.spectate_title));
            gameOverDialog.setNeutralClickListener(null);
        }
        gameOverDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                gameOverDialog.findViewById(R.id.confirm_button).requestFocus();
                // The sticky ExpUpdateEvent posted in onCreate triggers one experience refresh.
                // Removing it keeps later dialogs from repeating the refresh until it is posted
                // again.
                if (EventBus.getDefault().getStickyEvent(ExpUpdateEvent.class) != null) {
                    updateExpView(null);
                    EventBus.getDefault().removeStickyEvent(ExpUpdateEvent.class);
                }
                if (GameFlags.reviveAvailable) {
                    Button btnNeutral = (Button) gameOverDialog.findViewById(R.id.neutral_button);
                    btnNeutral.setBackground(ContextCompat.getDrawable(SnakeGameActivity.this, R.drawable.violet_button_background));
                }
            }
        });
        gameOverDialog.setOnDismissListener(SnakeGameActivity::resetExperienceOnDismiss);
        gameOverDialog.setOnCancelListener(SnakeGameActivity::resetExperienceOnCancel);
        if (!isFinishing()) {
            if (delayed)
                getWindow().getDecorView().postDelayed(this::showGameOverDialog, 2000);
            else
                gameOverDialog.show();
        }
    }

    /**
     * Passes the pending-revive flag to the HUD as its pause state.
     */
    public void notifyAdState() {
        hud.onPauseChanged(pendingRevive);
    }

    @org.greenrobot.eventbus.Subscribe
    public void accountBusyError(AccountErrorEvent event) {
        gameView.onClose();
        finish();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (touchView != null)
            touchView.dispatchGenericMotionEvent(event);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pointer count is recorded before normal dispatch. This needs touchView, which
        // onCreate assigns.
        int pointerCount = ev.getPointerCount();
        touchView.setGlobalTouchCount(pointerCount);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Width and height come from the renderer.
     */
    @Override
    public int getHeight() {
        return gameView.height;
    }

    @Override
    public int getWidth() {
        return gameView.width;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        inputHandler.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AppController.initLocale();
        GameSettings.darkTheme = true;
        AppController.gameMode.updateFlags();
        if (GameSettings.darkTheme) {
            setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        }
        AppHelper.enableImmersiveMode(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        interstitialAd = new InterstitialAdHolder(this);
        handler = new Handler(new Handler.Callback() {

            // Each interstitial shown is counted in restartCount.
            private void showAd() {
                interstitialAd.show();
                restartCount++;
            }

            @Override
            public boolean handleMessage(Message msg) {
                // Runs a garbage collection hint on every message. Messages arriving while
                // finishing are ignored.
                System.gc();
                if (isFinishing())
                    return false;
                switch (msg.what) {
                    // Game over: arg1 is the score and arg2 the level. Above level 12 with an
                    // interstitial ready, only the ad is shown, 2 s later, and no dialog is built.
                    // Otherwise the dialog appears after 2 s. For example, arg2 of 13 with an ad
                    // loaded shows just the ad, while arg2 of 12 always gives the dialog.
                    case 0:
                        score = msg.arg1;
                        level = msg.arg2;
                        gameOverCount++;
                        AdManager.addGameTime(level);
                        ExperienceView.setPendingExperience(AppController.userData.progress);
                        if (level > 12) {
                            if (interstitialAd.isReady()) {
                                if (!isFinishing()) {
                                    getWindow().getDecorView().postDelayed(this::showAd, 2000);
                                }
                            } else {
                                buildGameOverDialog(true);
                            }
                            notifyAdState();
                        } else {
                            notifyAdState();
                            buildGameOverDialog(true);
                            return true;
                        }
                        break;
                    case 1:
                        showMessageResource(R.string.connection_closed);
                        return true;
                    case 8:
                        showMessageResource(R.string.cant_connect);
                        return true;
                    case 9:
                        // Message 9 carries its text in the bundle under "message"; codes other
                        // than 0, 1, 8 and 9 return false.
                        showMessageDialog(msg.getData().getString("message"));
                        return true;
                }
                return false;
            }
        });
        AppController.handler = handler;
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        gameView = new SnakeRenderer(new SnakeRenderer.WorldListener() {
            private void createOverlay() {
                hudOverlay = new GameOverlay(SnakeGameActivity.this, gameView);
            }

            @Override
            public void onWorldCreated(final GameController controller) {
                startGame(controller);
                // The overlay is built on the UI thread whichever thread reports the world.
                runOnUiThread(this::createOverlay);
            }
        });
        RelativeLayout container = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_snake_game_gdx,
                null);
        gameContainer = initializeForView(gameView, config);
        container.addView(gameContainer, 0);
        setContentView(container);
        touchView = container.findViewById(R.id.touch_view);
        inputHandler = new TouchController(this);
        hud = new GameHud(this, inputHandler);
        hud.layoutButtons();
        // Turns off focusability for the whole view tree under the decor view.
        AppHelper.setFocusableRecursive((ViewGroup) getWindow().getDecorView(), false);
        EventBus.getDefault().postSticky(new ExpUpdateEvent());
        initFacebookSdk();
    }

    @Override
    protected void onDestroy() {
        // A newer game activity may already have replaced instance. In that case its handler and
        // chat listener are left in place.
        if (this == instance) {
            instance = null;
            ChatManager.setChatListener(null);
            AppController.handler = null;
            interstitialAd.onDestroy();
            AppController.initLocale();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left entirely to TouchController, and super is never consulted.
        return inputHandler.handleKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return inputHandler.handleKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Tells the app controller the game is no longer in front, before the pause proceeds.
        AppController.setInGame(false, this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.setInGame(true, this);
        super.onResume();
        // Immersive sticky fullscreen with the navigation bar hidden
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInForeground = true;
        // Registering here and unregistering in onStop limits event delivery to while the screen
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        isInForeground = false;
        super.onStop();
    }

    @Override
    public int getScore() {
        return score;
    }

    @org.greenrobot.eventbus.Subscribe
    public void updateBoostersState(BoosterEvent event) {
        // The world and its connection may both be absent, for example before a world is created,
        // so status is sent only when both exist.
        GameController game = gameView.world;
        if (game != null && game.connection != null)
            game.connection.sendStatus();
    }

    @org.greenrobot.eventbus.Subscribe(sticky = false)
    public void updateExpView(AccountBusyEvent event) {
        if (AppController.loggedIn && expView != null) {
            expView.postDelayed(this::refreshExpView, 1000);
        }
    }

    @Override
    public boolean isRevivePending() {
        return pendingRevive;
    }

    @Override
    public void onReady() {

    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void showResultDialog(int score) {
        final AppDialog dialog = new AppDialog(this, 0);
        if (score > 0)
            dialog.setTitleText(String.format(getResources().getString(R.string.score_result), score));
        else
            dialog.setTitleText(getString(R.string.exit_dialog));
        dialog.setCancelButton(getString(R.string.exit), d -> exitWithDialogs(dialog, d));
        dialog.setConfirmButton(getString(R.string.restart), d -> restartWithDialogs(dialog, d));
        dialog.setOnShowListener(d -> focusConfirmButton(dialog, d));
        dialog.show();
    }

}
