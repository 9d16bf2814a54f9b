/*
 * Runs the in-game heads-up display of a game activity. It looks up the buttons, score text, quest
 * panel, menu icon and message banner by id, sizes and places them as fractions of the screen
 * width, and themes them from GameSettings. layoutButtons is the main sizing pass and wires each
 * action button to the TouchController's touch listener and the activity's input handler.
 * showMinionButton, onPauseChanged and enterReplay later switch buttons between states, and
 * replayMode keeps a hidden set hidden. scoreListener takes score and zoom callbacks and posts
 * text updates onto the score view; a score update also refreshes the quest panel through
 * updateQuest and findNextQuest.
 */
package app.hud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.protocol.GameStateParser;

import app.network.GameController;

import com.renmenex.sneak.Activities.QuestsActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.Drawing.SnakeLeaderBoardView;
import com.renmenex.sneak.Snake.SnakeGameActivity;
import com.renmenex.sneak.Snake.SnakeTouchView;

import app.config.GameConfig;

import app.support.AppHelper;

import session.BaseGameActivity;

import app.game.GameSession;

import app.model.Challenge;
import app.model.GameMode;

import app.catalog.GameSettings;

public class GameHud {
    public final ImageView menuBack;
    private final BaseGameActivity activity;
    private final TouchController touchController;
    private final View questContainer;
    private final TextView questName;
    private final ImageView questCompletedMark;
    private final ProgressBar questProgress;
    public TextView scoreText;
    /**
     * Last values applied on the UI thread; the listener compares incoming values against them so
     * unchanged updates post nothing.
     */
    private int score, kills;
    private Button splitButton, throwButton, splitDoubleButton, splitMaxButton;
    /**
     * Set by hideActionButtons and read by onPauseChanged, so that leaving spectate mode hides the
     * buttons again instead of restoring them.
     */
    private boolean replayMode = false;
    /**
     * Prepended to both the score text and the zoom/kills text; it starts as the localized score
     * title plus a space and is replaced by enterReplay.
     */
    private String scorePrefix;
    private LinearLayout screenMessage;
    private Button minionStopButton;
    public View chatButton, chatInputButton;
    /**
     * Starts at 0.1, so a first zoom callback of exactly 0.1 with zero kills is treated as
     * unchanged and leaves the text untouched.
     */
    private float percent = 0.1f;

    /**
     * Must be called after the activity's layout is set, because every view is resolved by id here
     * and the score text colour is applied at once.
     */
    public GameHud(BaseGameActivity activity, TouchController controller) {
        this.activity = activity;
        this.touchController = controller;
        splitButton = activity.findViewById(R.id.btn_split);
        throwButton = activity.findViewById(R.id.btn_throw);
        splitDoubleButton = activity.findViewById(R.id.btn_split_double);
        splitMaxButton = activity.findViewById(R.id.btn_split_max);
        minionStopButton = activity.findViewById(R.id.btn_minion_stop);
        scoreText = activity.findViewById(R.id.tv_score);
        chatButton = activity.findViewById(R.id.chat_container);
        chatInputButton = activity.findViewById(R.id.chat_input_et);
        scoreText.setTextColor(GameSettings.darkTheme ?
                Color.WHITE : Color.BLACK);

        questContainer = activity.findViewById(R.id.ll_qcontainer);
        questCompletedMark = activity.findViewById(R.id.iv_q_completed_mark);
        questName = activity.findViewById(R.id.tv_q_name);
        questProgress = activity.findViewById(R.id.pb_q_progress);
        // The listener ignores the clicked view and opens the quests screen from the current game
        // activity instance.
        questContainer.setOnClickListener(GameHud::openQuests);

        scorePrefix = AppController.getAppContext().getResources().getString(R.string.score_title) + " ";
        screenMessage = activity.findViewById(R.id.ll_screen_message);
        menuBack = activity.findViewById(R.id.menu_back);
        // Replay is decided once, at construction, from the global setting; the score prefix
        // changes and the action buttons and quest panel are hidden before any layout pass.
        if (GameSettings.isReplay) {
            enterReplay();
        }
    }

    /**
     * Picks the uncounted, incomplete quest with the highest percent; the strict comparison keeps
     * the earliest on ties, and starting at -1 lets a 0% quest win. For example, A at 50%, B at
     * 80% and C at 90% but counted gives B. If every quest is complete or counted, it falls back
     * to the first uncounted quest, and it returns null when none is left.
     */
    private Challenge findNextQuest() {
        // Holds the shared list's monitor for the whole scan, which only excludes other code that
        // synchronizes on the same list.
        synchronized (AppController.quests) {
            Challenge nextQuest = null;
            if (AppController.quests.size() > 0) {
                int maxPercent = -1;
                for (int i = 0; i < AppController.quests.size(); i++) {
                    Challenge c = AppController.quests.get(i);
                    int p = c.getPercent();
                    if (maxPercent < p && !c.isComplete() && !c.counted) {
                        nextQuest = c;
                        maxPercent = p;
                    }
                }
                if (nextQuest == null) {
                    for (int i = 0; i < AppController.quests.size(); i++) {
                        Challenge c = AppController.quests.get(i);
                        if (!c.counted) {
                            nextQuest = c;
                            break;
                        }
                    }
                }
            } else return null;
            return nextQuest;
        }
    }

    /**
     * Static so it can be used as a method-reference click listener; it does nothing while no game
     * activity instance is set.
     */
    private static void openQuests(View view) {
        Context context = SnakeGameActivity.instance;
        if (context != null) {
            AppHelper.logMessage("Quests", "open", "in-game");
            context.startActivity(new Intent(context, QuestsActivity.class));
        }
    }

    /**
     * Resets the split and throw labels and backgrounds to the normal play look; onPauseChanged
     * calls it to undo the spectate labels. It also re-applies the throw button visibility from
     * GameConfig, which overrides any earlier show or hide.
     */
    private void applyButtonTheme() {
        splitButton.setText("");
        throwButton.setText("");
        throwButton.setVisibility(GameConfig.throwEnabled
                ? View.VISIBLE : View.INVISIBLE);
        // API 22 and below get word labels instead of emoji labels.
        if (Build.VERSION.SDK_INT <= 22) {
            throwButton.setText("Feed");
            splitButton.setText("Speed");
        } else {
            throwButton.setText("🍓");
            splitButton.setText("🚀");
        }
        if (GameSettings.darkTheme) {
            // Both buttons take the same drawable, picked by swapButtons and the theme.
            splitButton.setBackgroundResource(GameSettings.swapButtons ?
                    R.drawable.throw_button_dark :
                    R.drawable.button_bg_dark);
            throwButton.setBackgroundResource(GameSettings.swapButtons ?
                    R.drawable.throw_button_dark :
                    R.drawable.button_bg_dark);
            minionStopButton.setBackgroundResource(R.drawable.button_bg_dark);
        } else {
            splitButton.setBackgroundResource(GameSettings.swapButtons ?
                    R.drawable.throw_button :
                    R.drawable.split_button);
            throwButton.setBackgroundResource(GameSettings.swapButtons ?
                    R.drawable.throw_button :
                    R.drawable.split_button);
            minionStopButton.setBackgroundResource(R.drawable.button_bg);
        }
    }

    /**
     * Only changes the prefix and visibility; text already shown keeps its old prefix until the
     * next score or zoom update.
     */
    public void enterReplay() {
        scorePrefix = "Replay: ";
        hideActionButtons();
        questContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the same width fractions as the minion button in layoutButtons but without the
     * buttons-scale factor. On a 1920-pixel-wide screen it is 146 px square, with 61 px side
     * margins and a 614 px bottom margin.
     */
    public void showMinionButton(boolean show, String title) {
        if (show) {
            Point size = new Point();
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getSize(size);
            int screenWidth = size.x;
            int btnSize = (int) (screenWidth * 0.0764), btnMarginX = (int) (screenWidth * 0.032), btnMarginY = (int) (screenWidth * 0.32);

            // Re-resolves the view so the field always refers to the current layout's button.
            minionStopButton = activity.findViewById(R.id.btn_minion_stop);
            minionStopButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams stopBtnParams = (RelativeLayout.LayoutParams) minionStopButton.getLayoutParams();

            stopBtnParams.width = stopBtnParams.height = btnSize;
            stopBtnParams.leftMargin = stopBtnParams.rightMargin = btnMarginX;
            stopBtnParams.bottomMargin = btnMarginY;

            // The rule is added to the existing params, so earlier rules on the view stay in
            // place.
            stopBtnParams.addRule(GameSettings.leftHandControl ?
                    RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The alpha is 0.5 plus the user opacity offset; View.setAlpha treats this as an
            // opacity fraction.
            minionStopButton.setAlpha(0.5f + GameSettings.controls.opacity);
            minionStopButton.setLayoutParams(stopBtnParams);
            // On API 22 and below, this one title string is swapped for the plain letter "G"; any
            // other title is shown as given.
            if (Build.VERSION.SDK_INT <= 22 && title.equals("\uD83D\uDC7B")) {
                title = "G";
            }
            minionStopButton.setText(title);
            minionStopButton.setTextSize(AppHelper.dpToPixels(15));
        } else minionStopButton.setVisibility(View.INVISIBLE);
    }

    /**
     * On television devices the throw button stays hidden.
     */
    public void showThrowButton() {
        if (!AppHelper.isTelevision()) {
            throwButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses GONE, so the buttons also give up their layout space, and it marks replayMode as a side
     * effect.
     */
    public void hideActionButtons() {
        replayMode = true;
        splitButton.setVisibility(View.GONE);
        throwButton.setVisibility(View.GONE);
        splitDoubleButton.setVisibility(View.GONE);
        splitMaxButton.setVisibility(View.GONE);
        minionStopButton.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void layoutButtons() {
        final Point size = new Point();
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // A buttonsScale of 0.3 gives 0.3 / 1.5 + 1 = 1.2, and 0 gives 1, so every scaled size
        // below grows linearly with the setting.
        float scale = (GameSettings.controls.buttonsScale / 1.5f) + 1f;
        splitButton = activity.findViewById(R.id.btn_split);
        RelativeLayout.LayoutParams splitBtnParams = (RelativeLayout.LayoutParams) splitButton.getLayoutParams();

        // With a 1920 px width and scale 1.2, the split button is (int)(1920 * 0.15 * 1.2) = 345
        // px square, with 138 px side margins and a 69 px bottom margin.
        splitBtnParams.width = splitBtnParams.height = (int) (screenWidth * 0.15 * scale);
        splitBtnParams.leftMargin = splitBtnParams.rightMargin = (int) (screenWidth * 0.06 * scale);
        splitBtnParams.bottomMargin = (int) (screenWidth * 0.03 * scale);

        splitBtnParams.addRule(GameSettings.leftHandControl ?
                RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        splitButton.setAlpha(0.5f + GameSettings.controls.opacity);

        splitButton.setLayoutParams(splitBtnParams);
        throwButton = activity.findViewById(R.id.btn_throw);
        RelativeLayout.LayoutParams throwBtnParams = (RelativeLayout.LayoutParams) throwButton.getLayoutParams();

        // The throw button is smaller than the split button and sits higher: with 1920 px and
        // scale 1.2 it is 264 px square, with a 437 px bottom margin.
        throwBtnParams.width = throwBtnParams.height = (int) (screenWidth * 0.115 * scale);
        throwBtnParams.leftMargin = throwBtnParams.rightMargin = (int) (screenWidth * 0.035 * scale);
        throwBtnParams.bottomMargin = (int) (screenWidth * 0.19 * scale);

        throwBtnParams.addRule(GameSettings.leftHandControl ?
                RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);

        throwButton.setAlpha(0.5f + GameSettings.controls.opacity);
        throwButton.setLayoutParams(throwBtnParams);
        // A third of each stored camera value is used; the stored values stay as set, so every
        // layout pass gives the same sizes. Both are added to fixed screen-width fractions below,
        // so they act as extra width fractions, not pixels.
        float sizeScale = GameSettings.macros.sizeScale / 3.0f, marginScale = GameSettings.macros.marginScale / 3.0f;
        splitDoubleButton = activity.findViewById(R.id.btn_split_double);
        RelativeLayout.LayoutParams doubleBtnParams = (RelativeLayout.LayoutParams) splitDoubleButton.getLayoutParams();
        // With both settings at 0, width 1920 and scale 1.2, this gives (int)(1920 * 0.081 * 1.2)
        // = 186 px; a positive sizeScale adds its third straight onto the 0.081 fraction.
        doubleBtnParams.width = (int) (screenWidth * (0.081 + sizeScale) * scale);
        doubleBtnParams.height = (int) (screenWidth * (0.081 + sizeScale) * scale);
        doubleBtnParams.leftMargin = (int) (screenWidth * (0.16 + marginScale) * scale);
        doubleBtnParams.rightMargin = (int) (screenWidth * (0.16 + marginScale) * scale);
        doubleBtnParams.bottomMargin = (int) (screenWidth * (0.175 + marginScale) * scale);
        doubleBtnParams.addRule(GameSettings.leftHandControl ?
                RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        splitDoubleButton.setAlpha(0.5f + GameSettings.controls.opacity);
        splitDoubleButton.setLayoutParams(doubleBtnParams);

        splitMaxButton = activity.findViewById(R.id.btn_split_max);
        RelativeLayout.LayoutParams maxBtnParams = (RelativeLayout.LayoutParams) splitMaxButton.getLayoutParams();
        maxBtnParams.width = (int) (screenWidth * (0.081 + sizeScale) * scale);
        maxBtnParams.height = (int) (screenWidth * (0.081 + sizeScale) * scale);
        maxBtnParams.leftMargin = (int) (screenWidth * (0.22 + marginScale) * scale);
        maxBtnParams.rightMargin = (int) (screenWidth * (0.22 + marginScale) * scale);
        maxBtnParams.bottomMargin = (int) (screenWidth * (0.016 + marginScale) * scale);
        maxBtnParams.addRule(GameSettings.leftHandControl ?
                RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        splitMaxButton.setAlpha(0.5f + GameSettings.controls.opacity);
        splitMaxButton.setLayoutParams(maxBtnParams);

        minionStopButton = activity.findViewById(R.id.btn_minion_stop);
        // Outside MINION and DUAL modes the minion button is removed from the layout and the two
        // macro buttons get the letter labels D and T.
        if (AppController.gameMode != GameMode.MINION && AppController.gameMode != GameMode.DUAL) {
            minionStopButton.setVisibility(View.GONE);

            splitDoubleButton.setText("D");
            splitMaxButton.setText("T");
        } else {
            minionStopButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams stopBtnParams = (RelativeLayout.LayoutParams) minionStopButton.getLayoutParams();

            stopBtnParams.width = stopBtnParams.height = (int) (screenWidth * 0.0764 * scale);
            stopBtnParams.leftMargin = stopBtnParams.rightMargin = (int) (screenWidth * 0.032 * scale);
            stopBtnParams.bottomMargin = (int) (screenWidth * 0.32 * scale);

            stopBtnParams.addRule(GameSettings.leftHandControl ?
                    RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
            minionStopButton.setAlpha(0.5f + GameSettings.controls.opacity);
            minionStopButton.setLayoutParams(stopBtnParams);
            // MINION mode keeps whatever text the layout gives the button; only DUAL sets the
            // arrow label here.
            if (AppController.gameMode == GameMode.DUAL) {
                minionStopButton.setText("↔");
                minionStopButton.setTextSize(AppHelper.dpToPixels(15));
            }
        }
        // The macro buttons are always visible in MINION mode; otherwise they follow showMacros,
        // and when hidden they use INVISIBLE, so they still take up space.
        if (!GameSettings.showMacros && AppController.gameMode != GameMode.MINION) {
            splitDoubleButton.setVisibility(View.INVISIBLE);
            splitMaxButton.setVisibility(View.INVISIBLE);
        } else {
            splitDoubleButton.setVisibility(View.VISIBLE);
            splitMaxButton.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams menuBackParams = (RelativeLayout.LayoutParams) menuBack.getLayoutParams();
        // The height is a fixed fraction of the width: 1920 px gives 96 px wide, 69 px high and 38
        // px margins. It aligns to the side opposite the other controls' left-hand rule.
        menuBackParams.width = (int) (screenWidth * 0.05);
        menuBackParams.height = (int) (menuBackParams.width * 0.7265625);
        menuBackParams.rightMargin = menuBackParams.leftMargin = menuBackParams.bottomMargin = (int) (screenWidth * 0.02);
        menuBackParams.addRule(GameSettings.leftHandControl ?
                RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        menuBack.setAlpha(0.5f + GameSettings.controls.opacity);
        menuBack.setLayoutParams(menuBackParams);
        menuBack.setImageResource(GameSettings.darkTheme ?
                R.drawable.menu_back_dark : R.drawable.menu_back);
        // Runs after the sizing and before the listeners, so it sets the labels, backgrounds and
        // throw visibility; the television branch at the end can still hide the throw button
        // afterwards.
        applyButtonTheme();

        // Each button gets both the controller's touch listener and the activity's click handler,
        // so a tap reaches both.
        View.OnTouchListener touchListener = touchController.touchListener;
        splitButton.setOnTouchListener(touchListener);
        throwButton.setOnTouchListener(touchListener);
        minionStopButton.setOnTouchListener(touchListener);
        splitDoubleButton.setOnTouchListener(touchListener);
        splitMaxButton.setOnTouchListener(touchListener);
        minionStopButton.setOnTouchListener(touchListener);

        // The cast requires the host activity to be a SnakeGameActivity; any other
        // BaseGameActivity throws ClassCastException here.
        TouchController inputHandler = ((SnakeGameActivity) activity).inputHandler;
        splitButton.setOnClickListener(inputHandler);
        throwButton.setOnClickListener(inputHandler);
        minionStopButton.setOnClickListener(inputHandler);
        splitDoubleButton.setOnClickListener(inputHandler);
        splitMaxButton.setOnClickListener(inputHandler);
        // Only dark theme swaps these backgrounds; in light theme the layout's own drawables stay.
        if ((GameSettings.showMinimap || AppController.gameMode == GameMode.MINION)) {

            if (GameSettings.darkTheme) {
                splitDoubleButton.setBackgroundResource(R.drawable.button_bg_dark);
                splitMaxButton.setBackgroundResource(R.drawable.button_bg_dark);
                minionStopButton.setBackgroundResource(R.drawable.button_bg_dark);
            }
        }

        //Set score text size
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 50f);
        // The banner's top margin is a fixed share of the screen height: a 1080 px height gives
        // (int)(1080 / 3.5) = 308 px.
        RelativeLayout.LayoutParams msgParams = (RelativeLayout.LayoutParams) screenMessage.getLayoutParams();
        msgParams.setMargins(0, (int) (screenHeight / 3.5), 0, 0);

        // Integer division: a 1920 px width gives 51 px text, used as raw pixels.
        int messageTextSize = screenWidth / 37;
        // Child 1 is taken to be the message text and child 0 the icon; showScreenMessage relies
        // on the same order.
        TextView messageText = (TextView) screenMessage.getChildAt(1);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
        messageText.setTextColor(GameSettings.darkTheme ?
                Color.WHITE : Color.BLACK);

        // Runs last, so on television devices the buttons end up invisible whatever the earlier
        // steps set; the minion button is not included.
        if (AppHelper.isTelevision()) {
            splitButton.setVisibility(View.INVISIBLE);
            throwButton.setVisibility(View.INVISIBLE);
            splitDoubleButton.setVisibility(View.INVISIBLE);
            splitMaxButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The joystick is a square with side width*sizeFraction, placed in the lower left for debug
     * builds and the lower right otherwise. The margins are fractions of the width horizontally
     * and of the height vertically.
     */
    public void initJoystick(GameController controller, int width, int height, SnakeTouchView touchView) {
        // With every stored offset at 0 and a 1000 x 500 screen, the side is 190 px, the
        // horizontal margin 40 px and the bottom margin 30 px. The right-hand branch then gives
        // bounds (770, 280, 960, 470).
        float sizeFraction = GameSettings.joystick.size + 0.19f;
        float leftMargin = (GameSettings.joystick.sideMargin + 0.04f);
        float bottomMargin = (GameSettings.joystick.bottomMargin + 0.06f);
        if (GameSettings.leftHandControl) {
            controller.joystickBounds = new RectF(width * leftMargin, height - (width * sizeFraction) - (height * bottomMargin), (width * leftMargin) + (width * sizeFraction), height - (height * bottomMargin));
        } else {
            controller.joystickBounds = new RectF(width - (width * sizeFraction) - (width * leftMargin), height - (width * sizeFraction) - (height * bottomMargin), width - (width * leftMargin), height - (height * bottomMargin));
        }

        // The joystick gets the full screen size, so its reported positions are centred on the
        // screen centre. Its drawing position starts at half the side, so moving it by the bounds'
        // top-left puts that position at the bounds' centre.
        controller.joystick = new TouchJoystick(width, height, width * sizeFraction);
        controller.joystick.addListener(controller.inputSender);
        controller.joystick.moveBy(controller.joystickBounds.left, controller.joystickBounds.top);
        // postInvalidate queues the redraw of the touch view so the new bounds can be drawn; it
        // can be called from outside the UI thread.
        touchView.postInvalidate();
    }

    public void updateLeaderboard(GameController controller, Activity activity) {
        final SnakeLeaderBoardView leaderBoardView = activity.findViewById(R.id.leaderbroad);
        // The entries are handed over first, and the redraw is then passed to
        // GameStateParser.post.
        leaderBoardView.setEntries(controller.entries, controller.teamEntries);
        GameStateParser.post(leaderBoardView::postInvalidate);
    }

    /**
     * Every view change is posted to the banner's UI queue, so callers may be on any thread. An
     * icon of 0 hides the icon, and a colour of 0 reuses the score text colours. The banner stays
     * fully opaque for 700 ms plus the given delay before the shared hide runnable clears it.
     */
    public void showScreenMessage(int icon, final String message, final int color, final int delay, final boolean animate) {
        final ImageView iconView = (ImageView) screenMessage.getChildAt(0);
        final TextView text = (TextView) screenMessage.getChildAt(1);
        screenMessage.post(new Runnable() {
            public void run() {
                if (icon != 0) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(icon);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                if (color == 0) {
                    text.setTextColor(scoreText.getTextColors());
                } else text.setTextColor(color);
                // Html.fromHtml folds raw newlines into spaces, so each newline becomes a br tag
                // to keep the line breaks.
                text.setText(Html.fromHtml(message.replaceAll("\n", "<br/>")));

                AnimationSet animSet = new AnimationSet(true);
                animSet.setFillEnabled(true);
                animSet.setInterpolator(new LinearInterpolator());

                // Grows from half to double size around a pivot at half the width and twice the
                // height of the banner, so it expands upwards from below itself.
                Animation scaleAnimation = new ScaleAnimation(0.5f, 2.f, 0.5f, 2.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 2f);
                // A zero duration keeps the set valid when not animating, although the set is only
                // started when animate is true.
                scaleAnimation.setDuration(animate ? 700 : 0);
                animSet.addAnimation(scaleAnimation);
                animSet.setFillEnabled(true);
                animSet.setFillAfter(true);
                screenMessage.setVisibility(View.VISIBLE);
                // Clearing the old animation and restoring alpha undoes both a previous
                // filled-after scale and a previous hide before the new message shows.
                screenMessage.clearAnimation();
                screenMessage.setAlpha(1f);
                if (animate) {
                    screenMessage.startAnimation(animSet);
                }
                // Dropping the pending hide first means a new message restarts the timer instead
                // of being cut short by the previous one.
                screenMessage.removeCallbacks(hideMessageRunnable);
                screenMessage.postDelayed(hideMessageRunnable, 700 + delay);
            }
        });
    }

    /**
     * Hides by alpha only, so the banner stays VISIBLE and keeps its layout space;
     * showScreenMessage sets alpha back to 1.
     */
    Runnable hideMessageRunnable = new Runnable() {
        @Override
        public void run() {
            screenMessage.setAlpha(0);
        }
    };

    /**
     * Acts only in spectator mode on non-television devices. An unpause enables spectating and
     * turns split and throw into the next and fly buttons, hiding the macro buttons. A pause
     * restores the play look, unless replayMode is set, in which case every action button is
     * hidden again.
     */
    public void onPauseChanged(boolean pause) {
        if (GameSettings.specMode && !AppHelper.isTelevision()) {
            boolean inputEnabled = !pause;
            activity.setSpectating(inputEnabled);
            if (inputEnabled) {
                splitButton.setVisibility(View.VISIBLE);
                splitButton.setBackgroundResource(GameSettings.darkTheme ?
                        R.drawable.button_bg_dark : R.drawable.button_bg);
                splitButton.setText(R.string.button_next_title);
                splitButton.setTextColor(GameSettings.darkTheme ?
                        Color.WHITE : Color.BLACK);
                throwButton.setVisibility(View.VISIBLE);
                throwButton.setBackgroundResource(GameSettings.darkTheme ?
                        R.drawable.button_bg_dark : R.drawable.button_bg);
                throwButton.setText(R.string.button_fly_title);
                throwButton.setTextColor(GameSettings.darkTheme ?
                        Color.WHITE : Color.BLACK);
                if (GameSettings.showMacros) {
                    splitDoubleButton.setVisibility(View.INVISIBLE);
                    splitMaxButton.setVisibility(View.INVISIBLE);
                }
            } else if (!replayMode) {
                applyButtonTheme();
                if (GameSettings.showMacros) {
                    splitDoubleButton.setVisibility(View.VISIBLE);
                    splitMaxButton.setVisibility(View.VISIBLE);
                }
            } else hideActionButtons();
        }
    }

    /**
     * The callbacks may arrive from any thread, so each one only compares values and posts the
     * text change to the score view's UI queue. Several calls before a post runs can each post,
     * because the cached fields change only inside the posted code.
     */
    public GameSession.GameListener scoreListener = new GameSession.GameListener() {
        private void applyScore(int score) {
            GameHud.this.score = score;
            scoreText.setText(scorePrefix.concat(String.valueOf(score)));
            updateQuest();
        }

        @Override
        public void onScoreChanged(final int newScore) {
            if (GameHud.this.score != newScore)
                scoreText.post(() -> applyScore(newScore));
        }

        @Override
        public void onZoomChanged(final float newPercent, final int newKills) {
            // The comparison is exact, so 12.5 after 12.5 posts nothing, while 12.5 after 12.49
            // does. The text reads as the prefix, then for example 12.5% Kills: 3.
            if (Float.compare(newPercent, percent) != 0 || newKills != kills) {
                scoreText.post(new Runnable() {
                    @Override
                    public void run() {
                        percent = newPercent;
                        kills = newKills;
                        scoreText.setText(scorePrefix.concat(String.valueOf(percent)).concat("% Kills: ".concat(String.valueOf(kills))));
                    }
                });
            }
        }
    };

    /**
     * Does nothing in replay or when no GameController instance exists. A null quest removes the
     * panel with GONE, and a chosen quest shows its title and percent.
     */
    public void updateQuest() {
        if (!GameSettings.isReplay) {
            if (GameController.getInstance() != null) {
                Challenge nextQuest = findNextQuest();
                if (nextQuest != null) {
                    if (nextQuest.counted) {
                        questContainer.setVisibility(View.INVISIBLE);
                    } else {
                        questContainer.setVisibility(View.VISIBLE);
                        questName.setText(nextQuest.getTitle());
                        questProgress.setProgress(nextQuest.getPercent());
                        questCompletedMark.setVisibility(Challenge.hasUnclaimedCompleted() ? View.VISIBLE : View.INVISIBLE);
                        // The pulse is attached only when the mark is visible and has no animation
                        // yet, so repeated score updates do not restart it; it repeats every 800
                        // ms without end.
                        if (questCompletedMark.getVisibility() == View.VISIBLE && questCompletedMark.getAnimation() == null) {
                            Animation pulse = AnimationUtils.loadAnimation(AppController.getAppContext(), R.anim.pulse);
                            pulse.setDuration(800);
                            pulse.setRepeatCount(Animation.INFINITE);
                            questCompletedMark.setAnimation(pulse);
                            questCompletedMark.animate();
                        }
                    }
                } else questContainer.setVisibility(View.GONE);

            }
        }
    }
}
