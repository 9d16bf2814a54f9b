/*
 * Reuses FriendRequestsFragment's list screen for followers: loadRequests fetches FOLLOWER
 * relations into the inherited requests list, and tapping an entry opens a dialog to accept the
 * user as a friend or view their profile.
 */
package app.ui2;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.renmenex.sneak.Activities.UserInfoActivity;
import com.renmenex.sneak.R;

import app.api.ApiService;
import app.dialog.AppDialog;
import app.model.FriendActionType;
import app.model.UserProfile;
import app.ranking.TopLvlUserAdapter;

public class FollowersFragment extends FriendRequestsFragment {

	/**
	 * Skipped when the fragment is detached; it builds the adapter on the first load or notifies
	 * it, and stopRefreshing then attaches it to the list.
	 */
	private boolean onFollowersLoaded(Message msg) {
		if (isAdded()) {
			if (requestsAdapter == null) {
				requestsAdapter = new TopLvlUserAdapter(getActivity(), requests);
			} else {
				requestsAdapter.notifyDataSetChanged();
			}
			stopRefreshing();
		}
		return true;
	}

	private static void acceptFriend(UserProfile user, AppDialog dialog) {
		ApiService.setRelation(user.getId(), FriendActionType.FRIEND, null);
		dialog.dismiss();
	}

	private void viewProfile(UserProfile user, AppDialog dialog) {
		Intent intent = new Intent(getContext(), UserInfoActivity.class);
		// Only the id is passed here, while the parent's profile intents also add the nick.
		intent.putExtra("id", user.getId());
		startActivity(intent);
		dialog.dismiss();
	}

	@Override
	protected void loadRequests() {
		ApiService.loadRelations(requests, FriendActionType.FOLLOWER, (msg) -> onFollowersLoaded(msg));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserProfile user = requests.get(position);

		new AppDialog(getActivity())
			.setConfirmButton(R.string.accept, (dialog) -> acceptFriend(user, dialog))
			.setNeutralButton(R.string.view_profile, (dialog) -> viewProfile(user, dialog))
			.show();
	}
}
