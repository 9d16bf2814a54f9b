/*
 * Lists the user's friends; a tap can join a friend's game room, open their profile, remove them
 * or copy their room address. With onlyChoose set, a tap instead sends a server invite and closes
 * the activity. loadFriends asks ApiService to fill the friends list, then updateRoomStates tags
 * friends on other regions before the adapter is built or refreshed and stopRefreshing shows the
 * list. Joining goes through the static AppController room fields and RoomFinder before startGame
 * launches a game activity.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.Activities.UserInfoActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.SnakeGameActivity;

import app.api.ApiService;
import app.catalog.DialogHelper;
import app.catalog.GameSettings;
import app.catalog.RoomFinder;
import app.core.Refreshable;
import app.model.FriendActionType;
import app.model.GameMode;
import app.model.Region;
import app.model.ServerInfo;
import app.model.UserProfile;
import app.ranking.FriendListAdapter;
import app.support.AppHelper;
import app.support.TextUtil;
import app.support.Toaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FriendsFragment extends RefreshFragment implements AdapterView.OnItemClickListener, Refreshable {
	private ArrayList<UserProfile> friends = new ArrayList<>();
	private FriendListAdapter friendsAdapter;
	protected boolean pendingRefresh = false;

	private View emptyView;
	private ListView listView;
	private RelativeLayout updateIndicator;
	/**
	 * Read from the fragment arguments in onCreate; set it through newInstance so it survives
	 * recreation, because the system rebuilds fragments with the empty constructor.
	 */
	private boolean onlyChoose = false;

	/**
	 * Asks RoomFinder about the room at AppController.roomIp. A found room is cached in
	 * serversByIp; a coins-battle room first shows the spectate-or-join dialog, whose action calls
	 * startGame, while any other room, or no room at all, starts the game directly.
	 */
	private void joinRoom(RoomFinder roomFinder) {
		roomFinder.requestRoom(AppController.roomIp, new RoomFinder.RoomCallback() {
			@Override
			public void onRoomFound(ServerInfo room) {
				if (room != null) {
					AppController.serversByIp.put(room.ip, room);
					if (room.coinsBattle) {
						DialogHelper.showSpectateOrJoinDialog(getContext(), room, new DialogHelper.Action() {
							@Override
							public void perform() {
								startGame();
							}
						});
					} else {
						startGame();
					}
				} else {
					startGame();
				}
			}
		});
	}

	/**
	 * Sets the display suffix only for friends whose server maps to a known region other than
	 * GameSettings.serverRegion; every other friend keeps the region value it already holds.
	 */
	private void updateRoomStates() {
		for (UserProfile user : friends) {
			Region region = Region.regionOfServer(user.serverIp);
			if (region != Region.UNKNOWN && region != GameSettings.serverRegion) {
				user.region = region.getDisplaySuffix();
			}
		}
	}

	public FriendsFragment() {
	}

	/**
	 * Stores onlyChoose in the argument bundle, which onCreate reads back.
	 */
	public static FriendsFragment newInstance(boolean onlyChoose) {
		FriendsFragment fragment = new FriendsFragment();
		Bundle args = new Bundle();
		args.putBoolean("onlyChoose", onlyChoose);
		fragment.setArguments(args);
		return fragment;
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
		if (isAdded()) {
			updateIndicator.setVisibility(View.VISIBLE);
			loadFriends();
		}
	}

	@Override
	protected void loadData() {
		AppHelper.logMessage("FriendsFragment", "action", "SWIPE_TO_REFRESH");
		loadFriends();
	}

	@Override
	protected void stopRefreshing() {
		super.stopRefreshing();
		if (listView != null && isAdded()) {
			if (listView.getAdapter() == null) {
				listView.setAdapter(friendsAdapter);
				listView.setEmptyView(emptyView);
			}
			listView.setVisibility(View.VISIBLE);
			updateIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			onlyChoose = getArguments().getBoolean("onlyChoose");
		}
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		// Fill the view container with this layout
		View view = inflater.inflate(R.layout.fragment_top_lvls, container, false);
		listView = view.findViewById(R.id.listView);
		emptyView = view.findViewById(R.id.empty_view);

		String desc = getString(R.string.friends_desc);
		LinearLayout header = (LinearLayout) emptyView;
		((TextView) header.getChildAt(0)).setText(Html.fromHtml(desc));
		updateIndicator = view.findViewById(R.id.update_indicator);
		updateIndicator.setVisibility(View.VISIBLE);

		// Make sure the data gets refreshed on fragment start
		if (friendsAdapter == null || pendingRefresh) {
			pendingRefresh = false;
			loadFriends();
		} else {
			stopRefreshing();
		}

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(
			new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
					UserProfile user = friends.get(position);
					Intent intent = new Intent(getContext(), UserInfoActivity.class);
					intent.putExtra("id", user.getId());
					intent.putExtra("nick", user.nick);
					startActivity(intent);
					return true;
				}
			});
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final UserProfile user = friends.get(position);
		Activity activity = getActivity();

		// Choose mode skips the action dialog: the tapped friend is invited and the host activity
		// closes if it is still attached.
		if (onlyChoose) {
			ApiService.inviteToServer(user.getId());

			if (activity != null) {
				activity.finish();
			}
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		List<String> friendActions = new ArrayList<>();
		friendActions.addAll(Arrays.asList(getResources().getStringArray(R.array.friend_actions)));
		// The share-room entry is added only when the friend has a server address; case 3 below
		// expects friend_actions to hold exactly three entries, so that this entry lands at index
		// 3.
		if (user.hasServerIp()) {
			friendActions.add(getString(R.string.share_room));
		}

		CharSequence[] items = new CharSequence[friendActions.size()];
		friendActions.toArray(items);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						// Join: store the friend's server as the room, register it as a private
						// server with the bet value when the friend is in a private game, refresh
						// the server type, then look the room up if RoomFinder reports it as the
						// current server, or start the game directly otherwise.
						if (user.hasServerIp()) {
							AppController.roomIp = user.serverIp;
							if (user.gameMode == GameMode.PRIVATE) {
								AppHelper.addPrivateServer(AppController.roomIp, user.betValue);
							}
							AppHelper.updateServerType();
							RoomFinder roomFinder = new RoomFinder(AppController.serversByIp);
							if (roomFinder.isCurrentServer(AppController.roomIp)) {
								joinRoom(roomFinder);
							} else {
								startGame();
							}
						} else {
							// Offline friend: the message is user_role_desc with its %s
							// placeholder removed, followed by the lowercased offline string.
							String text = getString(R.string.user_role_desc).replace("%s", "") +
								getString(R.string.offline).toLowerCase();
							Toaster.showShortTextArg(text, 2);
						}
						AppHelper.logMessage("FriendsFragment", "action", "JOIN_GAME_ACTION");
						break;

					case 1:
						Intent intent = new Intent(getContext(), UserInfoActivity.class);
						intent.putExtra("id", user.getId());
						intent.putExtra("nick", user.nick);
						startActivity(intent);
						AppHelper.logMessage("FriendsFragment", "action", "VIEW_PROFILE_ACTION");
						break;

					case 2:
						ApiService.setRelation(user.getId(), FriendActionType.FOLLOWER, null);
						AppHelper.logMessage("FriendsFragment", "action", "DELETE_FRIEND_ACTION");
						break;

					case 3:
						TextUtil.copyText(getContext(), user.serverIp, true);
						AppHelper.logMessage("FriendsFragment", "action", "COPY_IP_ACTION");
						break;

					default:
						break;
				}
			}
		});

		builder.show();
	}

	/**
	 * The callback acts only while the fragment is attached; updateRoomStates runs before the
	 * adapter sees the list, so region suffixes appear on this same load.
	 */
	protected void loadFriends() {
		ApiService.loadRelations(friends, FriendActionType.FRIEND, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (isAdded()) {
					updateRoomStates();
					if (friendsAdapter == null) {
						friendsAdapter = new FriendListAdapter(getActivity(), friends);
					} else {
						friendsAdapter.notifyDataSetChanged();
					}
					stopRefreshing();
				}
				return true;
			}
		});
	}

	/**
	 * Launches nothing unless a custom server is set and the fragment is attached;
	 * AppHelper.checkPort on the room address chooses between SnakeGameActivity and GameActivity.
	 */
	public void startGame() {
		if (AppHelper.hasCustomServer() && isAdded()) {
			boolean isSnakeGame = AppHelper.checkPort(AppController.roomIp);
			Class<?> activityClass = isSnakeGame ? SnakeGameActivity.class : GameActivity.class;
			startActivity(new Intent(getActivity(), activityClass));
		}
	}
}
