package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.date.CustomDateDeserializer;
import com.zendeto.androidlelibrary.model.AssetDeviceInfoModel;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.networkUtils.webservice.SerialNumberManager;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssetDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteEMDParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.webservice.ICallback;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.dialog.CustomNumberComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomStringDialog;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends BaseActivity
        implements View.OnClickListener, ScannerCallback, SmartDeviceCallback,
        FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG = DashBoardActivity.class.getSimpleName();

    private SmartDeviceManager connectionManager;
    private LayoutConnectionField gprsIntervalLayout;
    private LayoutConnectionField wifiIntervalLayout;
    private SmartDeviceType smartDeviceType;
    private SerialNumberManager serialNumberManager;
    private int emdParameterIndex;
    private SqLiteEMDParameterModel sqLiteEMDParameterModel;
    private List<SqLiteEMDParameterModel> sqLiteEMDParameterModelList;
    private String BLEMacAddress;

    private boolean isSSID;

    private int currentPage;
    private ArrayList<byte[]> byteRequestData;
    private CustomStringDialog customStringDialog;
    private CustomNumberComboSelectionDialog customComboDialog;

    /**
     * The serial number request reports back here. On failure or progress updates, only a message
     * is shown.
     */
    private class SerialNumberCallback implements ICallback<NewDeviceInfoModel, Throwable> {
        @Override
        public void onSuccess(NewDeviceInfoModel deviceSerial) {
            // The returned device info is kept before scanning, and the scan dialog title is
            // prefixed with the new serial number.
            newDeviceInfoModel = deviceSerial;
            openScanDialog(newDeviceInfoModel.SerialNumber + ": " + getString(R.string.scanning_new_devices), ScanType.NewDevices);
        }

        @Override
        public void onFailure(Throwable error) {
            sendUpdate("Serial# could not be retrieved", true, false);
        }

        @Override
        public void onUpdate(String message) {
            sendUpdate(message, true, false);
        }
    }

    /**
     * All branches send SET_SH_APN with sub-command 3. The three arrays give each field's label,
     * width and type, and must stay the same length and in the same order.
     */
    private void setShMainTaskInterval() {
        if (smartDeviceType == SmartDeviceType.SmartHub) {

            showInputCommand(Commands.SET_SH_APN, "Set Parameters",
                    new String[]{"SubCommandType", "GPRS Interval", "GPS Interval", "Health Interval"},
                    new int[]{2, 2, 2, 2},
                    new Class[]{Byte.class, Short.class, Short.class, Short.class},
                    new String[]{"3", "10", "10", "10"});

        } else if (smartDeviceType == SmartDeviceType.SmartHub2G || smartDeviceType == SmartDeviceType.SollatekFFX
                || smartDeviceType == SmartDeviceType.SollatekFFXV2 || smartDeviceType == SmartDeviceType.SollatekFFXY
                || smartDeviceType == SmartDeviceType.SollatekFFXYV2 || smartDeviceType == SmartDeviceType.SmartTagAON
                || smartDeviceType == SmartDeviceType.StockGateway || smartDeviceType == SmartDeviceType.SollatekFDE) {

            showInputCommand(Commands.SET_SH_APN, "Set Parameters",
                    new String[]{"SubCommandType", "GPRS Interval", "GPS Interval"},
                    new int[]{2, 2, 2},
                    new Class[]{Byte.class, Short.class, Short.class},
                    new String[]{"3", "10", "10"});

        } else if (smartDeviceType == SmartDeviceType.SmartHub3G
                || smartDeviceType == SmartDeviceType.TemperatureGateway || smartDeviceType == SmartDeviceType.SmartHubCATM
                || smartDeviceType == SmartDeviceType.SmartHub4G || smartDeviceType == SmartDeviceType.SmartTrackAON
                || smartDeviceType == SmartDeviceType.SmartTrackAON4G || smartDeviceType == SmartDeviceType.IceCamAON
                || smartDeviceType == SmartDeviceType.SmartHubWifi) {

            showInputCommand(Commands.SET_SH_APN, "Set Parameters",
                    new String[]{"SubCommandType", "GPRS Interval", "GPS Interval", "Health Interval"},
                    new int[]{2, 2, 2, 2},
                    new Class[]{Byte.class, Short.class, Short.class, Short.class},
                    new String[]{"3", "10", "10", "10"});
        } else if (smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {

            // Each interval falls back to "10" on its own when its layout field is empty.
            String gprsInterval = "10", wifiInterval = "10";
            if (!TextUtils.isEmpty(gprsIntervalLayout.getValue()))
                gprsInterval = gprsIntervalLayout.getValue();
            if (!TextUtils.isEmpty(wifiIntervalLayout.getValue()))
                wifiInterval = wifiIntervalLayout.getValue();

            showInputCommand(Commands.SET_SH_APN, "Set Parameters",
                    new String[]{"SubCommandType", "GPRS Interval", "Wifi Interval"},
                    new int[]{2, 2, 2},
                    new Class[]{Byte.class, Short.class, Short.class},
                    new String[]{"3", gprsInterval, wifiInterval});
        } else {
            showInputCommand(Commands.SET_SH_APN, "Set Parameters",
                    new String[]{"SubCommandType", "GPRS Interval", "GPS Interval", "Health Interval"},
                    new int[]{2, 2, 2, 2},
                    new Class[]{Byte.class, Short.class, Short.class, Short.class},
                    new String[]{"3", "10", "10", "10"});
        }
    }


    public void onFactorySetupDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.factory_setup_smarttrack);
        View view = getLayoutInflater().inflate(R.layout.factory_setup, null);
        List<String> smartDeviceTypes = new ArrayList<>();
        Spinner spinner = view.findViewById(R.id.smart_device_spinner);
        SqLiteSmartDeviceTypeModel sqLiteSmartDeviceTypeModel = new SqLiteSmartDeviceTypeModel();
        List<SqLiteSmartDeviceTypeModel> sqLiteSmartDeviceTypeModels = sqLiteSmartDeviceTypeModel.load(this, null);
        for (SqLiteSmartDeviceTypeModel typeModel : sqLiteSmartDeviceTypeModels) {
            smartDeviceTypes.add(typeModel.getSerialNumberPrefix());
        }
        ArrayAdapter<String> smartDeviceTypesAdapter = new ArrayAdapter<>(DashBoardActivity.this, android.R.layout.simple_spinner_item, smartDeviceTypes);
        smartDeviceTypesAdapter.setDropDownViewResource(R.layout.spinner_layout);
        spinner.setAdapter(smartDeviceTypesAdapter);
        builder.setView(view);
        builder.setPositiveButton("Ok", (di, i) -> {
            if (connectionManager != null) {
                // While a connection is active, OK only disconnects and requests no serial number.
                // The user has to confirm again once disconnected. With no connectionManager, OK
                // does nothing.
                if (connectionManager.getConnectionState() != 0)
                    connectionManager.disconnect(false);
                else {
                    // The chosen prefix is stored in Common before the request, so later steps can
                    // read it after the callback returns.
                    Common.smartDeviceSerialPrefix = spinner.getSelectedItem().toString();
                    serialNumberManager.getDeviceSerial(Common.smartDeviceSerialPrefix, "true", new SerialNumberCallback());
                }
            }
        });
        builder.setNegativeButton("Cancel", (di, i) -> {
            if (di != null) {
                try {
                    di.dismiss();
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });
        builder.show();
    }

    public void saveAssetDeviceData(JSONObject response) throws JSONException {
        SqLiteAssetDeviceModel model = new SqLiteAssetDeviceModel();
        // All stored asset rows are removed before parsing. If "records" is missing, getJSONArray
        // throws and the table is left empty.
        model.delete(this);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields in the records need the library's deserializer, not Gson's default date
        // parsing.
        gsonBuilder.registerTypeAdapter(Date.class, new CustomDateDeserializer());
        Gson gson = gsonBuilder.create();
        JSONArray records = response.getJSONArray("records");
        Type listType = new TypeToken<ArrayList<AssetDeviceInfoModel>>() {
        }.getType();
        ArrayList<AssetDeviceInfoModel> assetDeviceInfoArray = gson.fromJson(records.toString(), listType);
        for (AssetDeviceInfoModel assetDeviceInfo : assetDeviceInfoArray) {
            SqLiteAssetDeviceModel sqliteModel = new SqLiteAssetDeviceModel();
            sqliteModel.setAssetId(assetDeviceInfo.AssetId);
            sqliteModel.setAssetType(assetDeviceInfo.AssetType);
            sqliteModel.setSerialNumber(assetDeviceInfo.SerialNumber);
            sqliteModel.setTagNumber(assetDeviceInfo.TagNumber);
            sqliteModel.setLatitude(assetDeviceInfo.Latitude);
            sqliteModel.setLongitude(assetDeviceInfo.Longitude);
            sqliteModel.setLocation(assetDeviceInfo.Location);
            sqliteModel.setStreet(assetDeviceInfo.Street);
            sqliteModel.setStreet2(assetDeviceInfo.Street2);
            sqliteModel.setStreet3(assetDeviceInfo.Street3);
            sqliteModel.setState(assetDeviceInfo.State);
            sqliteModel.setCity(assetDeviceInfo.City);
            sqliteModel.setCountry(assetDeviceInfo.Country);
            sqliteModel.setSmartDeviceType(com.zendeto.androidlelibrary.ble.SmartDeviceType);
            sqliteModel.setSmartDeviceSerial(assetDeviceInfo.SmartDeviceSerialNumber);
            sqliteModel.setGatewayType(assetDeviceInfo.GatewayType);
            sqliteModel.setGatewaySerial(assetDeviceInfo.GatewaySerialNumber);
            sqliteModel.save(this);
        }
        Toast.makeText(this, "Latest records saved successfully", Toast.LENGTH_LONG).show();
    }

    private void sendEmdParameterCommand() {
        try {
            // A null list throws here. The catch below only logs it, so no progress is shown and
            // no screen opens.
            Log.e(TAG, "sendEmdParameterCommand: emdParameterIndex => " + emdParameterIndex + " Total Size => " + sqLiteEMDParameterModelList.size());
            // Any index outside the list ends the read cycle. This resets the index to 0, closes
            // the progress and opens the EMD screen. An empty list opens that screen at once.
            if (emdParameterIndex >= 0 && emdParameterIndex < sqLiteEMDParameterModelList.size()) {
                // The progress text is 1-based. Index 2 of a 10-entry list shows "3/10".
                showProgress((emdParameterIndex + 1) + "/" + sqLiteEMDParameterModelList.size() + " Reading parameters...", false, false);
                sqLiteEMDParameterModel = sqLiteEMDParameterModelList.get(emdParameterIndex);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // Request layout is 0x01, then the low byte of the id, then the parameter byte.
                // For example, id 300 (0x12C) is sent as 0x2C.
                byteStream.write(0x01);
                byteStream.write((int) sqLiteEMDParameterModel.getId());
                byteStream.write(sqLiteEMDParameterModel.getParameterByte());
                Log.e(TAG, "sendEmdParameterCommand => " + Utils.bytesToHex(byteStream.toByteArray()));

                FetchData(Commands.READ_EMD_PARAMETERS, byteStream.toByteArray());
            } else {
                // All required EMD parameter read requests done
                emdParameterIndex = 0;
                dismissProgress();
                showEMDParameters();
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void showEMDParameters() {
        Intent intent = new Intent(DashBoardActivity.this, com.galdero.maindfuapp.EMDParameter.class);
        startActivity(intent);
    }


    /**
     * Battery-task intervals use sub-command 4 over the same SET_SH_APN command. Only the listed
     * types get the third field, "Motion Stop Interval".
     */
    private void setShBatteryTaskInterval() {
        if (smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFDE
                || smartDeviceType == SmartDeviceType.SollatekFFXV2 || smartDeviceType == SmartDeviceType.SollatekFFXY
                || smartDeviceType == SmartDeviceType.SollatekFFXYV2 || smartDeviceType == SmartDeviceType.SmartTagAON
                || smartDeviceType == SmartDeviceType.StockGateway || smartDeviceType == SmartDeviceType.IceCamAON) {

            showInputCommand(Commands.SET_SH_APN, "Set Parameters",
                    new String[]{"SubCommandType", "GPS without motion Interval", "GPS with motion Interval", "Motion Stop Interval"},
                    new int[]{2, 2, 2, 2},
                    new Class[]{Byte.class, Short.class, Short.class, Short.class},
                    new String[]{"4", "10", "10", "10"});
        } else {

            showInputCommand(Commands.SET_SH_APN, "Set Parameters",
                    new String[]{"SubCommandType", "GPS without motion Interval", "GPS with motion Interval"},
                    new int[]{2, 2, 2},
                    new Class[]{Byte.class, Short.class, Short.class},
                    new String[]{"4", "10", "10"});
        }

    }

    private void showToast(String message) {
        Toast.makeText(DashBoardActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void handleDoorOpenClose(boolean isOpen) {
        customComboDialog = new CustomNumberComboSelectionDialog(this, "set Door Status",
                "Select Door for ".concat(isOpen ? "Open" : "Close"), 0, Constants.totalDoor);
        customComboDialog.setOnDismissListener(dialog1 -> {
            // selectedValue is an index into Constants.totalDoor, and the entry there is parsed as
            // the door number. Cancelling sends nothing.
            int selectedValue = customComboDialog.selectedValue;
            if (!customComboDialog.isCancelPressed) {
                handleDoorOpenClose(isOpen, Integer.parseInt(Constants.totalDoor[selectedValue]));
            }
        });
        customComboDialog.setCanceledOnTouchOutside(false);
        customComboDialog.show();
    }

    private void handleDoorOpenClose(boolean isOpen, int doorNumber) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Door control shares the Wi-Fi SSID/password command through its own sub-command.
            // Opening door 2 sends 1B 02 01.
            byteStream.write(27); // door open/close sub command
            byteStream.write(doorNumber);
            byteStream.write(isOpen ? 1 : 0);
            FetchData(Commands.SET_WIFI_SSID_PASSWORD, byteStream.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * SSID and password share this dialog. isSSID decides the title, the length limits and which
     * sub-command byte leads the request.
     */
    private void handleSetWifiSSIDAndWifiPasswordClick(boolean isSSID) {
        customStringDialog = new CustomStringDialog(this, isSSID ? getSSIDTitle() : getPasswordTitle(),
                getString(isSSID ? R.string.enter_wifi_ssid : R.string.enter_wifi_password), "", false, false, 0);

        // Gateway types allow a 1-32 character SSID and a 0-64 character password, so an empty
        // password is accepted. All other types take 1-18 characters for both.
        if (smartDeviceType == SmartDeviceType.StockGateway || smartDeviceType == SmartDeviceType.IceCamAON) {
            if (isSSID) {
                customStringDialog.setMinLength(1);
                customStringDialog.setMaxLength(32);
            } else {
                customStringDialog.setMinLength(0);
                customStringDialog.setMaxLength(64);
            }
        } else {
            customStringDialog.setMinLength(1);
            customStringDialog.setMaxLength(18);
        }
        customStringDialog.setOnDismissListener(dialog1 -> {
            String data = customStringDialog.selectedValue;
            // For these two types the dialog value is passed on unchecked, even when null. The
            // other types send only when a value was entered.
            if (smartDeviceType == SmartDeviceType.StockGateway || smartDeviceType == SmartDeviceType.IceCamAON)
                calculateSSIDPasswordData(isSSID, data);
            else if (data != null) {
                try {
                    // Android's default charset is UTF-8, so non-ASCII input can take more bytes
                    // than the 18-character limit.
                    byte[] dataBytes = data.getBytes();
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    if (isSSID) {
                        byteStream.write(15);
                        byteStream.write(dataBytes);
                    } else {
                        byteStream.write(16);
                        // The password is encrypted with the BLE MAC as key bytes.
                        // "AA:BB:CC:DD:EE:FF" becomes the 6 bytes AA BB CC DD EE FF.
                        byteStream.write(Utils.getEncryptedPassword(dataBytes, Utils.hexToBytes(BLEMacAddress.replace(":", ""))));
                    }
                    final byte[] request = byteStream.toByteArray();
                    Log.e(TAG, "setWifiSSIDAndWifiPassword: data => " + Utils.bytesToHex(request));
                    FetchData(Commands.SET_SMART_HUB_WIFI_SSID_AND_PASSWORD, request);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });
        customStringDialog.show();
    }

    private void handleGetWifiSSIDAndWifiPasswordClick(boolean isSSID) {
        if (smartDeviceType == SmartDeviceType.StockGateway || smartDeviceType == SmartDeviceType.IceCamAON) {
            // Sub-command 15 reads the SSID and 16 reads the password. The same codes prefix the
            // set requests, but gateways use a different command.
            FetchData(Commands.GET_WIFI_SSID_PASSWORD, isSSID ? new byte[]{15} : new byte[]{16});
            return;
        }

        FetchData(Commands.GET_SMART_HUB_WIFI_SSID_AND_PASSWORD,
                isSSID ? new byte[]{15} : new byte[]{16});
    }

    private void setSSIDCommand(int totalPackets, int currentPacketNumber) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // This is a header-only packet: command byte, total packets, current packet. It
            // carries no SSID bytes.
            byteStream.write((byte) 0x0f); // SET_SSID_CMD
            byteStream.write(totalPackets);
            byteStream.write(currentPacketNumber);
            final byte[] data = byteStream.toByteArray();

            MyBugfender.Log.d(TAG, "setSSIDCommand: Blank Data Request=> " + Utils.bytesToHex(data), 2);
            FetchData(Commands.SET_WIFI_SSID_PASSWORD, data);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }


    private void setPasswordCommand(int totalPackets, int currentPacketNumber) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // This is a header-only password packet with the same layout as the SSID one: 0x10,
            // total, current.
            byteStream.write((byte) 0x10); // SET_PASSWORD_CMD
            byteStream.write(totalPackets);
            byteStream.write(currentPacketNumber);
            final byte[] data = byteStream.toByteArray();

            MyBugfender.Log.d(TAG, "setWifiPassword: Blank Data Request=> " + Utils.bytesToHex(data), 2);
            FetchData(Commands.SET_WIFI_SSID_PASSWORD, data);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void requestSSIDPasswordPackage() {
        MyBugfender.Log.d(TAG, "requestSSIDPasswordPackage", 2);
        try {
            // Pages are sent one per call, and each later call moves on to the next page. Once
            // currentPage reaches the page count, the success dialog is shown instead. An empty
            // byteRequestData goes straight to success.
            if (currentPage < byteRequestData.size()) {
                try {
                    byte[] currentPackage = byteRequestData.get(currentPage);
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    if (isSSID) {
                        byteStream.write((byte) 0x0f); // SET_SSID_CMD
                    } else {
                        byteStream.write((byte) 0x10); // SET_PASSWORD_CMD
                    }
                    // The packet number is 1-based, so page 0 goes out as 1. write(int) keeps only
                    // the low 8 bits, so numbering repeats after 255 pages.
                    byteStream.write(currentPage + 1);
                    byteStream.write(currentPackage);
                    final byte[] data = byteStream.toByteArray();
                    Log.e(TAG, "requestSSIDPasswordPackage: data => " + Utils.bytesToHex(data));
                    // The counter is advanced before FetchData so the next call picks the
                    // following page even if this send fails. A failed page is not resent.
                    currentPage++;
                    FetchData(Commands.SET_WIFI_SSID_PASSWORD, data);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            } else {
                // ALL packages sent successfully display success message
                AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardActivity.this);
                builder.setPositiveButton(getString(R.string.ok), null);
                builder.setTitle("Success");
                builder.setMessage(isSSID ? "SSID is updated successfully" : "Password is updated successfully").show();
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

}
