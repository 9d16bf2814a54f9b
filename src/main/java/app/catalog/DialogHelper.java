/*
 * Builds and shows the app's dialogs and one popup menu: server entry, manual IP and party code
 * input, purchase confirmation, reward and unlock notices, replay details, region choice, about
 * and first-start screens, the VIP description and player previews. Most methods fill an AppDialog
 * through its chained setters, attach lambdas that read the dialog's own input views, and write
 * the result into static state on AppController or GameSettings before or after dismissing. The
 * two post* methods hand their work to GameActivity's UI thread and skip the dialog when that
 * activity is absent or hidden. Static values written here, such as roomIp, lastManualIp,
 * partyCode and GameSettings.isGuest, are what other screens read once a dialog closes.
 */
package app.catalog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.Activities.ServersListActivity;
import com.renmenex.sneak.Activities.SettingsActivity;
import com.renmenex.sneak.Activities.UserInfoActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.BorderPreviewActivity;
import com.renmenex.sneak.R;
import com.squareup.picasso.Picasso;

import app.api.ApiService;
import app.config.ReviveConfig;
import app.model.Booster;
import app.model.GamePhase;
import app.model.PingMonitor;
import app.model.Platform;
import app.model.Region;
import app.model.RewardType;
import app.model.ServerInfo;
import app.model.ShopItem;
import app.network.GameController;
import app.ranking.ServerListAdapter;
import app.support.AppHelper;
import app.support.KeyboardUtil;
import app.support.SoundPlayer;
import app.support.TextUtil;
import app.support.Toaster;
import app.support.Toasteroid;
import app.util.Callback;

import app.dialog.AppDialog;

import replay.ReplayHeader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Date;

import androidx.appcompat.view.ContextThemeWrapper;

import org.json.JSONObject;

public class DialogHelper {

    /**
     * Saved, cleared and restored around the VIP description dialog; nothing reads it.
     */
    public static boolean vipDialogFlag;

    /**
     * Run by the spectate/join dialog after it dismisses itself; Spectate and Join call the same
     * perform(), so the implementation cannot tell which of them was pressed.
     */
    public interface Action {
        void perform();
    }

    /**
     * Edits an existing server entry in place: the name and IP fields start from serverInfo, and
     * on OK both are written back into the same object before the callback runs, so the caller
     * sees the change through its own reference.
     */
    public static void showServerEditDialog(final Activity activity, final ServerListAdapter.ServerInfo serverInfo, final Handler.Callback callback) {

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText etNote = new EditText(activity);
        if (GameSettings.darkTheme) etNote.setTextColor(Color.WHITE);
        etNote.setHint(activity.getString(R.string.name));
        etNote.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        etNote.setInputType(InputType.TYPE_CLASS_TEXT);
        etNote.setPadding(30, 0, 30, 0);
        etNote.setMaxEms(7);
        // Prefilled from the entry; an empty note shows the hint instead.
        etNote.setText(serverInfo.note);
        final EditText etIp = new EditText(activity);
        if (GameSettings.darkTheme) etIp.setTextColor(Color.WHITE);
        etIp.setHint("IP");
        etIp.setLines(2);
        etIp.setInputType(InputType.TYPE_CLASS_TEXT);
        etIp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        etIp.setPadding(30, 0, 30, 0);
        etIp.setMaxEms(9);
        etIp.setMinEms(9);
        etIp.setText(serverInfo.ip);
        layout.addView(etNote);
        layout.addView(etIp);

        AppDialog dialog = new AppDialog(activity);
        dialog.setTitleText(activity.getString(R.string.add_new))
                .setCustomView(layout)
                .setConfirmButton(R.string.ok, (d) -> {
                    final String name = etNote.getText().toString();
                    final String ip = etIp.getText().toString();
                    // An empty IP keeps the dialog open with a warning toast; the name may stay
                    // empty and is stored as "".
                    if (ip.isEmpty()) {
                        Toaster.showShortTextArg(String.format(activity.getString(R.string.cant_be_empty), "IP"), Toasteroid.WARNING);
                        return;
                    }
                    // The object is changed before the callback, so handleMessage(null) can redraw
                    // the list straight from the mutated entry.
                    serverInfo.note = name;
                    serverInfo.ip = ip;
                    callback.handleMessage(null);

                    d.dismissWithAnimation();
                })
                .setCancelButton(activity.getString(R.string.cancel), null);
        dialog.show();
    }

    @SuppressLint("SetTextI18n")
    public static void postCoinsReward(final int reward) {
        // Reads the static instance once so the null and visibility check and the runOnUiThread
        // call use the same activity; if the game screen is gone or hidden, the reward notice is
        // dropped, not queued.
        final GameActivity instance = GameActivity.instance;
        if (instance != null && GameActivity.isVisible) {
            instance.runOnUiThread(() -> {
                showCoinsRewardDialog(instance, reward);
            });
        }
    }

    /**
     * Shows a non-cancelable reward dialog with "+reward" in the price view, a title built from
     * the current level and reward, and a coin sound; with reward 50 at level 7 the view shows
     * "+50" and the format gets (7, 50).
     */
    private static void showCoinsRewardDialog(Context context, int reward) {
        View view = LayoutInflater.from(context).inflate(R.layout.price_view, null);
        ((TextView) view.findViewById(R.id.price)).setText("+" + reward);
        int level = AppController.userData.progress.getLevel();
        String message = String.format(context.getString(R.string.lvl_coins_reward), level, reward);
        AppDialog dialog = new AppDialog(context, 4);
        dialog.setCancelable(false);
        dialog.setTitleText(message);
        dialog.setCustomView(view);
        dialog.show();
        SoundPlayer.playResource(context, R.raw.coins);
    }

    @SuppressLint("SetTextI18n")
    public static AppDialog showManualIpDialog(final MenuActivity mainActivity) {
        AppHelper.logMessage("manualIpDialog", "action", "open");
        final EditText etIp = new EditText(mainActivity);
        etIp.setId(R.id.tv_ip);
        AppDialog alertd;
        final CheckBox keepIPCheckbox = new CheckBox(mainActivity);
        keepIPCheckbox.setChecked(false);
        keepIPCheckbox.setText(mainActivity.getString(R.string.keep_ip));
        // A long press on the keep-IP box fills a fixed preset address and checks the box; since
        // the change listener is attached after show(), this check also sets GameSettings.isGuest.
        keepIPCheckbox.setOnLongClickListener(v -> {
            etIp.setText("127.0.0.1:1111");
            keepIPCheckbox.setChecked(true);
            return true;
        });
        LinearLayout dialog = new LinearLayout(mainActivity);
        dialog.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setLayoutParams(layoutParams);
        dialog.addView(etIp);
        dialog.addView(keepIPCheckbox);
        final CheckBox captureHomeIpCheckBox = new CheckBox(mainActivity);
        captureHomeIpCheckBox.setText("Home IP");
        final int padding = 30;
        etIp.setPadding(padding, 0, padding, 0);
        // The last manually typed IP wins over the current room IP, so reopening the dialog shows
        // what the user entered last time.
        if (!AppController.lastManualIp.isEmpty()) {
            etIp.setText(AppController.lastManualIp);
        } else etIp.setText(AppController.roomIp);

        alertd = new AppDialog(mainActivity, 0);
        final AppDialog alertDialog = alertd;
        alertd.setTitleText(mainActivity.getString(R.string.enter_room_ip))
                .setConfirmText(mainActivity.getResources().getString(R.string.ok))
                .setConfirmClickListener((d) -> {
                    // Trimming drops spaces pasted around the address; the same value becomes
                    // lastManualIp, so the next open of this dialog prefills it.
                    AppController.roomIp = etIp.getText().toString().trim();
                    AppController.lastManualIp = AppController.roomIp;
                    // Run after roomIp changes so the server type is derived from the new address
                    // before the menu refreshes.
                    AppHelper.updateServerType();
                    // With keep-IP on, only the menu's IP display is refreshed; otherwise message
                    // 4 is sent to the menu activity's handler.
                    if (GameSettings.isGuest) {
                        mainActivity.menuHandler.updateIpDisplay(false);
                    } else
                        mainActivity.handler.sendEmptyMessage(4);
                    alertDialog.dismiss();
                    AppHelper.logMessage("manualIpDialog", "action", "ok");
                }).setCancelText(mainActivity.getString(R.string.copy))
                .setCancelClickListener((d) -> {
                    TextUtil.copyText(mainActivity, etIp.getText().toString(), true);
                    AppHelper.logMessage("manualIpDialog", "action", "copy");
                })
                .setNeutralButton(mainActivity.getString(R.string.list), (d) -> {
                    mainActivity.menuHandler.openServersList();
                    AppHelper.logMessage("manualIpDialog", "action", "list");
                });
        alertDialog.setCustomView(dialog);
        alertDialog.show();
        // Attached after show() so the earlier setChecked(false) does not fire it. The box always
        // opens unchecked, whatever isGuest holds, so unchecking it writes false back to the
        // setting.
        keepIPCheckbox.setOnCheckedChangeListener((b, isChecked) -> {
            GameSettings.isGuest = isChecked;
            if (isChecked) Toaster.showLongRes(R.string.keep_ip_description);
            AppHelper.logMessage("manualIpDialog", "action", "keepIPCheckBox");
        });
        return alertDialog;
    }

    public static void postSkinUnlocked(final String nickName) {
        // Same guard as postCoinsReward: the unlock notice appears only while the game screen
        // exists and is visible.
        final GameActivity instance = GameActivity.instance;
        if (instance != null && GameActivity.isVisible) {
            instance.runOnUiThread(() -> {
                showSkinUnlockedDialog(instance, nickName);
            });
        }
    }

    private static void showSkinUnlockedDialog(Context context, String skinName) {
        // Wraps the cached bitmap for the named skin; the cache is read synchronously here, unlike
        // the async getSkin lookup used by the player preview.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), SkinCache.getInstance().getCachedSkin(skinName));
        AppDialog dialog = new AppDialog(context, 4);
        dialog.setTitleText(String.format(context.getString(R.string.skin_unlocked), skinName));
        dialog.setCustomImage(drawable);
        dialog.setConfirmText(context.getString(R.string.ok));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows a partner card with a logo loaded by Picasso, a description and an underlined link.
     * Tapping the link, the logo or the confirm button opens the link in a browser and logs the
     * partner name; textLinkVisible only hides the link text, the other two routes still open it.
     */
    public static void showWebClientDialog(final MenuActivity activity, final int logo, final String partnerName,
                                           final String title, final String textLink, boolean textLinkVisible) {

        LayoutInflater layoutInflater =
                LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.dialog_web_client, null);

        ImageView ivLogo = view.findViewById(R.id.iv_logo);
        Picasso.with(activity).load(logo).into(ivLogo);

        TextView textView = view.findViewById(R.id.tv_link);
        final TextView tvDescription = view.findViewById(R.id.tv_desc);
        textView.setText(textLink);
        tvDescription.setText(title);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setVisibility(textLinkVisible ? View.VISIBLE : View.GONE);
        View.OnClickListener clickListener = v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(textLink));
            activity.startActivity(browserIntent);
            AppHelper.logMessage("click_on_partner", "title", partnerName);
        };
        textView.setOnClickListener(clickListener);
        ivLogo.setOnClickListener(clickListener);
        AppDialog dialog = new AppDialog(activity, 4);
        dialog.setCustomView(view);
        dialog.setCancelButton(R.string.cancel, null);
        // The confirm button reuses the view click listener; that listener ignores its View
        // argument, so a throwaway View is passed.
        dialog.setConfirmButton(R.string.get_it, (d) -> clickListener.onClick(new View(activity)));
        dialog.show();
    }

    /**
     * Opens the partners menu themed by MyPopupMenu; only the web-client item has an action, the
     * other items do nothing here.
     */
    public static void showPartnersPopupMenu(final MenuActivity activity, View view) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(contextThemeWrapper, view);
        popup.inflate(R.menu.partners_menu);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_web_client) {
                showWebClientDialog(activity, R.drawable.ic_sneak_big, "Web",
                        activity.getString(R.string.web_ver_desc), "https://app.example", true);
            }
            // Returning false leaves the click unconsumed; the dialog has already been shown by
            // then.
            return false;
        });
        // Called before show() so the reflective flag is set before the popup first lays out its
        // items.
        forcePopupMenuIcons(popup);
        popup.show();
    }


    /**
     * Asks for a party code of at most five upper-case characters. The shared action accepts an
     * empty code, which clears the stored code, or one of 3 to 5 characters; 1 or 2 characters
     * keep the dialog open with a warning.
     */
    public static AppDialog showPartyCodeDialog(final MenuActivity activity, final Callback<Void> codeConfirmCallback) {


        final EditText etIp = new EditText(activity);
        etIp.setId(R.id.tv_ip);
        etIp.setHint(R.string.party_code_desc);
        // The length filter caps input at 5 and AllCaps upper-cases typed letters, so "ab12x" is
        // stored as "AB12X".
        etIp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new InputFilter.AllCaps()});
        etIp.setText(AppController.partyCode);
        etIp.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etIp.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        LinearLayout dialog = new LinearLayout(activity);
        dialog.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setLayoutParams(layoutParams);
        dialog.addView(etIp);


        // Used by the OK button and by the keyboard action, so both routes apply the same length
        // rule and write AppController.partyCode before notifying the caller.
        final Callback<AppDialog> action = (d) -> {
            final String code = etIp.getText().toString().trim();
            // An empty code means leaving the party: it is stored as "" and the callback still
            // runs.
            if (code.length() == 0) {
                d.dismiss();
                AppController.partyCode = code;
                codeConfirmCallback.apply(null);
            } else if (code.length() < 3) {
                Toaster.showLongTextArg(activity.getString(R.string.party_code_is_too_short), Toasteroid.WARNING);
            } else {
                d.dismiss();
                AppController.partyCode = code;
                codeConfirmCallback.apply(null);
            }
        };


        final AppDialog alertDialog = new AppDialog(activity, 0);
        alertDialog.setTitleText(activity.getString(R.string.party_code_title))
                .setConfirmText(activity.getResources().getString(R.string.ok))
                .setConfirmClickListener((d) -> action.apply(d))
                .setCancelText(activity.getString(R.string.cancel))
                .setNeutralButton(activity.getString(R.string.reset), (d) -> {
                    etIp.setText(null);
                });
        alertDialog.setCustomView(dialog);

        // On show the soft keyboard is hidden and focus moves to the confirm button, so the dialog
        // opens without the keyboard covering it.
        alertDialog.setOnShowListener(d -> {
            KeyboardUtil.hideKeyboardFor(activity, etIp);
            alertDialog.findViewById(R.id.confirm_button).requestFocus();
        });
        alertDialog.show();


        // Enter, Done, Go and Next all submit. Returning true consumes every editor action,
        // including other action ids that do not submit.
        etIp.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    || (actionId == EditorInfo.IME_ACTION_DONE)
                    || (actionId == EditorInfo.IME_ACTION_GO)
                    || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                action.apply(alertDialog);
            }
            return true;
        });
        return alertDialog;
    }

    /**
     * Confirms a shop purchase; OK dismisses and calls ApiService.buyItem, and the reply callback
     * notifies successHandler, then shows a coin-reward toast for free-coin items or a bought
     * toast otherwise.
     */
    public static void showPurchaseConfirmDialog(final ShopItem item, final Activity activity,
                                                 final Handler.Callback successHandler) {
        final Context context = activity;
        LayoutInflater layoutInflater =
                LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.price_view, null);

        final TextView textView = view.findViewById(R.id.price);
        String s = context.getString(Booster.fromId(item.id).getDescriptionRes());
        // Free-coin items show a range taken from the second space-separated token of priceLabel;
        // every other item shows its numeric price.
        if (item.rewardType == RewardType.FREECOINS) {
            // priceLabel needs at least two tokens here, and for VIP users the second must be
            // "low-high" integers, or split or parseInt throws before the dialog appears.
            final String[] split = item.priceLabel.split(" ");
            String reward = split[1];
            if (AppController.userData.isVip) {
                String[] rewardRange = reward.split("-");
                // VIP users see both ends doubled: a label "Earn 10-20" gives "10-20", shown as
                // "20-40".
                reward = Integer.parseInt(rewardRange[0]) * 2 + "-" + Integer.parseInt(rewardRange[1]) * 2;
            }
            textView.setText(reward);
            // The description resource is used as a format with the reward range and the item
            // amount as its two arguments.
            s = String.format(s, reward, item.amount);
        } else {
            textView.setText(String.valueOf(item.price));
        }

        new AppDialog(activity, 4)
                .setConfirmText(activity.getResources().getString(R.string.ok))
                .setTitleText("<b>" + item.getName() + ":</b><br/>" + s)
                .setCustomView(view)
                .setCancelText(context.getString(R.string.cancel))
                .setConfirmButton(context.getString(R.string.ok), (d) -> {
                    d.dismiss();
                    ApiService.buyItem(item.id, message -> {
                        // successHandler is optional and runs before any toast, whatever the reply
                        // holds.
                        if (successHandler != null) {
                            successHandler.handleMessage(null);
                        }

                        if (item.rewardType == RewardType.FREECOINS) {
                            // The coin toast appears only when the reply carries a JSONObject with
                            // reward_value; a null message skips both toast and sound.
                            if (message != null) {
                                final JSONObject json = (JSONObject) message.obj;
                                if (json.has("reward_value")) {
                                    final int reward_value = json.optInt("reward_value", 0);
                                    Toaster.showLongTextArg(String.format(context.getString(R.string.free_coins_toast), reward_value), 1);
                                    SoundPlayer.playResource(activity, R.raw.coins);
                                }
                            }
                        } else {
                            Toaster.showLongTextArg(String.format(context.getString(R.string.bought_succeed), item.itemName), 1);
                        }

                        return false;
                    });
                })
                .show();

    }


    /**
     * Shows the changelog entry for the installed version code. If the package lookup fails the
     * code stays 0 and the name stays empty; a version with no entry shows nothing.
     */
    public static void showReleaseNotes(Activity activity) {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageManager packageManager = activity.getPackageManager();
            versionName = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
            versionCode = packageManager.getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String text = ReleaseNotes.changelog.get(versionCode);
        if (text != null) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setGravity(Gravity.LEFT);
            AppDialog alertd = new AppDialog(activity);
            // Not cancelable, so back or an outside tap does not close it; only the dialog's own
            // buttons can.
            alertd.setCancelable(false);
            alertd.setTitleText("What's new in version " + versionName);
            alertd.setCustomView(textView);
            alertd.show();
        }
    }

    /**
     * Returns HTML text for the game-over score: score, then " & N xp" when logged in with a
     * nonzero XP gain, the stored best for the current mode, and the revive line when revives are
     * enabled.
     */
    public static String formatScoreText(Activity activity, int score) {
        NumberFormat formatter = NumberFormatter.getFormatter();
        String text = String.format(activity.getString(R.string.score_result), formatter.format(score));
        if (AppController.loggedIn) {
            int xpBonus = AppController.userData.progress.expAdded;
            if (xpBonus != 0) {
                text += " & " + formatter.format(xpBonus) + " xp";
            }
            if (AppController.userData.modeRecords.containsKey(AppController.gameMode)) {
                int bestScoreInt = 0;
                try {
                    // Records are stored as strings; a value that does not parse stays 0, and a
                    // best of 0 is left out.
                    bestScoreInt = Integer.parseInt(AppController.userData.modeRecords.get(AppController.gameMode));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (bestScoreInt != 0) {
                    text += "<br/>" + activity.getString(R.string.score_result_best) + " " + formatter.format(bestScoreInt);
                }
            }
        }
        if (ReviveConfig.reviveEnabled) {
            // With no GameController the revive count counts as 0, so the line still appears with
            // "0.0".
            int reviveCount = GameController.getInstance() != null ? GameController.getInstance().reviveCount.get() : 0;
            // Count times percent over 100 as a float turned to text: 3 revives at 50 percent give
            // "1.5", 2 at 100 percent give "2.0".
            String revIncome = reviveCount * (ReviveConfig.revivePercent / 100f) + "";
            text += "<br />" + activity.getString(R.string.revive) + ": " + revIncome;
        }
        return text;
    }

    /**
     * Lists replay header fields one TextView per line; templates and values are parallel arrays
     * matched by index, so both must keep the same order and length.
     */
    public static void showReplayInfoDialog(Context context, final ReplayHeader header) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        String[] templates = {"Author ID: %s", "Room IP: %s", "GameMode: %s",
                "Date: %s", "GameVersion: %s", "OS: %s", "Device: %s"};

        String[] values = {
                header.authorID + "",
                header.ip + "",
                header.gameMode + "",
                new Date(header.date) + "",
                "(" + header.clientVersion + ") " + header.versionName,
                Platform.fromValue(header.platform).toString() + " " + header.osRelease,
                header.deviceName};

        for (int i = 0; i < values.length; i++) {
            TextView tv = new TextView(context);
            if (i == 0) {
                // Author ID "0" means no known author and is shown as the unknown-user string with
                // no link.
                if (values[i].equals("0")) {
                    tv.setText(String.format(templates[i], context.getString(R.string.unknown_user)));
                } else {

                    // Masking with 0xFFFFFF drops the alpha byte so the colour fits a six-digit
                    // HTML hex; 0xFF3366CC gives "#3366CC".
                    String colorHex = String.format("#%06X",
                            0xFFFFFF & ContextCompat.getColor(context, R.color.link_color));
                    tv.setText(Html.fromHtml(
                            String.format(templates[i], "<font color='"
                                    + colorHex + "'><u><b>" + values[i] + "<b></u><font>")));

                    tv.setClickable(true);
                    int finalI = i;
                    // finalI copies the loop index for the lambda; tapping the author opens that
                    // user's profile, and openUserInfo parses the ID as an integer.
                    tv.setOnClickListener(v -> openUserInfo(context, values[finalI]));
                }
            } else tv.setText(String.format(templates[i], values[i]));
            layout.addView(tv);
        }
        new AppDialog(context)
                .setTitleText("Replay info").setCustomView(layout).show();
    }

    /**
     * Picks the server region from five radio buttons while PingMonitor fills the delays
     * container; choosing a region applies it at once and closes the dialog, and closing by any
     * route stops the pinging.
     */
    public static void showRegionSelectDialog(final SettingsActivity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.regions_radio_group, null);
        final RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        LinearLayout delaysContainer = view.findViewById(R.id.ll_delays_container);
        Region[] regions = {Region.NA, Region.EU, Region.AS, Region.SA, Region.ME};
        final PingMonitor pingMonitor = new PingMonitor(delaysContainer, regions);
        int checkedId;
        // Maps the saved region to its radio button; any region outside the four named cases, EU
        // included, falls back to the EU button.
        switch (GameSettings.serverRegion) {
            case NA:
                checkedId = R.id.rb_na;
                break;
            case AS:
                checkedId = R.id.rb_as;
                break;
            case SA:
                checkedId = R.id.rb_sa;
                break;
            case ME:
                checkedId = R.id.rb_me;
                break;
            default:
                checkedId = R.id.rb_eu;
                break;
        }
        radioGroup.check(checkedId);
        final AppDialog dialog = new AppDialog(activity);
        dialog.setCustomView(view);
        dialog.setTitleText(activity.getString(R.string.guide_select_region));
        // The reverse map likewise defaults to EU for any unlisted id. The listener is attached
        // after check(), so preselecting the saved region does not fire it.
        radioGroup.setOnCheckedChangeListener((group, selectedId) -> {
            Region region = Region.EU;
            switch (selectedId) {
                case R.id.rb_as:
                    region = Region.AS;
                    break;
                case R.id.rb_me:
                    region = Region.ME;
                    break;
                case R.id.rb_na:
                    region = Region.NA;
                    break;
                case R.id.rb_sa:
                    region = Region.SA;
                    break;
                default:
                    break;
            }
            AppController.getInstance().setServerRegion(region);
            dialog.dismissWithAnimation();
            // Calling onResume directly makes the settings screen redraw with the new region
            // without a real lifecycle change.
            activity.onResume();
            AppHelper.logMessage("showSelectRegion", "change_region", region.toString());
        });
        // tapping a ping row selects the radio button at the same position
        for (int i = 0; i < delaysContainer.getChildCount(); i++) {
            final int index = i;
            // Relies on the ping rows and the radio buttons being in the same order and count;
            // performClick checks the button and so runs the change listener above.
            delaysContainer.getChildAt(i).setOnClickListener(v -> radioGroup.getChildAt(index).performClick());
        }
        // No confirm button: the choice is applied by the radio change alone.
        dialog.hideConfirmButton();
        dialog.setOnDismissListener(d -> pingMonitor.stopPinging());
        dialog.show();
    }

    /**
     * Opens the profile screen for a numeric user ID passed as the "id" int extra; a non-numeric
     * id throws NumberFormatException from Integer.valueOf.
     */
    public static void openUserInfo(Context context, String id) {
        Intent detailIntent = new Intent(context, UserInfoActivity.class);
        detailIntent.putExtra("id", Integer.valueOf(id));
        context.startActivity(detailIntent);
    }


    /**
     * Opens the user's mail app with a mailto URI carrying a review subject and a body with device
     * and OS details; the device ID is sent only as the hash of the Android ID.
     */
    public static void sendFeedbackEmail(Activity activity) {
        String subject = "REVIEW " + AppHelper.getVersionName() + " (" + (int) AppHelper.getVersionCode() + ")";
        String body = "\n\n" + "\n----------------\n" + "App information:";
        body += "\nDevice: " + AppHelper.getDeviceName();
        body += "\nDevice ID: " + AppHelper.getAndroidId().hashCode();
        body += "\nBuild number: " + Build.DISPLAY;
        body += "\nOS version: " + Build.VERSION.RELEASE;


        // Subject and body are URI-encoded; the app version line, and the user ID for signed-in
        // users, are added after the encoded body.
        String uriText = "mailto:" + activity.getString(R.string.email) + "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body) +
                "\nApp version: " + AppHelper.getVersionName() + " (" + (int) AppHelper.getVersionCode() + ")";

        if (!AppController.userData.isGuest()) {
            uriText += "\nUser ID: " + AppController.userData.getId();
        }

        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        activity.startActivity(Intent.createChooser(sendIntent, "Send email"));
    }

    /**
     * Reaches into the menu's private mPopup field by reflection and calls setForceShowIcon(true)
     * so item icons show. Any failure, such as a missing field or method, is printed and the menu
     * still works without icons.
     */
    public static void forcePopupMenuIcons(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same form as the server edit dialog, but the fields start empty and the result goes to
     * serverAddCallback.onAdd(name, ip) instead of into an existing entry.
     */
    public static void showAddServerDialog(final Activity activity, final ServersListActivity.ServerAddCallback serverAddCallback) {
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText etNote = new EditText(activity);
        if (GameSettings.darkTheme) etNote.setTextColor(Color.WHITE);
        etNote.setHint(activity.getString(R.string.name));
        etNote.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        etNote.setInputType(InputType.TYPE_CLASS_TEXT);
        etNote.setPadding(30, 0, 30, 0);
        etNote.setMaxEms(7);
        final EditText etIp = new EditText(activity);
        if (GameSettings.darkTheme) etIp.setTextColor(Color.WHITE);
        etIp.setHint("IP");
        etIp.setLines(2);
        etIp.setInputType(InputType.TYPE_CLASS_TEXT);
        etIp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        etIp.setPadding(30, 0, 30, 0);
        etIp.setMaxEms(9);
        etIp.setMinEms(9);
        layout.addView(etNote);
        layout.addView(etIp);

        AppDialog dialog = new AppDialog(activity);
        dialog.setTitleText(activity.getString(R.string.add_new))
                .setCustomView(layout)
                .setConfirmButton(R.string.ok, (d) -> {
                    final String name = etNote.getText().toString();
                    final String ip = etIp.getText().toString();
                    // An empty IP keeps the dialog open with a warning; the name may be empty.
                    if (ip.isEmpty()) {
                        Toaster.showShortTextArg(String.format(activity.getString(R.string.cant_be_empty), "IP"), Toasteroid.WARNING);
                        return;
                    }
                    serverAddCallback.onAdd(name, ip);

                    d.dismissWithAnimation();
                })
                .setCancelButton(activity.getString(R.string.cancel), null);
        dialog.show();

    }

    /**
     * Shows a notice with an icon, small description text and a get-it button that starts a view
     * intent through openViewIntent.
     */
    public static void showServerAppDialog(final MenuActivity activity) {
        Drawable icon = ContextCompat.getDrawable(activity, R.drawable.icon_blob_server);
        AppDialog dialog = new AppDialog(activity, 4);
        dialog.setContentText(activity.getString(R.string.server_app_description));
        dialog.setCustomImage(icon);
        dialog.setCancelText(activity.getString(R.string.cancel));
        dialog.setConfirmText(activity.getString(R.string.get_it));
        dialog.setConfirmButton(R.string.get_it, (d) -> openViewIntent(activity, d));
        // The icon is resized in the show listener because the dialog's window views exist only
        // once it is shown.
        dialog.setOnShowListener((d) -> setCustomImageSize(dialog, d));
        dialog.setContentTextSize(12);
        dialog.show();
    }


    /**
     * Offers spectate or join for the chosen server, showing its bet value after the coins-battle
     * label.
     */
    public static void showSpectateOrJoinDialog(Context context, ServerInfo selectedItemToSpectate,
                                                final Action action) {
        AppDialog alertd;

        // Any phase later than waiting-for-players offers only spectate. Otherwise the game has
        // not started and the user is offered to join. Spectate and Join run the same action after
        // the dismiss; Cancel only dismisses.
        if (selectedItemToSpectate.gamePhase.value > GamePhase.WAITING_FOR_PLAYERS.value) {
            alertd = new AppDialog(context)
                    .setContentText(context.getString(R.string.coins_battle) + selectedItemToSpectate.betValue)
                    .setConfirmButton(context.getString(R.string.spectate_title), (d) -> dismissThenSpectate(action, d))
                    .setCancelButton(context.getString(R.string.cancel), null);
        } else {
            alertd = new AppDialog(context, 3)
                    .setContentText(context.getString(R.string.coins_battle) + selectedItemToSpectate.betValue
                            + "\n " + context.getString(R.string.game_isnt_started_yet))
                    .setConfirmButton(context.getString(R.string.cancel), (d) -> dismissThenCancel(action, d))
                    .setCancelButton(context.getString(R.string.join_game), (d) -> dismissThenJoin(action, d));
        }
        alertd.show();
    }

    private static void dismissThenSpectate(Action action, AppDialog d) {
        d.dismiss();
        action.perform();
    }

    /**
     * Only dismisses; the action is deliberately not run.
     */
    private static void dismissThenCancel(Action action, AppDialog d) {
        d.dismiss();
    }

    private static void dismissThenJoin(Action action, AppDialog d) {
        d.dismiss();
        action.perform();
    }


    /**
     * Диалог информации об игре
     *
     * @param type 1-диалог нет интернет-соединения, 2-диалог информации об игре,
     *             3-инфо, первый старт
     */
    public static Dialog showInfoDialog(final Activity context, int type) {
        Resources res = context.getResources();
        AppDialog dialog_res;
        switch (type) {
            case 5:
                // Rules use the platform AlertDialog with a plain OK that only closes it.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.rules_title)
                        .setMessage(R.string.rules_description)
                        .setPositiveButton("OK", null)
                        .show();
                break;
            case 1:
                AppDialog dialog_no_internet = new AppDialog(context, 1);
                dialog_no_internet.setContentText(res.getString(R.string.no_internet));
                // Confirming the no-internet dialog also finishes the calling activity; cancel
                // just closes the dialog.
                dialog_no_internet.setConfirmClickListener((d) -> dismissAndExit(context, d));
                dialog_no_internet.setCancelButton(android.R.string.cancel, null);
                dialog_no_internet.show();
                break;

            case 2:
                dialog_res = new AppDialog(context, 0);
                dialog_res.setTitleText(res.getString(R.string.about_title));

                LayoutInflater layoutInflater =
                        context.getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.dialog_about, null, false);
                view.findViewById(R.id.ll_special_thanks).setVisibility(View.VISIBLE);
                String versionName = "";
                try {
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // One listener serves every link in the about view and branches on the tapped
                // view's id.
                View.OnClickListener aboutClickListener = v -> {
                    switch (v.getId()) {
                        case R.id.discord_page:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://disc.app.example"));
                            context.startActivity(intent);
                            break;
                        case R.id.email:
                            // Email opens the feedback mail prepared by sendFeedbackEmail.
                            sendFeedbackEmail(context);
                            break;

                        case R.id.inst_page:
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setData(Uri.parse("http://inst.app.example"));
                            context.startActivity(intent2);
                            break;
                        case R.id.privacy_policy:
                            Intent intent3 = new Intent(Intent.ACTION_VIEW);
                            intent3.setData(Uri.parse("http://privacy.app.example"));
                            context.startActivity(intent3);
                            break;
                        case R.id.release_notes:
                            showReleaseNotes(context);
                            break;
                        case R.id.share:
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // The share text is a format resource filled with the app link, sent
                            // as plain text through a chooser.
                            String text = String.format(context.getResources().getString(R.string.share_text), "https://app.example");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                            sendIntent.setType("text/plain");
                            context.startActivity(Intent.createChooser(sendIntent,
                                    context.getResources().getText(R.string.share)));
                            break;
                    }
                };
                TextView textview = view.findViewById(R.id.about_textview);
                textview.setText(String.format(res.getString(R.string.about_text), versionName));

                // Listener targets; ll_email matches no case in the switch above, so tapping that
                // row itself does nothing.
                int[] ids = {R.id.ll_email, R.id.email, R.id.share, R.id.inst_page,
                        R.id.discord_page, R.id.release_notes, R.id.privacy_policy};
                for (int id : ids) {
                    view.findViewById(id).setOnClickListener(aboutClickListener);
                }

                dialog_res.setCustomView(view);
                dialog_res.setConfirmButton(res.getString(R.string.ok), null);
                // Dismisses the about dialog first, then opens the first-start mechanics dialog
                // (type 3).
                dialog_res.setNeutralButton(res.getString(R.string.info_title), (d) -> {
                    d.dismiss();
                    showInfoDialog(context, 3);
                });
                // Opens the rules dialog (type 5) on top of the about dialog.
                dialog_res.setCancelButton(res.getString(R.string.rules_title), (d) -> showRulesDialog(context, d));
                dialog_res.show();
                break;

            case 3:
                AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setTitle(context.getResources()
                        .getString(R.string.first_start_dialog_title));
                // Reuses the about layout, with the email and social rows hidden, to show the
                // mechanics text.
                View customView = context.getLayoutInflater().inflate(R.layout.dialog_about, null);
                textview = customView.findViewById(R.id.about_textview);
                textview.setText(context.getResources()
                        .getString(R.string.game_mechanic_description));
                customView.findViewById(R.id.ll_email).setVisibility(View.GONE);
                customView.findViewById(R.id.ll_socials).setVisibility(View.GONE);
                builder.setView(customView);
                // Only OK clears the first-start flag; closing the dialog another way leaves it
                // set.
                builder.setPositiveButton(R.string.ok, (DialogInterface di, int which) -> markFirstStartDone(di, which));
                builder.show();
                break;
        }
        return null;

    }

    /**
     * Adapter so the cancel button can open the rules; the AppDialog argument is unused.
     */
    private static void showRulesDialog(final Activity context, AppDialog d) {
        showInfoDialog(context, 5);
    }

    private static void markFirstStartDone(DialogInterface di, int which) {
        SharedPreferences.Editor editor = MenuActivity.prefs.edit();
        editor.putBoolean("first_start", false);
        // commit() writes the flag synchronously, so it is saved before the next read.
        editor.commit();
    }

    private static void dismissAndExit(final Activity context, AppDialog d) {
        d.dismiss();
        context.finish();
    }


    /**
     * Sets the custom image to 150 by 150 pixels; pixels, not density-independent units, so its
     * visible size changes with screen density.
     */
    private static void setCustomImageSize(AppDialog dialog, final DialogInterface shownDialog) {
        View mView = dialog.getWindow().getDecorView();
        ImageView imageView = mView.findViewById(R.id.custom_image);
        final int size = 150;
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }

    private static void openViewIntent(final MenuActivity context, AppDialog dialog) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(""));
        context.startActivity(intent);
    }


    /**
     * Explains VIP: inGame swaps the title and hides the VIP mark and picks the log name, a null
     * price hides both price rows, tapping the cell or its info icon opens the border preview, and
     * non-VIP users also get a get-it button wired to onPositive.
     */
    public static void showVipDescriptionDialog(final Activity activity, boolean inGame, String vipPrice, AppDialog.ButtonListener onPositive) {
        AppDialog alertd;

        // The static flag vipDialogFlag is saved here, cleared while this dialog is built and shown, and
        // restored at the end, so any other dialog built afterwards sees the earlier value. Any
        // early return added between these lines must also restore it.
        boolean tempV = vipDialogFlag;
        vipDialogFlag = false;
        final String mapName = inGame ? "VIPDescriptionDialogInGame" : "VIPDescriptionDialog";
        AppHelper.logMessage(mapName, "action", "open");

        // The popup theme wrapper styles the inflated view and the dialog built on it.
        Context context = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vip_desc_wrap, null);
        if (inGame) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(activity.getString(R.string.dialog_vip_desc_title2));
            view.findViewById(R.id.iv_vip_mark).setVisibility(View.GONE);
        }
        if (vipPrice != null)
            ((TextView) view.findViewById(R.id.tv_price)).setText(String.format(activity.getString(R.string.vip_price), vipPrice));
        else {
            view.findViewById(R.id.tr_vip_price1).setVisibility(View.GONE);
            view.findViewById(R.id.tr_vip_price2).setVisibility(View.GONE);
        }
        alertd = new AppDialog(context, 4)
                .setCustomView(view)
                .setConfirmText(activity.getResources().getString(R.string.ok));
        View.OnClickListener listener = v -> {
            activity.startActivity(new Intent(activity, BorderPreviewActivity.class));
            AppHelper.logMessage(mapName, "action", "border_preview_click");
        };
        View vipCellView = view.findViewById(R.id.iv_vip_cell);
        vipCellView.setOnClickListener(listener);
        Animation animScale = AnimationUtils.loadAnimation(activity, R.anim.pulse);
        // Pulses the VIP cell every 800 ms without end for as long as the view lives.
        animScale.setDuration(800);
        animScale.setRepeatCount(Animation.INFINITE);
        vipCellView.setAnimation(animScale);
        vipCellView.animate();
        view.findViewById(R.id.iv_vip_cell_info).setOnClickListener(listener);
        // VIP users see only OK, since they already have VIP.
        if (!AppController.userData.isVip) {
            alertd.setConfirmButton(activity.getString(R.string.get_it), onPositive);
        }
        alertd.show();

        vipDialogFlag = tempV;
    }

    /**
     * Builds a preview from the name in the given view; the dialog appears only once the skin
     * cache hands back a bitmap, and it is never shown if the callback never fires.
     */
    public static void showPlayerPreviewDialog(final Context context, final View view, final AppDialog.ButtonListener onPositive) {

        final AppDialog dialog = new AppDialog(context, 4);
        final TextView nameView = view.findViewById(R.id.name);
        String name = nameView.getText().toString();
        dialog.setTitleText(name);
        dialog.setConfirmClickListener(onPositive);
        // The skin is looked up by lower-case name while the title keeps the original case.
        SkinCache.getInstance().getSkin(name.toLowerCase(), bitmap -> {
            showPlayerAvatarDialog(context, dialog, name, bitmap);
        });
    }

    /**
     * Fills in the avatar, OK and cancel texts and a Watch button, then shows the dialog; Watch is
     * set after setCancelText, so it takes the cancel slot's final label.
     */
    private static void showPlayerAvatarDialog(Context context, AppDialog dialogBase, String name, Bitmap bitmap) {

        dialogBase.setCustomImage(new BitmapDrawable(context.getResources(), bitmap));
        dialogBase.setCancelText(context.getString(R.string.cancel));
        dialogBase.setConfirmText(context.getString(R.string.ok));
        dialogBase.setCancelable(true);
        dialogBase.setCanceledOnTouchOutside(true);
        dialogBase.setCancelButton(R.string.watch, (d) -> openYoutubeChannel(name, context, d));
        dialogBase.show();
    }

    private static void openYoutubeChannel(String nick, Context context, AppDialog d) {
        // The nick must be present in the catalog under its lower-case form, or the lookup result
        // is null and getKey throws.
        String channelId = MonsterCatalog.entriesByName.get(nick.toLowerCase()).getKey();
        // Builds the URL of the channel's videos page on YouTube and opens it in a browser.
        String url = String.format("https://www.youtube.com/channel/%s/videos", channelId);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }
}
