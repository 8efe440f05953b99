/*
 * Fills a list view from a mixed list of items, choosing a layout per item by whether it reports
 * itself as a section. Section rows get their title set. Other rows get a label and a value. The
 * two view types let the list recycle rows safely, because a reused view always comes from the
 * same layout as the row it will show.
 */
package com.galdero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdero.common.EventAlarmChangeModel;
import com.galdero.common.HeaderSection;
import com.galdero.common.Item;
import com.galdero.maindfuapp.R;

import java.util.List;

/**
 * Sectioned list of an event's state and alarm changes: HeaderSection items are shown as section
 * titles and EventAlarmChangeModel items as label/value rows. An item with no value shows "-".
 */
public class EvenAlarmChangeAdapter extends ArrayAdapter<Item> {

    /**
     * View type ids must lie from 0 to getViewTypeCount() - 1, so these are 0 and 1.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private final LayoutInflater inflater;

    public EvenAlarmChangeAdapter(Context context, List<Item> items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct ids getItemViewType returns; a smaller count would let
        // a section view be recycled into an item row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isSection() ? TYPE_SECTION : TYPE_ITEM;
    }

    /**
     * Section titles are not clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        if (item.isSection()) {
            // Reusing convertView without checking its layout relies on getItemViewType keeping
            // section and item views in separate recycle pools.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.event_alarm_section_item, parent, false);
            TextView txtSectionTitle = view.findViewById(R.id.txtSectionTitle);
            txtSectionTitle.setText(((HeaderSection) item).getTitle());
            return view;
        }

        View view = convertView != null ? convertView : inflater.inflate(R.layout.event_alarm_change_item, parent, false);
        EventAlarmChangeModel model = (EventAlarmChangeModel) item;
        TextView txtEventTitle = view.findViewById(R.id.txtEventTitle);
        TextView txtEventValue = view.findViewById(R.id.txtEventValue);
        txtEventTitle.setText(model.getTitle());
        // A null value would show as empty text; the dash marks a key the event did not carry.
        txtEventValue.setText(model.getValue() == null ? "-" : model.getValue());
        return view;
    }
}
