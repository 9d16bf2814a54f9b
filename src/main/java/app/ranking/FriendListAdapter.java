/*
 * Renders friend profiles with a photo, 1-based rank, name, role and VIP badges, experience
 * progress, and either the current game mode or an offline state. It keeps the list it was given
 * rather than a copy, so the caller's changes show once notifyDataSetChanged is called. Rows are
 * recycled through ViewHolder, which is why each branch below sets every view it touches.
 */
package app.ranking;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.sneak.Drawing.ExperienceView;
import com.renmenex.sneak.R;

import java.util.ArrayList;

import app.catalog.RewardHelper;
import app.image.ImageLoader;
import app.model.Platform;
import app.model.UserProfile;

public class FriendListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
	private ArrayList<UserProfile> friends;
    private ImageLoader imageLoader;

	public FriendListAdapter(Context context, ArrayList<UserProfile> data) {
		this.friends = data;
        imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder {
		ViewGroup rootLayout;
		ImageView photoView;
		ImageView platformMark;
        ImageView vipMark;
		ImageView roleMark;
        ExperienceView progressView;
		TextView nameView;
		TextView numberView;
		TextView gameModeView;
		TextView gameModeTitleView;
        View overlay;
	}

    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.listitem_friend_user, parent, false);
            holder.rootLayout = (ViewGroup) view.findViewById(R.id.root_layout);
            holder.overlay = view.findViewById(R.id.overlay);
            holder.photoView = (ImageView)view.findViewById(R.id.user_photo);
            holder.platformMark = (ImageView)view.findViewById(R.id.iv_platform_mark);
            holder.roleMark = (ImageView)view.findViewById(R.id.iv_role_mark);
            holder.vipMark = (ImageView) view.findViewById(R.id.iv_vip_mark);
            holder.numberView = (TextView)view.findViewById(R.id.number);
            holder.nameView = (TextView)view.findViewById(R.id.name);
            holder.progressView = (ExperienceView) view.findViewById(R.id.progress_view);
            holder.gameModeTitleView = (TextView)view.findViewById(R.id.game_mode_title);
            holder.gameModeView = (TextView)view.findViewById(R.id.game_mode);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        UserProfile friend = friends.get(position);

        RewardHelper.bindRoleBadge(inflater.getContext(), null, holder.roleMark, friend);
        RewardHelper.bindVipBadge(inflater.getContext(), holder.vipMark, friend);

        // The recycled photo view is cleared before this friend's photo URL is loaded into it.
        imageLoader.clear(holder.photoView);
        imageLoader.load(friend.getPhotoUrl(100), holder.photoView);
        holder.numberView.setText(String.valueOf(position + 1));
        holder.nameView.setText(friends.get(position).name + " " + friends.get(position).surname);

        // A friend with a server IP counts as online. The online and offline branches each set the
        // same six views (title visibility, overlay, mode text, row alpha, grayscale and platform
        // mark), so a recycled row never keeps the other state.
        if(friend.hasServerIp()) {
            holder.gameModeTitleView.setVisibility(View.VISIBLE);
            holder.overlay.setVisibility(View.INVISIBLE);

            String gameModeStr = friend.gameMode.toString();

            // A bet of 100 on mode X gives "X (100)"; a zero bet adds nothing.
            if (friend.betValue != 0)
                gameModeStr += " (" + friend.betValue + ")";

            // add region
            if (!friend.region.isEmpty()) {
                // The region is appended as HTML markup, which Html.fromHtml below renders as
                // small bold italic colored text.
                gameModeStr += "<b><i><small><font color='#f6b536'>" + friend.region + "</font></small></i></b>";
            }

            holder.gameModeView.setText(Html.fromHtml(gameModeStr));
            holder.rootLayout.setAlpha(1.0f);
            holder.progressView.setGrayScaleMode(false);

            Platform platform = friend.platform;

            // Android and unknown platforms show no mark; iOS shows the Apple icon, and any other
            // platform shows the web mark.
            if (platform == Platform.ANDROID || platform == Platform.UNKNOWN) {
                holder.platformMark.setVisibility(View.INVISIBLE);
            } else {
                if (platform == Platform.IOS) {
                    holder.platformMark.setImageResource(R.drawable.icon_apple);
                } else {
                    holder.platformMark.setImageResource(R.drawable.icon_web_mark);
                }

                holder.platformMark.setVisibility(View.VISIBLE);
            }

        } else {
            // if not online

            holder.gameModeTitleView.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.VISIBLE);
            holder.gameModeView.setText(R.string.offline);
            // Offline rows are dimmed to 70% opacity, with a visible overlay and grayscale
            // progress.
            holder.rootLayout.setAlpha(0.7f);
            holder.progressView.setGrayScaleMode(true);
            holder.platformMark.setVisibility(View.INVISIBLE);
        }

        // Set after either branch, so online and offline rows both show the friend's progress.
        holder.progressView.setUserProgress(friend.progress);

        return view;
    }
}
