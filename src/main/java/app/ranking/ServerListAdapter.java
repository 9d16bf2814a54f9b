/*
 * Backs an expandable list of server groups, each holding ServerInfo entries. setGroups must be
 * called before the list asks for counts, because groups is null until then. Child rows use one of
 * three layouts chosen by getChildViewType. The delete button on saved-server rows reports the
 * child's position through the IndexCallback given to the constructor.
 */
package app.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmenex.sneak.Activities.ServersListActivity;
import com.renmenex.sneak.Drawing.AnimatedExpandableListView;
import com.renmenex.sneak.Drawing.FancyButton;
import com.renmenex.sneak.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerListAdapter extends AnimatedExpandableListView.BaseExpandableAdapter {
    /**
     * The (note, ip) constructor leaves title null and description and region empty, while the
     * four-argument one leaves note empty.
     */
    public static class ServerInfo implements Serializable {
        public String ip;
        public String description = "";
        public String region = "";
        public String title;
        public boolean online = false;
        public String note = "";

        public ServerInfo(String note, String ip) {
            this.note = note;
            this.ip = ip;
        }

        public ServerInfo(String ip, String description, String region, String title) {
            this.ip = ip;
            this.description = description;
            this.region = region;
            this.title = title;
        }
    }

    /**
     * serverCount is kept apart from servers and is used only for the count shown in the group
     * title.
     */
    public static class ServerGroup {
        public String name;
        public boolean expanded = false;
        public final ArrayList<ServerInfo> servers = new ArrayList<>();
        public int serverCount = 0;

        public ServerGroup(String name) {
            this.name = name;
        }
    }

    private List<ServerGroup> groups;
    private LayoutInflater inflater;
    private final ServersListActivity.IndexCallback callback;

    public ServerListAdapter(Context context, ServersListActivity.IndexCallback onDeleteClick) {
        inflater = LayoutInflater.from(context);
        callback = onDeleteClick;
    }

    private static class GroupViewHolder {
        TextView titleView;
    }

    private static class ChildViewHolder {
        TextView ipView;
        TextView descView;
        TextView dashView;
        TextView onlineView;
        TextView titleView;
        FancyButton regionButton;
        FancyButton deleteButton;
    }

    /**
     * The clicked view is not used; only the position is passed on.
     */
    private void onDeleteClick(int position, View view) {
        callback.onIndex(position);
    }

    @Override
    public ServerInfo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).servers.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A collapsed group gives type 0 for every child; in an expanded group an online server gives
     * 1 and any other gives 2.
     */
    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        if (getGroup(groupPosition).expanded)
            return getChild(groupPosition, childPosition).online ? 1 : 2;

        return 0;
    }

    @Override
    public View getChildItemView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        final ServerInfo server = getChild(groupPosition, childPosition);
        final ChildViewHolder holder;
        int type = getChildViewType(groupPosition, childPosition);

        // A recycled row's holder is used as is, so the view the list passes back must have been
        // inflated for the same type.
        if (convertView == null) {
            holder = new ChildViewHolder();

            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.listitem_server, parent, false);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.listitem_server_add_new, parent, false);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.listitem_server_saved, parent, false);
                    break;
            }

            // All seven ids are looked up in every layout. Below, type 2 uses only the dash,
            // description, IP and delete views, type 0 uses only the IP, online, region and title
            // views, and type 1 binds nothing.
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.ipView = (TextView) convertView.findViewById(R.id.tv_ip);
            holder.dashView = (TextView) convertView.findViewById(R.id.tv_dash);
            holder.onlineView = (TextView) convertView.findViewById(R.id.tv_online);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.regionButton = (FancyButton) convertView.findViewById(R.id.region);
            holder.deleteButton = (FancyButton) convertView.findViewById(R.id.btn_delete);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        switch (type) {
            case 2:
                // An empty note hides both the dash and the note text; otherwise both are made
                // visible again, which a recycled row needs.
                if (server.note.isEmpty()) {
                    holder.dashView.setVisibility(View.GONE);
                    holder.descView.setVisibility(View.GONE);
                } else {
                    holder.descView.setText(server.note);
                    holder.dashView.setVisibility(View.VISIBLE);
                    holder.descView.setVisibility(View.VISIBLE);
                }

                holder.ipView.setText(server.ip);

                // The callback gets only the child position, so deleting the second server of any
                // group reports 1.
                holder.deleteButton.setOnClickListener(v -> onDeleteClick(childPosition, v));
                break;
            // In type 0 the description text goes into the online view.
            case 0:
                holder.ipView.setText(server.ip);
                holder.onlineView.setText(server.description);
                holder.regionButton.setText(server.region);
                holder.titleView.setText(server.title);

                break;
        }

        return convertView;
    }

    @Override
    public int getChildViewTypeCount() {
        // Must match the three values getChildViewType can return.
        return 3;
    }

    @Override
    public int getChildItemCount(int groupPosition) {
        return groups.get(groupPosition).servers.size();
    }

    @Override
    public ServerGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        final ServerGroup serverGroup = getGroup(groupPosition);
        final GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();

            convertView = inflater.inflate(R.layout.listitem_server_group, parent, false);
            holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // A group named "EU" with serverCount 3 shows "EU (3)"; a count of 0 or less shows the
        // name alone.
        if (serverGroup.serverCount > 0) {
            holder.titleView.setText(serverGroup.name + " (" + serverGroup.serverCount + ")");
        } else {
            holder.titleView.setText(serverGroup.name);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stores the caller's list itself, so changes to it show once the list is refreshed.
     */
    public void setGroups(List<ServerGroup> groups) {
        this.groups = groups;
    }
}
