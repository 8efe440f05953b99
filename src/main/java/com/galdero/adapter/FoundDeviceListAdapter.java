/*
 * Feeds a ListView with one row per received BLETagModel record, turning each record into labelled
 * text lines. getView takes the record type from the record's ordinal and the device type, then
 * reuses a fixed set of generic rows (temperature, humidity, ambient light, battery, power, switch
 * status and time) for whatever that pair needs. Values come either from model getters or from
 * string entries of the model's event key/value map. Small private lookup methods turn module type
 * and activity numbers into readable text. For alarm records without an error code, tapping the
 * value opens a dialog listing the alarm and status flags for the device family.
 */
package com.galdero.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.RecordType;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.galdero.common.EventAlarmChangeModel;
import com.galdero.common.HeaderSection;
import com.galdero.common.Item;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.EventDataItemBinding;
import com.galdero.utils.TempUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * A BaseAdapter, so the ListView asks it for the count, the item at a position and a bound row
 * view. All row binding happens in getView, which rebuilds every line of a row on each call
 * because rows are recycled between positions.
 */
public class FoundDeviceListAdapter extends BaseAdapter {
    /**
     * Used for TempUtils temperature formatting and as the parent of the alarm detail dialog; it
     * is the same object the constructor cast to Activity.
     */
    private final Context context;
    /**
     * The initial empty ArrayList is always replaced by the constructor, so getView, setList and
     * clearList all work on the list object the caller passed in, not on a copy. A null list
     * passed in makes getCount throw NullPointerException.
     */
    ArrayList<BLETagModel> list = new ArrayList<>();
    /**
     * Taken from the Activity once so getView can inflate rows without looking up the inflater on
     * each call.
     */
    private final LayoutInflater mInflater;

    /**
     * The context must be an Activity: the cast below throws ClassCastException for any other
     * context before any field is assigned.
     */
    public FoundDeviceListAdapter(ArrayList<BLETagModel> list, Context context) {
        super();
        mInflater = ((Activity) context).getLayoutInflater();
        // Only the reference is stored, so changes the caller makes to its list, and those made
        // through setList or clearList, are seen by the adapter and the caller alike.
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the BLETagModel at that position; an index outside 0 to getCount() - 1 throws
        // IndexOutOfBoundsException from ArrayList.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not tied to records: after clearList and
        // setList the same id can name a different record.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        EventDataItemBinding itemBinding;
        View row;
        // convertView is null when the ListView has no spare row. The binding is inflated without
        // attaching (false) so the ListView can add the row itself, and it is stored as the root's
        // tag so a recycled row can recover it without inflating again.
        if (view == null) {
            itemBinding = DataBindingUtil.inflate(mInflater, R.layout.event_data_item, viewGroup, false);
            row = itemBinding.getRoot();
            row.setTag(itemBinding);
        } else {
            row = view;
            // The tag set when this row was first inflated holds its binding, so the cast gets
            // back that same binding object and its child views.
            itemBinding = (EventDataItemBinding) row.getTag();
        }
        // A recycled row still shows whatever rows its previous record made visible, so all eleven
        // rows, the time row included, are hidden first and each case below turns on only those it
        // fills. Without this reset, lines from another record type would stay on screen.
        itemBinding.temperatureRow.setVisibility(View.GONE);
        itemBinding.humidityRow.setVisibility(View.GONE);
        itemBinding.ambientLightRow.setVisibility(View.GONE);
        itemBinding.batteryRow.setVisibility(View.GONE);
        itemBinding.activePowerRow.setVisibility(View.GONE);
        itemBinding.reactiveEnergyRow.setVisibility(View.GONE);
        itemBinding.reactivePowerRow.setVisibility(View.GONE);
        itemBinding.apparentEnergyRow.setVisibility(View.GONE);
        itemBinding.apparentPowerRow.setVisibility(View.GONE);
        itemBinding.switchStatusRow.setVisibility(View.GONE);
        itemBinding.timeRow.setVisibility(View.GONE);

        // eventKeyValue holds string fields for this record; most cases read it by key. A missing
        // key gives null, which setText shows as empty text, while keys passed through
        // Objects.requireNonNull throw NullPointerException instead.
        final BLETagModel model = list.get(i);
        final Map<String, String> eventKeyValue = model.getEventKeyValue();
        itemBinding.txtId.setText("Id: " + model.getId());
        // getRecordType is used as the enum ordinal, so the order of the RecordType constants must
        // match the stored numbers. A value below 0 or at least RecordType.values().length throws
        // ArrayIndexOutOfBoundsException here, before the device type is checked. Example: 0
        // selects the first declared constant.
        final RecordType type = RecordType.values()[model.getRecordType()];
        final SmartDeviceType deviceType = model.getSmartDeviceType();
        // Without a device type only the Id line is written: every detail row and the time row
        // stay hidden from the reset above, and the record-type text and door value styling are
        // not touched.
        if (deviceType != null) {
            itemBinding.txtDoorValue.setEnabled(true);
            String recordName = "";
            // recordName starts empty and each case sets it; a case that never sets it, or sets it
            // only inside a device branch that does not match, leaves the record-type label blank.
            switch (type) {
                // Health records always show the door line from getDoorStatusText. The device type
                // then picks one of four layouts: the Imbera/Sollatek list below shows three map
                // temperatures, GBR4 and GBR1 show two probe temperatures, and every other device
                // shows the model's temperature, ambient light and battery.
                case HELTHY_EVENT: {
                    recordName = "Health Event";
                    itemBinding.switchStatusRow.setVisibility(View.VISIBLE);
                    itemBinding.txtDoorLabel.setText("Door:");
                    itemBinding.txtDoorValue.setText(model.getDoorStatusText());

                    // For these devices the three temperatures arrive as strings in the map and
                    // fill the temperature, humidity and ambient-light rows under new labels, each
                    // formatted by TempUtils.
                    if (deviceType == SmartDeviceType.ImberaCMD
                            || deviceType == SmartDeviceType.SollatekFFXV2
                            || deviceType == SmartDeviceType.SollatekFFXYV2
                            || deviceType == SmartDeviceType.SollatekFFM2BB
                            || deviceType == SmartDeviceType.SollatekFFX
                            || deviceType == SmartDeviceType.SollatekFFXY
                            || deviceType == SmartDeviceType.SollatekGBR3
                            || deviceType == SmartDeviceType.SollatekJEA
                            || deviceType == SmartDeviceType.SollatekFFMB
                            || deviceType == SmartDeviceType.SollatekGMC4
                            || deviceType == SmartDeviceType.SollatekGMC4V2) {

                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);
                        itemBinding.ambientLightRow.setVisibility(View.VISIBLE);

                        String coolerTemperature = eventKeyValue.get("coolerTemperature");
                        String evaporatorTemperature = eventKeyValue.get("evaporatorTemperature");
                        String condenserTemperature = eventKeyValue.get("condenserTemperature");

                        itemBinding.txtTemperatureLabel.setText("Cooler Temperature:");
                        itemBinding.txtTemperatureValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, coolerTemperature, false));

                        itemBinding.txtHumidityLabel.setText("Condenser Temperature:");
                        itemBinding.txtHumidityValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, condenserTemperature, false));

                        itemBinding.txtAmbientLightLabel.setText("Evaporator Temperature:");
                        itemBinding.txtAmbientLightValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, evaporatorTemperature, false));

                        // This break leaves the whole record-type switch, not only the if, so the
                        // GBR4, GBR1 and generic layouts below are skipped for these devices.
                        break;
                    }
                    // GBR4 uses two rows only, so the ambient-light row stays hidden; each map
                    // string, null included, is handed to TempUtils unchanged.
                    if (deviceType == SmartDeviceType.SollatekGBR4) {
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);

                        String probeTwoTemperature = eventKeyValue.get("probOneTemperature");
                        String probeFiveTemperature = eventKeyValue.get("probTwoTemperature");

                        itemBinding.txtTemperatureLabel.setText("Prob 1 Temperature:");
                        itemBinding.txtTemperatureValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, probeTwoTemperature, false));

                        itemBinding.txtHumidityLabel.setText("Prob 2 Temperature:");
                        itemBinding.txtHumidityValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, probeFiveTemperature, false));
                    } else if (deviceType == SmartDeviceType.SollatekGBR1) {
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);

                        String probeTwoTemperature = eventKeyValue.get("RegulationProbeTemp");
                        String probeFiveTemperature = eventKeyValue.get("DefrostProbeTemp");

                        itemBinding.txtTemperatureLabel.setText("Cooler Temperature:");
                        itemBinding.txtTemperatureValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, probeTwoTemperature, false));

                        itemBinding.txtHumidityLabel.setText("Evaporator Temperature:");
                        itemBinding.txtHumidityValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, probeFiveTemperature, false));
                    } else {
                        // Generic layout: the temperature and battery rows are shown for every
                        // device that reaches here, but the ambient-light row only for the three
                        // device groups below. For any other device the ambient label is set while
                        // its row stays hidden.
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.batteryRow.setVisibility(View.VISIBLE);

                        itemBinding.txtTemperatureLabel.setText("Temperature:");
                        itemBinding.txtAmbientLightLabel.setText("Ambient Light:");
                        itemBinding.txtBatteryLevelLabel.setText("Battery Level:");

                        itemBinding.txtTemperatureValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, model.getTemperatureValue(), false));

                        // ambientlightValue starts as "Low Light", but each of the three groups
                        // below assigns it in every branch before showing it, so that starting
                        // text is never displayed.
                        float lux = model.getAmbientlightValue();
                        String ambientlightValue = "Low Light";

                        if (deviceType == SmartDeviceType.SmartVisionV6R2
                                || deviceType == SmartDeviceType.SmartVisionV7R1
                                || deviceType == SmartDeviceType.PencilSmartVision
                                || deviceType == SmartDeviceType.SingleCam
                                || deviceType == SmartDeviceType.IceCamVision
                                || deviceType == SmartDeviceType.IceCamAON) {
                            itemBinding.ambientLightRow.setVisibility(View.VISIBLE);

                            // Camera-type devices use the lowest cut-offs: 23 and up is full, 6 to
                            // under 23 medium, 4 to under 6 low, anything below 4 (negatives
                            // included) none. Example: lux 10 fails the first test and passes lux
                            // >= 6, giving "Medium Light".
                            if (lux >= 23)
                                ambientlightValue = "Full light";
                            else if (lux < 23 && lux >= 6)
                                ambientlightValue = "Medium Light";
                            else if (lux < 6 && lux >= 4)
                                ambientlightValue = "Low Light";
                            else ambientlightValue = "No Light";

                            itemBinding.txtAmbientLightValue.setText(ambientlightValue);
                        } else if (deviceType == SmartDeviceType.SmartTagV2R1
                                || deviceType == SmartDeviceType.SmartTagV3R3
                                || deviceType == SmartDeviceType.SmartTagV3R1) {
                            itemBinding.ambientLightRow.setVisibility(View.VISIBLE);

                            // These three tag revisions use much higher cut-offs: 450, 30 and 20.
                            // Example: lux 25 is below 30 and at least 20, so it reads "Low
                            // Light"; lux 450 exactly reads "Full light".
                            if (lux >= 450)
                                ambientlightValue = "Full light";
                            else if (lux < 450 && lux >= 30)
                                ambientlightValue = "Medium Light";
                            else if (lux < 30 && lux >= 20)
                                ambientlightValue = "Low Light";
                            else ambientlightValue = "No Light";

                            itemBinding.txtAmbientLightValue.setText(ambientlightValue);
                        } else if (deviceType == SmartDeviceType.SmartTag2G
                                || deviceType == SmartDeviceType.SmartTag3G
                                || deviceType == SmartDeviceType.SmartTag4G
                                || deviceType == SmartDeviceType.SmartTag4GV2
                                || deviceType == SmartDeviceType.SmartTagM4G
                                || deviceType == SmartDeviceType.SmartTagSwire
                                || deviceType == SmartDeviceType.SmartTag5GS
                                || deviceType == SmartDeviceType.SmartTag5G
                                || deviceType == SmartDeviceType.SmartTag3G_V3
                                || deviceType == SmartDeviceType.SmartTag4G_V3
                                || deviceType == SmartDeviceType.SmartTag4GS_V3
                                || deviceType == SmartDeviceType.SmartTag5GS_V3
                                || deviceType == SmartDeviceType.SmartTag5G_V3
                                || deviceType == SmartDeviceType.SmartTagLoRa
                                || deviceType == SmartDeviceType.TemperatureTracker
                                || deviceType == SmartDeviceType.DoitBeacon
                                || deviceType == SmartDeviceType.SmartTagAON) {
                            itemBinding.ambientLightRow.setVisibility(View.VISIBLE);

                            // The wider tag, beacon and tracker group uses 161, 100 and 10.
                            // Example: lux 50 is below 100 but at least 10, so "Low Light"; lux
                            // 9.9 falls through to "No Light". No device appears in more than one
                            // of the three groups, so at most one block runs.
                            if (lux >= 161)
                                ambientlightValue = "Full light";
                            else if (lux < 161 && lux >= 100)
                                ambientlightValue = "Medium Light";
                            else if (lux < 100 && lux >= 10)
                                ambientlightValue = "Low Light";
                            else ambientlightValue = "No Light";

                            itemBinding.txtAmbientLightValue.setText(ambientlightValue);
                        }

                        // The battery number is read on one of two scales depending on the device.
                        // If it fits none of the bands below, batteryLebelValue stays empty and
                        // the battery row shows its label with no value.
                        int batterLevel = model.getBatteryLevel();

                        String batteryLebelValue = "";
                        if (deviceType == SmartDeviceType.SmartTag2G
                                || deviceType == SmartDeviceType.SmartTag3G
                                || deviceType == SmartDeviceType.SmartTag4G
                                || deviceType == SmartDeviceType.SmartTag4GV2
                                || deviceType == SmartDeviceType.SmartTagM4G
                                || deviceType == SmartDeviceType.SmartTagSwire
                                || deviceType == SmartDeviceType.SmartTag5GS
                                || deviceType == SmartDeviceType.SmartTag5G
                                || deviceType == SmartDeviceType.SmartTag3G_V3
                                || deviceType == SmartDeviceType.SmartTag4G_V3
                                || deviceType == SmartDeviceType.SmartTag4GS_V3
                                || deviceType == SmartDeviceType.SmartTag5GS_V3
                                || deviceType == SmartDeviceType.SmartTag5G_V3
                                || deviceType == SmartDeviceType.SmartTagLoRa
                                || deviceType == SmartDeviceType.TemperatureTracker
                                || deviceType == SmartDeviceType.DoitBeacon
                                || deviceType == SmartDeviceType.SmartBeaconV1R1
                                || deviceType == SmartDeviceType.SmartVisionV6R2
                                || deviceType == SmartDeviceType.SmartVisionV7R1
                                || deviceType == SmartDeviceType.PencilSmartVision
                                || deviceType == SmartDeviceType.SingleCam
                                || deviceType == SmartDeviceType.IceCamVision
                                || deviceType == SmartDeviceType.IceCamAON
                                || deviceType == SmartDeviceType.SmartTagAON) {

                            // Bands for the listed tags, beacons, tracker and cameras: above 75
                            // excellent, 51 to 75 good, 26 to 50 fair, 0 to 25 poor. Example: 60
                            // is not above 75 but is above 50, so "Good Health"; a negative value
                            // matches nothing.
                            if (batterLevel > 75)
                                batteryLebelValue = "Excellent Health ";
                            else if (batterLevel <= 75 && batterLevel > 50)
                                batteryLebelValue = "Good Health";
                            else if (batterLevel <= 50 && batterLevel > 25)
                                batteryLebelValue = "Fair Health";
                            else if (batterLevel <= 25 && batterLevel >= 0)
                                batteryLebelValue = "Poor Health";

                        } else {
                            // All other devices use a higher range: above 204 excellent, 196 to
                            // 204 good, 189 to 195 fair, 180 to 188 poor. Example: 200 is at most
                            // 204 and above 195, so "Good Health"; 179 and below match nothing and
                            // leave the text empty.
                            if (batterLevel > 204)
                                batteryLebelValue = "Excellent Health ";
                            else if (batterLevel <= 204 && batterLevel > 195)
                                batteryLebelValue = "Good Health";
                            else if (batterLevel <= 195 && batterLevel > 188)
                                batteryLebelValue = "Fair Health";
                            else if (batterLevel <= 188 && batterLevel > 179)
                                batteryLebelValue = "Poor Health";
                        }

                        itemBinding.txtBatteryLevel.setText(batteryLebelValue);
                    }
                    break;
                }
                // Image records show two angles and the image sequence number in the temperature,
                // humidity and switch-status rows, written with Float.toString and Long.toString,
                // so an angle of 12.5 shows as "12.5".
                case IMAGE_EVENT:
                    recordName = "Image Event";

                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.VISIBLE);
                    itemBinding.switchStatusRow.setVisibility(View.VISIBLE);

                    itemBinding.txtTemperatureLabel.setText("Angle1:");

                    itemBinding.txtHumidityLabel.setText("Angle2:");
                    itemBinding.txtDoorLabel.setText("Sequence:");

                    itemBinding.txtTemperatureValue.setText(Float.toString(model.getAngle()));
                    itemBinding.txtHumidityValue.setText(Float.toString(model.getAngle2()));
                    itemBinding.txtDoorValue.setText(Long.toString(model.getImageSequence()));

                    // When the map has a non-empty CabinetType, the humidity row is reused for it,
                    // so the Angle2 text set above is overwritten. TextUtils.isEmpty treats a
                    // missing key and an empty string alike as absent.
                    if (!TextUtils.isEmpty(eventKeyValue.get("CabinetType"))) {
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);
                        itemBinding.txtHumidityLabel.setText("Cabinet Type:");
                        itemBinding.txtHumidityValue.setText(eventKeyValue.get("CabinetType"));
                    }

                    break;
                // Magnet records show the three magnetometer axes as floats, one per row, for
                // every device type.
                case MAGNET_MOTION:
                    recordName = "Magnet Motion";
                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.VISIBLE);
                    itemBinding.ambientLightRow.setVisibility(View.VISIBLE);

                    itemBinding.txtTemperatureLabel.setText("Magnet_X:");
                    itemBinding.txtHumidityLabel.setText("Magnet_Y:");
                    itemBinding.txtAmbientLightLabel.setText("Magnet_Z:");

                    itemBinding.txtTemperatureValue.setText(Float.toString(model.getMagnetX()));
                    itemBinding.txtHumidityValue.setText(Float.toString(model.getMagnetY()));
                    itemBinding.txtAmbientLightValue.setText(Float.toString(model.getMagnetZ()));
                    break;
                // A DoitBeacon sends its proximity data as linear-motion records, so it gets its
                // own record name and two raw map values; every other device gets distance, angle
                // and the X magnet axis.
                case LINEAR_MOTION: {
                    recordName = "Linear Motion";
                    if (deviceType == SmartDeviceType.DoitBeacon) {
                        recordName = "Proximity Event";
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);
                        itemBinding.txtTemperatureLabel.setText("Device Id:");
                        itemBinding.txtHumidityLabel.setText("Total Time:");
                        itemBinding.txtTemperatureValue.setText(eventKeyValue.get("ProximityDeviceId"));
                        itemBinding.txtHumidityValue.setText(eventKeyValue.get("ProximityTotalTime"));

                    } else {
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);
                        itemBinding.ambientLightRow.setVisibility(View.VISIBLE);

                        itemBinding.txtTemperatureLabel.setText("Distance:");
                        itemBinding.txtHumidityLabel.setText("Angle:");
                        itemBinding.txtAmbientLightLabel.setText("Magnet_X:");

                        // The unit comes from getDistanceMsb: 0 means cm, 1 means m, and larger
                        // values are read by their top two bits; the distance number itself is
                        // getDistanceLsb.
                        String unit = "N/A";
                        if (model.getDistanceMsb() == 0)
                            unit = "cm";

                        if (model.getDistanceMsb() == 1)
                            unit = "m";
                        // The byte is written out as 8 binary digits with its leading zeros (the
                        // 0x100 bit keeps them and is dropped again), so the two characters taken
                        // are bits 7 and 6. For example 0x41 ("01000001") gives "01" and "m", and
                        // 0xC0 ("11000000") gives "11" and leaves "N/A".
                        if (model.getDistanceMsb() > 1) {
                            // The two leading bits of the MSB encode the unit
                            String _distancemsb = Integer.toBinaryString((model.getDistanceMsb() & 0xFF) | 0x100).substring(1, 3);
                            // Example: MSB 0x02 ("00000010") gives "00" and cm, the same unit as
                            // 0, and 0x81 ("10000001") gives "10" and ft.
                            if (_distancemsb.equals("00"))
                                unit = "cm";
                            if (_distancemsb.equals("01"))
                                unit = "m";
                            if (_distancemsb.equals("10"))
                                unit = "ft";
                        }

                        // Example: LSB 35 with MSB 1 shows "35 m"; an MSB whose bit pair matches
                        // no test shows the number with "N/A".
                        itemBinding.txtTemperatureValue.setText((model.getDistanceLsb()) + " " + unit);
                        itemBinding.txtHumidityValue.setText(Float.toString(model.getAngle()));
                        itemBinding.txtAmbientLightValue.setText(Float.toString(model.getMagnetX()));
                    }
                }
                break;
                // Door records share the start-time and duration rows with MOTION_TIME, but take
                // the door text from the map key DoorStatus rather than from getDoorStatusText.
                case DOOR_EVENT: {
                    recordName = "Door Event";

                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.VISIBLE);
                    itemBinding.switchStatusRow.setVisibility(View.VISIBLE);

                    String doorStatusText = eventKeyValue.get("DoorStatus");

                    itemBinding.txtTemperatureLabel.setText("Start Time movement:");
                    itemBinding.txtHumidityLabel.setText("Duration:");
                    itemBinding.txtDoorLabel.setText("Door:");

                    itemBinding.txtDoorValue.setText(doorStatusText);

                    // For this tag, beacon and tracker group the ambient-light and battery rows
                    // are relabelled to carry the door-open and door-close temperatures from the
                    // map.
                    if (deviceType == SmartDeviceType.SmartTag2G
                            || deviceType == SmartDeviceType.SmartTag3G
                            || deviceType == SmartDeviceType.SmartTag4G
                            || deviceType == SmartDeviceType.SmartTag4GV2
                            || deviceType == SmartDeviceType.SmartTagM4G
                            || deviceType == SmartDeviceType.SmartTagSwire
                            || deviceType == SmartDeviceType.SmartTag5GS
                            || deviceType == SmartDeviceType.SmartTag5G
                            || deviceType == SmartDeviceType.SmartTag3G_V3
                            || deviceType == SmartDeviceType.SmartTag4G_V3
                            || deviceType == SmartDeviceType.SmartTag4GS_V3
                            || deviceType == SmartDeviceType.SmartTag5GS_V3
                            || deviceType == SmartDeviceType.SmartTag5G_V3
                            || deviceType == SmartDeviceType.SmartTagLoRa
                            || deviceType == SmartDeviceType.TemperatureTracker
                            || deviceType == SmartDeviceType.DoitBeacon
                            || deviceType == SmartDeviceType.SmartTagAON) {

                        itemBinding.ambientLightRow.setVisibility(View.VISIBLE);
                        itemBinding.batteryRow.setVisibility(View.VISIBLE);

                        itemBinding.txtAmbientLightLabel.setText("Door Open Temp:");
                        itemBinding.txtBatteryLevelLabel.setText("Door Close Temp:");

                        String doorOpenTemp = eventKeyValue.get("DoorOpenTemp");
                        String doorCloseTemp = eventKeyValue.get("DoorCloseTemp");

                        itemBinding.txtAmbientLightValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, doorOpenTemp, false));

                        itemBinding.txtBatteryLevel.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, doorCloseTemp, false));

                    } else {
                        // Both tests must pass: the device must be in this camera list and
                        // isSmartVision must also accept it. Only then, and only for a non-empty
                        // error-code string, does the active-power row carry the vision error
                        // codes.
                        if ((deviceType == SmartDeviceType.SmartVisionV2R1
                                || deviceType == SmartDeviceType.SmartVisionV5R1
                                || deviceType == SmartDeviceType.SmartVisionV6R2
                                || deviceType == SmartDeviceType.SmartVisionV7R1
                                || deviceType == SmartDeviceType.PencilSmartVision
                                || deviceType == SmartDeviceType.SingleCam
                                || deviceType == SmartDeviceType.IceCamVision
                                || deviceType == SmartDeviceType.IceCamAON)
                                && SmartDeviceType.isSmartVision(deviceType)) {
                            String errorCodes = model.getVisionErrorCodes();
                            if (errorCodes.length() > 0) {
                                itemBinding.activePowerRow.setVisibility(View.VISIBLE);
                                itemBinding.txtActivePowerLabel.setText("Vision Error Codes:");
                                itemBinding.txtActivePowerValue.setText(errorCodes);
                            }
                        }
                    }

                    // These lines run for every device in this case; getStartTime and getEventTime
                    // must both return non-null Dates or the duration line throws
                    // NullPointerException.
                    itemBinding.txtTemperatureValue.setText(Utils.getDateToString(model.getStartTime()));
                    // Milliseconds between start and event, divided by 1000 with integer division,
                    // give whole seconds truncated toward zero. Example: an event 12,900 ms after
                    // the start gives 12900 / 1000 = 12; an event 1,500 ms before it gives -1.
                    long duration = (model.getEventTime().getTime() - model.getStartTime().getTime()) / 1000;
                    itemBinding.txtHumidityValue.setText(Long.toString(duration));
                }
                break;
                // Diagnostic records go through a chain of device tests where the first match
                // wins, so SmartTagM4G, smart hubs and IceCamAON are handled before the broader
                // tag, beacon and vision test further down. A device matching no branch shows only
                // the name "Diagnostic" and the time.
                case DIAGONSTIC_EVENT: {
                    recordName = "Diagnostic";

                    if (deviceType == SmartDeviceType.SmartTagM4G) {

                        // SmartTagM4G shows the ModuleType and SmartTagMData strings without
                        // parsing, so a missing key just leaves its row empty.
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);

                        itemBinding.txtTemperatureLabel.setText("Module Type");
                        itemBinding.txtHumidityLabel.setText("Mag Calibration Status");

                        itemBinding.txtTemperatureValue.setText(eventKeyValue.get("ModuleType"));
                        itemBinding.txtHumidityValue.setText(eventKeyValue.get("SmartTagMData"));
                    } else if (SmartDeviceType.isSmartHub(deviceType)) {

                        // Hubs parse ModuleType, ModuleActivity and ActivityStatus as integers. A
                        // missing key throws NullPointerException from requireNonNull and a
                        // non-numeric value NumberFormatException, and either propagates out of
                        // getView.
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);
                        itemBinding.switchStatusRow.setVisibility(View.VISIBLE);


                        itemBinding.txtDoorLabel.setText("Module Type");
                        itemBinding.txtTemperatureLabel.setText("Module Activity");
                        itemBinding.txtHumidityLabel.setText("Activity Status");

                        int moduleType = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ModuleType")));
                        itemBinding.txtDoorValue.setText(getModuleType(moduleType));

                        int moduleActivity = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ModuleActivity")));
                        // Activity numbers use the hub names in getModuleActivity; an unlisted
                        // number shows as empty text here, unlike in
                        // getModuleActivityTagAndVision, which substitutes a fallback.
                        itemBinding.txtTemperatureValue.setText(getModuleActivity(moduleActivity));

                        int activityStatus = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ActivityStatus")));
                        // The status is looked up together with the module type: type 1 uses the
                        // GPRS messages, 14 the WiFi ones, and others fall back to "MT : type ASV
                        // : status". Example: type 2 with status 3 gives "MT : 2 ASV : 3", because
                        // getModule matches WiFi as 14.
                        itemBinding.txtHumidityValue.setText(getModule(moduleType, activityStatus));
                    } else if (deviceType == SmartDeviceType.IceCamAON) {
                        // IceCamAON starts with two rows; the labels set here are defaults that
                        // the module 16 branches replace with the map's ModuleActivityText.
                        itemBinding.switchStatusRow.setVisibility(View.VISIBLE);
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);

                        itemBinding.txtDoorLabel.setText("Module Activity");
                        itemBinding.txtTemperatureLabel.setText("Activity Status");

                        int moduleType = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ModuleType")));
                        int moduleActivity = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ModuleActivity")));

                        // Module type 16 carries radio readings: activity 1 adds one RSSI line,
                        // activity 3 fills four rows with RSSI, RSRP, SINR and RSRQ, and any other
                        // activity falls back to the generic text. The activity 1 and 3 branches
                        // never read ActivityStatus, so it may be absent for them.
                        if (moduleType == 16) {
                            if (moduleActivity == 1) {
                                itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                                itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));

                                itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                                itemBinding.txtTemperatureLabel.setText("RSSI Data");
                                itemBinding.txtTemperatureValue.setText(eventKeyValue.get("DiagnosticRSSIData"));

                            } else if (moduleActivity == 3) {
                                itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                                itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));

                                itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                                itemBinding.txtTemperatureLabel.setText("RSSI Data");
                                itemBinding.txtTemperatureValue.setText(eventKeyValue.get("DiagnosticRSSIData"));

                                itemBinding.humidityRow.setVisibility(View.VISIBLE);
                                itemBinding.txtHumidityLabel.setText("RSRP Data");
                                itemBinding.txtHumidityValue.setText(eventKeyValue.get("DiagnosticRSRPData"));

                                itemBinding.ambientLightRow.setVisibility(View.VISIBLE);
                                itemBinding.txtAmbientLightLabel.setText("SINR Data");
                                itemBinding.txtAmbientLightValue.setText(eventKeyValue.get("DiagnosticSINRData"));

                                itemBinding.batteryRow.setVisibility(View.VISIBLE);
                                itemBinding.txtBatteryLevelLabel.setText("RSRQ Data");
                                itemBinding.txtBatteryLevel.setText(eventKeyValue.get("DiagnosticRSRQData"));

                            } else {
                                // Other activities of module 16 still need ActivityStatus to be
                                // present and numeric, like every non-16 module below.
                                itemBinding.txtDoorValue.setText(getModuleActivityTagAndVision(moduleType, moduleActivity));

                                int activityStatus = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ActivityStatus")));
                                if (moduleType == 1) {
                                    itemBinding.txtTemperatureValue.setText(getModule(moduleType, activityStatus));
                                } else {
                                    itemBinding.txtTemperatureValue.setText(String.valueOf(activityStatus));
                                }
                            }
                        } else {
                            // For module type 1 the status becomes a GPRS message through
                            // getModule, e.g. status 3 gives "Fail in Network registration"; any
                            // other type shows the bare number.
                            itemBinding.txtDoorValue.setText(getModuleActivityTagAndVision(moduleType, moduleActivity));

                            int activityStatus = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ActivityStatus")));
                            if (moduleType == 1) {
                                itemBinding.txtTemperatureValue.setText(getModule(moduleType, activityStatus));
                            } else {
                                itemBinding.txtTemperatureValue.setText(String.valueOf(activityStatus));
                            }
                        }
                    } else if (SmartDeviceType.isSmartTag(deviceType)
                            || SmartDeviceType.isDoitBeacon(deviceType)
                            || SmartDeviceType.isSmartVision(deviceType)
                            || deviceType == SmartDeviceType.TemperatureTracker) {

                        // The broad tag, beacon, vision and tracker branch shows the activity name
                        // from getModuleActivityTagAndVision and the raw status number. Example:
                        // type 9, activity 5, status 0 shows "Battery Dead Condition" and "0".
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);

                        itemBinding.txtTemperatureLabel.setText("Module Activity");
                        itemBinding.txtHumidityLabel.setText("Activity Status");

                        int moduleType = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ModuleType")));

                        int moduleActivity = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ModuleActivity")));
                        itemBinding.txtTemperatureValue.setText(getModuleActivityTagAndVision(moduleType, moduleActivity));

                        int activityStatus = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ActivityStatus")));
                        itemBinding.txtHumidityValue.setText(String.valueOf(activityStatus));

                    } else if (deviceType == SmartDeviceType.SollatekFFM2BB ||
                            deviceType == SmartDeviceType.SollatekFFX ||
                            deviceType == SmartDeviceType.SollatekGMC4 ||
                            deviceType == SmartDeviceType.SollatekFFXY ||
                            deviceType == SmartDeviceType.SollatekFFXV2 ||
                            deviceType == SmartDeviceType.SollatekFFXYV2) {

                        // This Sollatek group uses the map's activity text itself as the label and
                        // the module data as the value, in one row, with nothing parsed.
                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);

                        String moduleActivity = eventKeyValue.get("DiagnosticModuleActivity");
                        itemBinding.txtTemperatureLabel.setText(moduleActivity);

                        String diagnosticModuleData = eventKeyValue.get("DiagnosticModuleData");
                        itemBinding.txtTemperatureValue.setText(diagnosticModuleData);

                    } else if (deviceType == SmartDeviceType.SollatekFFMB
                            || deviceType == SmartDeviceType.SollatekGBR3
                            || deviceType == SmartDeviceType.SollatekJEA
                            || deviceType == SmartDeviceType.SollatekGBR1
                            || deviceType == SmartDeviceType.SollatekGBR4) {

                        // Only ModuleType must be numeric here; it picks a more specific record
                        // name, e.g. 10 gives "Run Hours Diagnostic", and unlisted types keep
                        // "Diagnostic".
                        int moduleType = Integer.parseInt(Objects.requireNonNull(eventKeyValue.get("ModuleType")));
                        String moduleActivity = eventKeyValue.get("ModuleActivity");

                        if (moduleType == 4) {
                            recordName = "Sollatek Diagnostic";
                        } else if (moduleType == 10) {
                            recordName = "Run Hours Diagnostic";
                        } else if (moduleType == 8) {
                            recordName = "Battery Diagnostic";
                        } else if (moduleType == 13) {
                            recordName = "PIR Diagnostic";
                        } else {
                            recordName = "Diagnostic";
                        }

                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.txtTemperatureLabel.setText(moduleActivity);

                        String diagnosticModuleData = eventKeyValue.get("DiagnosticModuleData");
                        itemBinding.txtTemperatureValue.setText(diagnosticModuleData);

                    } else if (deviceType == SmartDeviceType.StockSensor) {
                        // The stock sensor reports one reading, shown as text in the switch-status
                        // row under a millimetre label.
                        itemBinding.switchStatusRow.setVisibility(View.VISIBLE);

                        itemBinding.txtDoorLabel.setText("Distance(mm)");
                        String diagnosticModuleDistance = eventKeyValue.get("DiagnosticModuleDistance");
                        itemBinding.txtDoorValue.setText(diagnosticModuleDistance);
                    } else if (deviceType == SmartDeviceType.SmartTagAON) {
                        itemBinding.switchStatusRow.setVisibility(View.VISIBLE);

                        // SmartTagAON takes the record name straight from the ModuleType string
                        // rather than a number; when that is missing or empty, Utils.DIAGNOSTIC is
                        // used instead.
                        recordName = eventKeyValue.get("ModuleType");

                        if (TextUtils.isEmpty(recordName)) {
                            recordName = Utils.DIAGNOSTIC;
                        }

                        // A module named GPRS in any letter case gets a fixed label; any other
                        // module takes its label from the map's ModuleActivity text.
                        if ("GPRS".equalsIgnoreCase(recordName)) {
                            itemBinding.txtDoorLabel.setText("GPRS Status");
                        } else {
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivity"));
                        }

                        itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));

                    } else if (deviceType == SmartDeviceType.SollatekGMC4V2) {
                        // GMC4V2 reads its name from ModuleTypeText and parses ModuleType and
                        // ModuleActivityInteger leniently: a missing or empty value becomes 0
                        // instead of throwing, though a non-numeric one still throws
                        // NumberFormatException.
                        itemBinding.switchStatusRow.setVisibility(View.VISIBLE);

                        recordName = (eventKeyValue.get("ModuleTypeText"));
                        if (TextUtils.isEmpty(recordName)) {
                            recordName = Utils.DIAGNOSTIC;
                        }

                        String moduleTypeTemp = eventKeyValue.get("ModuleType");
                        int moduleType = (moduleTypeTemp != null && !TextUtils.isEmpty(moduleTypeTemp)) ? Integer.parseInt(moduleTypeTemp) : 0;

                        String moduleActivityTemp = eventKeyValue.get("ModuleActivityInteger");
                        int moduleActivity = (moduleActivityTemp != null && !TextUtils.isEmpty(moduleActivityTemp)) ? Integer.parseInt(moduleActivityTemp) : 0;

                        // Types 1, 2, 3, 8, 9, 10, 13 and 15 all show ModuleActivityText with
                        // DiagnosticModuleData; types 4 and 7 take the label from
                        // DiagnosticModuleActivity; type 16 follows the IceCamAON radio layout.
                        // Any other type, 0 included, writes nothing into the switch-status row
                        // shown above.
                        if (moduleType == 1) {
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 2) {
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 3) {
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 4 || moduleType == 7) {
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("DiagnosticModuleActivity"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 8) {
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 9) {
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 10) {//Run Hours
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 13) {//PIR Diagnostic
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 15) {
                            itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                            itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));
                        } else if (moduleType == 16) {
                            // Activity 1 adds the RSSI row and activity 3 fills all four radio
                            // rows; any other activity of type 16 sets only the record name.
                            if (moduleActivity == 1) {
                                itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                                itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));

                                itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                                itemBinding.txtTemperatureLabel.setText("RSSI Data");
                                itemBinding.txtTemperatureValue.setText(eventKeyValue.get("DiagnosticRSSIData"));
                            } else if (moduleActivity == 3) {
                                itemBinding.txtDoorLabel.setText(eventKeyValue.get("ModuleActivityText"));
                                itemBinding.txtDoorValue.setText(eventKeyValue.get("DiagnosticModuleData"));

                                itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                                itemBinding.txtTemperatureLabel.setText("RSSI Data");
                                itemBinding.txtTemperatureValue.setText(eventKeyValue.get("DiagnosticRSSIData"));

                                itemBinding.humidityRow.setVisibility(View.VISIBLE);
                                itemBinding.txtHumidityLabel.setText("RSRP Data");
                                itemBinding.txtHumidityValue.setText(eventKeyValue.get("DiagnosticRSRPData"));

                                itemBinding.ambientLightRow.setVisibility(View.VISIBLE);
                                itemBinding.txtAmbientLightLabel.setText("SINR Data");
                                itemBinding.txtAmbientLightValue.setText(eventKeyValue.get("DiagnosticSINRData"));

                                itemBinding.batteryRow.setVisibility(View.VISIBLE);
                                itemBinding.txtBatteryLevelLabel.setText("RSRQ Data");
                                itemBinding.txtBatteryLevel.setText(eventKeyValue.get("DiagnosticRSRQData"));
                            }
                        }
                    }
                    break;
                }
                // Power records show a single value; the humidity and ambient rows are already
                // hidden by the reset, so those two GONE calls only restate it.
                case POWER_EVENT:
                    recordName = "Power Event";

                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.GONE);
                    itemBinding.ambientLightRow.setVisibility(View.GONE);

                    // SmartTrackAON4G reports a reset reason code in place of a power status; both
                    // are shown as the raw map string.
                    if (deviceType == SmartDeviceType.SmartTrackAON4G) {

                        String resetReasonCode = eventKeyValue.get("ResetReasonCode");

                        itemBinding.txtTemperatureLabel.setText("Reset Reason Code");
                        itemBinding.txtTemperatureValue.setText(resetReasonCode);

                    } else {
                        String powerStatus = eventKeyValue.get("PowerStatus");

                        itemBinding.txtTemperatureLabel.setText("Power Status");
                        itemBinding.txtTemperatureValue.setText(powerStatus);
                    }

                    break;
                // Movement start and duration arrive as ready-made strings from the map, unlike
                // DOOR_EVENT and MOTION_TIME, which compute them from the model's dates.
                case MOVEMENT_EVENT:
                    recordName = "Movement Event";
                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.VISIBLE);

                    itemBinding.txtTemperatureLabel.setText("Start Time movement:");
                    itemBinding.txtTemperatureValue.setText(eventKeyValue.get("MovementStartTime"));
                    itemBinding.txtHumidityLabel.setText("Duration:");
                    itemBinding.txtHumidityValue.setText(eventKeyValue.get("DurationOfMovement"));
                    break;
                // Power monitors are the only record type that turns on every detail row. All ten
                // values are model floats written with Float.toString, e.g. a voltage of 229.5
                // shows as "229.5", and no device-type check is made.
                case POWER_MONITOR:
                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.VISIBLE);
                    itemBinding.ambientLightRow.setVisibility(View.VISIBLE);
                    itemBinding.batteryRow.setVisibility(View.VISIBLE);
                    itemBinding.switchStatusRow.setVisibility(View.VISIBLE);
                    itemBinding.activePowerRow.setVisibility(View.VISIBLE);
                    itemBinding.reactiveEnergyRow.setVisibility(View.VISIBLE);
                    itemBinding.reactivePowerRow.setVisibility(View.VISIBLE);
                    itemBinding.apparentEnergyRow.setVisibility(View.VISIBLE);
                    itemBinding.apparentPowerRow.setVisibility(View.VISIBLE);

                    recordName = "Power Monitor";

                    itemBinding.txtDoorLabel.setText("Voltage:");
                    itemBinding.txtTemperatureLabel.setText("Instant Current:");
                    itemBinding.txtHumidityLabel.setText("Frequency:");
                    itemBinding.txtAmbientLightLabel.setText("Power Factor:");
                    itemBinding.txtBatteryLevelLabel.setText("Active Energy:");

                    itemBinding.txtDoorValue.setText(Float.toString(model.getVoltage()));
                    itemBinding.txtTemperatureValue.setText(Float.toString(model.getInstantCurrent()));
                    itemBinding.txtHumidityValue.setText(Float.toString(model.getFrequency()));
                    itemBinding.txtAmbientLightValue.setText(Float.toString(model.getPowerFactor()));
                    itemBinding.txtBatteryLevel.setText(Float.toString(model.getActiveEnergy()));
                    itemBinding.txtActivePowerValue.setText(Float.toString(model.getActivePower()));
                    itemBinding.txtReactiveEnergyValue.setText(Float.toString(model.getReactivEnergy()));
                    itemBinding.txtReactivePowerValue.setText(Float.toString(model.getReactivePower()));
                    itemBinding.txtApparentEnergyValue.setText(Float.toString(model.getApparentEnergy()));
                    itemBinding.txtApparentPowerValue.setText(Float.toString(model.getApparentPower()));

                    break;
                // An alarm record is shown one of two ways, chosen by whether the map has a
                // non-empty ErrorCode: an error event with code, time and message, or a single See
                // Details line that opens the flag dialog. Both branches override the visibility
                // calls made before the test.
                case ALARM_ERROR_EVENT: {
                    recordName = "Alarm Event";

                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.VISIBLE);
                    itemBinding.ambientLightRow.setVisibility(View.VISIBLE);
                    itemBinding.batteryRow.setVisibility(View.GONE);
                    itemBinding.activePowerRow.setVisibility(View.GONE);
                    itemBinding.reactiveEnergyRow.setVisibility(View.GONE);
                    itemBinding.reactivePowerRow.setVisibility(View.GONE);
                    itemBinding.apparentEnergyRow.setVisibility(View.GONE);
                    itemBinding.apparentPowerRow.setVisibility(View.GONE);
                    itemBinding.switchStatusRow.setVisibility(View.GONE);

                    String errorCode = eventKeyValue.get("ErrorCode");
                    if (!TextUtils.isEmpty(errorCode)) {
                        recordName = "Error Event";

                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);
                        itemBinding.ambientLightRow.setVisibility(View.VISIBLE);

                        String lastErrorOccurTime = eventKeyValue.get("LastErrorOccurTime");

                        itemBinding.txtTemperatureLabel.setText("Error Code");
                        itemBinding.txtTemperatureValue.setText(errorCode);

                        itemBinding.txtHumidityLabel.setText("Last Error Occur Time");
                        itemBinding.txtHumidityValue.setText(lastErrorOccurTime);

                        itemBinding.batteryRow.setVisibility(View.VISIBLE);
                        itemBinding.txtBatteryLevelLabel.setText("Error Message");
                        itemBinding.txtBatteryLevel.setText(eventKeyValue.get("ErrorDetail"));

                        // In the error display the third row is hidden again. Only the code, the
                        // time and the message rows remain visible.
                        itemBinding.ambientLightRow.setVisibility(View.GONE);
                    } else {
                        itemBinding.temperatureRow.setVisibility(View.GONE);
                        itemBinding.humidityRow.setVisibility(View.GONE);
                        itemBinding.ambientLightRow.setVisibility(View.GONE);
                        itemBinding.batteryRow.setVisibility(View.GONE);
                        itemBinding.activePowerRow.setVisibility(View.GONE);
                        itemBinding.reactiveEnergyRow.setVisibility(View.GONE);
                        itemBinding.reactivePowerRow.setVisibility(View.GONE);
                        itemBinding.apparentEnergyRow.setVisibility(View.GONE);
                        itemBinding.apparentPowerRow.setVisibility(View.GONE);
                        itemBinding.switchStatusRow.setVisibility(View.VISIBLE);

                        itemBinding.txtDoorLabel.setText("Detail");
                        itemBinding.txtDoorValue.setText("See Details");
                        // The lambda captures this record's map and device type, so a tap opens
                        // the dialog for the record bound at that moment; binding another alarm
                        // record replaces the listener. The block after the switch keeps this view
                        // enabled only for alarm records.
                        itemBinding.txtDoorValue.setOnClickListener(v -> {
                            showDialogForAlarmEvent(context, eventKeyValue, deviceType);
                        });
                    }

                    break;
                }
                case ENVIRONMENT: {
                    // Only the Imbera and Sollatek devices listed get a layout here; for any other
                    // device this case leaves the name empty and every detail row hidden.
                    if (deviceType == SmartDeviceType.ImberaCMD
                            || deviceType == SmartDeviceType.SollatekFFMB
                            || deviceType == SmartDeviceType.SollatekFFM2BB
                            || deviceType == SmartDeviceType.SollatekFDE
                            || deviceType == SmartDeviceType.SollatekFFX
                            || deviceType == SmartDeviceType.SollatekFFXY
                            || deviceType == SmartDeviceType.SollatekFFXV2
                            || deviceType == SmartDeviceType.SollatekFFXYV2
                            || deviceType == SmartDeviceType.SollatekGBR3
                            || deviceType == SmartDeviceType.SollatekJEA
                            || deviceType == SmartDeviceType.SollatekGMC4
                            || deviceType == SmartDeviceType.SollatekGMC4V2) {
                        recordName = "Environment";

                        itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                        itemBinding.humidityRow.setVisibility(View.VISIBLE);


                        String environmentTemperature = eventKeyValue.get("environmentTemperature");
                        String coolingVoltage = eventKeyValue.get("coolerVoltage");


                        itemBinding.txtTemperatureLabel.setText("Cooler Voltage");
                        // The voltage string gets a V suffix with no parsing, e.g. "230" shows as
                        // "230V"; the environment temperature goes through TempUtils like the
                        // other temperatures.
                        itemBinding.txtTemperatureValue.setText(coolingVoltage + "V");

                        itemBinding.txtHumidityLabel.setText("Environment Temperature");
                        itemBinding.txtHumidityValue.setText(TempUtils.getCelsiusAndFahrenheitTemp(context, environmentTemperature, false));

                    }
                    break;
                }
                // Same rows and duration arithmetic as DOOR_EVENT, but the door text comes from
                // getDoorStatusText and there is no device-type check.
                case MOTION_TIME: {
                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.VISIBLE);
                    itemBinding.switchStatusRow.setVisibility(View.VISIBLE);
                    recordName = "Motion Time";

                    itemBinding.txtTemperatureLabel.setText("Start Time movement:");
                    itemBinding.txtHumidityLabel.setText("Duration:");
                    itemBinding.txtDoorLabel.setText("Door:");

                    itemBinding.txtDoorValue.setText(model.getDoorStatusText());
                    itemBinding.txtTemperatureValue.setText(Utils.getDateToString(model.getStartTime()));

                    long duration = (model.getEventTime().getTime() - model.getStartTime().getTime()) / 1000;
                    itemBinding.txtHumidityValue.setText(Long.toString(duration));
                }
                break;
                // Four GPS record types share one layout of latitude and longitude floats.
                case GPS_EVENT:
                case GPS_EVENT_ONE:
                case GPS_EVENT_TWO:
                case GPS_EVENT_THREE: {
                    recordName = "GPS Event";

                    itemBinding.temperatureRow.setVisibility(View.VISIBLE);
                    itemBinding.humidityRow.setVisibility(View.VISIBLE);

                    itemBinding.txtTemperatureLabel.setText("Latitude:");
                    itemBinding.txtHumidityLabel.setText("Longitude:");

                    itemBinding.txtTemperatureValue.setText(Float.toString(model.getLatitude()));
                    itemBinding.txtHumidityValue.setText(Float.toString(model.getLongitude()));
                }
                break;
                // These types only break: no detail rows and an empty record name, so the row
                // shows just the Id and time lines.
                case UNDEFINED:
                case PING:
                case COMMAND_EXECUTED:
                case DEFAULT:
                case DEFAULT1:
                    break;
                // Reached only for enum constants named in no case above, which get a fixed
                // placeholder name.
                default:
                    recordName = "Unknown record type";
                    break;
            }

            // Written after the switch so each case only has to set recordName.
            itemBinding.recordType.setText(recordName);
            String eventTime = Utils.getDateToString(model.getEventTime());
            itemBinding.txtTimeValue.setText(eventTime);
            // The time row is shown for every record that has a device type, whatever its case
            // did, since the reset hid it.
            itemBinding.timeRow.setVisibility(View.VISIBLE);

            // Only alarm records leave the door value enabled, with its text coloured #FF0000.
            // Every other record disables it, and a disabled view does not run its click listener,
            // so a listener left on a recycled row by an earlier alarm record cannot open the
            // dialog.
            if (type == RecordType.ALARM_ERROR_EVENT) {
                itemBinding.txtDoorValue.setEnabled(true);
                // getPaintFlags() & ~UNDERLINE_TEXT_FLAG clears only the underline bit and keeps
                // the other paint flags.
                itemBinding.txtDoorValue.setPaintFlags(itemBinding.txtDoorValue.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                itemBinding.txtDoorValue.setTextColor(Color.parseColor("#FF0000"));
            } else {
                itemBinding.txtDoorValue.setTextColor(Color.parseColor("#2C9DBE"));
                itemBinding.txtDoorValue.setEnabled(false);
            }
        }

        return row;
    }

    /**
     * Turns a status number into text for module types 1 (GPRS messages) and 14 (WiFi messages);
     * other types yield "MT : type ASV : status". A listed type with an unlisted status yields
     * empty text, e.g. (1, 9) gives "".
     */
    private String getModule(int moduleType, int moduleActivity) {
        String module;
        switch (moduleType) {
            case 1:
                module = getModuleGPRS(moduleActivity);
                break;
            case 14:
                module = getModuleWifi(moduleActivity);
                break;
            default:
                module = "MT : " + moduleType + " ASV : " + moduleActivity;
                break;
        }
        return module;
    }

    /**
     * Names a module activity for tags and vision devices. module is preset to the "MT : type MAV
     * : activity" fallback, returned for any pair without a name. Types 2, 3 and 8 share two names
     * and type 9 has six. Examples: (8, 2) gives "Reset counts", (9, 5) "Battery Dead Condition",
     * (9, 7) "MT : 9 MAV : 7".
     */
    private String getModuleActivityTagAndVision(int moduleType, int moduleActivity) {
        String module = "MT : " + moduleType + " MAV : " + moduleActivity;
        switch (moduleType) {
            case 1:
                // getModuleActivity returns empty text for unknown numbers, so the fallback is
                // rebuilt here; e.g. (1, 4) gives "MT : 1 MAV : 4", while (1, 19) gives "Smart
                // Device Version Info".
                module = getModuleActivity(moduleActivity);
                if (TextUtils.isEmpty(module)) {
                    module = "MT : " + moduleType + " MAV : " + moduleActivity;
                }
                break;
            case 8:
                switch (moduleActivity) {
                    case 1:
                        return "Battery Voltage";
                    case 2:
                        return "Reset counts";
                    default:
                        return module;
                }
            case 2:
            case 3:
                switch (moduleActivity) {
                    case 1:
                        return "Battery Voltage";
                    case 2:
                        return "Reset counts";
                    default:
                        return module;
                }
            case 9:
                switch (moduleActivity) {
                    case 1:
                        return "Reset counts";
                    case 2:
                        return "Reset Reason";
                    case 3:
                        return "Mag Calibration Status";
                    case 4:
                        return "Status of GPS or WIFI";
                    case 5:
                        return "Battery Dead Condition";
                    case 6:
                        return "Service Mode";
                    default:
                        return module;
                }
            default:
                return module;
        }
        // Only the type 1 case breaks out of the switch; every other case returns directly, so
        // this line returns the type 1 result.
        return module;
    }


    /**
     * Builds a new dialog for one alarm record, listing header and value entries that
     * EvenAlarmChangeAdapter receives. The device type picks one of four fixed layouts; any other
     * device gives an empty list, so the dialog shows only its back control. A key absent from the
     * map gives its entry a null value.
     */
    private void showDialogForAlarmEvent(Context context, Map<String, String> eventKeyValue, SmartDeviceType deviceType) {
        Dialog dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.dialog_alarm_event_details, null);
        // requestWindowFeature must come before setContentView, since Android rejects window
        // features requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        ArrayList<Item> sectionItems = new ArrayList<>();

        // These lookups search the dialog's content, so they only work after setContentView; a
        // layout without these ids would make the calls below throw NullPointerException.
        ListView alarmEventDataList = (ListView) dialog.findViewById(R.id.alarmEventDataList);
        TextView txtBack = (TextView) dialog.findViewById(R.id.txtBack);

        // Back just dismisses; each tap on See Details builds the dialog and its list anew, so
        // nothing is kept between openings.
        txtBack.setOnClickListener(v -> dialog.dismiss());

        // ImberaCMD gets two sections, event changes and alarm changes, with headings taken from
        // string resources and values from the map keys named in each entry.
        if (deviceType == SmartDeviceType.ImberaCMD) {
            sectionItems.add(new HeaderSection(context.getResources().getString(R.string.strEventChange)));
            sectionItems.add(new EventAlarmChangeModel("State Of Operation", eventKeyValue.get("StateOfOperation")));
            sectionItems.add(new EventAlarmChangeModel("Buzzer", eventKeyValue.get("Buzzer")));
            sectionItems.add(new EventAlarmChangeModel("De-icing", eventKeyValue.get("Deicing")));
            sectionItems.add(new EventAlarmChangeModel("Fan", eventKeyValue.get("Fan")));
            sectionItems.add(new EventAlarmChangeModel("Light", eventKeyValue.get("Light")));
            sectionItems.add(new EventAlarmChangeModel("Compressor", eventKeyValue.get("Compressor")));
            sectionItems.add(new EventAlarmChangeModel("State Lock", eventKeyValue.get("StateLock")));
            sectionItems.add(new EventAlarmChangeModel("State Battery", eventKeyValue.get("StateBattery")));
            sectionItems.add(new EventAlarmChangeModel("CD Fan", eventKeyValue.get("CDFan")));

            sectionItems.add(new HeaderSection(context.getResources().getString(R.string.stralarmchange)));
            sectionItems.add(new EventAlarmChangeModel("Circulation Condenser", eventKeyValue.get("circulationCondenser")));
            sectionItems.add(new EventAlarmChangeModel("High Voltage", eventKeyValue.get("highVoltage")));
            sectionItems.add(new EventAlarmChangeModel("Low Voltage", eventKeyValue.get("lowVoltage")));
            sectionItems.add(new EventAlarmChangeModel("Temperature Outside Extreme", eventKeyValue.get("temperatureOutsideExtreme")));
            sectionItems.add(new EventAlarmChangeModel("Fan Current", eventKeyValue.get("fanCurrent")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Door", eventKeyValue.get("alarmDoor")));
            sectionItems.add(new EventAlarmChangeModel("Compressor Current", eventKeyValue.get("compressorCurrent")));
            sectionItems.add(new EventAlarmChangeModel("Door Status", eventKeyValue.get("doorStatus")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Condenser", eventKeyValue.get("alarmCondenser")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Deficiency", eventKeyValue.get("alarmDeficiency")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Evaporator", eventKeyValue.get("alarmEvaporator")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Freezing", eventKeyValue.get("alarmFreezing")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Refrigerator", eventKeyValue.get("alarmRefrigerator")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Compressor", eventKeyValue.get("alarmCompressor")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Environment", eventKeyValue.get("alarmEnvironment")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Recharging", eventKeyValue.get("alarmRecharging")));
            sectionItems.add(new EventAlarmChangeModel("Tc (Hot Temperature)", eventKeyValue.get("tc_hot_temperature")));
            sectionItems.add(new EventAlarmChangeModel("Tb (Low Temperature)", eventKeyValue.get("tb_low_temperature")));
            sectionItems.add(new EventAlarmChangeModel("T (High Temperature)", eventKeyValue.get("t_high_temperature")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Temperature De-icing", eventKeyValue.get("alarmTemperature_decing")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Battery Activates", eventKeyValue.get("alarmBatteryActivate")));
            sectionItems.add(new EventAlarmChangeModel("Alarm Temperature Compressor", eventKeyValue.get("alarmTemperatureCompressor")));

        } else if (deviceType == SmartDeviceType.SollatekGBR4) {
            // GBR4 uses fixed English headings, with nine alarm-change entries and five
            // status-change entries.
            sectionItems.add(new HeaderSection("Alarm Change Bit"));
            sectionItems.add(new EventAlarmChangeModel("Probe1 Status", eventKeyValue.get("probe1Status")));
            sectionItems.add(new EventAlarmChangeModel("Probe2 Status", eventKeyValue.get("probe2Status")));
            sectionItems.add(new EventAlarmChangeModel("Door Status", eventKeyValue.get("doorStatus")));
            sectionItems.add(new EventAlarmChangeModel("Low Voltage", eventKeyValue.get("lowVoltage")));
            sectionItems.add(new EventAlarmChangeModel("High Voltage", eventKeyValue.get("highVoltage")));
            sectionItems.add(new EventAlarmChangeModel("Compressor running continuously for more than 24 hours", eventKeyValue.get("compressorRunning")));
            sectionItems.add(new EventAlarmChangeModel("Temperature is below 0 Deg C", eventKeyValue.get("tempBelowZero")));
            sectionItems.add(new EventAlarmChangeModel("Temperature is above 10 Deg C", eventKeyValue.get("tempAboveTen")));
            sectionItems.add(new EventAlarmChangeModel("Eco mode", eventKeyValue.get("ecoMode")));

            sectionItems.add(new HeaderSection("Status Change Bit"));
            sectionItems.add(new EventAlarmChangeModel("Compressor Status", eventKeyValue.get("compressorStatus")));
            sectionItems.add(new EventAlarmChangeModel("Heater Status", eventKeyValue.get("heaterStatus")));
            sectionItems.add(new EventAlarmChangeModel("Fan Status", eventKeyValue.get("fanStatus")));
            sectionItems.add(new EventAlarmChangeModel("Light Status", eventKeyValue.get("lightStatus")));
            sectionItems.add(new EventAlarmChangeModel("Operation Mode", eventKeyValue.get("operationMode")));

        } else if (deviceType == SmartDeviceType.SollatekFFMB
                || deviceType == SmartDeviceType.SollatekGBR3
                || deviceType == SmartDeviceType.SollatekFFM2BB
                || deviceType == SmartDeviceType.SollatekFFX
                || deviceType == SmartDeviceType.SollatekFFXY
                || deviceType == SmartDeviceType.SollatekFFXV2
                || deviceType == SmartDeviceType.SollatekFFXYV2
                || deviceType == SmartDeviceType.SollatekJEA
                || deviceType == SmartDeviceType.SollatekGMC4
                || deviceType == SmartDeviceType.SollatekGMC4V2) {

            // This Sollatek group shares one layout of alarm, operation and relay sections; the
            // items are added in display order, each heading before its entries.
            sectionItems.add(new HeaderSection("Alarm Status 1"));
            sectionItems.add(new EventAlarmChangeModel("Regulation Probe Faulty", eventKeyValue.get("isRegulationFaulty")));
            sectionItems.add(new EventAlarmChangeModel("Defrost Probe Faulty", eventKeyValue.get("isDefrostFaulty")));
            sectionItems.add(new EventAlarmChangeModel("Condenser Probe Faulty", eventKeyValue.get("isCondenserFaulty")));
            sectionItems.add(new EventAlarmChangeModel("Ambient Probe Faulty", eventKeyValue.get("isAmbientFaulty")));
            sectionItems.add(new EventAlarmChangeModel("Door Status", eventKeyValue.get("isDoorOpen")));
            sectionItems.add(new EventAlarmChangeModel("Door Alarm", eventKeyValue.get("isDoorAlarm")));
            sectionItems.add(new EventAlarmChangeModel("Door Malfunction", eventKeyValue.get("isDoorMalfunction")));
            sectionItems.add(new EventAlarmChangeModel("Refrigeration Faulty", eventKeyValue.get("isRefrigerationFaulty")));

            sectionItems.add(new HeaderSection("Alarm Status 2"));
            sectionItems.add(new EventAlarmChangeModel("High Voltage", eventKeyValue.get("isVoltageHigh")));
            sectionItems.add(new EventAlarmChangeModel("Low Voltage", eventKeyValue.get("isVoltageLow")));
            sectionItems.add(new EventAlarmChangeModel("Defrost", eventKeyValue.get("isDefrost")));
            sectionItems.add(new EventAlarmChangeModel("Condenser High Temperature", eventKeyValue.get("isCondenserTempHigh")));
            sectionItems.add(new EventAlarmChangeModel("Condenser Low Temperature", eventKeyValue.get("isCondenserTempLow")));
            sectionItems.add(new EventAlarmChangeModel("Power Cut", eventKeyValue.get("isPowerCut")));
            sectionItems.add(new EventAlarmChangeModel("Moved/Tilted", eventKeyValue.get("isMovedOrTilted")));
            sectionItems.add(new EventAlarmChangeModel("Cooler Disable", eventKeyValue.get("isCoolerDisabled")));

            // Only SollatekJEA gets a third alarm section, added between Alarm Status 2 and
            // Operation Status so the headings stay in order.
            if (deviceType == SmartDeviceType.SollatekJEA) {
                sectionItems.add(new HeaderSection("Alarm Status 3"));
                // Reads the same isCoolerDisabled key as the Cooler Disable entry in Alarm Status
                // 2, so JEA shows that value in both sections.
                sectionItems.add(new EventAlarmChangeModel("Cooler Disabled", eventKeyValue.get("isCoolerDisabled")));
                sectionItems.add(new EventAlarmChangeModel("Remote Shutdown Mode", eventKeyValue.get("isRemoteShutDown")));
            }

            sectionItems.add(new HeaderSection("Operation Status"));
            sectionItems.add(new EventAlarmChangeModel("Status 1", eventKeyValue.get("operationStatusOne")));
            sectionItems.add(new EventAlarmChangeModel("Status 2", eventKeyValue.get("operationStatusTwo")));
            sectionItems.add(new EventAlarmChangeModel("Status 3", eventKeyValue.get("operationStatusThree")));

            sectionItems.add(new HeaderSection("Relay Status"));
            sectionItems.add(new EventAlarmChangeModel("Compressor Relay", eventKeyValue.get("isCompressorIsOn")));
            sectionItems.add(new EventAlarmChangeModel("Evaporator Fan Relay", eventKeyValue.get("isEvaporatorIsOn")));
            sectionItems.add(new EventAlarmChangeModel("Condenser Fan Relay", eventKeyValue.get("isCondenserIsOn")));
            sectionItems.add(new EventAlarmChangeModel("Lights Relay", eventKeyValue.get("isLightsIsOn")));
            sectionItems.add(new EventAlarmChangeModel("Heater Relay", eventKeyValue.get("isHeaterIsOn")));

        } else if (deviceType == SmartDeviceType.SollatekGBR1
                || deviceType == SmartDeviceType.SollatekFDE) {
            // GBR1 and FDE use their own keys for the probe and door entries but the same status
            // keys as GBR4.
            sectionItems.add(new HeaderSection("Alarm Change Bit"));
            sectionItems.add(new EventAlarmChangeModel("Probe1 Status", eventKeyValue.get("RegulationProbeFaulty")));
            sectionItems.add(new EventAlarmChangeModel("Probe2 Status", eventKeyValue.get("DefrostProbeFaulty")));
            sectionItems.add(new EventAlarmChangeModel("Door Status", eventKeyValue.get("GBR1AlarmDoorStatus")));

            sectionItems.add(new HeaderSection("Status Change Bit"));
            sectionItems.add(new EventAlarmChangeModel("Compressor Status", eventKeyValue.get("compressorStatus")));
            sectionItems.add(new EventAlarmChangeModel("Heater Status", eventKeyValue.get("heaterStatus")));
            sectionItems.add(new EventAlarmChangeModel("Fan Status", eventKeyValue.get("fanStatus")));
            sectionItems.add(new EventAlarmChangeModel("Operation Mode", eventKeyValue.get("operationMode")));
        }

        // The adapter receives the items in the order built above, headings included, so that
        // order is the order shown.
        alarmEventDataList.setAdapter(new EvenAlarmChangeAdapter(context, sectionItems));


        dialog.show();
    }

    /**
     * Appends rather than replaces: calling it twice with the same records lists them twice, and
     * since the field is the caller's list, passing that same list doubles its contents. The
     * ListView shows the change only after notifyDataSetChanged is called.
     */
    public void setList(ArrayList<BLETagModel> list) {
        this.list.addAll(list);
    }

    /**
     * Empties the stored list in place, so the caller's list is emptied too; a null or already
     * empty list is left alone.
     */
    public void clearList() {
        if (this.list != null && this.list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Maps hub activity numbers to names; numbers not listed, such as 4 or 7, give an empty
     * string, which callers either show as is or replace with their own fallback.
     */
    private String getModuleActivity(int mav_value) {
        String activityName = "";
        switch (mav_value) {
            case 1:
                activityName = "HUB EVENT DATA";
                break;
            case 2:
                activityName = "HUB IMAGE DATA";
                break;
            case 3:
                activityName = "Smart Device Command List Response";
                break;
            case 5:
                activityName = "GET HUB MAC SERIAL(Registration)";
                break;
            case 6:
                activityName = "Smart Device PING LIST";
                break;
            case 10:
                activityName = "Cell ID Data";
                break;
            case 11:
                activityName = "Smart Device Remote Command List";
                break;
            case 16:
                activityName = "GET DFU Info FROM CLOUD";
                break;
            case 19:
                activityName = "Smart Device Version Info";
                break;
            case 24:
                activityName = "WhiteList info Smart Devices";
                break;
            case 32:
                activityName = "WiFi/Cell LocationData";
                break;
            case 53:
                activityName = "SSL Certificate Info";
                break;
            case 54:
                activityName = "SSL Certificate Data";
                break;
            default:
                break;
        }
        return activityName;
    }

    /**
     * Names data activities 1 and 2; any other value gives an empty string.
     */
    private String getModuleActivityForFFMB(int dataActivity) {
        String message = "";
        switch (dataActivity) {
            case 1:
                message = "Battery Voltage";
                break;
            case 2:
                message = "Battery Percentage";
                break;
        }
        return message;
    }

    /**
     * GPRS result codes 0 to 8 each have a message; anything else, negative values included, gives
     * an empty string. Example: 6 gives "Fail in URL connection".
     */
    private String getModuleGPRS(int data) {
        String message = "";
        switch (data) {
            case 0:
                message = "Successful GPRS Connection";
                break;
            case 1:
                message = "No Response from GPRS module";
                break;
            case 2:
                message = "SIM not detected or Not working";
                break;
            case 3:
                message = "Fail in Network registration";
                break;
            case 4:
                message = "Fail in GPRS communication";
                break;
            case 5:
                message = "Fail in getting Local IP";
                break;
            case 6:
                message = "Fail in URL connection";
                break;
            case 7:
                message = "Fail in Data GPRS data send";
                break;
            case 8:
                message = "Bad cloud response";
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Only types 1 and 2 have names, so the smart-hub branch shows empty text for any other module
     * type.
     */
    private String getModuleType(int moduleType) {
        String type = "";
        switch (moduleType) {
            case 1:
                type = "GPRS";
                break;
            case 2:
                type = "WiFi";
                break;
        }
        return type;
    }

    /**
     * WiFi result codes 0 to 6 and 8 have messages; 7 and every other value give an empty string.
     * Example: 3 gives "Wrong Password".
     */
    private String getModuleWifi(int data) {
        String message = "";
        switch (data) {
            case 0:
                message = "Successful Wifi Connection";
                break;
            case 1:
                message = "No Response from Wifi module";
                break;
            case 2:
                message = "Can Not Find The Target AP";
                break;
            case 3:
                message = "Wrong Password";
                break;
            case 4:
                message = "Fail in URL connection";
                break;
            case 5:
                message = "Fail in Data GPRS data send";
                break;
            case 6:
                message = "Bad Cloud Response";
                break;
            case 8:
                message = "Access Point not configure";
                break;
            default:
                break;
        }

        return message;
    }
}
