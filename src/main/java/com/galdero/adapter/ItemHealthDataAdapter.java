/*
 * Builds one list row per health reading: a timestamp formatted to local time, the four raw
 * readings as text, icons picked by comparing temperature, light and humidity against fixed bands,
 * and a door icon taken from IsDoorOpen. Every call inflates a new row and ignores the recycled
 * view.
 */
package com.galdero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.model.ItemHealthDataModel;
import com.galdero.maindfuapp.R;

import java.util.List;

public class ItemHealthDataAdapter extends ArrayAdapter<ItemHealthDataModel> {
    private final Activity context;
    private final List<ItemHealthDataModel> healthData;

    public ItemHealthDataAdapter(Activity context, List<ItemHealthDataModel> healthData) {
        super(context, R.layout.item_health_data_listitem, healthData);
        this.context = context;
        this.healthData = healthData;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHealthDataModel modelData = healthData.get(position);
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.item_health_data_listitem, null, true);

        TextView healthDateTxt = (TextView) rowView.findViewById(R.id.health_date);
        ImageView tempratureImg = (ImageView) rowView.findViewById(R.id.health_temprature_img);
        ImageView lightImg = (ImageView) rowView.findViewById(R.id.health_light_img);
        ImageView humidityImg = (ImageView) rowView.findViewById(R.id.health_humidity_img);
        ImageView doorImg = (ImageView) rowView.findViewById(R.id.health_door_img);

        TextView tempratureTxt = (TextView) rowView.findViewById(R.id.health_temprature_txt);
        TextView lightTxt = (TextView) rowView.findViewById(R.id.health_light_txt);
        // Sound level is shown as text only; no icon is chosen for it.
        TextView soundTxt = (TextView) rowView.findViewById(R.id.health_sound_txt);
        TextView humidityTxt = (TextView) rowView.findViewById(R.id.health_humidity_txt);

        // The date pattern gives a 12-hour clock with an AM/PM marker.
        healthDateTxt.setText(DateUtils.getFormatDatetoLocal(modelData.Timestamp,"MM/dd/yyyy hh:mm:ss a"));
        // Float.toString gives the plain decimal form, so 36.5f becomes "36.5". Passing a String
        // means setText never treats the number as a resource id.
        tempratureTxt.setText(Float.toString(modelData.Temperature));
        lightTxt.setText(Float.toString(modelData.LightIntensity));
        soundTxt.setText(Float.toString(modelData.SoundLevel));
        humidityTxt.setText(Float.toString(modelData.Humidity));

        // Both bounds are exclusive, so 35.6 and 39.2 themselves count as in range, while 35.5
        // shows lowtemp and 39.3 shows hightemp.
        if (modelData.Temperature < 35.6f){
            tempratureImg.setImageResource(R.drawable.lowtemp);
        } else if (modelData.Temperature > 39.2f){
            tempratureImg.setImageResource(R.drawable.hightemp);
        } else {
            tempratureImg.setImageResource(R.drawable.inrangetemp);
        }

        // Checked from the top down: 20 gives brightlight, 15 fails the first test and gives
        // lowlight, 10 also gives lowlight, and 5 or less gives darklight.
        if (modelData.LightIntensity > 15) {
            lightImg.setImageResource(R.drawable.brightlight);
        } else if (modelData.LightIntensity > 5){
            lightImg.setImageResource(R.drawable.lowlight);
        } else {
            lightImg.setImageResource(R.drawable.darklight);
        }

        // Humidity bands: 25 or below is low, above 75 is high, above 50 up to 75 is above average,
        // and above 25 up to 50 is average.
        if (modelData.Humidity <= 25){
            humidityImg.setImageResource(R.drawable.lowhumidity);
        } else if (modelData.Humidity > 75){
            humidityImg.setImageResource(R.drawable.highhumidity);
        } else if (modelData.Humidity > 50) {
            humidityImg.setImageResource(R.drawable.aboveavragehumidity);
        } else if (modelData.Humidity > 25) {
            humidityImg.setImageResource(R.drawable.avragehumidity);
        }

        // The door icon follows this boolean alone, unlike the door adapter, which inspects a
        // timestamp string.
        if (modelData.IsDoorOpen) {
            doorImg.setImageResource(R.drawable.door_open_in);
        } else {
            doorImg.setImageResource(R.drawable.door_arrow);
        }

        return rowView;

    }
}
