/*
 * Shows another user's profile. onCreate reads the id, player id and nick from the intent extras
 * and asks ApiService for the profile. handleUserMessage stores the returned UserProfile and calls
 * updateUi, which fills the header, the experience bar and one record row per game mode. updateUi
 * runs again after friend relation changes, and it returns early while the screen is finishing,
 * the views are unbound or no profile has arrived. The popup menu built in onClick offers copying,
 * friend requests or removal, moderation and muting, and shows or hides its items based on login,
 * role, nick and friend status.
 */
package com.renmenex.sneak.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.ExperienceView;
import com.renmenex.sneak.R;
import com.squareup.picasso.Picasso;

import app.api.ApiService;
import app.catalog.ModerationDialog;
import app.catalog.NumberFormatter;
import app.catalog.RewardHelper;
import app.model.FriendActionType;
import app.model.GameMode;
import app.model.MedalCategory;
import app.model.ServerError;
import app.model.UserProfile;
import app.model.UserRole;
import app.support.TextUtil;
import app.support.Toaster;

import chat.ChatManager;

import app.screens.BaseActivity;

import ui.TouchFeedback;

import app.image.ImageLoader;

import androidx.appcompat.view.ContextThemeWrapper;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.user_photo)
    ImageView userPhoto;

    @BindView(R.id.iv_role_mark)
    ImageView ivUserRoleMark;

    @BindView(R.id.iv_vip_mark)
    ImageView ivVipMark;

    @BindView(R.id.exp_progress)
    ExperienceView experienceView;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.tv_last_seen)
    TextView lastSeen;

    @BindView(R.id.tv_registered)
    TextView registered;

    @BindView(R.id.tv_game_time)
    TextView gameTime;

    @BindView(R.id.ll_records_container)
    LinearLayout recordsContainer;

    @BindView(R.id.close)
    Button btnClose;

    @BindView(R.id.btn_watch_channel)
    Button btnWatch;

    @BindView(R.id.update_indicator)
    View updateIndicator;

    @BindView(R.id.tv_user_id)
    TextView tvUserID;

    @BindView(R.id.user_menu_icon)
    ImageView popUpMenuIcon;

    /**
     * Taken from the "id" extra and used to load the profile, for copying, for the friend relation
     * calls and for muting.
     */
    private int userId;
    /**
     * Defaults to 0 when the extra is absent; 0 hides the moderation menu item, and the value is
     * passed to ModerationDialog and ChatManager.blockIds.
     */
    private int playerId;

    private UserProfile user;


    /**
     * Trimmed nick from the intent. When it is empty there is no nick line under the name and no
     * copy-nick menu item.
     */
    private String nick = "";
    /**
     * Set by updateUi from AppController.friendsById and read by onClick to choose which friend
     * menu item to show.
     */
    private boolean isFriend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        btnClose.setOnClickListener(this);
        btnClose.setOnTouchListener(TouchFeedback.listener);
        btnWatch.setOnTouchListener(TouchFeedback.listener);
        popUpMenuIcon.setOnClickListener(this);

        // The indicator stays visible until updateUi finishes drawing a loaded profile.
        updateIndicator.setVisibility(View.VISIBLE);
        // getExtras() is dereferenced directly, so the activity must be started with extras that
        // include "id".
        userId = getIntent().getExtras().getInt("id");
        playerId = getIntent().getExtras().getInt("playerID", 0);
        nick = getIntent().getExtras().getString("nick", "").trim();

        if (user == null) {
            loadUser();
        } else {
            updateUi();
        }
    }

    /**
     * The reply is delivered to handleUserMessage.
     */
    private void loadUser() {
        ApiService.loadUserInfo(userId, this::handleUserMessage);
    }

    /**
     * A USER_NOT_FOUND code closes the screen; any other message is expected to carry a
     * UserProfile under the "user" key. Returning true marks the message as handled.
     */
    private boolean handleUserMessage(Message message) {
        if (message.what == ServerError.USER_NOT_FOUND.getCode()) {
            finish();
            return true;
        }
        user = (UserProfile) message.getData().getSerializable("user");
        updateUi();
        return true;
    }

    private void copyUserId(View view) {
        TextUtil.copyText(this, String.valueOf(userId), true);
    }

    @SuppressLint("SetTextI18n")
    private void updateUi() {
        // Lets late network callbacks call updateUi with no effect when the screen is closing, the
        // bindings have been cleared (experienceView is null) or the profile has not loaded yet.
        if (isFinishing() || experienceView == null || user == null) {
            return;
        }

        ImageLoader.getInstance().load(user.getPhotoUrl(300), userPhoto);
        RewardHelper.bindRoleBadge(this, btnWatch, ivUserRoleMark, user);
        RewardHelper.bindVipBadge(this, ivVipMark, user);
        ExperienceView.clearPendingExperience();
        experienceView.setUserProgress(user.progress);

        // Re-read on every call, so a redraw that follows a friend list reload picks up the new
        // state for both the name color and the menu.
        isFriend = AppController.friendsById.containsKey(userId);

        tvUserID.setText("ID: " + NumberFormatter.getFormatter().format(userId));

        // Tapping the ID row or the name copies the raw userId, not the formatted text shown.
        View.OnClickListener copyListener = view -> copyUserId(view);

        ((LinearLayout) tvUserID.getParent()).setOnClickListener(copyListener);
        name.setOnClickListener(copyListener);

        if (isFriend) {
            name.setTextColor(ContextCompat.getColor(this, R.color.friends_highlight_color));
        } else {
            // Non-friends get the same colors as the last-seen line, which also undoes the
            // highlight if a friend is removed and updateUi runs again.
            name.setTextColor(lastSeen.getTextColors());
        }

        if (nick.isEmpty()) {
            name.setText(user.name + " " + user.surname);
        } else {
            // With a nick, the name gets a second line holding the nick in parentheses.
            name.setText(user.name + " " + user.surname + "\n(" + nick + ")");
        }
        lastSeen.setText(user.lastSeen);
        registered.setText(user.regTime);

        // For user id 777 the method stops after the header, so game time and records stay unset
        // and only the indicator is hidden.
        if (user.getId() == 777) {
            updateIndicator.setVisibility(View.GONE);
            return;
        }

        // user.gameTime is treated as seconds and split into whole hours and leftover minutes,
        // dropping the seconds; for example 7384 gives hours 2 and minutes (7384 - 7200) / 60 = 3,
        // shown as "2h 3m".
        int hours = user.gameTime / 3600;
        int minutes = (user.gameTime - hours * 60 * 60) / 60;

        gameTime.setText(hours + "h " + minutes + "m");

        populateRecords();

        updateIndicator.setVisibility(View.GONE);
    }

    /**
     * Adds a tappable medal icon to a record row when the mode's score maps to a medal with a
     * drawable; a resource id of 0 leaves the icon as inflated.
     */
    private void addMedal(LinearLayout container, GameMode gameMode) {
        // A mode missing from modeScores stays null, which fromScore takes as no medal.
        Integer score = user.modeScores.get(gameMode);
        MedalCategory medal = MedalCategory.fromScore(score);
        int internalResId = medal.medalDrawableRes;
        if (internalResId != 0) {
            ImageView imgMedal = container.findViewById(R.id.tv_game_mode_medal);
            Picasso.with(this).load(internalResId).into(imgMedal);
            imgMedal.setVisibility(View.VISIBLE);
            // Tapping the medal shows its description in a long toast.
            imgMedal.setOnClickListener(v -> showMedalInfo(medal, v));
        }
    }

    private void showMedalInfo(MedalCategory medal, View v) {
        Toaster.showLongTextArg(medal.getDescription(this), 0);
    }

    private void populateRecords() {
        // Clearing first keeps repeated updateUi calls from adding duplicate rows.
        recordsContainer.removeAllViews();
        // Visits mode ids 1 through MENU_COUNT - 1; with MENU_COUNT 6 that is ids 1 to 5. Ids at
        // or above BATTLE_ROYALE's id are then skipped, so only modes below it get a row.
        for (int i = 0; i < GameMode.MENU_COUNT - 1; i++) {
            GameMode gameMode = GameMode.fromId(i + 1);
            if (gameMode.getId() >= GameMode.BATTLE_ROYALE.getId())
                continue; // skip battle royale and the modes after it
            LinearLayout recordRow = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.user_info_record_row, recordsContainer, false);
            TextView tvModeName = recordRow.findViewById(R.id.tv_game_mode_name);
            tvModeName.setText(gameMode.toString());

            SpannableString modeValueString = formatRecordValue(gameMode);
            TextView tvModeValue = recordRow.findViewById(R.id.tv_game_mode_value);
            tvModeValue.setText(modeValueString);

            addMedal(recordRow, gameMode);

            recordsContainer.addView(recordRow);
        }
    }

    /**
     * Builds the record text followed by the medal score suffix. The suffix is shrunk to 80%, set
     * in italics and colored by the medal; for TS2v2 the tail of the ratio is also shrunk.
     */
    private SpannableString formatRecordValue(GameMode gameMode) {
        String finalModeValue = "";
        String modeRecord = user.modeRecords.get(gameMode);
        // Number of characters just before the suffix to shrink. It stays 0 for every mode except
        // TS2v2, so for other modes the first span below covers no characters.
        int smallScoreSuffixStartIndex = 0;
        if (gameMode == GameMode.TS2v2) {
            String formattedRatio = TextUtil.formatRatio(modeRecord);

            if (!formattedRatio.isEmpty()) {
                // Uses the length of the second space-separated token; a result such as "x yz"
                // gives 2, so "yz" is shrunk.
                smallScoreSuffixStartIndex = formattedRatio.split(" ")[1].length();
            }
            finalModeValue += formattedRatio;
        } else {
            // Other modes hold a numeric string, which is parsed to a double and formatted with
            // the shared number formatter.
            finalModeValue += NumberFormatter.getFormatter().format(Double.valueOf(modeRecord));
        }

        // A mode with no score counts as 0 here.
        Integer score = user.modeScores.get(gameMode);
        if (score == null) {
            score = 0;
        }
        // Unlike addMedal, a missing score is turned into 0 before fromScore and before the color
        // lookup.
        MedalCategory medal = MedalCategory.fromScore(score);

        String modeScoreSuffix = medal.formatScoreSuffix(score);
        finalModeValue += modeScoreSuffix;

        SpannableString styledValue = new SpannableString(finalModeValue);

        // All span bounds are measured back from the end of the string, so they hold for any
        // record length. This first span covers the smallScoreSuffixStartIndex characters just
        // before the suffix.
        styledValue.setSpan(new RelativeSizeSpan(0.8f),
                finalModeValue.length() - smallScoreSuffixStartIndex - modeScoreSuffix.length(),
                finalModeValue.length() - modeScoreSuffix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledValue.setSpan(new RelativeSizeSpan(0.8f),
                finalModeValue.length() - modeScoreSuffix.length(),
                finalModeValue.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledValue.setSpan(new StyleSpan(Typeface.ITALIC),
                finalModeValue.length() - modeScoreSuffix.length(),
                finalModeValue.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The inclusive start lets text inserted at the start of the suffix also take the medal
        // color; the other spans are exclusive at both ends.
        styledValue.setSpan(new ForegroundColorSpan(medal.getColor(score)),
                finalModeValue.length() - modeScoreSuffix.length(),
                finalModeValue.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return styledValue;
    }

    @Override
    public void onClick(View view) {
        // Only the close button and the menu icon are registered with this listener in onCreate.
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.user_menu_icon:
                Context wrapper = new ContextThemeWrapper(this, R.style.MyPopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, view);
                popup.inflate(R.menu.user_info_menu);
                // The moderation item appears only when the viewer is logged in, the viewer's role
                // value exceeds YT's, and a nonzero playerId was passed.
                if (AppController.loggedIn && playerId != 0 && AppController.userData.role.getValue() > UserRole.YT.getValue()) {
                    popup.getMenu().findItem(R.id.btn_moders_menu).setVisible(true);
                }
                if (nick.isEmpty()) {
                    popup.getMenu().findItem(R.id.btn_copy_nick).setVisible(false);
                }
                // Friends see the remove item in place of the send-request item.
                if (isFriend) {
                    popup.getMenu().findItem(R.id.btn_send_friend_request).setVisible(false);
                    popup.getMenu().findItem(R.id.btn_delete_friend_request).setVisible(true);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.copy_user_id:
                                TextUtil.copyText(UserInfoActivity.this, String.valueOf(userId), true);
                                break;
                            case R.id.btn_copy_nick:
                                TextUtil.copyText(UserInfoActivity.this, nick, true);
                                break;
                            case R.id.btn_send_friend_request:
                                // Guests get a toast, and no request is sent.
                                if (!AppController.loggedIn) {
                                    Toaster.showLongResArg(R.string.you_must_log_in, 2);
                                    return true;
                                }
                                updateUi();
                                ApiService.setRelation(userId, FriendActionType.REQUEST, new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        // A null message is ignored. An arg1 of 1 means the
                                        // relation became a friendship, so the friend list is
                                        // reloaded before the toast and redraw; any other value
                                        // shows the request message.
                                        if (msg != null) {
                                            if (msg.arg1 == 1) {
                                                ApiService.loadRelations(null, FriendActionType.FRIEND, new Handler.Callback() {
                                                    @Override
                                                    public boolean handleMessage(Message msg) {
                                                        Toaster.showLongTextArg(FriendActionType.FRIEND.getMessage(), 0);
                                                        updateUi();
                                                        return false;
                                                    }
                                                });
                                            } else {
                                                Toaster.showLongTextArg(FriendActionType.REQUEST.getMessage(), 1);
                                            }
                                        }
                                        return true;
                                    }
                                });
                                break;
                            case R.id.btn_delete_friend_request:
                                ApiService.setRelation(userId, FriendActionType.FOLLOWER,
                                        new Handler.Callback() {
                                            @Override
                                            public boolean handleMessage(Message msg) {
                                                // Removal does not inspect the reply: it always
                                                // reloads the friend list, shows the follower
                                                // message and redraws.
                                                ApiService.loadRelations(null, FriendActionType.FRIEND, new Handler.Callback() {
                                                    @Override
                                                    public boolean handleMessage(Message msg) {
                                                        Toaster.showLongTextArg(FriendActionType.FOLLOWER.getMessage(), 0);
                                                        updateUi();
                                                        return false;
                                                    }
                                                });


                                                return true;
                                            }
                                        });
                                break;
                            case R.id.btn_moders_menu:
                                new ModerationDialog(UserInfoActivity.this, nick, playerId).showDialog();
                                break;
                            case R.id.btn_mute:
                                // Passes both the user id and the player id to
                                // ChatManager.blockIds, then confirms with a toast naming the
                                // nick.
                                ChatManager.blockIds(userId, playerId);
                                Toaster.showShortText(getString(R.string.locally_muted, nick));
                                break;

                        }
                        // Every menu item falls through to return false.
                        return false;
                    }
                });

                popup.show();
                break;
        }
    }
}
