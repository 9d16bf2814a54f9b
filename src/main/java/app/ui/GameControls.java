/*
 * Drives the in-game heads-up controls. It looks up the split, throw, double, max and stop
 * buttons, the score text, the quest panel, the message banner and the back icon in the activity's
 * layout, and layoutButtons then sizes and places them as fractions of the screen width. Score and
 * kill updates arrive through scoreListener, which posts a UI change only when a value differs
 * from the stored one. The quest panel shows a quest picked from the shared AppController.quests
 * list under that list's lock. setupJoystick turns the joystick settings into pixel bounds on the
 * session and builds the Joystick that feeds session.worker, while showMessage and hideMessageTask
 * together show a banner and fade it out after a delay.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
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

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.Activities.QuestsActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.LeaderBoardView;
import com.renmenex.sneak.Drawing.TouchView;
import com.renmenex.sneak.R;

import app.catalog.GameSettings;
import app.game.GameSession;
import app.model.Challenge;
import app.model.GameMode;
import app.support.AppHelper;

import chat.PlayerListManager;

import java.util.ArrayList;

import input.InputController;

import session.BaseGameActivity;

public class GameControls {

    private final BaseGameActivity activity;
    private final InputController clickHandler;
    private Button splitButton;
    private Button throwButton;
    private Button splitDoubleButton;
    private Button splitMaxButton;
    private Button minionStopButton;
    public View chatButton, chatInputButton;
    public TextView scoreView;
    private final View questContainer;
    private final ImageView questCompletedMark;
    private final TextView questNameView;
    private final ProgressBar questProgress;
    /**
     * Last score applied to the text; onScoreChanged compares against it so an unchanged score
     * posts nothing.
     */
    private int score;
    /**
     * Starts at 0.1 with kills at zero, so a first zoom callback carrying exactly 0.1 percent and
     * no kills leaves the text untouched.
     */
    private float killPercent = 0.1F;
    private int kills;
    /**
     * Text placed before every score; built from the score_title string plus a space, and replaced
     * by "Replay: " in startReplay.
     */
    private String scorePrefix;
    private LinearLayout messageLayout;
    /**
     * Set only by hideButtons; setPaused checks it so that leaving spectating does not bring
     * hidden buttons back, and nothing in this class clears it.
     */
    private boolean controlsHidden = false;

    public final ImageView menuBack;

    /**
     * Every change is applied through scoreView.post, so the views are touched on the UI thread
     * whichever thread calls in.
     */
    public GameSession.GameListener scoreListener = new GameSession.GameListener() {
        // Besides the score text, it refreshes the quest panel on each applied score change.
        private void applyScore(int newScore) {
            score = newScore;
            scoreView.setText(scorePrefix.concat(String.valueOf(newScore)));
            updateQuestView();
        }

        @Override
        public void onScoreChanged(int newScore) {
            // score is only written inside the posted task, so two quick calls with the same new
            // score can both post before the first one runs.
            if (score != newScore) {
                scoreView.post(() -> applyScore(newScore));
            }
        }

        @Override
        public void onZoomChanged(float percent, int newKills) {
            // A change in either value triggers an update; Float.compare gives an exact comparison
            // of the two floats.
            if (Float.compare(percent, killPercent) != 0 || newKills != kills) {
                scoreView.post(new Runnable() {
                    @Override
                    public void run() {
                        killPercent = percent;
                        kills = newKills;
                        // With the replay prefix, percent 12.5 and 3 kills give the text "Replay:
                        // 12.5% Kills: 3".
                        scoreView.setText(scorePrefix.concat(String.valueOf(percent)).concat("% Kills: ".concat(String.valueOf(newKills))));
                    }
                });
            }
        }
    };

    /**
     * The activity's layout must already be inflated, because every view is looked up by ID here;
     * in replay mode the controls switch to replay display straight away.
     */
    public GameControls(BaseGameActivity activity, InputController clickHandler) {
        this.activity = activity;
        this.clickHandler = clickHandler;
        this.splitButton = activity.findViewById(R.id.btn_split);
        this.throwButton = activity.findViewById(R.id.btn_throw);
        this.splitDoubleButton = activity.findViewById(R.id.btn_split_double);
        this.splitMaxButton = activity.findViewById(R.id.btn_split_max);
        this.minionStopButton = activity.findViewById(R.id.btn_minion_stop);
        this.scoreView = activity.findViewById(R.id.tv_score);
        this.chatButton = activity.findViewById(R.id.chat_container);
        this.chatInputButton = activity.findViewById(R.id.chat_input_et);
        this.scoreView.setTextColor(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
        this.questContainer = activity.findViewById(R.id.ll_qcontainer);
        this.questCompletedMark = activity.findViewById(R.id.iv_q_completed_mark);
        this.questNameView = activity.findViewById(R.id.tv_q_name);
        this.questProgress = activity.findViewById(R.id.pb_q_progress);
        // The method reference fits View.OnClickListener because openQuests takes the clicked
        // View.
        this.questContainer.setOnClickListener(GameControls::openQuests);
        this.scorePrefix = AppController.getAppContext().getResources().getString(R.string.score_title) + " ";
        this.messageLayout = activity.findViewById(R.id.ll_screen_message);
        this.menuBack = activity.findViewById(R.id.menu_back);
        if(GameSettings.isReplay) {
            this.startReplay();
        }
    }

    /**
     * Returns, under the list's lock, the incomplete uncounted quest with the highest percent. If
     * there is none, it returns the first uncounted quest even if complete, and it returns null
     * for an empty list or when every quest is counted. Example: uncounted quests at 30
     * (complete), 60 and 45 percent give the 60 percent one.
     */
    private Challenge pickQuest() {
        ArrayList<Challenge> quests = AppController.quests;
        synchronized(quests) {
            int count = quests.size();
            if(count <= 0) {
                return null;
            } else {
                Challenge best = null;
                int bestPercent = -1;

                for(int index = 0; index < quests.size(); ++index) {
                    Challenge quest = quests.get(index);
                    int percent = quest.getPercent();
                    // The strict comparison keeps the earliest quest when percents tie;
                    // bestPercent starts at -1 so a quest at 0 percent still qualifies.
                    if(bestPercent < percent && !quest.isComplete() && !quest.counted) {
                        best = quest;
                        bestPercent = percent;
                    }
                }

                // fall back to the first quest that is not yet counted
                if(best == null) {
                    for(int index = 0; index < quests.size(); ++index) {
                        Challenge quest = quests.get(index);
                        if(!quest.counted) {
                            best = quest;
                            break;
                        }
                    }
                }

                return best;
            }
        }
    }

    /**
     * Static so it can serve as the click listener; it starts the quests screen from
     * GameActivity.instance rather than the view's context, and does nothing while that instance
     * is null.
     */
    private static void openQuests(View view) {
        Context context = GameActivity.instance;
        if(context != null) {
            AppHelper.logMessage("Quests", "open", "in-game");
            context.startActivity(new Intent(context, QuestsActivity.class));
        }
    }

    private void showReplayEnded() {
        this.scoreView.setText("REPLAY ENDED");
    }

    /**
     * Clears any label left by spectating (such as the next and fly titles) and restores the
     * themed artwork.
     */
    private void updateButtonBackgrounds() {
        this.splitButton.setText("");
        this.throwButton.setText("");
        if(GameSettings.darkTheme) {
            // The split and throw drawables are swapped when swapButtons is set, so each button
            // shows the other one's artwork.
            this.splitButton.setBackgroundResource(GameSettings.swapButtons?R.drawable.throw_button_dark: R.drawable.split_button_dark);
            this.throwButton.setBackgroundResource(!GameSettings.swapButtons?R.drawable.throw_button_dark: R.drawable.split_button_dark);
            this.minionStopButton.setBackgroundResource(R.drawable.button_bg_dark);
        } else {
            this.splitButton.setBackgroundResource(GameSettings.swapButtons?R.drawable.throw_button: R.drawable.split_button);
            this.throwButton.setBackgroundResource(!GameSettings.swapButtons?R.drawable.throw_button: R.drawable.split_button);
            this.minionStopButton.setBackgroundResource(R.drawable.button_bg);
        }

    }

    /**
     * Later score texts read "Replay: N"; hideButtons also sets controlsHidden, so setPaused keeps
     * the buttons gone.
     */
    public void startReplay() {
        this.scorePrefix = "Replay: ";
        hideButtons();
        this.questContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Places the stop button with the same fractions as the stop branch of layoutButtons, but
     * without the buttonsScale factor; with show false it does nothing and never hides the button.
     */
    public void showStopButton(boolean show, String label) {
        if(show) {
            Point size = new Point();
            ((WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
            int screenWidth = size.x;
            this.minionStopButton = this.activity.findViewById(R.id.btn_minion_stop);
            this.minionStopButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.minionStopButton.getLayoutParams();
            // At a 1000 px screen width this gives a 76 px square button, 32 px side margins and a
            // 320 px bottom margin.
            params.width = params.height = (int)(screenWidth * 0.0764);
            int margin = (int)(screenWidth * 0.032);
            params.leftMargin = margin;
            params.rightMargin = margin;
            margin = (int)(screenWidth * 0.32);
            params.bottomMargin = margin;
            params.addRule(GameSettings.leftHandControl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Opacity settings are offsets around 0.5, so an opacity of 0 gives half-transparent
            // buttons.
            this.minionStopButton.setAlpha(GameSettings.controls.opacity + 0.5F);
            this.minionStopButton.setLayoutParams(params);
            this.minionStopButton.setText(label);
            this.minionStopButton.setTextSize(AppHelper.dpToPixels(15.0F));
        }

    }

    /**
     * GONE removes the buttons from layout entirely, unlike the INVISIBLE used elsewhere, which
     * keeps their space.
     */
    public void hideButtons() {
        this.controlsHidden = true;
        this.splitButton.setVisibility(View.GONE);
        this.throwButton.setVisibility(View.GONE);
        this.splitDoubleButton.setVisibility(View.GONE);
        this.splitMaxButton.setVisibility(View.GONE);
        this.minionStopButton.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void layoutButtons() {
        Point size = new Point();
        ((WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // Example: a controls.buttonsScale of 0.75 gives a scale of 1.5, so the split button becomes
        // 0.15*1.5 = 22.5 percent of the screen width.
        float scale = 1.0F + GameSettings.controls.buttonsScale / 1.5F;
        this.splitButton = this.activity.findViewById(R.id.btn_split);
        RelativeLayout.LayoutParams splitParams = (RelativeLayout.LayoutParams)this.splitButton.getLayoutParams();
        // At width 1000 and scale 1 the split button is 150 px with 60 px side and 30 px bottom
        // margins.
        splitParams.width = splitParams.height = (int)(screenWidth * 0.15 * scale);
        int margin = (int)(screenWidth * 0.06 * scale);
        splitParams.leftMargin = margin;
        splitParams.rightMargin = margin;
        margin = (int)(screenWidth * 0.03 * scale);
        splitParams.bottomMargin = margin;
        splitParams.addRule(GameSettings.leftHandControl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.splitButton.setAlpha(GameSettings.controls.opacity + 0.5F);
        this.splitButton.setLayoutParams(splitParams);
        this.throwButton = this.activity.findViewById(R.id.btn_throw);
        RelativeLayout.LayoutParams throwParams = (RelativeLayout.LayoutParams)this.throwButton.getLayoutParams();
        // Same example: the throw button is 115 px with 35 px side margins and a 190 px bottom
        // margin, which places it above the split button.
        throwParams.width = throwParams.height = (int)(screenWidth * 0.115 * scale);
        margin = (int)(screenWidth * 0.035 * scale);
        throwParams.leftMargin = margin;
        throwParams.rightMargin = margin;
        margin = (int)(screenWidth * 0.19 * scale);
        throwParams.bottomMargin = margin;
        throwParams.addRule(GameSettings.leftHandControl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.throwButton.setAlpha(GameSettings.controls.opacity + 0.5F);
        this.throwButton.setLayoutParams(throwParams);
        // A third of each shared camera factor is used; the settings themselves stay as set, so
        // repeated layouts give the double and max buttons the same size.
        float sizeScale = GameSettings.macros.sizeScale / 3.0F;
        float marginScale = GameSettings.macros.marginScale / 3.0F;
        this.splitDoubleButton = this.activity.findViewById(R.id.btn_split_double);
        RelativeLayout.LayoutParams doubleParams = (RelativeLayout.LayoutParams)this.splitDoubleButton.getLayoutParams();
        // With a size factor of 0 at width 1000 and scale 1, both macro buttons are 81 px; double
        // sits at 160 px side and 175 px bottom margins, max at 220 px side and 16 px bottom.
        doubleParams.width = (int)((sizeScale + 0.081) * screenWidth * scale);
        doubleParams.height = (int)((sizeScale + 0.081) * screenWidth * scale);
        margin = (int)((marginScale + 0.16) * screenWidth * scale);
        doubleParams.leftMargin = margin;
        doubleParams.rightMargin = margin;
        margin = (int)((marginScale + 0.175) * screenWidth * scale);
        doubleParams.bottomMargin = margin;
        doubleParams.addRule(GameSettings.leftHandControl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.splitDoubleButton.setAlpha(GameSettings.controls.opacity + 0.5F);
        this.splitDoubleButton.setLayoutParams(doubleParams);
        this.splitMaxButton = this.activity.findViewById(R.id.btn_split_max);
        RelativeLayout.LayoutParams maxParams = (RelativeLayout.LayoutParams)this.splitMaxButton.getLayoutParams();
        maxParams.width = (int)((sizeScale + 0.081) * screenWidth * scale);
        maxParams.height = (int)((sizeScale + 0.081) * screenWidth * scale);
        margin = (int)((marginScale + 0.22) * screenWidth * scale);
        maxParams.leftMargin = margin;
        maxParams.rightMargin = margin;
        margin = (int)((marginScale + 0.016) * screenWidth * scale);
        maxParams.bottomMargin = margin;
        maxParams.addRule(GameSettings.leftHandControl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.splitMaxButton.setAlpha(GameSettings.controls.opacity + 0.5F);
        this.splitMaxButton.setLayoutParams(maxParams);
        this.minionStopButton = this.activity.findViewById(R.id.btn_minion_stop);
        // Outside MINION and DUAL modes the stop button is removed and the macro buttons get their
        // D and T labels; in those modes the stop button is sized like the others, scaled by
        // buttonsScale.
        if(AppController.gameMode != GameMode.MINION && AppController.gameMode != GameMode.DUAL) {
            this.minionStopButton.setVisibility(View.GONE);
            this.splitDoubleButton.setText("D");
            this.splitMaxButton.setText("T");
        } else {
            this.minionStopButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams stopParams = (RelativeLayout.LayoutParams)this.minionStopButton.getLayoutParams();
            stopParams.width = stopParams.height = (int)(screenWidth * 0.0764 * scale);
            margin = (int)(screenWidth * 0.032 * scale);
            stopParams.leftMargin = margin;
            stopParams.rightMargin = margin;
            margin = (int)(screenWidth * 0.32 * scale);
            stopParams.bottomMargin = margin;
            stopParams.addRule(GameSettings.leftHandControl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.minionStopButton.setAlpha(GameSettings.controls.opacity + 0.5F);
            this.minionStopButton.setLayoutParams(stopParams);
            if(AppController.gameMode == GameMode.DUAL) {
                this.minionStopButton.setText("↔");
                this.minionStopButton.setTextSize(AppHelper.dpToPixels(15.0F));
            }
        }

        // The back icon ignores buttonsScale. At width 1000 it is 31 px wide and 22 px tall, since
        // 31 × 0.7265625 = 22.5 and the int compound assignment truncates it.
        RelativeLayout.LayoutParams menuBackParams = (RelativeLayout.LayoutParams) menuBack.getLayoutParams();
        menuBackParams.width = menuBackParams.height= (int)(screenWidth * 0.031);
        menuBackParams.height *= 0.7265625;
        menuBackParams.leftMargin = menuBackParams.rightMargin = (int)(screenWidth * 0.017);
        menuBackParams.bottomMargin = (int)(screenWidth * 0.011);
        // Debug builds mirror the controls to the left side, matching the button rules above and
        // the joystick bounds in setupJoystick.
        int sideRule = GameSettings.leftHandControl ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
        menuBackParams.addRule(sideRule);
        menuBack.setAlpha(GameSettings.controls.opacity + 0.5F);
        menuBack.setLayoutParams(menuBackParams);
        menuBack.setImageResource(GameSettings.darkTheme?R.drawable.menu_back_dark:R.drawable.menu_back);



        // INVISIBLE keeps the buttons' space in the layout.
        if(!GameSettings.showMacros && AppController.gameMode != GameMode.MINION) {
            this.splitDoubleButton.setVisibility(View.INVISIBLE);
            this.splitMaxButton.setVisibility(View.INVISIBLE);
        } else {
            this.splitDoubleButton.setVisibility(View.VISIBLE);
            this.splitMaxButton.setVisibility(View.VISIBLE);
        }

        this.updateButtonBackgrounds();
        // Touch handling comes from the clickHandler given to the constructor, while clicks go to
        // the activity's own inputController; setting the stop button's touch listener a second
        // time just replaces it with the same one.
        View.OnTouchListener touchListener = this.clickHandler.touchListener;
        this.splitButton.setOnTouchListener(touchListener);
        this.throwButton.setOnTouchListener(touchListener);
        this.minionStopButton.setOnTouchListener(touchListener);
        this.splitDoubleButton.setOnTouchListener(touchListener);
        this.splitMaxButton.setOnTouchListener(touchListener);
        this.minionStopButton.setOnTouchListener(touchListener);
        // The cast means this method only works when the activity is a GameActivity; any other
        // BaseGameActivity throws ClassCastException here.
        InputController inputController = ((GameActivity)this.activity).inputController;
        this.splitButton.setOnClickListener(inputController);
        this.throwButton.setOnClickListener(inputController);
        this.minionStopButton.setOnClickListener(inputController);
        this.splitDoubleButton.setOnClickListener(inputController);
        this.splitMaxButton.setOnClickListener(inputController);
        // Only in dark theme, and only when the macro buttons are in use, do the macro and stop
        // buttons switch to the dark background; otherwise they keep what updateButtonBackgrounds
        // or the layout gave them.
        if((GameSettings.showMacros || AppController.gameMode == GameMode.MINION) && GameSettings.darkTheme) {
            this.splitDoubleButton.setBackgroundResource(R.drawable.button_bg_dark);
            this.splitMaxButton.setBackgroundResource(R.drawable.button_bg_dark);
            this.minionStopButton.setBackgroundResource(R.drawable.button_bg_dark);
        }

        // The text size follows screen pixels: a 1000 px width gives 20 px score text.
        this.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 50.0F);
        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams)this.messageLayout.getLayoutParams();
        // Example: a 700 px tall, 1000 px wide screen puts the banner 200 px from the top with 27
        // px text.
        int topMargin = (int)(screenHeight / 3.5);
        messageParams.setMargins(0, topMargin, 0, 0);
        int textSize = screenWidth / 37;
        // Relies on the banner holding its icon at child 0 and its text at child 1, the same
        // layout showMessage reads.
        TextView messageText = (TextView)this.messageLayout.getChildAt(1);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        messageText.setTextColor(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
        // Television devices get no on-screen buttons; the Joystick hides itself there as well.
        if(AppHelper.isTelevision()) {
            this.splitButton.setVisibility(View.INVISIBLE);
            this.throwButton.setVisibility(View.INVISIBLE);
            this.splitDoubleButton.setVisibility(View.INVISIBLE);
            this.splitMaxButton.setVisibility(View.INVISIBLE);
        }

    }

    public void onResume() {
    }

    /**
     * Size and side margin are fractions of the width, the bottom margin a fraction of the height.
     * Example: width 1000, height 600 and all settings 0 give an area of 190, a side of 40 and a
     * bottom of 36, so right-handed bounds are (770, 374, 960, 564).
     */
    public void setupJoystick(GameSession session, int width, int height, TouchView view) {
        float screenWidth = width;
        float areaSize = (GameSettings.joystick.size + 0.19F) * screenWidth;
        float sideFactor = GameSettings.joystick.sideMargin + 0.04F;
        float bottomFactor = GameSettings.joystick.bottomMargin + 0.06F;
        float screenHeight = height;
        float side = sideFactor * screenWidth;
        float bottom = bottomFactor * screenHeight;
        if(GameSettings.leftHandControl) {
            session.viewBounds = new RectF(side, screenHeight - areaSize - bottom, side + areaSize, screenHeight - bottom);
        } else {
            session.viewBounds = new RectF(screenWidth - areaSize - side, screenHeight - areaSize - bottom, screenWidth - side, screenHeight - bottom);
        }

        // The joystick gets the full screen size for the point it reports around, and the area
        // size for its radii.
        session.joystick = new Joystick(screenWidth, height, areaSize, view);
        session.joystick.addListener(session.worker);
        // Moving the drawing origin to the bounds' top-left puts the ring's centre at the centre
        // of viewBounds, because the knob starts at one radius from that origin.
        session.joystick.translate(session.viewBounds.left, session.viewBounds.top);
        view.postInvalidate();
    }

    /**
     * Hands the session's slot arrays to the view and makes player-list updates redraw it through
     * postInvalidate, which works from any thread.
     */
    public void showLeaderBoard(GameSession session, Activity activity) {
        LeaderBoardView view = activity.findViewById(R.id.leaderbroad);
        view.setEntries(session.slots, session.slotBounds);
        PlayerListManager.setUpdateListener(view::postInvalidate);
    }

    /**
     * The game screen has no loading view of its own: the game surface shows the world as soon as
     * the server's first packets arrive.
     */
    public void setLoading(boolean loading) {
    }

    /**
     * Shows the replay-ended text, posted to the UI thread.
     */
    public void postReplayEnded() {
        this.scoreView.post(this::showReplayEnded);
    }

    /**
     * The views are fetched at call time and every change is posted to the UI thread. An iconRes
     * of 0 hides the icon, a textColor of 0 reuses the score text colours, and newlines become
     * <br/> because Html.fromHtml treats raw line breaks as spaces.
     */
    public void showMessage(int iconRes, String text, int textColor, int extraDelay, boolean animate) {
        ImageView icon = (ImageView)this.messageLayout.getChildAt(0);
        TextView message = (TextView)this.messageLayout.getChildAt(1);
        this.messageLayout.post(new Runnable() {
            @Override
            public void run() {
                if(iconRes != 0) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(iconRes);
                } else {
                    icon.setVisibility(View.GONE);
                }

                if(textColor == 0) {
                    message.setTextColor(scoreView.getTextColors());
                } else {
                    message.setTextColor(textColor);
                }

                message.setText(Html.fromHtml(text.replaceAll("\n", "<br/>")));
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setFillEnabled(true);
                animationSet.setInterpolator(new LinearInterpolator());
                // The pivot sits at the horizontal centre and twice the view height below its top.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 2.0F, 0.5F, 2.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 2.0F);
                // With animate false the duration is zero and the set is never started, so the
                // banner appears at once at its normal size.
                scaleAnimation.setDuration(animate ? 700 : 0L);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setFillEnabled(true);
                animationSet.setFillAfter(true);
                messageLayout.setVisibility(View.VISIBLE);
                // Clearing drops any earlier banner animation, and the alpha reset undoes a
                // previous hideMessageTask.
                messageLayout.clearAnimation();
                messageLayout.setAlpha(1.0F);
                if(animate) {
                    messageLayout.startAnimation(animationSet);
                }

                // Dropping the pending hide first restarts the timer for each message; an
                // extraDelay of 1300 hides the banner 2000 ms after this task runs.
                messageLayout.removeCallbacks(hideMessageTask);
                messageLayout.postDelayed(hideMessageTask, extraDelay + 700);
            }
        });
    }

    /**
     * Acts only in spectator mode and never on television. A playing value of false means
     * spectating: split and throw turn into plain next and fly buttons, and the macro buttons are
     * made invisible. Returning to play restores the artwork, unless hideButtons ran earlier, in
     * which case everything is hidden again.
     */
    public void setPaused(boolean playing) {
        if(GameSettings.specMode && !AppHelper.isTelevision()) {
            boolean spectating = !playing;
            this.activity.setSpectating(spectating);
            if(spectating) {
                this.splitButton.setVisibility(View.VISIBLE);
                this.splitButton.setBackgroundResource(GameSettings.darkTheme ? R.drawable.button_bg_dark : R.drawable.button_bg);
                this.splitButton.setText(R.string.button_next_title);
                this.splitButton.setTextColor(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
                this.throwButton.setVisibility(View.VISIBLE);
                this.throwButton.setBackgroundResource(GameSettings.darkTheme ? R.drawable.button_bg_dark : R.drawable.button_bg);
                this.throwButton.setText(R.string.button_fly_title);
                this.throwButton.setTextColor(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
                if(GameSettings.showMacros) {
                    this.splitDoubleButton.setVisibility(View.INVISIBLE);
                    this.splitMaxButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if(controlsHidden) {
                    hideButtons();
                    return;
                }
                this.updateButtonBackgrounds();
                if(GameSettings.showMacros) {
                    this.splitDoubleButton.setVisibility(View.VISIBLE);
                    this.splitMaxButton.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Does nothing during replays or while no session is current; with no quest to show, the panel
     * is removed with GONE.
     */
    public void updateQuestView() {
        if(!GameSettings.isReplay) {
            if(GameSession.getCurrent() != null) {
                Challenge quest = this.pickQuest();
                if(quest != null) {
                    if(quest.counted) {
                        this.questContainer.setVisibility(View.INVISIBLE);
                    } else {
                        this.questContainer.setVisibility(View.VISIBLE);
                        this.questNameView.setText(quest.getTitle());
                        this.questProgress.setProgress(quest.getPercent());
                        // The pulse animation starts only once, while the mark is visible and has no
                        // animation yet.
                        this.questCompletedMark.setVisibility(Challenge.hasUnclaimedCompleted() ? View.VISIBLE : View.INVISIBLE);
                        if(this.questCompletedMark.getVisibility() == View.VISIBLE && this.questCompletedMark.getAnimation() == null) {
                            Animation pulse = AnimationUtils.loadAnimation(AppController.getAppContext(), R.anim.pulse);
                            pulse.setDuration(800L);
                            pulse.setRepeatCount(Animation.INFINITE);
                            this.questCompletedMark.setAnimation(pulse);
                            this.questCompletedMark.animate();
                        }
                    }
                } else {
                    this.questContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fades the banner through alpha rather than visibility, which is why showMessage sets alpha
     * back to 1.
     */
    Runnable hideMessageTask = new Runnable() {
        @Override
        public void run() {
            messageLayout.setAlpha(0.0F);
        }
    };

}
