/*
 * Shows sorted skin tiles in a grid. The constructor copies the map's IconItem values into one
 * list, which is also assigned to the inherited items field. It sorts that list and sets up the
 * shared ImageLoader with circle-cropping display options. getView reads from the list, and
 * setItems swaps it. Each row is bound with a themed border, the item's name and an image loaded
 * from the item's title.
 */
package app.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.sneak.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.catalog.AvatarMasker;
import app.catalog.GameSettings;
import app.list.Named;
import app.model.IconItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PremiumSkinGridAdapter extends SkinListAdapter
{
	private ArrayList<IconItem> skins;
	private ImageLoader imageLoader;
	
	private static class SkinGridViewHolder
	{
		TextView nameView;
		ImageView imageView;
	}
	
	private final DisplayImageOptions imageOptions;
	
	public PremiumSkinGridAdapter(Context context, Map<String, IconItem> _skins)
	{
		super(context);
		skins = new ArrayList<>();
		// items and skins point to one list object, so the sort at the end of the constructor also
		// reorders what the inherited code sees through items.
		items = skins;
		// Map iteration order does not matter here, because the list is put into IconItem's
		// natural order once filling is done.
		for (Map.Entry<String, IconItem> entry : _skins.entrySet())
			skins.add(entry.getValue());
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = ImageLoader.getInstance();

		AvatarMasker avatarMasker = new AvatarMasker();

		// Images are cached in memory and rotated per EXIF data, and each decoded bitmap goes
		// through AvatarMasker.cropCircle before it is shown.
		imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.considerExifParams(true)
			.postProcessor(avatarMasker::cropCircle)
			.build();
		ImageLoaderConfiguration config = 
			new ImageLoaderConfiguration.Builder(context).build();
		imageLoader.init(config);
		Collections.sort(skins);
	}
	
	@Override
	public void setItems(ArrayList<? extends Named> _skins)
	{
		// The cast is unchecked, so every element must be an IconItem or getView fails when it
		// reads one. The new list is used as given, without sorting.
		skins = (ArrayList<IconItem>) _skins;
	}
	
	@Override
	public int getCount()
	{
		return skins.size();
	}
	@Override
	public Object getItem(int position)
	{
		return skins.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SkinGridViewHolder holder;
		View root;

		if (convertView == null)
		{
			holder = new SkinGridViewHolder();

			root = inflater.inflate(R.layout.listitem_premskin_grid, parent, false);

			holder.nameView = root.findViewById(R.id.name);
			holder.imageView = root.findViewById(R.id.image);
			// INVISIBLE rather than GONE keeps the space of the cost and coin views in the tile
			// layout while hiding them.
			root.findViewById(R.id.skin_cost).setVisibility(View.INVISIBLE);
			root.findViewById(R.id.coin_mark).setVisibility(View.INVISIBLE);

			root.setTag(holder);
		}
		else
		{
			holder = (SkinGridViewHolder) convertView.getTag();
			root = convertView;
		}

		// The border is set on every bind, not only on inflate, so recycled tiles follow the
		// current darkTheme value.
		int bgId = GameSettings.darkTheme ?
			R.drawable.skinslist_border_grid_darktheme :
			R.drawable.skinslist_border_grid_whitetheme;
		root.setBackgroundResource(bgId);

		IconItem item = skins.get(position);
		// Any pending load for this recycled ImageView is dropped first, so an earlier item's
		// image cannot arrive after the new one.
		imageLoader.cancelDisplayTask(holder.imageView);
		// The item's title is the image URI passed to the loader.
		imageLoader.displayImage(item.getTitle(), holder.imageView, imageOptions);
		holder.nameView.setText(item.getName());

		return root;
	}
}
