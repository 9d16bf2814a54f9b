/*
 * Shows a one-entry list dialog titled with a player's name. Choosing the entry calls
 * ChatManager.blockIds with 0 and the player id, then shows a toast built from the locally_muted
 * string and the name. show does nothing when the id is 0.
 */
package app.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renmenex.sneak.R;

import app.support.Toaster;
import chat.ChatManager;

@SuppressWarnings("FieldCanBeLocal") public class MuteDialog {
	private final int playerId;
	private AlertDialog.Builder dialogBuilder;
	private final Context context;

	public MuteDialog(Context c, final String player, final int id) {
		this.playerId = id;
		this.context = c;
		dialogBuilder = new AlertDialog.Builder(c);
		dialogBuilder.setItems(new CharSequence[]{context.getString(R.string.mute)},
				new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int i) {
				applyMute(i, id, player);
			}
		});

		dialogBuilder.setTitle(player);
	}

	/**
	 * The list holds only item 0, so any other value matches no case.
	 */
	private void applyMute(int item, final int id, final String player) {
		switch (item) {
			case 0:
				ChatManager.blockIds(0, id);
				Toaster.showShortText(context.getString(R.string.locally_muted, player));
				break;
		}
	}

	public void show() {
		if(playerId != 0) dialogBuilder.show();
	}
}
