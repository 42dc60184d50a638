/*
 * Backs a list view of attraction names, drawing rows from filtered, else items, else an empty
 * list, so a null list never reaches the view.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerostatmaps.moscow.db.Attraction;

import java.util.Collections;
import java.util.List;

/**
 * Shows the attractions' names: filtered when set, else items.
 */
public class ItemAdapter extends BaseAdapter {
    public List items;
    public List filtered;

    private List shown() {
        // A non-null filtered wins even when it is empty, so showing items again needs filtered
        // set to null, not to an empty list.
        return this.filtered != null ? this.filtered : this.items != null ? this.items : Collections.emptyList();
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Object getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id moves to another row whenever the shown list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as a TextView; each shown row must be an Attraction or the
        // cast fails.
        TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        view.setText(((Attraction) getItem(position)).name);
        return view;
    }
}
