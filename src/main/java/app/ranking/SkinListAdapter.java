/*
 * Base for skin list adapters, giving them a shared inflater, a Picasso loader and a ListFilter
 * wired to this adapter as its ItemSource. Subclasses fill items, which the filter searches, and
 * supply setItems to receive the filter's results.
 */
package app.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.list.ItemSource;
import app.list.Named;

public abstract class SkinListAdapter extends BaseAdapter implements ItemSource {
    protected LayoutInflater inflater;
    protected Picasso imageLoader;
    protected ArrayList<? extends Named> items;

    protected Filter filter;

    public SkinListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = Picasso.with(context);
        // The filter reads items only when it runs, so subclasses may assign items after this
        // constructor.
        filter = new ListFilter(this);
    }

    @Override
    public ArrayList<? extends Named> getItems() {
        return items;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
