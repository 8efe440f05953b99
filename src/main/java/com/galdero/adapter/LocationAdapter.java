/*
 * Lists locations with a name, a key-account marker and a one-line address assembled from
 * whichever address parts are present. Each call inflates a new row rather than reusing the
 * recycled one.
 */
package com.galdero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeto.androidlelibrary.model.LocationItem;
import com.galdero.maindfuapp.R;

import java.util.List;

public class LocationAdapter extends ArrayAdapter<LocationItem> {
    private final Activity context;
    private final List<LocationItem> location;

    public LocationAdapter(Activity context, List<LocationItem> location) {
        super(context, R.layout.location_listitem, location);
        this.context = context;
        this.location = location;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LocationItem modelLocation = location.get(position);
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.location_listitem, null, true);

        TextView locationName = (TextView) rowView.findViewById(R.id.location_name);
        TextView locationTxt = (TextView) rowView.findViewById(R.id.location_address_txt);
        ImageView keyImg = (ImageView) rowView.findViewById(R.id.location_key_img);

        locationName.setText(modelLocation.Name);
        // GONE rather than INVISIBLE lets the marker give up its space for accounts that are not
        // key accounts.
        keyImg.setVisibility(modelLocation.IsKeyAccount ? View.VISIBLE : View.GONE);

        // Parts that are null or empty are skipped, later parts are prefixed with a comma, and the
        // zip is prefixed with a dash. For example, Street "1 A St", City "B" and Zip "99" give "1
        // A St, B - 99". With no Street, the text starts with the separator of the first part
        // present, such as ", B".
        StringBuilder sb = new StringBuilder();
        if (modelLocation.Street != null && !modelLocation.Street.isEmpty())
            sb.append(modelLocation.Street);
        if (modelLocation.Street2 != null && !modelLocation.Street2.isEmpty())
            sb.append(", " + modelLocation.Street2);
        if (modelLocation.Street3 != null && !modelLocation.Street3.isEmpty())
            sb.append(", " + modelLocation.Street3);
        if (modelLocation.City != null && !modelLocation.City.isEmpty())
            sb.append(", " + modelLocation.City);
        if (modelLocation.State != null && !modelLocation.State.isEmpty())
            sb.append(", " + modelLocation.State);
        if (modelLocation.Country != null && !modelLocation.Country.isEmpty())
            sb.append(", " + modelLocation.Country);
        if (modelLocation.Zip != null && !modelLocation.Zip.isEmpty())
            sb.append(" - " + modelLocation.Zip);

        // If every part is missing, the address text is set to an empty string.
        locationTxt.setText(sb.toString());

        return rowView;
    }
}
