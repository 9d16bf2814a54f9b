/*
 * Ranks users by their score in one GameMode. The constructor sorts the caller's list with
 * UserProfile.comparatorByMode for that mode. It also sets up the shared ImageLoader and stores a
 * reference text size taken from a Button. getView binds badges, photo, rank, name and a formatted
 * score. Friends get a colored rank and a photo border, and the current user gets a highlighted
 * background. It also shows a "+<n>k" reward marker when the user's rewardValue is nonzero. It
 * expects AppController.userData to be set whenever rows are bound.
 */
package app.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.AutoResizeTextView;
import com.renmenex.sneak.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import app.catalog.NumberFormatter;
import app.catalog.RewardHelper;
import app.model.GameMode;
import app.model.UserProfile;
import app.support.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TopScoresAdapter extends BaseAdapter
{
	private ArrayList<UserProfile> users;
	private final GameMode rankingMode;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Captured from the first inflated name view and used to reset the rank color on rows that are
	 * not friends; 0 means not captured yet.
	 */
	private int defaultTextColor;
	private final int highlightTextColor;
	private final int highlightBgColor;
	/**
	 * Reference size for the rank text, taken from a throwaway Button's getTextSize. Long texts
	 * are shrunk from it, and plain ranks use it as is.
	 */
	private final float textSize;
	
	private static class TopScoresViewHolder
	{
		CircularImageView photoView;
		AutoResizeTextView numberView;
		TextView nameView;
		TextView scoreView;
		ImageView coinMarkView;
		TextView skinCostView;
		ImageView roleMarkView;
		ImageView vipMarkView;
	}
	
	public TopScoresAdapter(Context context, ArrayList<UserProfile> _users, GameMode mode)
	{
		users = _users;
		imageLoader = ImageLoader.getInstance();
		rankingMode = mode;
		
		ImageLoaderConfiguration config = 
			new ImageLoaderConfiguration.Builder(context).build();
		imageLoader.init(config);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		highlightBgColor = ContextCompat.getColor(context, R.color.user_in_tops_bg);

		// The sort runs in place on the list the caller passed in, so the caller's own list is
		// reordered by this mode's comparator.
		Collections.sort(users, UserProfile.comparatorByMode(rankingMode));

		Button b = new Button(context);
		textSize = b.getTextSize();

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
		TopScoresViewHolder holder;
		View root;

		if (convertView == null)
		{
			holder = new TopScoresViewHolder();

			root = inflater.inflate(R.layout.listitem_top_scores, parent, false);

			holder.photoView = root.findViewById(R.id.user_photo);
			holder.numberView = root.findViewById(R.id.number);
			holder.nameView = root.findViewById(R.id.name);
			holder.scoreView = root.findViewById(R.id.score);
			holder.coinMarkView = root.findViewById(R.id.coin_mark);
			holder.skinCostView = root.findViewById(R.id.skin_cost);
			holder.roleMarkView = root.findViewById(R.id.iv_role_mark);
			holder.vipMarkView = root.findViewById(R.id.iv_vip_mark);

			if (defaultTextColor == 0)
				defaultTextColor = holder.nameView.getCurrentTextColor();

			root.setTag(holder);
		}
		else 
		{
			holder = (TopScoresViewHolder) convertView.getTag();
			root = convertView;
		}

		// The user is read once by position and then used for badges, photo, rank, highlight and
		// score.
		UserProfile user = users.get(position);
		RewardHelper.bindRoleBadge(inflater.getContext(), null, holder.roleMarkView, user);
		RewardHelper.bindVipBadge(inflater.getContext(), holder.vipMarkView, user);

		// The pending photo load for this recycled view is dropped before the new one starts, so a
		// previous user's image cannot land here.
		imageLoader.cancelDisplayTask(holder.photoView);
		imageLoader.displayImage(user.getPhotoUrl(100), holder.photoView);

		UserProfile userData = AppController.userData;

		// userData is dereferenced without a null check. For the current user at position 100 or
		// later, the cell shows the user's own mode score instead of the position; the text size
		// shrinks from the default size with its length, e.g. 7 characters give 4/7 of it.
		if (user.getId() == userData.getId() && position >= 100)
		{
			String userPos = NumberFormatter.getFormatter().format(user.modeScores.get(rankingMode));
			holder.numberView.setText(String.valueOf(userPos));
			holder.numberView.setTextSize(Math.min(textSize, textSize / (userPos.length() * 0.25f)));
		}
		else
		{
			// The text size is reset on plain ranks, because a recycled row may still carry the
			// shrunk size of a long score.
			holder.numberView.setText(String.valueOf(position+1));
			holder.numberView.setTextSize(textSize);
		}

		holder.nameView.setText(users.get(position).name + " " + users.get(position).surname);

		// Color and border are set in both branches, so a recycled friend row does not pass its
		// styling to a non-friend row.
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

		if (userData.getId() == user.getId())
			root.setBackgroundColor(highlightBgColor);
		else root.setBackgroundColor(Color.TRANSPARENT);

		// For TS2v2 the raw string goes to TextUtil.formatRatio. In any other mode recordValue
		// must be a decimal integer, or Integer.valueOf throws NumberFormatException.
		String score = user.recordValue;
		if (rankingMode == GameMode.TS2v2)
			score = TextUtil.formatRatio(String.valueOf(score));
		else 
		{
			NumberFormat formatter = NumberFormatter.getFormatter();
			int numericScore = Integer.valueOf(score);
			score = formatter.format(numericScore);
		}

		holder.scoreView.setText(score);

		// Both reward views are shown or hidden together on every bind, so recycled rows never
		// keep a stale marker.
		if (user.rewardValue != 0)
		{
			holder.coinMarkView.setVisibility(View.VISIBLE);
			holder.skinCostView.setVisibility(View.VISIBLE);
			// Shows the reward as "+<n>k", replacing the last "000"
			String rewardText = String.valueOf(user.rewardValue);
			StringBuffer buf = new StringBuffer(rewardText);
			// The last "000" is replaced. For example, 5000 gives "+5k" and 1000000 gives
			// "+1000k". A nonzero value without "000" in its digits gives pos -1, and replace
			// throws.
			int pos = rewardText.lastIndexOf("000");
			buf.replace(pos,pos+3,"k");
			buf.insert(0,"+");
			holder.skinCostView.setText(buf.toString());
		}
		else 
		{
			holder.coinMarkView.setVisibility(View.INVISIBLE);
			holder.skinCostView.setVisibility(View.INVISIBLE);
		}
		return root;
	}
}
