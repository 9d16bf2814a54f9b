/*
 * Settings screen that copies the global static settings (GameSettings, RenderSettings) into check
 * boxes and seek bars, and opens sub-dialogs when certain boxes are checked. The flow starts in
 * onCreate, which binds the views, attaches value labels to the main seek bars and fills every
 * control through loadSettings. The joystick, macro, direction-line, animated-skin, notification
 * and vibration dialogs share one pattern: reset goes on the neutral button, loading from
 * GameSettings runs when the dialog is shown, and saving back to GameSettings runs on confirm. The
 * save button passes the activity to SettingsManager.saveSettings and closes the screen.
 * AppDialog.settingsMode is set to true on create and on every resume.
 */
package com.renmenex.sneak.Activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.support.AppHelper;
import app.support.Toaster;

import app.ads.ConsentManager;

import app.catalog.AnalyticsHelper;
import app.catalog.DialogHelper;
import app.catalog.GameSettings;
import app.catalog.HalloweenEvents;
import app.catalog.SettingsManager;

import app.model.SeasonalEvent;
import app.model.UserRole;

import snake.view.RenderSettings;

import app.screens.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.dialog.AppDialog;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Handles every click from the layout in a single onClick switch keyed on view id.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two alternative panels that the switch button toggles; the code keeps exactly one of
     * them visible at a time.
     */
    @BindView(R.id.ll_checkers) public LinearLayout ll_checkers;
    @BindView(R.id.ll_more_settings) public LinearLayout ll_more_settings;

    /**
     * Display toggles that loadSettings fills from GameSettings and RenderSettings fields.
     */
    @BindView(R.id.cb_showNames) public CheckBox cb_showNames;
    @BindView(R.id.cb_showMass) public CheckBox cb_showMass;
    @BindView(R.id.cb_showMyName) public CheckBox cb_showMyName;
    @BindView(R.id.cb_optimizeNames) public CheckBox cb_optimizeNames;
    @BindView(R.id.cb_showGrid) public CheckBox cb_showGrid;
    @BindView(R.id.cb_showMinimap) public CheckBox cb_showMinimap;
    @BindView(R.id.cb_halloweenStuff) public CheckBox cb_halloweenStuff;
    @BindView(R.id.cb_chat_suffix) public CheckBox cb_showChatSuffix;
    @BindView(R.id.cb_showLeaders) public CheckBox cb_showLeaders;
    @BindView(R.id.cb_showCellBorder) public CheckBox cb_showCellBorder;
    @BindView(R.id.cb_showSkins) public CheckBox cb_showSkins;
    @BindView(R.id.cb_animatedSkins) public CheckBox cb_animatedSkins;
    @BindView(R.id.cb_onlyFriendsSkins) public CheckBox cb_onlyFriendsSkins;
    @BindView(R.id.cb_showJoystick) public CheckBox cb_showJoystick;
    @BindView(R.id.cb_stopOnRelease) public CheckBox cb_stopOnRelease;
    @BindView(R.id.cb_darkTheme) public CheckBox cb_darkTheme;
    @BindView(R.id.cb_left_hand_control) public CheckBox cb_left_hand_control;
    @BindView(R.id.cb_swap_buttons) public CheckBox cb_swap_buttons;
    @BindView(R.id.cb_vibration) public CheckBox cb_vibration;

    /**
     * Direction pointer options; checking cb_directionLines also opens the direction-line dialog.
     */
    @BindView(R.id.cb_showDirectionPointer) public CheckBox cb_showDirectionPointer;
    @BindView(R.id.cb_floatingDirectionPointer) public CheckBox cb_floatingDirectionPointer;
    @BindView(R.id.cb_directionLines) public CheckBox cb_directionLines;

    @BindView(R.id.cb_showChat) public CheckBox cb_showChat;
    @BindView(R.id.cb_macros) public CheckBox cb_macros;
    @BindView(R.id.cb_custom_theme) public CheckBox cb_custom_theme;
    @BindView(R.id.cb_fruit_food) public CheckBox cb_fruit_food;
    /**
     * Main-screen seek bars whose label shows (progress - 50) / 10 through bindSeekBarLabel, so
     * progress 50 reads "+0.0".
     */
    @BindView(R.id.opacity_seekbar) public SeekBar sb_opacity;
    @BindView(R.id.sb_btns_scale) public SeekBar sb_btns_scale;
    @BindView(R.id.chat_text_size_seekbar) public SeekBar sb_chat_text_size;
    @BindView(R.id.cb_jelly_physics) public CheckBox cb_jelly_physics;
    @BindView(R.id.cb_eat_anim) public CheckBox cb_eat_anim;
    @BindView(R.id.camera_zoom_seekbar) public SeekBar sb_camera_zoom;
    @BindView(R.id.cb_liveScore) public CheckBox cb_liveScore;
    @BindView(R.id.cb_showFps) public CheckBox cb_showFps;
    @BindView(R.id.cb_inGameZoom) public CheckBox cb_inGameZoom;
    @BindView(R.id.cb_notifications) public CheckBox cb_notifications;
    @BindView(R.id.sb_size_anim_speed) public SeekBar sb_size_anim_speed;
    @BindView(R.id.cb_samsung_control_fix) public CheckBox cb_samsungControlFix;
    @BindView(R.id.cb_advancedMinimap) public CheckBox cb_advancedMinimap;
    /**
     * Its text is rebuilt in onResume from GameSettings.serverRegion.
     */
    @BindView(R.id.btn_region) public Button btnRegion;
    @BindView(R.id.btn_privacy) public Button btnPrivacy;

    private static void onPrivacyResult(FormError result) {
    }

    /**
     * Resets only the dialog's views, not GameSettings: fps goes to half its bar's max, resolution
     * to its bar's max, and "only my skin" to unchecked. The values are stored only if the user
     * then confirms.
     */
    private static void resetAnimatedSkinPrefs(final SeekBar fpsBar, final SeekBar resolutionBar, final CheckBox onlyMyBox, final AppDialog dialog) {
        fpsBar.setProgress(fpsBar.getMax() / 2);
        resolutionBar.setProgress(resolutionBar.getMax());
        onlyMyBox.setChecked(false);
    }

    /**
     * Runs from the dialog's show listener, so the bars always open on the current stored values;
     * resolution progress is textureScale * 256, so a scale of 0.5 shows as 128.
     */
    private static void loadAnimatedSkinPrefs(final SeekBar fpsBar, final SeekBar resolutionBar, final CheckBox onlyMyBox, final DialogInterface dialog) {
        fpsBar.setProgress(GameSettings.GraphicsSettings.targetFps);
        resolutionBar.setProgress((int) (256.0f * GameSettings.GraphicsSettings.textureScale));
        onlyMyBox.setChecked(GameSettings.GraphicsSettings.animOnlyMy);
    }

    private static void saveAnimatedSkinPrefs(final SeekBar fpsBar, final SeekBar resolutionBar, final CheckBox onlyMyBox, final AppDialog dialog) {
        // Clamped to at least 1, so a bar dragged to 0 still saves 1 fps.
        GameSettings.GraphicsSettings.targetFps = Math.max(fpsBar.getProgress(), 1);
        // Clamped to at least 32 before dividing by 256: progress 10 saves 0.125, and progress 128
        // saves 0.5.
        GameSettings.GraphicsSettings.textureScale = Math.max(resolutionBar.getProgress(), 32) / 256.0f;
        GameSettings.GraphicsSettings.animOnlyMy = onlyMyBox.isChecked();
        dialog.dismiss();
        Toaster.showShortTextArg("Restart the game to apply all changes!", 2);
    }

    /**
     * Unlike the animated-skin reset, this writes width and alpha 1.0 into GameSettings at once,
     * so the reset holds even if the dialog is then closed without confirming; both bars then move
     * to 100.
     */
    private static void resetDirectionLinePrefs(final SeekBar widthBar, final SeekBar alphaBar, final AppDialog dialog) {
        GameSettings.ControlSettings.directionLineWidth = 1.0f;
        GameSettings.ControlSettings.directionLineAlpha = 1.0f;
        widthBar.setProgress((int) (GameSettings.ControlSettings.directionLineWidth * 100.0f));
        alphaBar.setProgress((int) (GameSettings.ControlSettings.directionLineAlpha * 100.0f));
    }

    /**
     * Bars hold the value times 100, so a width of 1.5 shows as progress 150.
     */
    private static void loadDirectionLinePrefs(final SeekBar widthBar, final SeekBar alphaBar, final DialogInterface dialog) {
        widthBar.setProgress((int) (GameSettings.ControlSettings.directionLineWidth * 100.0f));
        alphaBar.setProgress((int) (GameSettings.ControlSettings.directionLineAlpha * 100.0f));
    }

    /**
     * Inverse of the load mapping: progress 150 stores 1.5, and progress 0 stores 0.0.
     */
    private static void saveDirectionLinePrefs(final SeekBar widthBar, final SeekBar alphaBar, final AppDialog dialog) {
        GameSettings.ControlSettings.directionLineWidth = widthBar.getProgress() / 100.0f;
        GameSettings.ControlSettings.directionLineAlpha = alphaBar.getProgress() / 100.0f;
        dialog.dismiss();
    }

    /**
     * Sets the bars to 50, the neutral point, and writes 0.0 offsets and the old joystick type
     * into GameSettings right away, before any confirm.
     */
    private static void resetJoystickPrefs(final SeekBar sizeBar, final SeekBar marginBar1, final SeekBar marginBar2, final CheckBox oldTypeBox, final AppDialog dialog) {
        sizeBar.setProgress(50);
        marginBar1.setProgress(50);
        marginBar2.setProgress(50);
        oldTypeBox.setChecked(true);

        // Offset 0.0 corresponds to progress 50 under the load and save mapping below.
        GameSettings.JoystickSettings.size = 0.0f;
        GameSettings.JoystickSettings.sideMargin = 0.0f;
        GameSettings.JoystickSettings.bottomMargin = 0.0f;
        GameSettings.JoystickSettings.oldType = true;
    }

    /**
     * Progress = 50 + offset * 1000, so an offset of 0.02 shows as 70 and -0.05 shows as 0.
     */
    private static void loadJoystickPrefs(final SeekBar sizeBar, final SeekBar marginBar1, final SeekBar marginBar2, final CheckBox oldTypeBox, final DialogInterface dialog) {
        sizeBar.setProgress(50 + (int) (GameSettings.JoystickSettings.size * 1000));

        marginBar1.setProgress(50 + (int) (GameSettings.JoystickSettings.sideMargin * 1000));

        marginBar2.setProgress(50 + (int) (GameSettings.JoystickSettings.bottomMargin * 1000));

        oldTypeBox.setChecked(GameSettings.JoystickSettings.oldType);
    }

    /**
     * Inverse mapping: progress 70 saves (70 - 50) / 1000 = 0.02, and progress 0 saves -0.05.
     */
    private static void saveJoystickPrefs(final SeekBar sizeBar, final SeekBar marginBar1, final SeekBar marginBar2, final CheckBox oldTypeBox, final AppDialog dialog) {
        GameSettings.JoystickSettings.size = (sizeBar.getProgress() - 50) / 1000.0f;

        GameSettings.JoystickSettings.sideMargin = (marginBar1.getProgress() - 50) / 1000.0f;

        GameSettings.JoystickSettings.bottomMargin = (marginBar2.getProgress() - 50) / 1000.0f;

        GameSettings.JoystickSettings.oldType = oldTypeBox.isChecked();
        dialog.dismiss();
    }

    /**
     * Same neutral reset as the joystick one: bars to 50 and GameSettings.MacroSettings cleared at
     * once, with triple split off.
     */
    private static void resetMacroPrefs(final SeekBar sizeBar, final SeekBar marginBar, final CheckBox tripleSplitBox, final AppDialog dialog) {
        sizeBar.setProgress(50);
        marginBar.setProgress(50);
        tripleSplitBox.setChecked(false);

        GameSettings.MacroSettings.sizeScale = 0.0f;
        GameSettings.MacroSettings.marginScale = 0.0f;
        GameSettings.MacroSettings.tripleSplit = false;
    }

    /**
     * Uses the same 50 + value * 1000 mapping as the joystick dialog, so a sizeScale of 0.01 opens
     * at progress 60.
     */
    private static void loadMacroPrefs(final SeekBar sizeBar, final SeekBar marginBar, final CheckBox tripleSplitBox, final DialogInterface dialog) {
        sizeBar.setProgress(50 + (int) (GameSettings.MacroSettings.sizeScale * 1000));

        marginBar.setProgress(50 + (int) (GameSettings.MacroSettings.marginScale * 1000));

        tripleSplitBox.setChecked(GameSettings.MacroSettings.tripleSplit);
    }

    /**
     * Progress 60 saves 0.01 and progress 40 saves -0.01; the centre, 50, saves 0.
     */
    private static void saveMacroPrefs(final SeekBar sizeBar, final SeekBar marginBar, final CheckBox tripleSplitBox, final AppDialog dialog) {
        GameSettings.MacroSettings.sizeScale = (sizeBar.getProgress() - 50) / 1000.0f;

        GameSettings.MacroSettings.marginScale = (marginBar.getProgress() - 50) / 1000.0f;

        GameSettings.MacroSettings.tripleSplit = tripleSplitBox.isChecked();
        dialog.dismiss();
    }

    /**
     * Reset for the notification dialog: checks every box in the views only; GameSettings is
     * written only when the user confirms.
     */
    private static void checkAllNotificationBoxes(final String[] labels, final CheckBox[] boxes, final AppDialog dialog) {
        for (int i = 0; i < labels.length; ++i) {
            boxes[i].setChecked(true);
        }
    }

    /**
     * Indices 0, 1 and 2 match the label order built in showNotificationsDialog: join server,
     * friend request, friend accepted.
     */
    private static void loadNotificationPrefs(final CheckBox[] boxes, final DialogInterface dialog) {
        boxes[0].setChecked(GameSettings.NotificationSettings.joinServer);
        boxes[1].setChecked(GameSettings.NotificationSettings.friendRequest);
        boxes[2].setChecked(GameSettings.NotificationSettings.friendAccepted);
    }

    /**
     * Reads the boxes back by the same index order that loadNotificationPrefs uses.
     */
    private static void saveNotificationPrefs(final CheckBox[] boxes, final AppDialog dialog) {
        GameSettings.NotificationSettings.joinServer = boxes[0].isChecked();
        GameSettings.NotificationSettings.friendRequest = boxes[1].isChecked();
        GameSettings.NotificationSettings.friendAccepted = boxes[2].isChecked();
        dialog.dismissWithAnimation();
    }

    // Maps seek bar progress 0..100 to a vibration strength of 0..70 and highlights the active block
    private static boolean previewVibration(final SeekBar bar, final float[] strength, final View highlighted, final int outline, final View cleared, final Message message) {
        // The Message argument is ignored; the method returns true so it fits Handler.Callback. It
        // stores the strength in the shared one-element array that the vibration timer reads, e.g.
        // progress 25 gives 35 + (-25 / 50) * 35 = 17.5.
        final int progress = bar.getProgress();
        strength[0] = 35.0f + (progress - 50.0f) / 50.0f * 35.0f;

        highlighted.setBackgroundResource(outline);
        cleared.setBackground(null);

        return true;
    }

    /**
     * Same mapping as previewVibration, but the highlight goes on the second view and the first
     * view is cleared.
     */
    private static boolean previewVibrationFlipped(final SeekBar bar, final float[] strength, final View cleared, final View highlighted, final int outline, final Message message) {
        // Called for the death bar, so the death container is outlined and the kill container is
        // cleared.
        final int progress = bar.getProgress();
        strength[0] = 35.0f + (progress - 50.0f) / 50.0f * 35.0f;

        cleared.setBackground(null);
        highlighted.setBackgroundResource(outline);

        return true;
    }

    /**
     * Writes the defaults straight into GameSettings: death 0.0 (progress 0) and kill 17.5
     * (progress 25), which match the 0..100 to 0..70 mapping.
     */
    private static void resetVibroPrefs(final SeekBar deathBar, final SeekBar killBar, final AppDialog dialog) {
        GameSettings.ControlSettings.deathVibration = 0.0f;
        deathBar.setProgress(0);
        GameSettings.ControlSettings.killVibration = 17.5f;
        killBar.setProgress(25);
    }

    /**
     * Inverse of the strength mapping: 17.5 gives 50 + (-17.5 / 35) * 50 = 25, and 70 gives 100.
     */
    private static void loadVibroPrefs(final SeekBar deathBar, final SeekBar killBar, final DialogInterface dialog) {
        deathBar.setProgress((int) (50.0f + ((GameSettings.ControlSettings.deathVibration - 35.0f) / 35.0f) * 50.0f));
        killBar.setProgress((int) (50.0f + ((GameSettings.ControlSettings.killVibration - 35.0f) / 35.0f) * 50.0f));
    }

    /**
     * Progress 100 saves 70, 50 saves 35, and 0 saves 0.
     */
    private static void saveVibroPrefs(final SeekBar deathBar, final SeekBar killBar, final AppDialog dialog) {
        GameSettings.ControlSettings.deathVibration = 35.0f + (deathBar.getProgress() - 50.0f) / 50.0f * 35.0f;
        GameSettings.ControlSettings.killVibration = 35.0f + (killBar.getProgress() - 50.0f) / 50.0f * 35.0f;
        dialog.dismiss();
    }

    /**
     * Runs from the dismiss listener, so the repeating preview vibration stops however the dialog
     * closes.
     */
    private static void cancelVibroTimer(final Timer timer, final DialogInterface dialog) {
        timer.cancel();
    }

    /**
     * US symbols keep the decimal separator a dot whatever the device locale is.
     */
    final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.US);
    /**
     * The negative subpattern only supplies the "-" prefix and reuses the positive number format,
     * so 0.5 formats as "+0.5" and -2.0 as "-2.0".
     */
    final DecimalFormat signedFormat = new DecimalFormat("+#0.0#;-#", decimalSymbols);

    /**
     * Shows (progress - 50) / 10 with a sign: progress 73 reads "+2.3" and progress 30 reads
     * "-2.0".
     */
    private void bindSeekBarLabel(final SeekBar seekBar, final TextView valueLabel) {
        bindSeekBarLabelWithCallback(seekBar, valueLabel, null);
    }

    /**
     * The callback, if given, runs after the label update on every progress change, including
     * changes made by setProgress in code. It always receives a null Message.
     */
    private void bindSeekBarLabelWithCallback(final SeekBar seekBar, final TextView valueLabel, final Handler.Callback onChange) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
                valueLabel.setText(signedFormat.format((progress - 50) / 10f));
                if (onChange != null)
                    onChange.handleMessage(null);
            }

            public void onStartTrackingTouch(final SeekBar bar) {
            }

            public void onStopTrackingTouch(final SeekBar bar) {
            }
        });
    }

    /**
     * Default shared preferences for this context, obtained in onCreate.
     */
    SharedPreferences prefs;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme has to come before setContentView to take effect, which is why it runs first on
        // devices before Lollipop.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            setTheme(android.R.style.Theme_Holo);
        }

        setContentView(R.layout.activity_settings);

        // Binding must follow setContentView so that the @BindView ids resolve in the inflated
        // layout.
        ButterKnife.bind(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Listeners are attached before loadSettings, so its setProgress calls already update the
        // value labels.
        bindSeekBarLabel(sb_opacity, findViewById(R.id.opacity_value));
        bindSeekBarLabel(sb_btns_scale, findViewById(R.id.sb_btns_scale_value));
        bindSeekBarLabel(sb_chat_text_size, findViewById(R.id.chat_text_size_value));
        bindSeekBarLabel(sb_camera_zoom, findViewById(R.id.camera_zoom_value));
        bindSeekBarLabel(sb_size_anim_speed, findViewById(R.id.size_anim_speed_value));

        loadSettings();

        // Set here and again in onResume.
        AppDialog.settingsMode = true;
    }

    private void loadSettings() {
        // Runs first, before any control is filled.
        AppController.initLocale();

        cb_showNames.setChecked(GameSettings.showNames);
        cb_showMyName.setChecked(RenderSettings.showMyName);
        cb_optimizeNames.setChecked(GameSettings.optimizeNames);
        cb_showGrid.setChecked(GameSettings.showGrid);
        cb_showMinimap.setChecked(GameSettings.showMinimap);

        // The box keeps its stored state but is visible only while today's date falls in the
        // Halloween event, as reported by HalloweenEvents.getActiveEvent.
        cb_halloweenStuff.setChecked(GameSettings.showHalloween);
        final HalloweenEvents halloweenEvents = new HalloweenEvents();
        final Date date = new Date();
        final SeasonalEvent seasonalEvent = halloweenEvents.getActiveEvent(date, false);
        cb_halloweenStuff.setVisibility(seasonalEvent == SeasonalEvent.HALLOWEEN ? View.VISIBLE : View.GONE);

        cb_showLeaders.setChecked(GameSettings.showLeaders);
        cb_showCellBorder.setChecked(GameSettings.showCellBorder);
        cb_showSkins.setChecked(GameSettings.showSkins);
        cb_animatedSkins.setChecked(GameSettings.GraphicsSettings.animatedSkins);
        cb_onlyFriendsSkins.setChecked(GameSettings.onlyFriendsSkins);
        cb_showJoystick.setChecked(GameSettings.showJoystick);
        cb_stopOnRelease.setChecked(GameSettings.stopOnRelease);

        cb_darkTheme.setChecked(GameSettings.darkTheme);
        cb_left_hand_control.setChecked(GameSettings.leftHandControl);
        cb_swap_buttons.setChecked(GameSettings.swapButtons);
        cb_vibration.setChecked(GameSettings.vibration);
        cb_showDirectionPointer.setChecked(GameSettings.showDirectionPointer);

        cb_floatingDirectionPointer.setChecked(GameSettings.floatingDirectionPointer);
        cb_directionLines.setChecked(GameSettings.directionLines);

        cb_showChat.setChecked(GameSettings.showChat);
        cb_macros.setChecked(GameSettings.showMacros);
        cb_custom_theme.setChecked(GameSettings.customTheme);
        cb_fruit_food.setChecked(RenderSettings.fruitFood);

        // Most bars hold value * 100 + 50, so an opacity of 0.0 opens at 50 and reads "+0.0",
        // while 0.1 opens at 60 and reads "+1.0".
        sb_opacity.setProgress((int) (GameSettings.ControlSettings.opacity * 100.0F + 50.0F));
        sb_btns_scale.setProgress((int) (GameSettings.ControlSettings.buttonsScale * 100.0F + 50.0F));
        // Chat text size uses minus 50 instead of plus 50, so a size of 1.0 opens at progress 50
        // and 1.5 at 100.
        sb_chat_text_size.setProgress((int) (GameSettings.ControlSettings.chatTextSize * 100.0F - 50.0F));
        sb_camera_zoom.setProgress((int) (GameSettings.ControlSettings.cameraZoom * 100.0F + 50.0F));
        sb_size_anim_speed.setProgress((int) (GameSettings.ControlSettings.sizeAnimationSpeed * 100.0F + 50.0F));
        cb_eat_anim.setChecked(GameSettings.ControlSettings.eatAnim);
        cb_jelly_physics.setChecked(GameSettings.ControlSettings.jellyPhysics);
        cb_liveScore.setChecked(GameSettings.ControlSettings.liveScore);
        cb_showFps.setChecked(GameSettings.ControlSettings.showFps);
        cb_inGameZoom.setChecked(GameSettings.ControlSettings.inGameZoom);
        cb_notifications.setChecked(GameSettings.NotificationSettings.enabled);
        cb_samsungControlFix.setChecked(GameSettings.ControlSettings.scaleTouch);
        // The touch-scaling box is shown only on Samsung devices, but it is filled from
        // GameSettings on all devices.
        cb_samsungControlFix.setVisibility(AppHelper.isSamsung() ? View.VISIBLE : View.GONE);
        // The privacy button appears only when ConsentManager reports that consent is required.
        btnPrivacy.setVisibility(!ConsentManager.isConsentRequired() ? View.GONE : View.VISIBLE);

        // Runs last; it depends on the login state held in AppController.
        updateChatSuffixVisibility();
    }

    private void updateChatSuffixVisibility() {
        cb_showChatSuffix.setVisibility(View.GONE);
        // Hidden by default and shown, with its stored value, only for a logged-in user whose role
        // value is greater than USER's. That guarantees userData is non-null whenever the suffix
        // box can be clicked.
        if (AppController.loggedIn && AppController.userData != null && AppController.userData.role.getValue() > UserRole.USER.getValue()) {
            cb_showChatSuffix.setChecked(GameSettings.ControlSettings.showChatSuffix);
            cb_showChatSuffix.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the animated-skin dialog from askins_prefs. The fps and resolution labels show the
     * raw progress, and the stored values are loaded only when the dialog is shown.
     */
    private void showAnimatedSkinsDialog() {
        final View rootView = getLayoutInflater().inflate(R.layout.askins_prefs, null);
        final CheckBox onlyMyBox = rootView.findViewById(R.id.animate_only_my_skin);

        final TextView fpsValue = rootView.findViewById(R.id.fps_value);
        final SeekBar fpsSeekBar = rootView.findViewById(R.id.fps_seekbar);
        fpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                fpsValue.setText(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        final TextView resolutionValue = rootView.findViewById(R.id.res_value);
        final SeekBar resolutionSeekBar = rootView.findViewById(R.id.res_seekbar);
        resolutionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                resolutionValue.setText(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        // Each dialog is a fresh AppDialog, and its listeners capture the views that were just
        // inflated.
        final AppDialog prefsDialog = new AppDialog(this);
        prefsDialog.setCustomView(rootView);

        // Reset changes the views only; confirm is what writes GameSettings.
        prefsDialog.setNeutralButton(R.string.reset, dialog -> resetAnimatedSkinPrefs(fpsSeekBar, resolutionSeekBar, onlyMyBox, dialog));
        prefsDialog.setOnShowListener(dialog -> loadAnimatedSkinPrefs(fpsSeekBar, resolutionSeekBar, onlyMyBox, dialog));
        prefsDialog.setConfirmClickListener(dialog -> saveAnimatedSkinPrefs(fpsSeekBar, resolutionSeekBar, onlyMyBox, dialog));

        prefsDialog.show();
    }

    /**
     * Shown right after the prefs dialog when animated skins are switched on, with a plain centred
     * text view as its body.
     */
    private void showAnimatedSkinsWarning() {
        final TextView view = new TextView(this);
        view.setText("This feature may make your gameplay laggy (low fps)");
        view.setGravity(Gravity.CENTER);

        final AppDialog dialog = new AppDialog(this);
        // Not cancelable, so back or an outside tap does not close it.
        dialog.setCancelable(false);
        dialog.setTitleText(getString(R.string.animated_skins));
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * Width and alpha bars are both read as progress / 100. Width is shown signed through
     * signedFormat, while alpha sets the preview block's transparency and is shown unsigned.
     */
    private void showDirectionLinesDialog() {
        final View rootView = getLayoutInflater().inflate(R.layout.direction_lines_prefs, null);

        final TextView widthValue = rootView.findViewById(R.id.width_value);
        final SeekBar widthSeekBar = rootView.findViewById(R.id.width_seekbar);
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress 150 reads "+1.5" as a width value.
                float opacity = (float) widthSeekBar.getProgress() / 100;
                widthValue.setText(signedFormat.format(opacity));
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        final TextView alphaValue = rootView.findViewById(R.id.alpha_value);
        final View llAlphaBlock = rootView.findViewById(R.id.ll_alpha_block);
        final SeekBar alphaSeekBar = rootView.findViewById(R.id.alpha_seekbar);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress 40 makes the preview block 40% opaque and shows "0.4".
                float opacity = (float) alphaSeekBar.getProgress() / 100;
                llAlphaBlock.setAlpha(opacity);
                alphaValue.setText(String.valueOf(opacity));
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        final AppDialog prefsDialog = new AppDialog(this);
        prefsDialog.setCustomView(rootView);

        prefsDialog.setNeutralButton(R.string.reset, dialog -> resetDirectionLinePrefs(widthSeekBar, alphaSeekBar, dialog));
        prefsDialog.setOnShowListener(dialog -> loadDirectionLinePrefs(widthSeekBar, alphaSeekBar, dialog));
        prefsDialog.setConfirmClickListener(dialog -> saveDirectionLinePrefs(widthSeekBar, alphaSeekBar, dialog));

        prefsDialog.show();
    }

    /**
     * All three joystick bars use the shared label, so 50 reads "+0.0" and 70 reads "+2.0". The
     * stored offset, however, is (progress - 50) / 1000.
     */
    private void showJoystickDialog() {
        final View rootView = getLayoutInflater().inflate(R.layout.joystick_prefs, null);

        final TextView sizeValue = rootView.findViewById(R.id.size_value);
        final SeekBar sizeSeekBar = rootView.findViewById(R.id.size_seekbar);
        bindSeekBarLabel(sizeSeekBar, sizeValue);

        final TextView marginValue1 = rootView.findViewById(R.id.margins_value1);
        final TextView marginValue2 = rootView.findViewById(R.id.margins_value2);
        final SeekBar marginSeekBar1 = rootView.findViewById(R.id.margins_seekbar1);
        final SeekBar marginSeekBar2 = rootView.findViewById(R.id.margins_seekbar2);
        bindSeekBarLabel(marginSeekBar1, marginValue1);
        bindSeekBarLabel(marginSeekBar2, marginValue2);

        final CheckBox oldTypeBox = rootView.findViewById(R.id.joystick_old_type);

        final AppDialog prefsDialog = new AppDialog(this);
        prefsDialog.setCustomView(rootView);

        // Reset sets both margin bars to 50, so passing them in the opposite order to load and
        // save gives the same result.
        prefsDialog.setNeutralButton(R.string.reset, dialog -> resetJoystickPrefs(sizeSeekBar, marginSeekBar2, marginSeekBar1, oldTypeBox, dialog));
        prefsDialog.setOnShowListener(dialog -> loadJoystickPrefs(sizeSeekBar, marginSeekBar1, marginSeekBar2, oldTypeBox, dialog));
        prefsDialog.setConfirmClickListener(dialog -> saveJoystickPrefs(sizeSeekBar, marginSeekBar1, marginSeekBar2, oldTypeBox, dialog));

        prefsDialog.show();
    }

    /**
     * Same layout of size and margin bars as the joystick dialog, but stored in
     * GameSettings.MacroSettings.
     */
    private void showMacroDialog() {
        final View rootView = getLayoutInflater().inflate(R.layout.macro_prefs, null);

        final TextView sizeValue = rootView.findViewById(R.id.size_value);
        final SeekBar sizeSeekBar = rootView.findViewById(R.id.size_seekbar);
        bindSeekBarLabel(sizeSeekBar, sizeValue);

        final TextView marginValue = rootView.findViewById(R.id.margins_value);
        final SeekBar marginSeekBar = rootView.findViewById(R.id.margins_seekbar);
        bindSeekBarLabel(marginSeekBar, marginValue);

        final CheckBox tripleSplitBox = rootView.findViewById(R.id.macro_triple_split);
        // Made visible explicitly, since the macro_prefs layout's default visibility for this box
        // is not relied on.
        tripleSplitBox.setVisibility(View.VISIBLE);

        final AppDialog prefsDialog = new AppDialog(this);
        prefsDialog.setCustomView(rootView);

        prefsDialog.setNeutralButton(R.string.reset, dialog -> resetMacroPrefs(sizeSeekBar, marginSeekBar, tripleSplitBox, dialog));
        prefsDialog.setOnShowListener(dialog -> loadMacroPrefs(sizeSeekBar, marginSeekBar, tripleSplitBox, dialog));
        prefsDialog.setConfirmClickListener(dialog -> saveMacroPrefs(sizeSeekBar, marginSeekBar, tripleSplitBox, dialog));

        prefsDialog.show();
    }

    /**
     * Builds its body in code: one vertical check box per label, centred inside a root layout.
     */
    private void showNotificationsDialog() {
        final LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);

        final LinearLayout checkersLayout = new LinearLayout(this);
        checkersLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(checkersLayout);

        // The order of labels fixes the box indices used by loadNotificationPrefs and
        // saveNotificationPrefs.
        final String[] labels = {getString(R.string.join_server), getString(R.string.friend_request), getString(R.string.friend_accepted)};
        final CheckBox[] boxes = new CheckBox[labels.length];

        for (int i = 0; i < labels.length; ++i) {
            boxes[i] = new CheckBox(this);
            boxes[i].setText(labels[i]);
            checkersLayout.addView(boxes[i]);
        }

        final AppDialog prefsDialog = new AppDialog(this);
        prefsDialog.setCustomView(root);

        // Reset checks all boxes; nothing is written until confirm.
        prefsDialog.setNeutralButton(R.string.reset, dialog -> checkAllNotificationBoxes(labels, boxes, dialog));
        prefsDialog.setOnShowListener(dialog -> loadNotificationPrefs(boxes, dialog));
        prefsDialog.setConfirmClickListener(dialog -> saveNotificationPrefs(boxes, dialog));

        prefsDialog.show();
    }

    /**
     * Opens a dialog with kill and death vibration bars and plays a preview vibration while it is
     * open. Moving either bar changes the preview strength and outlines that bar's container.
     */
    private void showVibroDialog() {
        final Vibrator vibrator = (Vibrator) AppController.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);

        final View rootView = getLayoutInflater().inflate(R.layout.vibro_prefs, null);

        final TextView deathValue = rootView.findViewById(R.id.tv_death_vibro_value);
        final SeekBar deathSeekBar = rootView.findViewById(R.id.sb_death_vibro_value);
        final TextView killValue = rootView.findViewById(R.id.tv_kill_vibro_value);
        final SeekBar killSeekBar = rootView.findViewById(R.id.sb_kill_vibro_value);

        final View deathContainer = rootView.findViewById(R.id.ll_death_container);
        final View killContainer = rootView.findViewById(R.id.ll_kill_container);

        // A one-element array, so the lambdas and the timer thread can share and update the
        // strength; it stays 0 until a bar's progress first changes.
        final float[] strength = new float[1];
        // Each bar's callback overwrites the same strength slot, so the preview plays whichever
        // bar changed last.
        bindSeekBarLabelWithCallback(killSeekBar, killValue, msg -> previewVibration(killSeekBar, strength, killContainer, R.drawable.menu_textview_bg, deathContainer, msg));
        bindSeekBarLabelWithCallback(deathSeekBar, deathValue, msg -> previewVibrationFlipped(deathSeekBar, strength, killContainer, deathContainer, R.drawable.menu_textview_bg, msg));

        // Plays the selected vibration strength repeatedly while the dialog is open
        final Timer vibrationTimer = new Timer();
        // Starts at once and repeats every 700 ms, even before the dialog is shown, until the
        // dismiss listener cancels it.
        vibrationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Vibrates for half the strength in milliseconds, so a strength of 70 gives a 35
                // ms pulse.
                vibrator.vibrate((int) (strength[0] * 0.5));
            }
        }, 0L, 700L);

        final AppDialog prefsDialog = new AppDialog(this);
        prefsDialog.setCustomView(rootView);

        prefsDialog.setNeutralButton(R.string.reset, dialog -> resetVibroPrefs(deathSeekBar, killSeekBar, dialog));
        // Loading on show moves the bars, and that fires their callbacks, which sets the starting
        // preview strength.
        prefsDialog.setOnShowListener(dialog -> loadVibroPrefs(deathSeekBar, killSeekBar, dialog));
        prefsDialog.setConfirmClickListener(dialog -> saveVibroPrefs(deathSeekBar, killSeekBar, dialog));
        // Without this the timer thread would keep vibrating after the dialog closes.
        prefsDialog.setOnDismissListener(dialog -> cancelVibroTimer(vibrationTimer, dialog));

        prefsDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppDialog.settingsMode = true;
        // Rebuilt on every resume so the label reflects GameSettings.serverRegion after returning
        // to this screen.
        btnRegion.setText(getString(R.string.region) + GameSettings.serverRegion.toString());
    }

    /**
     * Most check-box cases act only when the box becomes checked; unchecking just leaves the box
     * state for SettingsManager to save.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_privacy:
                // The consent form result goes to onPrivacyResult.
                UserMessagingPlatform.showPrivacyOptionsForm(this, SettingsActivity::onPrivacyResult);
                break;

            case R.id.btn_region:
                DialogHelper.showRegionSelectDialog(this);
                break;

            // Checking opens the prefs dialog and then the warning dialog; unchecking opens
            // neither.
            case R.id.cb_animatedSkins:
                if (cb_animatedSkins.isChecked()) {
                    showAnimatedSkinsDialog();
                    showAnimatedSkinsWarning();
                }
                break;

            case R.id.cb_chat_suffix:
                // userData is non-null here because the box is visible only under the role check
                // in updateChatSuffixVisibility; the role's suffix is formatted into the
                // description text.
                if (cb_showChatSuffix.isChecked()) {
                    new AppDialog(this)
                            .setContentText(String.format(getString(R.string.chat_suffix_desc), AppController.userData.role.getSuffix()))
                            .show();
                }
                break;

            case R.id.cb_custom_theme:
                // Writes GameSettings.customTheme directly, unlike the other boxes, and opens the
                // theme editor.
                if (cb_custom_theme.isChecked()) {
                    GameSettings.customTheme = true;
                    startActivity(new Intent(this, CustomThemeActivity.class));
                }
                break;

            case R.id.cb_directionLines:
                if (cb_directionLines.isChecked()) {
                    showDirectionLinesDialog();
                }
                break;

            case R.id.cb_macros:
                if (cb_macros.isChecked()) {
                    showMacroDialog();
                }
                break;

            case R.id.cb_notifications:
                // Shows the per-event notification choices and also asks for notification
                // permission.
                if (cb_notifications.isChecked()) {
                    showNotificationsDialog();
                    AnalyticsHelper.requestNotificationPermission(this);
                }
                break;

            case R.id.cb_showJoystick:
                if (cb_showJoystick.isChecked()) {
                    showJoystickDialog();
                }
                break;

            case R.id.cb_showMinimap:
                if (cb_showMinimap.isChecked()) {
                }
                break;

            // The only-friends and animated-skin boxes are shown only while skins are enabled.
            case R.id.cb_showSkins:
                if (cb_showSkins.isChecked()) {
                    cb_onlyFriendsSkins.setVisibility(View.VISIBLE);
                    cb_animatedSkins.setVisibility(View.VISIBLE);
                } else {
                    cb_onlyFriendsSkins.setVisibility(View.GONE);
                    // Hiding only-friends also unchecks it.
                    cb_onlyFriendsSkins.setChecked(false);

                    cb_animatedSkins.setVisibility(View.GONE);
                    // The animated box falls back to the stored GameSettings value, not to false,
                    // so hiding it does not change the saved choice.
                    cb_animatedSkins.setChecked(GameSettings.GraphicsSettings.animatedSkins);
                }
                break;

            case R.id.cb_vibration:
                if (cb_vibration.isChecked()) {
                    showVibroDialog();
                }
                break;

            // Persists the settings through SettingsManager and closes the screen; the back button
            // does not pass through here.
            case R.id.save_button:
                SettingsManager.saveSettings(this);
                finish();
                break;

            // Swaps the two panels, so exactly one of them stays visible.
            case R.id.switch_to_addition_settings_button:
                if (ll_checkers.getVisibility() == View.VISIBLE) {
                    ll_checkers.setVisibility(View.GONE);
                    ll_more_settings.setVisibility(View.VISIBLE);
                } else {
                    ll_checkers.setVisibility(View.VISIBLE);
                    ll_more_settings.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }
}
