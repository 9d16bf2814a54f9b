/*
 * Lists border skins as preview images loaded from the app's assets. The constructor sorts the
 * given names in place and wraps each in a NamedEntry flagged by SkinCache's unlock state. It then
 * drops any entry matching a name in MonsterCatalog.blobNames. Filtering comes from the inherited
 * ListFilter, which reads items and hands its results back through setItems.
 */
package app.ranking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmenex.sneak.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.list.Named;
import app.model.NamedEntry;

public class BorderSkinAdapter extends SkinListAdapter {
    private ArrayList<NamedEntry> skins;

    public BorderSkinAdapter(Context context, List<String> skins) {
        super(context);

        // items and skins start as the same list; setItems later replaces only skins, so every
        // filter pass still searches the full unfiltered list through items.
        this.items = this.skins = new ArrayList<>();
        Collections.sort(skins);
        for(String s: skins) {
            boolean isUnlocked = app.catalog.SkinCache.getInstance().isUnlocked(s);
            NamedEntry e = new NamedEntry(s, !isUnlocked);
            this.skins.add(e);
        }

        for(String s: app.catalog.MonsterCatalog.blobNames) {
            NamedEntry e = new NamedEntry(s);

            // Removal uses the list's equals check against a freshly built entry for the name.
            this.skins.remove(e);
        }
    }

    @Override
    public void setItems(ArrayList<? extends Named> filteredList) {
        skins = (ArrayList<NamedEntry>) filteredList;
    }

    class ViewHolder {
        ImageView image;
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public Object getItem(int position) {
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        View view;
        if (convertView == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.listitem_border_skin_preview, parent, false);
            holder.image = (ImageView) view.findViewById(R.id.image);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        String skinName = String.format("file:///android_asset/skins/prem_skins/%s.png", skins.get(position).getName());
        imageLoader.load(skinName).resizeDimen(R.dimen.skin_preview_size, R.dimen.skin_preview_size).centerInside().into(holder.image);

        return view;
    }
}
