/*
 * Filters an ItemSource by case-insensitive substring match on item names, hands the matches back
 * through setItems and then notifies the source. An empty constraint keeps every item, and "ab"
 * matches a name like "Cabin". performFiltering builds a new list each time, leaving the source's
 * own list untouched.
 */
package app.ranking;

import android.widget.Filter;

import java.util.ArrayList;

import app.list.ItemSource;
import app.list.Named;

public class ListFilter extends Filter {
    private final ItemSource adapter;

    public ListFilter(ItemSource adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        ArrayList<Named> tempList = new ArrayList<>();
        //constraint is the result from text you want to filter against.
        constraint = constraint.toString().toLowerCase();

        ArrayList<? extends Named> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Named item = items.get(i);

            if (item.getName().toLowerCase().contains(constraint.toString())) {
                tempList.add(item);
            }
        }

        filterResults.count = tempList.size();
        filterResults.values = tempList;

        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Filter calls this on the UI thread, so the source is changed and notified there.
        adapter.setItems((ArrayList<Named>) results.values);
        adapter.notifyDataSetChanged();
    }
}
