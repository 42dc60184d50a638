/*
 * Sets its own ItemAdapter at construction; the rows shown come from that adapter's lists, not
 * this view's fields.
 */
package ui;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

import adapters.ItemAdapter;

/**
 * The saved attractions' list.
 */
public class ListScreen extends ListView {
    public final ItemAdapter adapter = new ItemAdapter();
    public List items;
    public List filtered;

    public ListScreen(Context context) {
        super(context);
        setAdapter(this.adapter);
    }
}
