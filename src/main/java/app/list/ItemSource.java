package app.list;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * A list adapter whose items a ListFilter reads and replaces.
 */
public interface ItemSource {
    /**
     * The items as currently listed, which a ListFilter reads.
     */
    ArrayList<? extends Named> getItems();

    /**
     * Replaces the whole list; notifyDataSetChanged then reports the change.
     */
    void setItems(ArrayList<? extends Named> items);

    void notifyDataSetChanged();

    Filter getFilter();
}
