/*
 * Shows game servers in an animated expandable list grouped by game mode, plus a group of the
 * user's saved servers, and returns the chosen server's ip to the calling activity. onCreate calls
 * loadServers, which clears the shared AppController.serversByIp map. It then either fetches the
 * selected region online or, when offline or after a failed fetch, goes straight to loading the
 * saved servers. onSavedServersLoaded rebuilds the whole list through populateList, groupServers
 * and addAddButton. The region switcher stays disabled from each load until that rebuild ends, and
 * every add, delete or edit of a saved server is written back through ServerListStore.
 */
package com.renmenex.sneak.Activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.AnimatedExpandableListView;
import com.renmenex.sneak.Drawing.SwitchMultiButton;
import com.renmenex.sneak.R;

import app.api.ApiService;
import app.screens.BaseActivity;
import app.catalog.DialogHelper;
import app.catalog.GameSettings;
import app.dialog.AppDialog;
import app.model.GameMode;
import app.model.Region;
import app.model.ServerInfo;
import app.ranking.ServerListAdapter;
import app.support.AppHelper;
import app.support.ServerListStore;
import app.support.Toaster;
import views.FirstStartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServersListActivity extends BaseActivity implements FirstStartView {
	@BindView(R.id.listView) AnimatedExpandableListView listView;
	@BindView(R.id.region_switcher) SwitchMultiButton regionSwitcher;
	@BindView(R.id.update_indicator) View updateIndicator;

	private ServerListAdapter adapter;
	/**
	 * Starts from the stored setting and is changed here only by the switcher; this class never
	 * writes it back to GameSettings.
	 */
	Region selectedRegion = GameSettings.serverRegion;
	/**
	 * Replaced on every saved-servers load; after populateList its last entry is the online "add
	 * new" placeholder, which addSavedServer relies on.
	 */
	private ServerListAdapter.ServerGroup savedGroup;

	/**
	 * Maps a switcher button index to a region, so it must match the switcher's button order and
	 * stay the inverse of indexByRegion; index 0, UNKNOWN, makes populateList show every region.
	 */
	HashMap<Integer, Region> regionByIndex = new HashMap<Integer, Region>() {{
		put(0, Region.UNKNOWN);
		put(1, Region.EU);
		put(2, Region.NA);
		put(3, Region.AS);
		put(4, Region.SA);
		put(5, Region.ME);
	}};

	/**
	 * Inverse of regionByIndex; onCreate unboxes its result, so the stored region must be one of
	 * these six keys or a NullPointerException follows.
	 */
	HashMap<Region, Integer> indexByRegion = new HashMap<Region, Integer>() {{
		put(Region.UNKNOWN, 0);
		put(Region.EU, 1);
		put(Region.NA, 2);
		put(Region.AS, 3);
		put(Region.SA, 4);
		put(Region.ME, 5);
	}};

	/**
	 * Removes the server object from its group and refreshes the adapter before closing the
	 * dialog; only a change to the saved group is persisted.
	 */
	private void deleteServer(ServerListAdapter.ServerGroup group, ServerListAdapter.ServerInfo server, AppDialog dialog) {
		group.servers.remove(server);
		adapter.notifyDataSetChanged();
		dialog.dismissWithAnimation();
		Toaster.showShortTextArg(getString(R.string.deleted), 2);
		if (group == savedGroup) {
			saveGroup(savedGroup);
		}
		AppHelper.logMessage("ServersList","action" ,"showDeleteDialog");
	}

	/**
	 * Receives the ip and note entered in the add-server dialog; bindListeners wires it to
	 * addSavedServer.
	 */
	public interface ServerAddCallback {
		void onAdd(String currentIp, String note);
	}

	public interface IndexCallback {
		void onIndex(int index);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView inflates the layout, or the dark style
		// would not reach those views.
		if (GameSettings.darkTheme) {
			setTheme(R.style.ThemeWithCornersDark);
		}

		setContentView(R.layout.activity_servers_list);
		// Binding must come before loadServers, which already touches updateIndicator.
		ButterKnife.bind(this);
		loadServers();

		// Stays disabled until onSavedServersLoaded finishes the first build, so a region change
		// cannot start a second load in the meantime.
		regionSwitcher.setEnabled(false);
		regionSwitcher.setSelected(indexByRegion.get(selectedRegion));
		regionSwitcher.setOnSelectedListener((index, value) -> onRegionSelected(index, value));
		AppHelper.logMessage("ServersList","action" ,"open");
	}

	/**
	 * Clearing the shared map first keeps entries from an earlier load or region out of the
	 * rebuilt list.
	 */
	private void loadServers() {
		updateIndicator.setVisibility(View.VISIBLE);
		AppController.serversByIp.clear();
		// Offline there is no fetch; the map stays empty, groupServers adds nothing, and only the
		// saved group appears.
		if (!AppHelper.isNetworkAvailable()) {
			loadSavedServers();
		}
		else {
			ApiService.loadRegionServers(selectedRegion, this::onFetchFailed);
		}
	}

	/**
	 * Index 3, for example, selects Region.AS; the switcher is disabled again until this reload
	 * ends.
	 */
	private void onRegionSelected(int index, String value) {
		selectedRegion = regionByIndex.get(index);
		regionSwitcher.setEnabled(false);
		loadServers();
	}

	/**
	 * Falls back to the saved servers so the list is still built and the switcher re-enabled;
	 * returning true marks the message handled.
	 */
	private boolean onFetchFailed(Message message) {
		loadSavedServers();
		return true;
	}

	/**
	 * Creates a new savedGroup on every load instead of reusing the old one, and marks it
	 * expanded, which is also what makes its entries editable in showPopupMenu.
	 */
	private void onSavedServersLoaded(ArrayList<ServerListAdapter.ServerInfo> servers) {
		savedGroup = new ServerListAdapter.ServerGroup(getString(R.string.saved));
		savedGroup.expanded = true;
		savedGroup.servers.addAll(servers);
		AppHelper.logMessage("ServersList","loadSavedGroup_count" , String.valueOf(savedGroup.servers.size()));
		// Both success and failure end here, and the list is built from whatever
		// AppController.serversByIp holds at that moment.
		populateList((sortedServers(AppController.serversByIp)), selectedRegion.getId());
		// Runs at the end of every load path, so another region can be picked only after a
		// rebuild.
		regionSwitcher.setEnabled(true);
		updateIndicator.setVisibility(View.GONE);
	}

	/**
	 * Returns true so the list's own expand and collapse are skipped and only the animated
	 * versions run.
	 */
	private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (listView.isGroupExpanded(groupPosition)) {
			listView.collapseGroupWithAnimation(groupPosition);
		}
		else {
			listView.expandGroupWithAnimation(groupPosition);
		}
		return true;
	}

	/**
	 * Converts the flat position into a packed group/child position; only child long-presses are
	 * consumed, and group long-presses return false to get default handling.
	 */
	private boolean onGroupLongClick(AdapterView<?> parent, View view, int position, long id) {
		long packedPosition = ((AnimatedExpandableListView)parent).getExpandableListPosition(position);
		int type = ExpandableListView.getPackedPositionType(packedPosition);
		int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			ServerListAdapter.ServerInfo server = this.adapter.getChild(groupPosition,childPosition);
			// Online entries such as the "add new" placeholder get no menu; the group's expanded
			// flag decides whether Edit is offered.
			if (!server.online) {
				showPopupMenu(server, this.adapter.getGroup(groupPosition).expanded);
			}
			return true;
		}
		return false;
	}

	/**
	 * The online flag separates the placeholder from real servers: tapping it opens the add
	 * dialog, while tapping any other child returns its ip as the "ip" extra with RESULT_OK and
	 * closes the activity.
	 */
	private boolean onChildClick(ServerAddCallback callback, ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (adapter.getChild(groupPosition, childPosition).online) {
			DialogHelper.showAddServerDialog(this, callback);
		}
		else {
			Intent intent = new Intent();
			// The ip comes from the row's tv_ip text, not from the adapter's ServerInfo.
			intent.putExtra("ip", ((TextView)v.findViewById(R.id.tv_ip)).getText());
			setResult(RESULT_OK, intent);
			finish();
		}
		return true;
	}

	/**
	 * The adapter's row index is always applied to savedGroup.
	 */
	private void onItemDelete(int index) {
		showDeleteDialog(savedGroup, index);
	}

	/**
	 * Passed to the edit dialog; after an edit it refreshes the rows and persists the full saved
	 * group, returning true as handled.
	 */
	private boolean onServerUpdated(Message message) {
		adapter.notifyDataSetChanged();
		saveGroup(savedGroup);
		return true;
	}

	/**
	 * which is the position in the list built by showPopupMenu: 0 copies, 1 shares, 2 edits, and
	 * any other value does nothing.
	 */
	private void onPopupChoice(ServerListAdapter.ServerInfo server, DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				// The clip carries the plain ip; the first argument is only the clip's label.
				ClipData clip = ClipData.newPlainText("test", server.ip);
				clipboard.setPrimaryClip(clip);
				Toaster.showLongTextArg(getString(R.string.copied) + " " + server.ip, 2);
				AppHelper.logMessage("ServersList","showPopUpDialog" ,"copy");
				break;
			case 1:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, server.ip);
				intent.setType("text/plain");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(
					intent,AppController.getAppContext().getResources().getText(R.string.share))
				);
				AppHelper.logMessage("ServersList","showPopUpDialog" ,"share");
				break;
			case 2:
				DialogHelper.showServerEditDialog(this, server, this::onServerUpdated);
				AppHelper.logMessage("ServersList","showPopUpDialog" ,"edit");
				break;
		}
	}

	/**
	 * Called from populateList after every rebuild, replacing the listeners set on listView
	 * before.
	 */
	private void bindListeners() {
		listView.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupClick(parent, v, groupPosition, id));
		listView.setOnItemLongClickListener((parent, view, position, id) -> onGroupLongClick(parent, view, position, id));
		ServerAddCallback addCallback = (currentIp, note) -> addSavedServer(currentIp, note);
		listView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
			return onChildClick(addCallback, parent, view, groupPosition, childPosition, id);
		});
	}

	/**
	 * The result arrives asynchronously in onSavedServersLoaded.
	 */
	private void loadSavedServers() {
		ServerListStore.loadServersAsync(this::onSavedServersLoaded);
	}

	/**
	 * Writes the whole group rather than a single change, so every caller passes the full saved
	 * list.
	 */
	private void saveGroup(ServerListAdapter.ServerGroup group) {
		System.out.println("savedGroup = " + group.servers.size());
		ServerListStore.saveServers(group);
	}

	// Splits the sorted servers into groups by game mode; the unofficial group goes first.
	private void groupServers(ArrayList<ServerInfo> servers, List<ServerListAdapter.ServerGroup> groups) {
		// An empty list adds no groups at all, leaving only the saved group to show.
		if (servers.size() == 0) return;

		// Groups are built from runs of consecutive servers with the same gameMode, so the order
		// produced by sortedServers decides the grouping.
		GameMode mode = GameMode.values()[0];
		ServerListAdapter.ServerGroup currentGroup = new ServerListAdapter.ServerGroup(mode.getApiName());
		// Despite its name this sums player counts: servers with 5, 0 and 12 players give the
		// group a serverCount of 17.
		int serverCount = 0;
		for (ServerInfo server : servers) {
			if (server.gameMode != mode) {
				groups.add(currentGroup);
				currentGroup.serverCount = serverCount;
				mode = server.gameMode;
				currentGroup = new ServerListAdapter.ServerGroup(mode.toString());
				serverCount = 0;
			}
			ServerListAdapter.ServerInfo serverInfo = new ServerListAdapter.ServerInfo(
				server.ip, server.getPlayerCount() + "/" + server.maxPlayers, server.mapType.getDisplayName(), server.getDisplayName()
			);
			serverCount += server.getPlayerCount();
			currentGroup.servers.add(serverInfo);
		}
		// The last run is closed after the loop, and only this last group is checked for
		// UNOFFICIAL and moved to the front.
		currentGroup.serverCount = serverCount;
		if (currentGroup.name.equals(GameMode.UNOFFICIAL.toString())) {
			groups.add(0, currentGroup);
		}
		else {
			groups.add(currentGroup);
		}
	}

	// Appends the "add new" entry to the saved group unless it is already the last entry.
	private void addAddButton(List<ServerListAdapter.ServerGroup> groups) {
		// online=true is what marks this entry as the placeholder for onChildClick and
		// onGroupLongClick.
		ServerListAdapter.ServerInfo add = new ServerListAdapter.ServerInfo("", getString(R.string.add_new));
		add.online = true;
		if (savedGroup.servers.size() == 0) {
			savedGroup.servers.add(add);
		}
		else if (savedGroup.servers.size() > 0 && !savedGroup.servers.get(savedGroup.servers.size() - 1).online) {
			savedGroup.servers.add(add);
		}
		// The saved group always goes after the game mode groups.
		groups.add(savedGroup);
	}

	/**
	 * Inserting at size()-1 puts the new server before the placeholder, which must therefore be
	 * the last entry, as addAddButton ensures after each rebuild.
	 */
	private void addSavedServer(String currentIp, String note) {
		ServerListAdapter.ServerInfo server = new ServerListAdapter.ServerInfo(currentIp, note);
		savedGroup.servers.add(savedGroup.servers.size() - 1, server);
		adapter.notifyDataSetChanged();
		Toaster.showShortText(getString(R.string.added));
		saveGroup(savedGroup);
		AppHelper.logMessage("ServersList","action" ,"addSavedServer");
	}

	/**
	 * Copies the map's values and sorts them by ServerInfo's natural ordering; the keys are
	 * ignored, and an empty map gives an empty list.
	 */
	private ArrayList<ServerInfo> sortedServers(HashMap<String, ServerInfo> serverMap) {
		ArrayList<ServerInfo> servers = new ArrayList<>();
		for(Map.Entry<String, ServerInfo> entry : serverMap.entrySet()) {
			servers.add(entry.getValue());
		}
		Collections.sort(servers);
		return servers;
	}

	private void populateList(ArrayList<ServerInfo> servers, int region) {
		List<ServerListAdapter.ServerGroup> groups = new ArrayList<>();
		ArrayList<ServerInfo> filtered = new ArrayList<>();
		// For UNKNOWN the input list is used as is, without a copy; otherwise only servers whose
		// mapType region has the same id are kept.
		if (region != Region.UNKNOWN.getId()) {
			for (ServerInfo si : servers) {
				if (si.mapType.region.getId() == region) {
					filtered.add(si);
				}
			}
		}
		else {
			filtered = servers;
		}
		groupServers(filtered, groups);
		addAddButton(groups);
		// A new adapter is created on every load, and its delete callback forwards row indexes to
		// onItemDelete.
		adapter = new ServerListAdapter(this, (index)->onItemDelete(index));
		adapter.setGroups(groups);
		listView.setAdapter(adapter);
		bindListeners();
	}

	/**
	 * With the note "Home" the title reads "Home - " followed by the ip; an empty note leaves just
	 * the ip.
	 */
	private void showDeleteDialog(ServerListAdapter.ServerGroup group, int index) {
		ServerListAdapter.ServerInfo server = group.servers.get(index);
		String title = server.ip;
		if (!server.note.isEmpty()) {
			title = server.note + " - " + title;
		}
		// The confirm action captures this group and server object, so deleteServer removes that
		// object rather than going by an index.
		new AppDialog(this, 3)
			.setTitleText(getString(R.string.delete_server))
			.setContentText(title)
			.setCancelButton(R.string.cancel, null)
			.setConfirmButton(R.string.delete, dialog -> deleteServer(group, server, dialog))
			.show();
	}

	/**
	 * Edit is appended after the resource array's items, so onPopupChoice treats index 2 as edit
	 * only when that array has exactly two entries.
	 */
	private void showPopupMenu(ServerListAdapter.ServerInfo server, boolean editable) {
		AppHelper.logMessage("ServersList","showPopUpDialog" ,"open");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		List<String> actions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.servers_list_actions)));
		if (editable) {
			actions.add(getString(R.string.edit));
		}
		builder.setItems(actions.toArray(new CharSequence[0]), (dialog, which) -> onPopupChoice(server, dialog, which));
		builder.show();
	}

	@Override
	public void onFirstStart() {
		String help = getString(R.string.servers_list_desc);
		TextView message = new TextView(this);
		message.setText(help);
		message.setGravity(Gravity.CENTER);
		AppDialog helpDialog = new AppDialog(this);
		// Because it is not cancelable, neither back nor a tap outside dismisses the help.
		helpDialog.setCancelable(false);
		helpDialog.setTitleText("Servers List");
		helpDialog.setCustomView(message);
		helpDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; AppHelper.runFirstStartOnce receives the activity as its
		// FirstStartView.
		AppHelper.runFirstStartOnce(this);
	}
}
