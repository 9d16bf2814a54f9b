/*
 * Connects UserInfoActivity's @BindView fields to the views of its inflated layout and later
 * releases them. The constructor looks up each id under the source view and assigns the matching
 * field with a type check. unbind sets all fourteen fields back to null so the activity no longer
 * holds the views.
 */
package com.renmenex.sneak.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renmenex.sneak.Drawing.ExperienceView;
import com.renmenex.sneak.R;

import butterknife.internal.Utils;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind clears it, which is how a second unbind is detected.
     */
    private UserInfoActivity target;

    /**
     * Each lookup passes a message naming its field for the case of a missing view or wrong type,
     * so a layout lacking one of these ids fails here rather than later.
     */
    public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
        this.target = target;

        // updateIndicator is a plain View, so it is the one lookup without a type argument.
        target.updateIndicator = Utils.findRequiredView(source, R.id.update_indicator, "field 'updateIndicator'");
        target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", ImageView.class);
        target.ivUserRoleMark = Utils.findRequiredViewAsType(source, R.id.iv_role_mark, "field 'ivUserRoleMark'", ImageView.class);
        target.ivVipMark = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark, "field 'ivVipMark'", ImageView.class);
        target.experienceView = Utils.findRequiredViewAsType(source, R.id.exp_progress, "field 'experienceView'", ExperienceView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.tvUserID = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserID'", TextView.class);
        target.lastSeen = Utils.findRequiredViewAsType(source, R.id.tv_last_seen, "field 'lastSeen'", TextView.class);
        target.registered = Utils.findRequiredViewAsType(source, R.id.tv_registered, "field 'registered'", TextView.class);
        target.gameTime = Utils.findRequiredViewAsType(source, R.id.tv_game_time, "field 'gameTime'", TextView.class);
        target.recordsContainer = Utils.findRequiredViewAsType(source, R.id.ll_records_container, "field 'recordsContainer'", LinearLayout.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'btnClose'", Button.class);
        target.btnWatch = Utils.findRequiredViewAsType(source, R.id.btn_watch_channel, "field 'btnWatch'", Button.class);
        target.popUpMenuIcon = Utils.findRequiredViewAsType(source, R.id.user_menu_icon, "field 'popUpMenuIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        // Calling unbind a second time throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once this runs, experienceView is null, which makes UserInfoActivity.updateUi return
        // early.
        target.updateIndicator = null;
        target.userPhoto = null;
        target.ivUserRoleMark = null;
        target.ivVipMark = null;
        target.experienceView = null;
        target.name = null;
        target.tvUserID = null;
        target.lastSeen = null;
        target.registered = null;
        target.gameTime = null;
        target.recordsContainer = null;
        target.btnClose = null;
        target.btnWatch = null;
        target.popUpMenuIcon = null;
    }
}
