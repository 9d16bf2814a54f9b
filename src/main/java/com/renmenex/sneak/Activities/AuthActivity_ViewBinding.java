/*
 * Binds AuthActivity's annotated view fields to views found by id under a root view, and releases
 * them again. The constructor resolves each id through ButterKnife's required-view helpers, which
 * throw if the id is missing or, for the typed lookups, if the view has another class. unbind
 * nulls every field and may run only once per binding.
 */
package com.renmenex.sneak.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.renmenex.sneak.Drawing.ExperienceView;
import com.renmenex.sneak.R;

import butterknife.internal.Utils;

public class AuthActivity_ViewBinding implements Unbinder {
    /**
     * A null target marks bindings that have already been cleared.
     */
    private AuthActivity target;

    public AuthActivity_ViewBinding(AuthActivity target, View source) {
        this.target = target;
        // updateIndicator is declared as a plain View, so it is looked up without a type check.
        target.updateIndicator = Utils.findRequiredView(source, R.id.update_indicator, "field 'updateIndicator'");
        target.ivProfilePictureView = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'ivProfilePictureView'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'tvUserName'", TextView.class);
        target.tvUserID = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserID'", TextView.class);
        target.ivMyUserInfoIcon = Utils.findRequiredViewAsType(source, R.id.my_user_info_icon, "field 'ivMyUserInfoIcon'", ImageView.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_fb_login, "field 'btnLogin'", Button.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", Button.class);
        target.expView = Utils.findRequiredViewAsType(source, R.id.exp_progress, "field 'expView'", ExperienceView.class);
        target.ivUserRoleMark = Utils.findRequiredViewAsType(source, R.id.iv_role_mark, "field 'ivUserRoleMark'", ImageView.class);
        target.ivVipMark = Utils.findRequiredViewAsType(source, R.id.iv_vip_mark, "field 'ivVipMark'", ImageView.class);
    }

    public void unbind() {
        AuthActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind call fails the null check
        // and throws.
        this.target = null;
        target.updateIndicator = null;
        target.ivProfilePictureView = null;
        target.tvUserName = null;
        target.tvUserID = null;
        target.ivMyUserInfoIcon = null;
        target.btnLogin = null;
        target.btnClose = null;
        target.expView = null;
        target.ivUserRoleMark = null;
        target.ivVipMark = null;
    }
}
