/*
 * Lists user profiles by level in the order the caller gives them, with the rank shown as position
 * plus one. getView reuses rows through a view holder. It binds role and VIP badges, the photo,
 * the full name and a progress bar. Friends from AppController.friendsById get a colored rank and
 * a photo border. The row of AppController.userData gets a highlight background. Text colors are
 * read from resources once, except the default color, which is taken from the first inflated row.
 */
package app.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.ExperienceView;
import com.renmenex.sneak.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

import app.catalog.RewardHelper;
import app.model.UserProfile;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopLvlUserAdapter extends BaseAdapter
{
	private ArrayList<UserProfile> users;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Starts at 0 and is filled from the first inflated name view's current color. A stored value
	 * of 0 counts as unset, so it is read again on the next inflate.
	 */
	private int defaultTextColor;
	private final int highlightTextColor;
	private final int highlightBgColor;
	
	private static class TopLvlUserViewHolder
	{
		CircularImageView photoView;

		TextView numberView;
		TextView nameView;
		ExperienceView progressView;
		ImageView roleMarkView;
		ImageView vipMarkView;
	}
	
	public TopLvlUserAdapter(Context context, ArrayList<UserProfile> _users)
	{
		// The caller's list is kept by reference and is not sorted, so ranks follow its existing
		// order and later changes to it show on the next bind.
		users = _users;
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		highlightBgColor = ContextCompat.getColor(context, R.color.user_in_tops_bg);
		highlightTextColor = ContextCompat.getColor(context, R.color.pager_strip_color);
	}
	
	@Override
	public int getCount()
	{
		return users.size();
	}
	@Override
	public Object getItem(int position)
	{
		return users.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TopLvlUserViewHolder holder;
		View root;

		if (convertView == null)
		{
			holder = new TopLvlUserViewHolder();

			root = inflater.inflate(R.layout.listitem_top_lvl_user, parent, false);

			holder.photoView = root.findViewById(R.id.user_photo);
			holder.numberView = root.findViewById(R.id.number);
			holder.nameView = root.findViewById(R.id.name);
			holder.progressView = root.findViewById(R.id.progress_view);
			holder.roleMarkView = root.findViewById(R.id.iv_role_mark);
			holder.vipMarkView = root.findViewById(R.id.iv_vip_mark);

			if (defaultTextColor == 0)
				defaultTextColor = holder.nameView.getCurrentTextColor();

			root.setTag(holder);
		}
		else 
		{
			holder = (TopLvlUserViewHolder) convertView.getTag();
			root = convertView;
		}

		UserProfile user = users.get(position);
		// Badges are bound on every call, so a recycled row gets the current user's badges rather
		// than keeping the old ones.
		RewardHelper.bindRoleBadge(inflater.getContext(), null, holder.roleMarkView, user);
		RewardHelper.bindVipBadge(inflater.getContext(), holder.vipMarkView, user);

		// The image view is handed to imageLoader.cancelDisplayTask before the new photo is
		// requested, as a recycled row may still show the previous user's image.
		imageLoader.cancelDisplayTask(holder.photoView);
		imageLoader.displayImage(user.getPhotoUrl(100), holder.photoView);

		// Rank comes from the row index, e.g. position 0 shows "1" and position 9 shows "10".
		holder.numberView.setText(String.valueOf(position+1));
		// Name and surname are joined with one space.
		holder.nameView.setText(users.get(position).name + " " + users.get(position).surname);

		// Users found in AppController.friendsById get a colored rank and a photo border; both
		// branches set the color and border, because a recycled row would otherwise keep the last
		// row's styling.
		if (AppController.friendsById.containsKey(user.getId()))
		{
			holder.numberView.setTextColor(highlightTextColor);
			holder.photoView.setBorderWidth(3.f);
		}
		else
		{
			holder.numberView.setTextColor(defaultTextColor);
			holder.photoView.setBorderWidth(0.f);
		}

		// With no current user, no row is highlighted and every row is reset to transparent.
		UserProfile userData = AppController.userData;
		if (userData != null && userData.getId() == user.getId())
			root.setBackgroundColor(highlightBgColor);
		else root.setBackgroundColor(Color.TRANSPARENT);

		// The progress bar is set last from the user's progress value on every bind.
		holder.progressView.setUserProgress(user.progress);
		return root;
	}
}
