/*
 * Account screen: it shows the player's profile when logged in and lets them sign in with Facebook
 * or Google, or sign out. The login button toggles: logout() clears shared AppController state,
 * tokens and the selected skin and then resets the views; otherwise a chooser starts the chosen
 * provider's flow. Provider activity results are forwarded in onActivityResult to whichever
 * provider was selected last. The token a provider yields goes through syncAccount, which
 * authenticates or reloads the player's info through ApiService. Profile views refresh in onResume
 * and on each ProfileUpdatedEvent, received only between the EventBus register in onStart and the
 * unregister in onStop.
 */
package com.renmenex.sneak.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.ExperienceView;
import com.renmenex.sneak.R;
import com.squareup.picasso.Picasso;

import auth.AuthManager;

import login.FacebookLogin;
import login.FacebookResult;
import login.GoogleLogin;
import login.GoogleResult;

import app.support.TextUtil;

import app.dialog.AppDialog;
import ui.TouchFeedback;

import app.model.LoginProvider;
import app.model.UserProfile;

import app.api.ApiService;
import app.api.JsonApiRequest;

import app.catalog.AnalyticsHelper;
import app.catalog.GameSettings;
import app.catalog.NumberFormatter;
import app.catalog.RewardHelper;

import app.screens.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.events.ProfileUpdatedEvent;

public class AuthActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.btn_close)
    Button btnClose;
    @BindView(R.id.btn_fb_login)
    Button btnLogin;
    @BindView(R.id.exp_progress)
    ExperienceView expView;
    @BindView(R.id.my_user_info_icon)
    ImageView ivMyUserInfoIcon;
    @BindView(R.id.profilePicture)
    ImageView ivProfilePictureView;
    @BindView(R.id.iv_role_mark)
    ImageView ivUserRoleMark;
    @BindView(R.id.iv_vip_mark)
    ImageView ivVipMark;
    @BindView(R.id.tv_user_id)
    TextView tvUserID;
    @BindView(R.id.user_name)
    TextView tvUserName;
    @BindView(R.id.update_indicator)
    View updateIndicator;
    /**
     * An empty token means none is held: syncAccount does nothing while it is empty, and logout
     * resets it to "".
     */
    private String accessToken = "";
    private FacebookLogin facebookLogin;
    private GoogleLogin googleLogin;
    private LoginProvider loginMethod;
    /**
     * The chained assignment sets both fields to NO_LOGIN. selectedLoginMethod decides which
     * provider receives activity results; loginMethod is sent along with the token when
     * authenticating.
     */
    private LoginProvider selectedLoginMethod = loginMethod = LoginProvider.NO_LOGIN;

    private void copyUserId(int uid, View v) {
        TextUtil.copyText(this, String.valueOf(uid), true);
    }

    private void logout() {
        // Provider sessions end first, then shared state is wiped, and settings are saved only
        // afterwards so the cleared login type and skin are what get stored.
        AuthManager.getInstance().logOut();
        if (this.facebookLogin != null) {
            this.facebookLogin.logOut();
        }
        if (this.googleLogin != null) {
            this.googleLogin.disconnect();
        }
        System.out.println("LOGOUT");
        this.accessToken = "";
        AppController.loggedIn = false;
        AppController.loginType = LoginProvider.NO_LOGIN;
        AppController.userData = new UserProfile();
        AppController.friendsById.clear();
        AppController.playersByIdSecondary.clear();
        AppController.playerList.clear();
        this.expView.refreshExperience(false);
        this.expView.setAlpha(0.6f);
        this.ivUserRoleMark.setVisibility(View.INVISIBLE);
        this.ivVipMark.setVisibility(View.INVISIBLE);
        GameSettings.selectedSkin = null;
        JsonApiRequest.token = null;
        AppController.saveSettings();
        resetProfileView();
        AnalyticsHelper.clearTags();
    }

    private void showLoginChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // List positions 0 and 1 must stay in step with the cases in onLoginChoice.
        builder.setItems(new String[]{"Facebook", "Google"}, (dialog, which) -> onLoginChoice(dialog, which));
        builder.show();
    }

    @SuppressLint("SetTextI18n")
    private void refreshUserInfo() {
        this.updateIndicator.setVisibility(View.GONE);
        // Called once profile data is available, so it hides the indicator that onLoginChoice
        // showed.
        ExperienceView.clearPendingExperience();
        this.expView.setAlpha(1.0f);
        this.expView.refreshExperience(false);
        UserProfile user = AppController.userData;
        String link = user.getPhotoUrl(300);
        // An empty photo URL leaves the current image in place.
        if (!link.isEmpty()) {
            Picasso.with(this).load(link).into(this.ivProfilePictureView);
        }
        // The name line is skipped only when both name and surname are null.
        if (!(user.name == null && user.surname == null)) {
            this.tvUserName.setText(user.name + " " + user.surname);
        }
        // Guests get neither an ID line nor the copy-on-click listeners, so they keep what
        // resetProfileView last set.
        if (!AppController.userData.isGuest()) {
            final int id = AppController.userData.getId();
            this.tvUserID.setText("ID: " + NumberFormatter.getFormatter().format(id));
            View.OnClickListener copyListener = view -> copyUserId(id, view);
            ((LinearLayout) this.tvUserID.getParent()).setOnClickListener(copyListener);
            this.tvUserName.setOnClickListener(copyListener);
        }
        this.ivMyUserInfoIcon.setVisibility(View.VISIBLE);
        // The same button now reads as log out; onClick chooses logout from
        // AppController.loggedIn, not from this text.
        this.btnLogin.setText(getString(R.string.com_facebook_loginview_log_out_button));
        RewardHelper.bindRoleBadge(this, null, this.ivUserRoleMark, user);
        RewardHelper.bindVipBadge(this, this.ivVipMark, user);
    }

    private void syncAccount() {
        // With no token nothing happens. If not yet logged in, the token and provider are sent for
        // authentication; if already logged in, only the player's info is reloaded.
        if (!this.accessToken.isEmpty()) {
            if (!AppController.loggedIn) {
                ApiService.authenticate(this.accessToken, this.loginMethod);
            } else {
                ApiService.loadMyInfo(null);
            }
        }
    }

    private void resetProfileView() {
        this.ivProfilePictureView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        this.ivMyUserInfoIcon.setVisibility(View.GONE);
        this.tvUserName.setText("");
        this.tvUserID.setText("ID: -");
        // Swaps out the copy listeners so clicks after logout cannot copy an old ID.
        View.OnClickListener noOpListener = view -> ignoreClick(view);
        ((LinearLayout) this.tvUserID.getParent()).setOnClickListener(noOpListener);
        this.tvUserName.setOnClickListener(noOpListener);
        this.btnLogin.setText(getString(R.string.com_facebook_loginview_log_in_button));
    }

    private static void ignoreClick(View view) {
    }

    private void onFacebookSuccess(FacebookResult result) {
        // The Facebook token is read from the login object rather than the result, and syncing
        // starts at once.
        this.accessToken = this.facebookLogin.getToken();
        this.loginMethod = LoginProvider.FB;
        syncAccount();
    }

    private void onGoogleSuccess(GoogleResult result) {
        // Only the token and provider are stored here; onResume calls syncAccount whenever the
        // player is not logged in.
        this.loginMethod = LoginProvider.GP;
        this.accessToken = result.getToken();
    }

    private void onLoginChoice(DialogInterface dialog, int which) {
        // The indicator stays visible while the provider flow runs and is hidden again in
        // refreshUserInfo.
        this.updateIndicator.setVisibility(View.VISIBLE);
        switch (which) {
            case 0:
                // The selection is recorded before the flow starts, so onActivityResult can route
                // the provider's result to the right object.
                this.selectedLoginMethod = LoginProvider.FB;
                this.facebookLogin = new FacebookLogin(this);
                this.facebookLogin.login(result -> onFacebookSuccess(result));
                return;
            case 1:
                this.selectedLoginMethod = LoginProvider.GP;
                this.googleLogin = new GoogleLogin(this, "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
                this.googleLogin.connect(result -> onGoogleSuccess(result));
                return;
            default:
        }
    }

    public void showFbInfoMessage() {
        String text = getString(R.string.fb_info_message);
        TextView message = new TextView(this);
        message.setText(text);
        message.setGravity(Gravity.CENTER);
        // The suppressed flag is cleared before the dialog is built; the dialog cannot be
        // cancelled.
        AppDialog.suppressed = false;
        AppDialog dialog = new AppDialog(this);
        dialog.setTitleText(getResources().getString(R.string.fb_info_title));
        dialog.setCancelable(false);
        dialog.setCustomView(message);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every selection other than FB, NO_LOGIN included, takes the Google branch; the null
        // checks skip providers that were never created.
        if (this.selectedLoginMethod == LoginProvider.FB) {
            if (this.facebookLogin != null) {
                this.facebookLogin.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (this.googleLogin != null) {
                this.googleLogin.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.btn_fb_login) {
            if (AppController.loggedIn) {
                logout();
            } else {
                showLoginChooser();
            }
        } else if (id == R.id.my_user_info_icon) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("id", AppController.userData.getId());
            // This screen is finished before the profile screen opens, so going back does not
            // return here.
            finish();
            startActivity(intent);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);
        this.btnLogin.setOnClickListener(this);
        this.ivMyUserInfoIcon.setOnClickListener(this);
        this.btnClose.setOnClickListener(this);
        this.ivMyUserInfoIcon.setOnTouchListener(TouchFeedback.listener);
        this.btnClose.setOnTouchListener(TouchFeedback.listener);
        // Without a login the experience bar is dimmed and the Facebook info message is shown;
        // otherwise the bar is fully opaque, and on roughly 30% of creates (random > 0.7) a
        // notification permission request is made.
        if (AppController.loginType == LoginProvider.NO_LOGIN) {
            this.expView.setAlpha(0.6f);
            showFbInfoMessage();
        } else {
            this.expView.setAlpha(1.0f);
            if (Math.random() > 0.7d) {
                AppDialog.suppressed = false;
                AnalyticsHelper.requestNotificationPermission(this);
            }
        }
        this.updateIndicator.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When logged in, the views are filled from cached data and fresh info is requested;
        // otherwise a token already held is synced.
        if (AppController.loggedIn) {
            refreshUserInfo();
            ApiService.loadMyInfo(null);
            return;
        }
        syncAccount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so profile events are delivered
        // only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void showUserInfo(ProfileUpdatedEvent event) {
        refreshUserInfo();
        ApiService.loadMyItems(null);
    }
}
