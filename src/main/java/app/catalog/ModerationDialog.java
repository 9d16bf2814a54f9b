/*
 * Offers moderator actions on one player through two dialogs. The constructor builds a list dialog
 * from the mod_actions array, and a tap passes the item's position to runAction. runAction sends
 * kick, kill or player-list requests at once. For mute and ban it opens a second dialog asking for
 * minutes and a reason. submitReason checks that input and hands it to a ReasonListener, which
 * sends the command through ChatManager with the player id captured when the dialog was built.
 */
package app.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renmenex.sneak.R;

import app.support.Toaster;
import app.support.Toasteroid;
import chat.ChatManager;
import chat.ChatManager.ModAction;
import app.dialog.AppDialog;

@SuppressWarnings("FieldCanBeLocal") public class ModerationDialog {
	/**
	 * Holds the player id; an id of 0 blocks showDialog from showing the dialog.
	 */
	private final int playerId;
	private AlertDialog.Builder dialogBuilder;
	private final Context context;

	public ModerationDialog(Context c, final String player, final int id) {
		this.playerId = id;
		this.context = c;
		dialogBuilder = new AlertDialog.Builder(c);
		// runAction switches on the position i of the tapped entry, so the order of entries in
		// mod_actions must match cases 0 to 4.
		dialogBuilder.setItems(R.array.mod_actions, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int i) {
				runAction(i, id, player);
			}
		});

		dialogBuilder.setTitle(player);
	}

	/**
	 * Receives the parsed minute count and the reason once submitReason has accepted both.
	 */
	interface ReasonListener{
		void onReasonEntered(int minutes, String reason);
	}

	/**
	 * sendMute and sendBan make the same call; only the action argument decides which command is
	 * sent.
	 */
	private static void sendMute(ModAction action, int id, int minutes, String reason) {
		ChatManager.sendModCommand(action, id, minutes, reason);
	}

	private static void sendBan(ModAction action, int id, int minutes, String reason) {
		ChatManager.sendModCommand(action, id, minutes, reason);
	}

    private static void submitReason(EditText minutesEdit, EditText reasonEdit, ReasonListener listener, AppDialog dialog) {
        String minutes = minutesEdit.getText().toString();
        String reason = reasonEdit.getText().toString();
        // Empty input shows a warning and returns without dismissing, so the user can fill the
        // fields and press Ok again.
        if(minutes.isEmpty() || reason.isEmpty()) {
            Toaster.showShortTextArg("Fill fields!", Toasteroid.WARNING);
            return;
        }

        // The input type allows digits only, but a value too large for int makes parseInt throw
        // NumberFormatException; the dialog then stays open as for empty fields.
        int minuteCount;
        try {
            minuteCount = Integer.parseInt(minutes);
        } catch (NumberFormatException e) {
            Toaster.showShortTextArg("Too many minutes!", Toasteroid.WARNING);
            return;
        }
        // The listener sends the command before the dialog closes; this is the only path that
        // dismisses it.
        listener.onReasonEntered(minuteCount, reason);
        dialog.dismissWithAnimation();
    }

    private void runAction(int action, final int id, final String player) {
		// Positions outside 0 to 4 match no case and do nothing.
		switch (action) {
			case 0: ChatManager.sendModAction(ModAction.KICK, id); break;
			case 1: ChatManager.sendModAction(ModAction.KILL, id); break;
			case 2:
				showReasonDialog(ModAction.MUTE, player, new ReasonListener() {
					@Override public void onReasonEntered(int minutes, String reason) {
						sendMute(ModAction.MUTE, id, minutes, reason);
					}
				});
				break;
			case 3:
				showReasonDialog(ModAction.BAN, player, new ReasonListener() {
					@Override public void onReasonEntered(int minutes, String reason) {
						sendBan(ModAction.BAN, id, minutes, reason);
					}
				});
				break;
			case 4: ChatManager.sendModAction(ModAction.PLAYER_LIST, id); break;
		}
	}

	private void showReasonDialog(final ModAction action, final String player, final ReasonListener listener) {
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);

        final EditText minutesEdit = new EditText(context);
        // White text only under the dark theme; otherwise the EditText keeps its default colour.
        if(GameSettings.darkTheme) minutesEdit.setTextColor(Color.WHITE);
        minutesEdit.setHint("minutes");
        minutesEdit.setGravity(Gravity.CENTER);
        minutesEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        minutesEdit.setPadding(30, 0, 30, 0);
        // Equal min and max ems fix both fields at nine ems wide.
        minutesEdit.setMaxEms(9);
        minutesEdit.setMinEms(9);
        final EditText reasonEdit = new EditText(context);
        if(GameSettings.darkTheme) reasonEdit.setTextColor(Color.WHITE);
        reasonEdit.setHint("reason");
        reasonEdit.setLines(2);
        reasonEdit.setGravity(Gravity.CENTER);
        reasonEdit.setPadding(30, 0, 30, 0);
        reasonEdit.setMaxEms(9);
        reasonEdit.setMinEms(9);

        dialogLayout.addView(minutesEdit);
        dialogLayout.addView(reasonEdit);

        // The title joins action.toString() and the player name with a single space.
        new AppDialog(context)
				.setTitleText(action.toString() + " " + player)
				.setCustomView(dialogLayout)
                .setConfirmButton("Ok", d -> {
                    submitReason(minutesEdit, reasonEdit, listener, d);
				})
				.setCancelButton(context.getString(android.R.string.cancel), null)
				.show();
	}

	public void showDialog() {
		if(playerId != 0) dialogBuilder.show();
	}
}
