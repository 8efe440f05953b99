/*
 * Static helpers shared across the app: dialog builders that post to an Activity's UI thread,
 * process-wide stores for log messages and virtual hub device rows, and small conversions for
 * bytes, hex text, time strings, chart data and files. The log and virtual hub lists are static
 * and outlive any screen. A screen registers its adapter through the setters, and while one is
 * registered, inserts and additions go through the adapter; otherwise they go straight into the
 * list. updateVirtualHubStatus creates a hub row only for a scan record, and later message, image
 * and data events update that row in place, matched by MAC address. Several methods are
 * synchronized on the class, so dialog posting, log inserts and hub updates from different threads
 * run one at a time.
 */
package com.galdero.maindfuapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugfender.sdk.MyBugfender;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.AssetType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.CommonText;
import com.zendeto.androidlelibrary.config.HarborCredentials;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.date.CustomDateDeserializer;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.AssetInfoModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.adapter.MessageListAdapter;
import com.galdero.adapter.VirtualHubDeviceListAdapter;
import com.galdero.common.AppInfoUtils;
import com.galdero.common.Message;
import com.galdero.common.MessageList;
import com.galdero.common.VirtualHubMessage;
import com.galdero.common.VirtualHubMessageList;
import com.galdero.utils.MyClickCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class Common {

    /**
     * Tag passed to every MyBugfender log call in this class.
     */
    private static final String TAG = Common.class.getCanonicalName();
    public static final int DFU_SCANTIME = 120000;
    public static HarborCredentials harborCredentials;

    /**
     * Cached display scale for dpToPx; 0 means it has not been computed yet (see getScale).
     */
    private static float scale = 0f;

    /* Log Screen information */

    private static final MessageList mMessageList = new MessageList(2000);
    /**
     * Adapter of the log screen, or null when none is registered; while set, addToMessageList
     * inserts through it instead of into mMessageList.
     */
    private static MessageListAdapter mMessageListAdapter = null;
    public static LeDeviceListAdapter mLeDeviceListAdapter;

    //Virtual Hub
    private static final VirtualHubMessageList mVirtualHubMessageList = new VirtualHubMessageList(2000);
    /**
     * Adapter of the virtual hub screen, or null; while set, new hub rows are added through it and
     * changes trigger notifyDataSetChanged.
     */
    private static VirtualHubDeviceListAdapter mVirtualHubDeviceListAdapter = null;

    /**
     * Returns 16000 whichever manufacturer AppInfoUtils reports; the context argument is not read.
     */
    public static synchronized int getVHScanTimeOut(Context context) {
        if (AppInfoUtils.getDeviceManufacturer().equalsIgnoreCase("Bluebird"))
            return 16000;
        else
            return 16000;
    }

    /**
     * Shows a one-button message dialog. When finishActivity is true the dialog can't be closed by
     * back or by touching outside, so the button is the only way out, and it also finishes the
     * activity. Otherwise back dismisses it, but touching outside still does not. A null button
     * text falls back to the localized "OK" entry, or "Ok" if that entry is missing.
     */
    public static synchronized void showAlertDialog(final Activity activity, String msg, final String positiveButtonText, final boolean finishActivity) {

        try {
            // Returns before posting, since there is no window to show a dialog on.
            if (activity == null || activity.isFinishing())
                return;

            activity.runOnUiThread(() -> {
                // Checked again because the activity may start finishing between posting and
                // running this runnable, and showing a dialog then can leak the window or throw.
                if (activity.isFinishing())
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The concatenation turns a null message into the text "null" rather than passing
                // null to the builder.
                builder.setMessage("" + msg);
                // The alert-level settings below are applied after create() and are what the shown
                // dialog actually uses.
                builder.setCancelable(!finishActivity);
                builder.setPositiveButton(positiveButtonText == null ? Language.getInstance().get("OK", "Ok") : positiveButtonText, (dialog, id) -> {
                    try {
                        if (dialog != null)
                            dialog.dismiss();

                        // Avoids requesting finish on an activity that is already finishing.
                        if (finishActivity && !activity.isFinishing())
                            activity.finish();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                });

                AlertDialog alert = builder.create();
                if (finishActivity) {
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);
                } else {
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(true);
                }

                alert.show();
            });
        } catch (Exception e) {
            // Only exceptions thrown while posting reach this block; anything thrown inside the
            // runnable happens later on the UI thread, outside this try.
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Variant with an optional title and a caller-supplied button listener passed straight to the
     * builder, so any follow-up work is the listener's job. The cancelable flag controls only
     * back-button dismissal, because touching outside is always disabled.
     */
    public static synchronized void showAlertDialog(final Activity activity, final String title, String msg, final String positiveButtonText,
                                                    boolean cancelable, final DialogInterface.OnClickListener onClickListener) {

        try {
            if (activity == null || activity.isFinishing())
                return;

            activity.runOnUiThread(() -> {
                if (activity.isFinishing())
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // A null or empty title leaves the dialog without a title area.
                if (!TextUtils.isEmpty(title))
                    builder.setTitle(title);

                builder.setMessage("" + msg);
                builder.setCancelable(cancelable);
                builder.setPositiveButton(positiveButtonText == null ? Language.getInstance().get("OK", "Ok") : positiveButtonText, onClickListener);

                AlertDialog alert = builder.create();
                if (cancelable) {
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(true);
                } else {
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);
                }

                alert.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Two-button variant that reports the choice through MyClickCallback. Each button first
     * dismisses and then calls onPositiveClick or onNegativeClick; a null callback still lets the
     * buttons close the dialog. Dismissing with back, which is possible only when cancelable is
     * true, calls neither callback method.
     */
    public static synchronized void showAlertDialog(final Activity activity, final String title, String msg, final String positiveButtonText, final String negativeButtonText,
                                                    final boolean showNegativeButton, boolean cancelable, final MyClickCallback clickCallback) {

        try {
            if (activity == null || activity.isFinishing())
                return;

            activity.runOnUiThread(() -> {
                if (activity.isFinishing())
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (!TextUtils.isEmpty(title))
                    builder.setTitle("" + title);

                builder.setMessage("" + msg);
                builder.setCancelable(cancelable);
                // Fetched once and reused for both button labels.
                final Language language = Language.getInstance();
                builder.setPositiveButton(positiveButtonText == null ? language.get("OK", "Ok") : positiveButtonText, (dialog, id) -> {
                    try {
                        if (dialog != null)
                            dialog.dismiss();

                        if (clickCallback != null)
                            clickCallback.onPositiveClick();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                });

                // The negative button exists only on request, with a localized "Cancel" fallback
                // when its label is null.
                if (showNegativeButton) {
                    builder.setNegativeButton(negativeButtonText == null ? language.get("CANCEL", "Cancel") : negativeButtonText, (dialog, id) -> {
                        try {
                            if (dialog != null)
                                dialog.dismiss();

                            if (clickCallback != null)
                                clickCallback.onNegativeClick();
                        } catch (Exception ex) {
                            MyBugfender.Log.e(TAG, ex);
                        }
                    });
                }

                AlertDialog alert = builder.create();
                if (cancelable) {
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(true);
                } else {
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);
                }

                alert.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /*Log Screen*/

    public static MessageList getLogList() {
        // Returns the live shared list, not a copy, so callers see the same entries that
        // addToMessageList fills.
        return mMessageList;
    }

    /**
     * Passing null makes later inserts go directly into mMessageList again.
     */
    public static void setMessageListAdapter(MessageListAdapter adapter) {
        mMessageListAdapter = adapter;
    }

    /**
     * Wraps the text, time and tag in a Message and places it at index 0, so the newest entry
     * comes first. The insert goes through the adapter when one is registered and into the shared
     * list otherwise.
     */
    public static synchronized void addToMessageList(String msg, Date messageDateTime, String tag) {

        Message message = new Message(msg, messageDateTime, tag);
        if (mMessageListAdapter != null) {
            mMessageListAdapter.insert(message, 0);
        } else {
            mMessageList.add(0, message);
        }
    }

    /*Virtual Hub*/

    public static VirtualHubMessageList getVirtualHubMessageList() {
        // Returns the live shared list of hub rows that updateVirtualHubStatus edits in place.
        return mVirtualHubMessageList;
    }

    public static void setVirtualHubListAdapter(VirtualHubDeviceListAdapter adapter) {
        mVirtualHubDeviceListAdapter = adapter;
    }

    /**
     * Empties the shared list and, if registered, the adapter; failures are logged rather than
     * thrown.
     */
    public static void clearVirtualHubList() {
        try {
            if (mVirtualHubMessageList != null) {
                mVirtualHubMessageList.clear();

                if (mVirtualHubDeviceListAdapter != null)
                    mVirtualHubDeviceListAdapter.clear();
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Listeners that receive hub status text. Duplicates are kept out with contains, which
     * compares with equals.
     */
    private static List<IUpdateMessageListener> virtualHubStatusListeners = new ArrayList<>();

    public static void addVirtualHubStatusListener(IUpdateMessageListener listener) {
        try {
            // Registering an already present listener does nothing, so it won't be notified twice.
            if (!virtualHubStatusListeners.contains(listener))
                virtualHubStatusListeners.add(listener);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    public static void removeVirtualHubStatusListener(IUpdateMessageListener listener) {
        try {
            // Removing a listener that was never added has no effect.
            virtualHubStatusListeners.remove(listener);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Last text broadcast by updateVirtualHubStatus(String); starts empty and is stored only after
     * every listener has been called.
     */
    public static String lastUpdatedMessage = "";

    /**
     * Calls each listener in registration order, then remembers the message. If a listener throws,
     * the remaining listeners are skipped and lastUpdatedMessage keeps its old value, because the
     * exception jumps straight to the catch.
     */
    public static synchronized void updateVirtualHubStatus(String message) {
        try {
            for (IUpdateMessageListener listener : virtualHubStatusListeners)
                listener.update(message);

            lastUpdatedMessage = message;
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Clears the updating flag on every row and refreshes the adapter if one is registered; rows
     * are otherwise left unchanged.
     */
    public static synchronized void resetVirtualHubStatus() {
        try {
            for (VirtualHubMessage vh : mVirtualHubMessageList) {
                vh.setUpdating(false);
            }

            if (mVirtualHubDeviceListAdapter != null)
                mVirtualHubDeviceListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Applies one event for a device to its virtual hub row. The row is found by a
     * case-insensitive MAC match, and every non-matching row has its updating flag cleared. Only
     * ScanRecord may create a row; other event types for an unlisted device are dropped. A null
     * device or context returns at once, and any exception is printed, not rethrown.
     */
    public static synchronized void updateVirtualHubStatus(Context context, SmartDevice smartDevice, VirtualHubUpdateType virtualHubUpdateType, VirtualHubUpdateData virtualHubUpdateData) {

        if (smartDevice == null || context == null)
            return;

        try {
            boolean newDevice = true;
            // Trimmed so that whitespace around the device address doesn't prevent a match.
            String smartDeviceAddress = smartDevice.getAddress().trim();

            VirtualHubMessage vhMessage = null;
            if (mVirtualHubMessageList != null) {
                for (VirtualHubMessage vh : mVirtualHubMessageList) {
                    // If several rows share the address, the last one in the list is the one
                    // updated.
                    if (vh.getMacAddress().equalsIgnoreCase(smartDeviceAddress))
                        vhMessage = vh;
                    else
                        vh.setUpdating(false);
                }
            }

            // Only a scan record may add a device that is not yet listed
            if (vhMessage == null) {
                if (virtualHubUpdateType == VirtualHubUpdateType.ScanRecord) {
                    newDevice = true;
                    vhMessage = new VirtualHubMessage();
                } else
                    return;
            } else {
                newDevice = false;
            }

            // Name, address, the updating flag and any supplied color are refreshed for every
            // event type, not only for scans.
            vhMessage.setDeviceName(smartDevice.getName(), smartDevice.getDeviceTypeId());
            vhMessage.setMacAddress(smartDevice.getAddress());

            vhMessage.setUpdating(true);
            // The color is overwritten only when supplied, so events without one keep the previous
            // color.
            if (virtualHubUpdateData != null && virtualHubUpdateData.Color != null)
                vhMessage.setColor(virtualHubUpdateData.Color);

            switch (virtualHubUpdateType) {
                case ScanRecord:
                    // A scan refreshes tags and RSSI and blanks the data, data-status and
                    // image-status columns, so values from an earlier download are not shown after
                    // the device is seen again.
                    vhMessage.setTags(getTags(context, smartDevice));
                    vhMessage.setRssi(Integer.toString(smartDevice.getRssi()));

                    // Only smart devices of the vision kind get an image marker: "Img" when image
                    // data is available, "NoImg" otherwise. Every other device gets an empty
                    // value.
                    if (smartDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
                        if (SmartDeviceType.isSmartVision(smartDevice.getSmartDeviceType())) {
                            vhMessage.setDeviceImage(smartDevice.isImageDataAvailable() ? "Img" : "NoImg");
                        } else {
                            vhMessage.setDeviceImage("");
                        }
                    } else {
                        vhMessage.setDeviceImage("");
                    }
                    vhMessage.setDeviceData("");
                    vhMessage.setDeviceDataStatus("");
                    vhMessage.setDeviceImageStatus("");
                    break;
                case Message:
                    if (virtualHubUpdateData != null)
                        vhMessage.setDeviceStatus(virtualHubUpdateData.DeviceStatus);
                    break;
                case ImageDownload:
                    if (virtualHubUpdateData != null)
                        vhMessage.setDeviceImageStatus(virtualHubUpdateData.ImageStatus);
                    break;
                case DataDownload:
                    if (virtualHubUpdateData != null) {
                        // Both numbers are shown as decimal text; for example, DataCount 40 and
                        // DataIndex 12 give "40" and "12".
                        vhMessage.setDeviceData(Integer.toString(virtualHubUpdateData.DataCount));
                        vhMessage.setDeviceDataStatus(Integer.toString(virtualHubUpdateData.DataIndex));
                    }
                    break;
            }

            // A row created by this call is appended once, through the adapter when one is
            // registered. Existing rows were changed in place and only need the notify below.
            if (newDevice) {
                if (mVirtualHubDeviceListAdapter != null) {
                    mVirtualHubDeviceListAdapter.add(vhMessage);
                } else {
                    mVirtualHubMessageList.add(vhMessage);
                }
            }

            if (mVirtualHubDeviceListAdapter != null)
                mVirtualHubDeviceListAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a row's tag text from the device's BLE type. For a smart device, the first line is
     * the server name or, failing that, the device type name, and the second is a comma-separated
     * list of flags ending in Open or Close. For example, server name "C1" with health and motion
     * available and the door open gives "C1\nHealth,Motion,Open". Other listed types give their
     * server name or a fixed CommonText fallback, and one adds "Event Data"; an unlisted type
     * gives "".
     */
    private static String getTags(Context context, SmartDevice smartDevice) {

        String tags = "";
        if (smartDevice.getBLEType() == SmartDevice.BLETYPE.SMART_DEVICE) {
            String deviceName = smartDevice.getSmartDeviceServerName();
            if (!TextUtils.isEmpty(deviceName))
                tags += deviceName + "\n";
            else if (smartDevice.getSmartDeviceType() != null)
                tags += smartDevice.getSmartDeviceType().getDeviceType() + "\n";

            tags += smartDevice.isHealthEventAvailable() ? "Health," : "";
            tags += smartDevice.isMotionEventAvailable() ? "Motion," : "";
            tags += smartDevice.isStandByControlStatus().booleanValue() ? "Standby," : "";
            tags += smartDevice.isDoorTimeout() ? "Door Timeout," : "";

            if (SmartDeviceType.isSmartVision(smartDevice.getSmartDeviceType())) {
                // Only vision-type devices get a picture tag: nothing when the setting is unknown
                // (null), otherwise "Pic," or "No Pic,".
                tags += smartDevice.isTakePictureEnable() == null ? "" : smartDevice.isTakePictureEnable().booleanValue() ? "Pic," : "No Pic,";
            }
            tags += smartDevice.isImageDataAvailable() ? "Image," : "";

            tags += smartDevice.isDoorOpen() ? "Open" : "Close";

        } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.WELLINGTON_DEVICE) {
            String deviceName = smartDevice.getSmartDeviceServerName();
            if (!TextUtils.isEmpty(deviceName))
                tags += deviceName;
            else
                tags += CommonText.COMMON_TEXT_WELLINGTON;
        } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.THINC_DEVICE) {
            String deviceName = smartDevice.getSmartDeviceServerName();
            if (!TextUtils.isEmpty(deviceName))
                tags += deviceName + "\n";
            else
                tags += CommonText.COMMON_TEXT_THINC + "\n";

            tags += smartDevice.isEventDataAvailable() ? "Event Data" : "";
        } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.CAREL_DEVICE) {
            String deviceName = smartDevice.getSmartDeviceServerName();
            if (!TextUtils.isEmpty(deviceName))
                tags += deviceName;
            else
                tags += CommonText.COMMON_TEXT_CAREL;
        } else if (smartDevice.getBLEType() == SmartDevice.BLETYPE.DORDELIX_DEVICE) {
            String deviceName = smartDevice.getSmartDeviceServerName();
            if (!TextUtils.isEmpty(deviceName))
                tags += deviceName;
            else
                tags += smartDevice.getSmartDeviceType().getDeviceType();
        }

        return tags;
    }

    /**
     * Returns a one-element command list carrying either the standby status (isStandBy true) or
     * the take-picture status. When the matching know flag is set, the caller's string is used as
     * is. Otherwise the value is read from the device as "true" or "false", and an unknown picture
     * setting becomes "". StatusId is always 1.
     */
    public static ArrayList<CommandDataModel> getStandByAndTakePictureStatusData(SmartDevice smartDevice, boolean isStandBy, boolean knowStandByStatus, String standByStatus, boolean knowTakePictureStatus, String takePictureStatus) {

        ArrayList<CommandDataModel> commands = new ArrayList<>();
        CommandDataModel commandDataModelStandByStatus = new CommandDataModel();

        commandDataModelStandByStatus.Command = isStandBy ? Commands.READ_STANDBY_STATUS : Commands.READ_TAKE_PICTURE_STATUS;
        // Derived from the chosen command, so Command and CommandId always agree.
        commandDataModelStandByStatus.CommandId = commandDataModelStandByStatus.Command.getCommandsIndex();

        if (isStandBy) {
            if (!knowStandByStatus)
                standByStatus = smartDevice.isStandByControlStatus().toString();
        } else {
            // standByStatus is reused here to carry the picture status.
            if (knowTakePictureStatus) {
                standByStatus = takePictureStatus;
            } else {
                if (smartDevice.isTakePictureEnable() == null)
                    standByStatus = "";
                else
                    standByStatus = smartDevice.isTakePictureEnable().toString();
            }
        }
        commandDataModelStandByStatus.Data = standByStatus;
        commandDataModelStandByStatus.Title = isStandBy ? "StandBy Status" : "Take Picture Status";
        commandDataModelStandByStatus.StatusId = 1;
        commands.add(commandDataModelStandByStatus);
        return commands;
    }

    /**
     * Builds a Gson that reads Date fields through CustomDateDeserializer. With
     * excludeTransientFields true, only transient fields are skipped; this replaces Gson's default
     * exclusion of transient and static fields, so static fields are then serialized. With false,
     * Gson's defaults apply.
     */
    public static Gson getGsonBuilder(boolean excludeTransientFields) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(Date.class, new CustomDateDeserializer());
        if (excludeTransientFields)
            return gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT).create();
        else
            return gsonBuilder.create();
    }

    /**
     * Fills a cooler summary row from asset readings. Temperature and light each get text, a color
     * and an icon chosen by threshold. Purity and stock percentages follow, unless there is no
     * processed image or the asset type is WENDING_MACHINE, in which case those six views are
     * hidden. Every holder field used here must already be bound, since none is checked for null.
     */
    public static void addCalibrationValues(CoolerItemViewHolder coolerItemViewHolder, AssetInfoModel assetInfoModel) {
        float lightFloat = assetInfoModel.LightIntensity;
        int stock = assetInfoModel.Stock;
        int foreignProduct = assetInfoModel.ForeignProduct;

        float temperatureValue = assetInfoModel.Temperature;

        coolerItemViewHolder.tempratureTextView.setText(Float.toString(temperatureValue));
        coolerItemViewHolder.lightTextView.setText(Float.toString(lightFloat));

        // Red is the default; only the in-range branch switches both temperature texts to black.
        coolerItemViewHolder.tempratureTextView.setTextColor(Color.RED);
        coolerItemViewHolder.tempratureTextView_row2.setTextColor(Color.RED);

        // Bands: below 35.6 is "Too Low", above 39.2 is "Too Hot", and 35.6 to 39.2 inclusive is
        // "In range". For example, 38.0 is in range and shown in black.
        if (temperatureValue < 35.6f) {
            coolerItemViewHolder.tempratureTextView_row2.setText("Too Low");
            coolerItemViewHolder.tempImageView.setImageResource(R.drawable.lowtemp);
        } else if (temperatureValue > 39.2f) {
            coolerItemViewHolder.tempratureTextView_row2.setText("Too Hot");
            coolerItemViewHolder.tempImageView.setImageResource(R.drawable.hightemp);
        } else {
            coolerItemViewHolder.tempratureTextView_row2.setText("In range");
            coolerItemViewHolder.tempratureTextView.setTextColor(Color.BLACK);
            coolerItemViewHolder.tempratureTextView_row2.setTextColor(Color.BLACK);
            coolerItemViewHolder.tempImageView.setImageResource(R.drawable.inrangetemp);
        }

        coolerItemViewHolder.summary_light_txt_row2.setTextColor(Color.RED);
        coolerItemViewHolder.lightTextView.setTextColor(Color.RED);

        // Light bands: above 15 is "Bright" in black, above 5 up to 15 is "Too Low", and 5 or less
        // is "Dark", the last two in red. For example, 10 gives "Too Low".
        if (lightFloat > 15) {
            coolerItemViewHolder.summary_light_txt_row2.setText("Bright");
            coolerItemViewHolder.summary_light_txt_row2.setTextColor(Color.BLACK);
            coolerItemViewHolder.lightTextView.setTextColor(Color.BLACK);
            coolerItemViewHolder.lightImageView.setImageResource(R.drawable.brightlight);
        } else if (lightFloat > 5) {
            coolerItemViewHolder.summary_light_txt_row2.setText("Too Low");
            coolerItemViewHolder.lightImageView.setImageResource(R.drawable.lowlight);
        } else {
            coolerItemViewHolder.summary_light_txt_row2.setText("Dark");
            coolerItemViewHolder.lightImageView.setImageResource(R.drawable.darklight);
        }

        if (assetInfoModel.LatestProcessedImageId == 0 || assetInfoModel.AssetTypeId == AssetType.WENDING_MACHINE.getType()) {
            coolerItemViewHolder.summary_purity_img.setVisibility(View.GONE);
            coolerItemViewHolder.summary_stock_img.setVisibility(View.GONE);
            coolerItemViewHolder.summary_purity_txt.setVisibility(View.GONE);
            coolerItemViewHolder.summary_stock_txt.setVisibility(View.GONE);
            coolerItemViewHolder.summary_purity_txt_row2.setVisibility(View.GONE);
            coolerItemViewHolder.summary_stock_txt_row2.setVisibility(View.GONE);
        } else {

            // Own product is stock minus foreign product, and capacity is Columns × Shelves.
            int totalFilledBoxes = stock - foreignProduct;
            int crossedBoxes = foreignProduct;

            int totalFilled = assetInfoModel.Columns * assetInfoModel.Shelves;

            // Needs some own product and a nonzero grid; otherwise the else branch shows 100% pure
            // and a stock of "0". With own product above zero and foreignProduct not negative,
            // stock is positive as well, so the division by stock has a nonzero divisor.
            if (totalFilledBoxes > 0 && totalFilled > 0) {

                // Integer division runs before Math.round, so the results are truncated. Stock 10
                // with foreign 2 gives 8*100/10 = 80; with 4 columns and 5 shelves, stock gives
                // 800/20 = 40.
                long purePercentage = Math.round((totalFilledBoxes * 100) / stock);
                long stockPercentage = Math.round((totalFilledBoxes * 100) / totalFilled);

                coolerItemViewHolder.summary_purity_txt.setText(purePercentage + "%");

                // Purity turns red whenever any foreign product is counted.
                if (crossedBoxes == 0) {
                    coolerItemViewHolder.summary_purity_txt.setTextColor(Color.BLACK);
                    coolerItemViewHolder.summary_purity_txt_row2.setTextColor(Color.BLACK);
                } else {
                    coolerItemViewHolder.summary_purity_txt.setTextColor(Color.RED);
                    coolerItemViewHolder.summary_purity_txt_row2.setTextColor(Color.RED);
                }

                coolerItemViewHolder.summary_purity_txt_row2.setText("Pure");
                coolerItemViewHolder.summary_stock_txt.setText(stockPercentage + "%");
                coolerItemViewHolder.summary_stock_txt.setTextColor(Color.BLACK);

                coolerItemViewHolder.summary_stock_txt.setTextColor(Color.RED);
                coolerItemViewHolder.summary_stock_txt_row2.setTextColor(Color.RED);

                // The stock text turns black once own product reaches 60% of capacity, in integer
                // math. Capacity 20 needs 12, so own product 8 stays red.
                if (totalFilledBoxes >= ((totalFilled * 60) / 100)) {
                    coolerItemViewHolder.summary_stock_txt.setTextColor(Color.BLACK);
                    coolerItemViewHolder.summary_stock_txt_row2.setTextColor(Color.BLACK);
                }

                // Quarter bands; for example, 40 selects the stock50 icon.
                if (stockPercentage <= 25) {
                    coolerItemViewHolder.summary_stock_img.setImageResource(R.drawable.stock25);
                } else if (stockPercentage > 25 && stockPercentage <= 50) {
                    coolerItemViewHolder.summary_stock_img.setImageResource(R.drawable.stock50);
                } else if (stockPercentage > 50 && stockPercentage <= 75) {
                    coolerItemViewHolder.summary_stock_img.setImageResource(R.drawable.stock75);
                } else if (stockPercentage > 75) {
                    coolerItemViewHolder.summary_stock_img.setImageResource(R.drawable.stock100);
                }

                // At 25% or below no purity image is set here, so the view keeps whatever image it
                // had before.
                if (purePercentage > 25 && purePercentage <= 50) {
                    coolerItemViewHolder.summary_purity_img.setImageResource(R.drawable.purity50);
                } else if (purePercentage > 50 && purePercentage <= 75) {
                    coolerItemViewHolder.summary_purity_img.setImageResource(R.drawable.purity75);
                } else if (purePercentage > 75) {
                    coolerItemViewHolder.summary_purity_img.setImageResource(R.drawable.purity100);
                }

            } else {
                coolerItemViewHolder.summary_purity_txt.setText("100%");
                coolerItemViewHolder.summary_purity_txt_row2.setText("Pure");
                coolerItemViewHolder.summary_purity_txt_row2.setTextColor(Color.BLACK);
                coolerItemViewHolder.summary_purity_img.setImageResource(R.drawable.purity100);

                coolerItemViewHolder.summary_stock_txt.setText("0");
                coolerItemViewHolder.summary_stock_txt.setTextColor(Color.BLACK);
                coolerItemViewHolder.summary_stock_txt_row2.setTextColor(Color.BLACK);
            }
            // The label is set in both branches above.
            coolerItemViewHolder.summary_stock_txt_row2.setText("SoS");
        }
    }

    /**
     * View references for one cooler summary row. The fields are package-private, so code in this
     * package binds them before addCalibrationValues uses them.
     */
    public static class CoolerItemViewHolder {
        TextView summary_light_txt_row2;
        TextView tempratureTextView;
        TextView lightTextView;
        ImageView tempImageView;
        ImageView lightImageView;
        TextView tempratureTextView_row2;

        TextView summary_stock_txt;
        TextView summary_purity_txt;
        TextView summary_purity_txt_row2;
        TextView summary_stock_txt_row2;
        ImageView summary_purity_img;
        ImageView summary_stock_img;
    }

    /**
     * Variant taking the title first, with only a localized OK button that also finishes the
     * activity when finish is true. Unlike the other variants, exceptions inside the UI runnable
     * are caught and logged as well.
     */
    public static void showAlertDialog(String title, String msg, final Activity activity, final boolean finish) {

        try {
            if (activity == null || activity.isFinishing())
                return;

            activity.runOnUiThread(() -> {
                try {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(activity);

                    Language language = Language.getInstance();

                    // Superseded by the alert-level setting below, so with finish true the shown
                    // dialog is not cancelable.
                    builder.setCancelable(finish);
                    builder.setPositiveButton(language.get("OK", "Ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null)
                                    dialog.dismiss();

                                if (finish && !activity.isFinishing())
                                    activity.finish();
                            } catch (Exception ex) {
                                MyBugfender.Log.e(TAG, ex);
                            }
                        }
                    });

                    builder.setTitle(title);
                    builder.setMessage(msg);
                    AlertDialog alert = builder.create();
                    if (alert != null) {
                        if (finish) {
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(false);
                        } else {
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(true);
                        }
                        alert.show();
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            });
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Creates a pie-style category renderer with 15-point labels and legend and fixed margins. It
     * adds one series renderer per color in array order, so colors[i] paints the i-th series.
     */
    public static DefaultRenderer buildCategoryRenderer(int[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setMargins(new int[]{20, 30, 15, 0});
        for (int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Adds one category per entry of values, labelled by counting up from 2007 and paired with
     * titles.get(k). For example, three value arrays give categories "2007", "2008" and "2009".
     * titles needs at least as many entries as values, or get throws IndexOutOfBoundsException.
     */
    public static MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles,
                                                                      List<double[]> values) {
        MultipleCategorySeries series = new MultipleCategorySeries(title);
        int k = 0;
        for (double[] value : values) {
            // 2007 + k is added as an int before + "" turns it into text.
            series.add(2007 + k + "", titles.get(k), value);
            k++;
        }
        return series;
    }

    /**
     * Computes densityDpi / 160 once and caches it in scale; for example, 480 dpi gives 3.0. Later
     * calls ignore the context, so a different density is not picked up.
     */
    private static float getScale(Context context) {
        if (scale == 0.0f)
            scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return scale;
    }

    /**
     * Returns a one-element array for TextView.setFilters that caps input at maxlength characters.
     */
    public static InputFilter[] getFilter(int maxlength) {
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(maxlength);
        return inputFilter;
    }

    /**
     * Copies the string's default-charset bytes into a fixed 16-byte array, with shorter input
     * zero-padded at the end. Input longer than 16 bytes throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] getPassword(String password) {
        byte[] passwordBytes = new byte[16];
        byte[] password_ = password.getBytes();
        for (int i = 0; i < password_.length; i++) {
            passwordBytes[i] = password_[i];
        }
        return passwordBytes;
    }

    /**
     * Same as getPassword with a 6-byte array, so the encoded text must fit in 6 bytes.
     */
    public static byte[] getLatLong(String latlong) {
        byte[] latlongBytes = new byte[6];
        byte[] latlong_ = latlong.getBytes();
        for (int i = 0; i < latlong_.length; i++) {
            latlongBytes[i] = latlong_[i];
        }
        return latlongBytes;
    }

    /**
     * Encodes the int big-endian, which is ByteBuffer's default order: 258 becomes {0, 0, 1, 2},
     * and -1 becomes four 0xFF bytes.
     */
    public static byte[] getIntBytes(int myInteger) {
        return ByteBuffer.allocate(4).putInt(myInteger).array();
    }

    /**
     * Two hex characters make each byte, high nibble first, in either case: "0aFF" becomes {0x0A,
     * (byte) 0xFF}. An odd length throws StringIndexOutOfBoundsException on the last pair.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * For example, 10 dp at a scale of 3.0 gives 30 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        return valueInDp * getScale(context);
    }

    /**
     * Writes two lowercase hex digits per byte; masking gives 0–255, so {0x0A, -1} becomes "0aff".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte data : bytes) {
            stringBuilder.append(String.format("%02x", data & 0xFF));
        }
        return stringBuilder.toString();
    }

    /**
     * Writes each listed file into one archive entry named after the text following the last "/".
     * The first failure, such as a missing file or two files with the same name, ends the loop.
     * The exception is only logged, so the archive keeps just the entries already written. Each
     * input is closed in finally, and the output streams by try-with-resources.
     */
    public static void zip(String[] files, String zipFile) {
        try (FileOutputStream dest = new FileOutputStream(zipFile);
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest))) {
            BufferedInputStream origin = null;
            // One 2048-byte buffer is reused for every file.
            byte data[] = new byte[2048];
            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);
                origin = new BufferedInputStream(fi, 2048);
                try {
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, 2048)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Caps the field at 32 characters and clears all of it whenever it holds a character that
     * isn't a hex digit. setFilters replaces any filters already on the view, and each call adds
     * one more watcher.
     */
    public static void HexValidator(final TextView textView) {
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)}); //length 32

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                List<String> types = Arrays.asList("A", "a", "B", "b", "C", "c", "D", "d", "E", "e", "F", "f", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9");

                int i = 0;
                for (i = 0; i < s.length(); i++) {
                    boolean b = types.contains(Character.toString(s.charAt(i)));
                    if (!b) {
                        // Clears the entire field, not only the offending character.
                        textView.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Parses the text with Date(String) and formats it as a two-digit 12-hour "hh:mm", followed by
     * the input's last two characters trimmed. Unparsable text falls back to a fixed time and is
     * logged, but the suffix is still taken from the input. For example, a time parsed to hour 14,
     * minute 5, with input ending in "PM" gives "02:05 PM". Hour 0 gives "00", and hour 12 stays
     * "12".
     */
    public static String getFormattedTimeString(String time) {
        String timeString = "";

        Date myDate;
        try {
            myDate = new Date(time);
        } catch (Exception e) {
            myDate = new Date("01/01/1970 05:30:00 AM");
            MyBugfender.Log.e(TAG, e);
        }

        timeString = timeString + (myDate.getHours() > 12 ? (String.valueOf((myDate.getHours() - 12)).length()) == 1 ? "0" + String.valueOf((myDate.getHours() - 12)) : String.valueOf((myDate.getHours() - 12)) : (String.valueOf(myDate.getHours()).length() == 1 ? "0" + String.valueOf(myDate.getHours()) : String.valueOf(myDate.getHours())))
                + ":" + (String.valueOf(myDate.getMinutes()).length() == 1 ? "0" + String.valueOf(myDate.getMinutes()) : String.valueOf(myDate.getMinutes()))
                + " " + time.substring(time.length() - 2).trim();
        return timeString;
    }

    /**
     * Returns {hour, minute} of the parsed time. Date(String) throws IllegalArgumentException on
     * unparsable text, which is not caught here.
     */
    public static int[] getMinMaxValueForTimeValidation(String time) {
        Date myDate = new Date(time);
        int[] minMaxTimeValue = new int[2];
        minMaxTimeValue[0] = myDate.getHours();
        minMaxTimeValue[1] = myDate.getMinutes();
        return minMaxTimeValue;
    }

    /**
     * Same as HexValidator but with a maximum length chosen by the caller.
     */
    public static void CustomHexValidator(final TextView textView, int custom) {
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(custom)});

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                List<String> types = Arrays.asList("A", "a", "B", "b", "C", "c", "D", "d", "E", "e", "F", "f", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9");

                int i = 0;
                for (i = 0; i < s.length(); i++) {
                    boolean b = types.contains(Character.toString(s.charAt(i)));
                    if (!b) {
                        textView.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Saves a local record linking the MAC address to the tag id, with store and smart device ids
     * 0 and the association time in GMT. For SollatekFFXY, a pending plugin answer (anything but
     * -1) is stored as "Yes" for 0 and "No" otherwise, then reset to -1 so it is used for one
     * record only. Failures are logged, not thrown.
     */
    public static void CreateOfflineAssociation(String macAddress, String tagId, Context context, SmartDeviceType deviceType) {
        try {
            SqLiteAssignedDeviceModel deviceModel = new SqLiteAssignedDeviceModel();
            deviceModel.setCoolerId(tagId);
            deviceModel.setMacAddress(macAddress);
            deviceModel.setStoreId(0);
            deviceModel.setSmartDeviceId(0);
            // The English locale keeps the AM/PM marker and digits independent of the device
            // language.
            SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
            sf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dt = sf.format(new Date());
            deviceModel.setAssociatedOn(dt);
            if (deviceType == SmartDeviceType.SollatekFFXY && SPreferences.getPluginInfo(context) != -1) {
                deviceModel.setPluginInfo(SPreferences.getPluginInfo(context) == 0 ? "Yes" : "No");
                SPreferences.setPluginInfo(context, -1);
            }
            deviceModel.save(context);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Returns true only if the app already ignores battery optimizations. Otherwise it opens the
     * system request screen and returns false at once, without waiting for the user; any failure
     * also returns false. Calling it again later reports the user's choice.
     */
    public static final boolean isDozeWhiteListing(Activity context) {
        try {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(packageName))
                return true;
            else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyBugfender.Log.e(TAG, e);
        }
        return false;
    }

    /**
     * Hides the soft keyboard for the window that holds view; failures are printed, not thrown.
     */
    public static synchronized void hideSoftKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Process-wide values and lists kept as public statics, so any component can read or change
     * them.
     */
    public static final int commandDelay = 0;
    public static String smartDeviceSerialPrefix = null;
    public static int apnPacket = 0;
    public static int apnUsernameAndPasswordPacket = 0;
    public static int stmDfuCommandTimeout = 120000;
    public static String bleTagPassword;
    public static ArrayList<String> apnList = new ArrayList<>();
    public static ArrayList<String> apnUsernameAndPasswordList = new ArrayList<>();

    /**
     * Shows a non-cancelable single-choice dialog with "Yes" and "No" and nothing preselected. The
     * context must be an Activity, or the cast fails and the exception is logged. A pick calls
     * onClickListener with the index (0 for "Yes", 1 for "No"), which matches
     * CreateOfflineAssociation's 0 → "Yes" mapping. Single-choice clicks don't dismiss the dialog,
     * so the listener has to.
     */
    public static void choosePluginType(Context context, String displayTitle, DialogInterface.OnClickListener onClickListener) {
        try {
            ((Activity) context).runOnUiThread(() -> {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(displayTitle)
                        .setSingleChoiceItems(choosePluginOptions, -1, onClickListener)
                        .setCancelable(false)
                        .show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * The order matters, because listeners receive the position, not the label.
     */
    private static final CharSequence[] choosePluginOptions = {"Yes", "No"};

}
