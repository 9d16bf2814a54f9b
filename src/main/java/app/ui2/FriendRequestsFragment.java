/*
 * Shows incoming friend requests in a list with a loading indicator. loadRequests asks ApiService
 * to fill the requests list, then onRequestsLoaded builds or refreshes the adapter and calls
 * stopRefreshing, which attaches the adapter once and swaps the indicator for the list. markStale
 * and onShown defer a reload until the page is shown, while refresh and loadData reload at once. A
 * tap opens an action menu and a long press opens the profile; subclasses override loadRequests
 * and onItemClick to reuse this screen.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.sneak.Activities.UserInfoActivity;
import com.renmenex.sneak.R;

import app.api.ApiService;
import app.core.Refreshable;
import app.model.FriendActionType;
import app.model.UserProfile;
import app.ranking.TopLvlUserAdapter;

import java.util.ArrayList;

public class FriendRequestsFragment extends RefreshFragment implements Refreshable, AdapterView.OnItemClickListener {
	/**
	 * Passed to ApiService.loadRelations to be filled and to the adapter's constructor; click
	 * positions index it directly.
	 */
	protected ArrayList<UserProfile> requests = new ArrayList<>();
	protected TopLvlUserAdapter requestsAdapter;
	/**
	 * Set by markStale, consumed by onShown, and checked in onCreateView to force a reload.
	 */
	protected boolean pendingRefresh = false;

	protected ListView listView;
	private View emptyView;
	protected RelativeLayout updateIndicator;

	private boolean onRequestsLoaded(Message msg) {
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

	private boolean onRequestLongClick(AdapterView<?> parent, View view, int position, long id) {
		UserProfile user = requests.get(position);
		Intent intent = new Intent(getContext(), UserInfoActivity.class);
		intent.putExtra("id", user.getId());
		intent.putExtra("nick", user.nick);
		startActivity(intent);
		return true;
	}

	/**
	 * which is the tapped row of the request_actions array: 0 sets the relation to FRIEND, 1 opens
	 * the profile, 2 sets it to FOLLOWER, and any other value does nothing. Reordering that array
	 * changes what each row does.
	 */
	private void onRequestActionClick(UserProfile user, DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				ApiService.setRelation(user.getId(), FriendActionType.FRIEND, null);
				break;

			case 1:
				Intent intent = new Intent(getContext(), UserInfoActivity.class);
				intent.putExtra("id", user.getId());
				intent.putExtra("nick", user.nick);
				startActivity(intent);
				break;

			case 2:
				ApiService.setRelation(user.getId(), FriendActionType.FOLLOWER, null);
				break;

			default:
				break;
		}
	}

	@Override
	public void onShown() {
		if (pendingRefresh) {
			refresh();
			pendingRefresh = false;
		}
	}

	@Override
	public void markStale() {
		pendingRefresh = true;
	}

	@Override
	public void refresh() {
		// Guarded by isAdded because updateIndicator is assigned only in onCreateView.
		if (isAdded()) {
			updateIndicator.setVisibility(View.VISIBLE);
			loadRequests();
		}
	}

	@Override
	protected void loadData() {
		loadRequests();
	}

	@Override
	protected void stopRefreshing() {
		super.stopRefreshing();
		if (listView != null && isAdded()) {
			// The adapter and empty view are attached only after the first completed load; later
			// loads reach the list through notifyDataSetChanged.
			if (listView.getAdapter() == null) {
				listView.setAdapter(requestsAdapter);
				listView.setEmptyView(emptyView);
			}
			listView.setVisibility(View.VISIBLE);
			updateIndicator.setVisibility(View.GONE);
		}
	}

	protected void loadRequests() {
		ApiService.loadRelations(requests, FriendActionType.REQUEST, (msg) -> onRequestsLoaded(msg));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_top_lvls, container, false);
		listView = view.findViewById(R.id.listView);
		emptyView = view.findViewById(R.id.empty_view);

		// Only this exact class writes the requests description into the empty view's first child,
		// so subclasses such as FollowersFragment leave that text alone.
		if (getClass().equals(FriendRequestsFragment.class)) {
			String desc = getString(R.string.friends_requests_desc);
			LinearLayout header = (LinearLayout) emptyView;
			((TextView) header.getChildAt(0)).setText(Html.fromHtml(desc));
		}
		updateIndicator = view.findViewById(R.id.update_indicator);

		updateIndicator.setVisibility(View.VISIBLE);

		// Make sure the data gets refreshed on fragment start
		if (requestsAdapter == null || pendingRefresh) {
			loadRequests();
		} else {
			// With an adapter already built and no pending refresh, the earlier data is shown
			// again without a new request.
			stopRefreshing();
		}

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener((parent, itemView, position, id) -> onRequestLongClick(parent, itemView, position, id));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final UserProfile user = requests.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.request_actions, (dialog, which) -> onRequestActionClick(user, dialog, which));
		builder.show();
	}
}
