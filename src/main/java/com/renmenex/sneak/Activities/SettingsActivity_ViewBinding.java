/*
 * Looks up each settings control of SettingsActivity by its layout id, checks its type and stores
 * it in the activity's matching field; unbind then nulls every one of those fields. Every lookup
 * is required, so the constructor has to run after the layout holding all these ids has been set.
 * unbind can run only once per instance. The SettingsActivity fields written here cannot be
 * private.
 */
package com.renmenex.sneak.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.renmenex.sneak.R;

import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the bindings as cleared.
   */
  private SettingsActivity target;

  /**
   * source is the root view searched for each id; fields are assigned in this order, so one
   * missing or wrongly typed view stops the constructor with an exception and leaves the later
   * fields unset.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Most settings are check boxes; the quoted field description is what appears in the error
    // message when the view is missing.
    target.cb_showNames = Utils.findRequiredViewAsType(source, R.id.cb_showNames, "field 'cb_showNames'", CheckBox.class);
    target.cb_showMyName = Utils.findRequiredViewAsType(source, R.id.cb_showMyName, "field 'cb_showMyName'", CheckBox.class);
    target.cb_optimizeNames = Utils.findRequiredViewAsType(source, R.id.cb_optimizeNames, "field 'cb_optimizeNames'", CheckBox.class);
    target.cb_showMass = Utils.findRequiredViewAsType(source, R.id.cb_showMass, "field 'cb_showMass'", CheckBox.class);
    target.cb_showGrid = Utils.findRequiredViewAsType(source, R.id.cb_showGrid, "field 'cb_showGrid'", CheckBox.class);
    target.cb_showMinimap = Utils.findRequiredViewAsType(source, R.id.cb_showMinimap, "field 'cb_showMinimap'", CheckBox.class);
    target.cb_advancedMinimap = Utils.findRequiredViewAsType(source, R.id.cb_advancedMinimap, "field 'cb_advancedMinimap'", CheckBox.class);
    target.cb_halloweenStuff = Utils.findRequiredViewAsType(source, R.id.cb_halloweenStuff, "field 'cb_halloweenStuff'", CheckBox.class);
    target.cb_showLeaders = Utils.findRequiredViewAsType(source, R.id.cb_showLeaders, "field 'cb_showLeaders'", CheckBox.class);
    target.cb_showCellBorder = Utils.findRequiredViewAsType(source, R.id.cb_showCellBorder, "field 'cb_showCellBorder'", CheckBox.class);
    target.cb_showSkins = Utils.findRequiredViewAsType(source, R.id.cb_showSkins, "field 'cb_showSkins'", CheckBox.class);
    target.cb_animatedSkins = Utils.findRequiredViewAsType(source, R.id.cb_animatedSkins, "field 'cb_animatedSkins'", CheckBox.class);
    target.cb_onlyFriendsSkins = Utils.findRequiredViewAsType(source, R.id.cb_onlyFriendsSkins, "field 'cb_onlyFriendsSkins'", CheckBox.class);
    target.cb_showJoystick = Utils.findRequiredViewAsType(source, R.id.cb_showJoystick, "field 'cb_showJoystick'", CheckBox.class);
    target.cb_stopOnRelease = Utils.findRequiredViewAsType(source, R.id.cb_stopOnRelease, "field 'cb_stopOnRelease'", CheckBox.class);
    target.cb_darkTheme = Utils.findRequiredViewAsType(source, R.id.cb_darkTheme, "field 'cb_darkTheme'", CheckBox.class);
    target.cb_left_hand_control = Utils.findRequiredViewAsType(source, R.id.cb_left_hand_control, "field 'cb_left_hand_control'", CheckBox.class);
    target.cb_swap_buttons = Utils.findRequiredViewAsType(source, R.id.cb_swap_buttons, "field 'cb_swap_buttons'", CheckBox.class);
    target.cb_vibration = Utils.findRequiredViewAsType(source, R.id.cb_vibration, "field 'cb_vibration'", CheckBox.class);
    target.cb_showDirectionPointer = Utils.findRequiredViewAsType(source, R.id.cb_showDirectionPointer, "field 'cb_showDirectionPointer'", CheckBox.class);
    target.cb_floatingDirectionPointer = Utils.findRequiredViewAsType(source, R.id.cb_floatingDirectionPointer, "field 'cb_floatingDirectionPointer'", CheckBox.class);
    target.cb_directionLines = Utils.findRequiredViewAsType(source, R.id.cb_directionLines, "field 'cb_directionLines'", CheckBox.class);
    target.cb_showChat = Utils.findRequiredViewAsType(source, R.id.cb_showChat, "field 'cb_showChat'", CheckBox.class);
    target.cb_macros = Utils.findRequiredViewAsType(source, R.id.cb_macros, "field 'cb_macros'", CheckBox.class);
    target.cb_custom_theme = Utils.findRequiredViewAsType(source, R.id.cb_custom_theme, "field 'cb_custom_theme'", CheckBox.class);
    target.cb_fruit_food = Utils.findRequiredViewAsType(source, R.id.cb_fruit_food, "field 'cb_fruit_food'", CheckBox.class);
    // The two LinearLayout containers are bound just like the controls, so layout changes must
    // keep these ids and types too.
    target.ll_checkers = Utils.findRequiredViewAsType(source, R.id.ll_checkers, "field 'll_checkers'", LinearLayout.class);
    target.ll_more_settings = Utils.findRequiredViewAsType(source, R.id.ll_more_settings, "field 'll_more_settings'", LinearLayout.class);
    // Slider settings bind as SeekBar; a view with this id but of another type fails the type
    // check in findRequiredViewAsType.
    target.sb_opacity = Utils.findRequiredViewAsType(source, R.id.sb_opacity, "field 'sb_opacity'", SeekBar.class);
    target.sb_btns_scale = Utils.findRequiredViewAsType(source, R.id.sb_btns_scale, "field 'sb_btns_scale'", SeekBar.class);
    target.sb_chat_text_size = Utils.findRequiredViewAsType(source, R.id.sb_chat_text_size, "field 'sb_chat_text_size'", SeekBar.class);
    target.sb_camera_zoom = Utils.findRequiredViewAsType(source, R.id.sb_camera_zoom, "field 'sb_camera_zoom'", SeekBar.class);
    // A check box placed among the seek bars; the order only decides which failure is reported
    // first.
    target.cb_inGameZoom = Utils.findRequiredViewAsType(source, R.id.cb_inGameZoom, "field 'cb_inGameZoom'", CheckBox.class);
    target.sb_size_anim_speed = Utils.findRequiredViewAsType(source, R.id.sb_size_anim_speed, "field 'sb_size_anim_speed'", SeekBar.class);
    target.cb_liveScore = Utils.findRequiredViewAsType(source, R.id.cb_liveScore, "field 'cb_liveScore'", CheckBox.class);
    target.cb_showFps = Utils.findRequiredViewAsType(source, R.id.cb_showFps, "field 'cb_showFps'", CheckBox.class);
    target.cb_notifications = Utils.findRequiredViewAsType(source, R.id.cb_notifications, "field 'cb_notifications'", CheckBox.class);
    // The layout id, cb_chat_suffix, differs from the field name, so renaming one does not rename
    // the other.
    target.cb_showChatSuffix = Utils.findRequiredViewAsType(source, R.id.cb_chat_suffix, "field 'cb_showChatSuffix'", CheckBox.class);
    // Buttons are checked against Button just as the other controls are checked against their
    // types.
    target.btnRegion = Utils.findRequiredViewAsType(source, R.id.btn_region, "field 'btnRegion'", Button.class);
    target.cb_eat_anim = Utils.findRequiredViewAsType(source, R.id.cb_eat_anim, "field 'cb_eat_anim'", CheckBox.class);
    target.cb_jelly_physics = Utils.findRequiredViewAsType(source, R.id.cb_jelly_physics, "field 'cb_jelly_physics'", CheckBox.class);
    // Here too the id uses underscores while the field name is camel case.
    target.cb_samsungControlFix = Utils.findRequiredViewAsType(source, R.id.cb_samsung_control_fix, "field 'cb_samsungControlFix'", CheckBox.class);
    target.btnPrivacy = Utils.findRequiredViewAsType(source, R.id.btn_privacy, "field 'btnPrivacy'", Button.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the nulling below can still
    // reach the activity.
    SettingsActivity target = this.target;
    // A repeated call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, so adding a binding means adding a line
    // in both places.
    target.cb_showNames = null;
    target.cb_showMyName = null;
    target.cb_optimizeNames = null;
    target.cb_showMass = null;
    target.cb_showGrid = null;
    target.cb_showMinimap = null;
    target.cb_advancedMinimap = null;
    target.cb_halloweenStuff = null;
    target.cb_showLeaders = null;
    target.cb_showCellBorder = null;
    target.cb_showSkins = null;
    target.cb_animatedSkins = null;
    target.cb_onlyFriendsSkins = null;
    target.cb_showJoystick = null;
    target.cb_stopOnRelease = null;
    target.cb_darkTheme = null;
    target.cb_left_hand_control = null;
    target.cb_swap_buttons = null;
    target.cb_vibration = null;
    target.cb_showDirectionPointer = null;
    target.cb_floatingDirectionPointer = null;
    target.cb_directionLines = null;
    target.cb_showChat = null;
    target.cb_macros = null;
    target.cb_custom_theme = null;
    target.cb_fruit_food = null;
    target.ll_checkers = null;
    target.ll_more_settings = null;
    target.sb_opacity = null;
    target.sb_btns_scale = null;
    target.sb_chat_text_size = null;
    target.sb_camera_zoom = null;
    target.cb_inGameZoom = null;
    target.sb_size_anim_speed = null;
    target.cb_liveScore = null;
    target.cb_showFps = null;
    target.cb_notifications = null;
    target.cb_showChatSuffix = null;
    target.btnRegion = null;
    target.cb_eat_anim = null;
    target.cb_jelly_physics = null;
    target.cb_samsungControlFix = null;
    target.btnPrivacy = null;
  }
}
