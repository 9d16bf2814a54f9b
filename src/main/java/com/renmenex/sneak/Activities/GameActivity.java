/*
 * Runs the game screen: a libGDX GameRenderer view sits beneath an inflated Android layout that
 * holds the touch, control and overlay views. onCreate publishes a Handler in
 * AppController.handler, and messages sent to it reach handleGameMessage. At game over it records
 * score and level and shows either an interstitial or the game-over dialog; other codes show a
 * dialog for a connection error or for server text. EventBus events, received only between onStart
 * and onStop, refresh the experience bar, resend the booster handshake or close the screen on an
 * account error. The static instance field points at the live activity.
 */
package com.renmenex.sneak.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.FacebookException;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.ExperienceView;
import com.renmenex.sneak.Drawing.TouchView;
import com.renmenex.sneak.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ads.AdManager;
import app.ads.InterstitialAdHolder;
import app.ads.InterstitialController;

import app.catalog.BillingManager;
import app.catalog.BillingProvider;
import app.catalog.DialogHelper;
import app.catalog.GameSettings;

import app.game.GameRenderer;
import app.game.GameSession;

import app.support.AppHelper;
import app.support.Toaster;

import app.ui.GameControls;
import app.ui.GameOverlay;

import chat.ChatManager;

import social.CallbackManager;
import social.ShareCallback;

import sharemodel.ShareResult;

import sharewidget.ShareDialog;

import app.events.AccountBusyEvent;
import app.events.AccountErrorEvent;
import app.events.BoosterEvent;

import input.InputController;

import app.dialog.AppDialog;

import session.BaseGameActivity;
import session.GameHost;


public class GameActivity extends AndroidApplication implements View.OnClickListener, BaseGameActivity, GameHost {
    /**
     * Set in onCreate. onDestroy clears it only while it still points at that same activity, so an
     * older instance's teardown cannot wipe a newer one.
     */
    @SuppressLint("StaticFieldLeak")
    public static GameActivity instance = null;
    /**
     * True from onStart until onStop.
     */
    public static boolean isVisible = false;
    public GameRenderer gameView;
    public GameControls uiController;
    public EditText chatInput;
    /**
     * Taken from arg1 of a game-over message and shown in the dialog titles.
     */
    public int score;
    public InputController inputController;
    InterstitialController interstitialAd;
    /**
     * Created only when a logged-in user with a positive id taps buy in the VIP prompt.
     */
    private BillingManager connectionHandler;
    private CallbackManager callbackManager;
    private ExperienceView expProgress;
    private int level;
    private boolean spectating = false;
    /**
     * Replaced by a new dialog on each showGameOverDialogWithDelay call; refreshExpProgress and
     * onGameOverShown work on the latest one.
     */
    private AppDialog gameOverDialog;
    private GameOverlay overlay;
    private TouchView touchView;
    private Handler.Callback messageCallback;
    private ShareDialog shareDialog;
    private boolean adShown = false;
    /**
     * Counters read by shouldShowAd. restartCount grows only in restartGame.
     */
    private int gameOverCount = 0, restartCount = 0;

    /**
     * Runs for each message the BillingManager sends: it subscribes the VIP purchase and returns
     * false.
     */
    private boolean onReconnectMessage(Message m) {
        connectionHandler.subscribeVip(this);
        return false;
    }

    /**
     * A logged-in user with a positive id gets a BillingManager, and the prompt closes. Anyone
     * else gets a toast and the login screen, and the prompt stays open. The click is logged in
     * both cases.
     */
    private void onVipBuyClicked(BillingProvider provider, AppDialog d) {
        if (AppController.loggedIn && AppController.userData.getId() > 0) {
            connectionHandler = new BillingManager(provider, m -> GameActivity.this.onReconnectMessage(m));
            d.dismiss();
        } else {
            Toaster.showLongTextArg(getString(R.string.you_must_log_in), 2);
            Intent intent = new Intent(this, AuthActivity.class);
            startActivity(intent);
        }

        AppHelper.logMessage("VIPDescriptionDialogInGame", "action", "get_it");
    }

    /**
     * Does nothing unless the game-over dialog built its progress view, which requires a login. It
     * retitles a showing dialog with the current score and sets the bar to the stored progress.
     */
    private void refreshExpProgress() {
        if (expProgress != null) {
            uiController.updateQuestView();
            if (gameOverDialog != null && gameOverDialog.isShowing()) {
                gameOverDialog.setTitleText(DialogHelper.formatScoreText(this, score));
            }
            expProgress.setExperience(AppController.userData.progress, true);
        }
    }

    /**
     * Called by GameRenderer with the new session. It wires touch input and score updates, then
     * adds the joystick and leaderboard when GameSettings turns them on.
     */
    private void onGameSessionReady(final GameSession session) {
        final TouchView touchView = (TouchView) findViewById(R.id.touch_view);
        touchView.setGame(session);
        session.setListener(uiController.scoreListener);
        if (GameSettings.showJoystick) {
            uiController.setupJoystick(session, gameView.viewWidth, gameView.viewHeight, touchView);
        }

        if (GameSettings.showLeaders) {
            uiController.showLeaderBoard(session, this);
        }
    }

    /**
     * All four conditions must hold, with strict bounds. A non-VIP player with adShown still
     * false, gameOverCount 6 and restartCount 5 gets true; gameOverCount 5 gives false.
     */
    private boolean shouldShowAd() {
        return !AppController.userData.isVip && !adShown && gameOverCount > 5 && restartCount > 4;
    }

    private void showStringResource(int id) {
        showMessageDialog(getResources().getString(id));
    }

    /**
     * Text containing "MOD" also gets a rules button and text size 12. Confirming closes the game
     * and may open a link; see onMessageConfirmed.
     */
    private void showMessageDialog(final String text) {
        final AppDialog dialog = new AppDialog(this, 1);
        dialog.setContentText(text);
        if (text.contains("MOD")) {
            dialog.setCancelButton(getString(R.string.rules_title), d -> GameActivity.this.showRulesDialog(d));
            dialog.setContentTextSize(12);
        }

        dialog.setConfirmClickListener(d -> GameActivity.this.onMessageConfirmed(text, d));
        dialog.show();
    }

    /**
     * adShown is set only when Math.random() exceeds 0.5, so about half the time the prompt stays
     * eligible to appear again.
     */
    private void showVipPrompt() {
        BillingProvider provider = new BillingProvider(this);
        DialogHelper.showVipDescriptionDialog(this, true, null, d -> GameActivity.this.onVipBuyClicked(provider, d));
        if (Math.random() > 0.5) {
            adShown = true;
        }
    }

    /**
     * Of the three callbacks only onSuccess acts: it calls messageCallback with a null message
     * when one is set.
     */
    private void initShare() {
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
                if (messageCallback != null) {
                    messageCallback.handleMessage(null);
                }
            }
        });
    }

    /**
     * Runs 1 s after a high-level game over when an interstitial is ready. No game-over dialog is
     * built on that path.
     */
    private void restartGame() {
        interstitialAd.show();
        restartCount++;
    }

    /**
     * Returns true for codes 1, 8 and 9 and for a low-level game over, and false otherwise. Under
     * Handler.Callback, false lets the Handler's own handleMessage run as well. Messages that
     * arrive while the activity is finishing are dropped.
     */
    private boolean handleGameMessage(Message message) {
        Runtime.getRuntime().gc();
        if (isFinishing()) {
            return false;
        }

        switch (message.what) {
            // arg1 holds the score and arg2 the level. Level 13 with an ad ready shows the
            // interstitial after 1000 ms and returns false. Level 13 without an ad shows the
            // delayed dialog and also returns false. Level 12 shows the dialog and returns true.
            case 0: // game over
                score = message.arg1;
                level = message.arg2;
                gameOverCount++;
                AdManager.addGameTime(level);
                ExperienceView.setPendingExperience(AppController.userData.progress);
                if (level > 12) {
                    if (interstitialAd.isReady()) {
                        if (!isFinishing()) {
                            getWindow().getDecorView().postDelayed(() -> GameActivity.this.restartGame(), 1000);
                        }
                    } else {
                        showGameOverDialogWithDelay(true);
                    }

                    updateUiState();
                    return false;
                } else {
                    updateUiState();
                    showGameOverDialogWithDelay(true);
                }

                return true;
            case 1:
                showStringResource(R.string.connection_closed);
                return true;
            case 8:
                showStringResource(R.string.cant_connect);
                return true;
            case 9:
                // Shows the text stored under "message" in the message data; that text may carry a
                // link for onMessageConfirmed.
                showMessageDialog(message.getData().getString("message"));
                return true;
        }

        return false;
    }

    /**
     * Closes the message dialog first, then shows the rules in a plain AlertDialog.
     */
    private void showRulesDialog(AppDialog dialog) {
        dialog.dismissWithAnimation();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rules_title)
                .setMessage(R.string.rules_description)
                .setPositiveButton("OK", null).show();
    }

    private void onMessageConfirmed(String text, AppDialog d) {
        gameView.onClosed();
        finish();
        // Such text is expected as "text|url"; the part after the first '|' is opened in a browser
        // after this activity finishes. Without a '|', the text from "http" on is opened.
        if (text.contains("http")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            // For example, "a|b|c" splits into three parts and opens "b".
            String[] parts = text.split("\\|");
            browserIntent.setData(Uri.parse(parts.length > 1 ? parts[1] : text.substring(text.indexOf("http"))));
            startActivity(browserIntent);
        }
    }

    private void onResultExit(AppDialog dialog, AppDialog d) {
        dialog.dismiss();
        gameView.onClosed();
        finish();
    }

    /**
     * When spectating, updateUiState pauses the controls again before the game view resets.
     */
    private void onResultRestart(AppDialog dialog, AppDialog d) {
        if (spectating) {
            updateUiState();
        }

        dialog.dismiss();
        gameView.reset();
    }

    /**
     * Gives the restart button focus as the dialog opens.
     */
    private static void requestConfirmFocus(AppDialog dialog, DialogInterface d) {
        dialog.findViewById(R.id.confirm_button).requestFocus();
    }

    private void onGameOverExit(AppDialog d) {
        gameView.onClosed();
        finish();
    }

    private void onGameOverRestart(AppDialog d) {
        if (spectating) {
            updateUiState();
        }

        d.dismiss();
        gameView.reset();
    }

    /**
     * Clears the dim so the game stays visible behind the dialog. When the confirm button is
     * found, the sticky AccountBusyEvent posted in onCreate triggers one experience refresh and is
     * then removed, so later dialogs skip that refresh.
     */
    private void onGameOverShown(DialogInterface dialog) {
        gameOverDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View confirmButton = gameOverDialog.findViewById(R.id.confirm_button);
        if (confirmButton != null) {
            confirmButton.requestFocus();
            if (EventBus.getDefault().getStickyEvent(AccountBusyEvent.class) != null) {
                updateExpView(null);
                EventBus.getDefault().removeStickyEvent(AccountBusyEvent.class);
            }
        }
    }

    /**
     * Dismiss and cancel both drop the pending experience that was stored at game over.
     */
    private static void onGameOverDismissed(DialogInterface d) {
        ExperienceView.clearPendingExperience();
    }

    private static void onGameOverCancelled(DialogInterface d) {
        ExperienceView.clearPendingExperience();
    }

    private void showGameOverDialog() {
        if (!isFinishing()) gameOverDialog.show();
    }

    /**
     * Finishes the activity, then ends the whole process.
     */
    @Override
    public void forceExit() {
        finish();
        System.exit(0);
    }

    @Override
    public void setSpectating(boolean val) {
        spectating = val;
    }

    @Override
    public GameOverlay getRewardController() {
        return overlay;
    }

    /**
     * Shows the game-over dialog and follows it with the VIP prompt when shouldShowAd allows.
     */
    public void startGameFlow(boolean delayed) {
        showGameOverDialogWithDelay(delayed);
        if (shouldShowAd())
            showVipPrompt();
    }

    /**
     * Builds a fresh dialog on each call. The progress view, and with it expProgress, exists only
     * for logged-in users. When delayed is true the show runs 1000 ms later, and
     * showGameOverDialog checks isFinishing again at that time.
     */
    public void showGameOverDialogWithDelay(final boolean delayed) {
        gameOverDialog = new AppDialog(this, 0);
        gameOverDialog.setTitleText(DialogHelper.formatScoreText(this, score));
        gameOverDialog.setCancelButton(R.string.exit, d -> GameActivity.this.onGameOverExit(d));
        gameOverDialog.setConfirmButton(R.string.restart, d -> GameActivity.this.onGameOverRestart(d));
        if (AppController.loggedIn) {
            View progressLayout = getLayoutInflater().inflate(R.layout.game_over_dialog_progress, null);
            gameOverDialog.setCustomView(progressLayout);
            expProgress = progressLayout.findViewById(R.id.exp_progress);
        }
        gameOverDialog.setNeutralText(getString(R.string.spectate_title));
        // The spectate button gets its text here, but its listener is null.
        gameOverDialog.setNeutralClickListener(null);
        gameOverDialog.setOnShowListener(d -> onGameOverShown(d));
        gameOverDialog.setOnDismissListener(d -> onGameOverDismissed(d));
        gameOverDialog.setOnCancelListener(d -> onGameOverCancelled(d));
        if (!isFinishing()) {
            if (delayed) {
                getWindow().getDecorView().postDelayed(() -> GameActivity.this.showGameOverDialog(), 1000);
            } else {
                gameOverDialog.show();
            }
        }
    }

    public void updateUiState() {
        uiController.setPaused(spectating);
    }

    /**
     * Any account error closes the game view and finishes the screen.
     */
    @Subscribe
    public void accountBusyError(AccountErrorEvent event) {
        gameView.onClosed();
        finish();
    }

    /**
     * Always returns true, so generic motion events go only to the touch view and never to the
     * default dispatch.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (touchView != null) touchView.dispatchGenericMotionEvent(event);
        return true;
    }

    /**
     * Records the pointer count before normal dispatch; touchView is set in onCreate.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchView.setGlobalTouchCount(event.getPointerCount());
        return super.dispatchTouchEvent(event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        inputController.onClick(view);
    }

    /**
     * The order matters. AppController.handler must be set before the game posts results, and the
     * libGDX view is added at index 0 so the inflated layout's own children draw above it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AppController.initLocale();
        AppController.gameMode.updateFlags();
        if (GameSettings.darkTheme) {
            setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        }
        AppHelper.enableImmersiveMode(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        interstitialAd = new InterstitialAdHolder(this);

        Handler.Callback gameCallback = m -> GameActivity.this.handleGameMessage(m);
        Handler handler = new Handler(gameCallback);
        // Game code posts its results through this shared handler; onDestroy clears it again.
        AppController.handler = handler;

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        gameView = new GameRenderer(session -> GameActivity.this.onGameSessionReady(session));
        View mainView = this.initializeForView(gameView, config);
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_game_gdx, null);
        layout.addView(mainView, 0);
        setContentView(layout);
        touchView = layout.findViewById(R.id.touch_view);
        inputController = new InputController(this);
        uiController = new GameControls(this, inputController);
        uiController.layoutButtons();

        if (GameSettings.isReplay) {
            uiController.startReplay();
        }

        overlay = new GameOverlay(this, gameView);
        ViewGroup rootLayout = (ViewGroup) getWindow().getDecorView();
        AppHelper.setFocusableRecursive(rootLayout, false);
        // Posted sticky so that a game-over dialog shown later still finds it in onGameOverShown.
        EventBus.getDefault().postSticky(new AccountBusyEvent());

        initShare();
    }

    /**
     * The chat listener, shared handler and ad are released only while this activity is still the
     * current instance.
     */
    @Override
    protected void onDestroy() {
        chatInput = null;
        if (instance == this) {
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
        return inputController.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return inputController.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        AppController.setInGame(false, this);
        super.onPause();
    }

    /**
     * The immersive flags are applied again on every resume, because they can be lost while the
     * activity is paused.
     */
    @Override
    protected void onResume() {
        AppController.setInGame(true, this);
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Registering here and unregistering in onStop limit the subscriptions to the time the screen
     * is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        isVisible = false;
        super.onStop();
    }

    @Override
    public int getScore() {
        return score;
    }

    /**
     * Resends the handshake only when a world and its socket exist; otherwise the event is
     * ignored.
     */
    @Subscribe
    public void updateBoostersState(BoosterEvent boosterEvent) {
        if (gameView.world != null && gameView.world.socket != null) {
            gameView.world.socket.sendHandshake();
        }
    }

    /**
     * With sticky = false, the sticky AccountBusyEvent is not delivered on register, so
     * onGameOverShown calls this method directly instead. When the user is logged in and a
     * progress view exists, the bar refreshes 1 s later.
     */
    @Subscribe(sticky = false)
    public void updateExpView(AccountBusyEvent event) {
        if (AppController.loggedIn && (expProgress != null)) {
            expProgress.postDelayed(() -> GameActivity.this.refreshExpProgress(), 1000);
        }
    }

    @Override
    public int getHeight() {
        return gameView.viewHeight;
    }

    @Override
    public int getWidth() {
        return gameView.viewWidth;
    }

    @Override
    public boolean isSpectating() {
        return spectating;
    }

    @Override
    public void onGameFinished() {
    }

    /**
     * A score above 0 titles the dialog with the formatted score; 0 or less uses the exit text.
     */
    @Override
    @SuppressLint("StringFormatMatches")
    public void showResultDialog(final int score) {
        final AppDialog resultDialog = new AppDialog(this, 0);
        if (score > 0) {
            resultDialog.setTitleText(String.format(getResources().getString(R.string.score_result), score));
        } else {
            resultDialog.setTitleText(getString(R.string.exit_dialog));
        }

        resultDialog.setCancelButton(getString(R.string.exit), d -> GameActivity.this.onResultExit(resultDialog, d));
        resultDialog.setConfirmButton(getString(R.string.restart), d -> GameActivity.this.onResultRestart(resultDialog, d));
        resultDialog.setOnShowListener(d -> requestConfirmFocus(resultDialog, d));
        resultDialog.show();
    }

    /**
     * The result goes to the share callback manager before the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
