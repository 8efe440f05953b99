package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssetDeviceModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.common.Message;
import java.util.ArrayList;
import java.util.List;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    private String installationAssetSerial, deviceSerialToAutoConnect, message;

    private boolean isInstalling;

    private EditText assetSerialTxt, smartDeviceTxt;

    private SmartDeviceManager connectionManager;
    private ArrayList<Message> stepMessages;

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // This runs on every onStart, so an intent carrying Action "Scan" reopens the BLE scan
        // dialog each time the activity comes back into view.
        String action = intent.getStringExtra("Action");
        if (action != null) {
            if (action.equals("Scan")) {
                openScanDialog(getString(R.string.scanning_ble_tags), ScanType.SmartDevices);
            }
        }
    }

    /**
     * Shows the install dialog. The message field picks the pass: null shows editable serials,
     * non-null shows the read-only confirmation and a database lookup.
     */
    private void installDevice() {
        // Drops any open device connection before the install flow starts again.
        if (connectionManager != null) {
            connectionManager.disconnect(false);
        }

        AlertDialog.Builder installAlertBuilder = new AlertDialog.Builder(this);
        View installView = getLayoutInflater().inflate(R.layout.activity_barcode_scan, null);
        installAlertBuilder.setTitle("Install");
        installAlertBuilder.setView(installView);

        assetSerialTxt = (EditText) installView.findViewById(R.id.assestSerialTxt);
        smartDeviceTxt = (EditText) installView.findViewById(R.id.smartDeviceTxt);

        assetSerialTxt.setText(installationAssetSerial);
        smartDeviceTxt.setText(deviceSerialToAutoConnect);
        // First pass asks for the serials; second pass (message set) shows the confirmation
        if (message == null) {
            installAlertBuilder.setPositiveButton("Configure", (dialogInterface, i) -> {
                installationAssetSerial = assetSerialTxt.getText().toString();
                deviceSerialToAutoConnect = smartDeviceTxt.getText().toString();

                String msg = null;
                // An asset serial needs at least 4 characters. A smart device serial is accepted
                // at any length from 5 to 8 inclusive.
                if (installationAssetSerial.length() < 4) {
                    msg = "Incomplete asset serial#";
                } else if (deviceSerialToAutoConnect.length() < 5 || deviceSerialToAutoConnect.length() > 8) {
                    msg = "Incomplete smart device serial#. Must be 8 characters";
                }

                if (msg != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(msg);
                    // Both buttons reopen the first pass. The typed serials are already stored in
                    // the fields, so the inputs come back filled in.
                    builder.setPositiveButton("Yes", (dialog, which) -> {
                        installDevice();
                    });
                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                        installDevice();
                    });
                    builder.show();
                } else {
                    // Setting message before the recursive call makes it take the confirmation
                    // branch.
                    message = "device exist";
                    installDevice();
                }
            });

            installAlertBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            });
            installAlertBuilder.show();
        } else {
            // Cleared here so the next call starts from the first pass again.
            message = null;
            assetSerialTxt.setEnabled(false);
            smartDeviceTxt.setEnabled(false);
            TextView confirmMessage = (TextView) installView.findViewById(R.id.install_confirm_message);
            confirmMessage.setText("Do you want to continue?");

            SqLiteAssetDeviceModel model = new SqLiteAssetDeviceModel();
            // A record matches only if both the asset serial and the smart device serial are equal
            // to the entered values.
            String filter = " SerialNumber = ? AND SmartDeviceSerialNumber = ?";
            List<SqLiteAssetDeviceModel> modelList = model.load(getApplicationContext(), filter, new String[]{installationAssetSerial, deviceSerialToAutoConnect});
            if (modelList.size() > 0) {
                SqLiteAssetDeviceModel installModel = modelList.get(0);

                TextView cooler = (TextView) installView.findViewById(R.id.install_cooler);
                TextView tagNumber = (TextView) installView.findViewById(R.id.install_tag_number);
                TextView smartDevice = (TextView) installView.findViewById(R.id.install_smart_device);
                TextView gateway = (TextView) installView.findViewById(R.id.install_gateway);
                TextView coordinates = (TextView) installView.findViewById(R.id.install_coordinates);
                TextView location = (TextView) installView.findViewById(R.id.install_location);
                TextView address = (TextView) installView.findViewById(R.id.install_address);
                TextView city = (TextView) installView.findViewById(R.id.install_city);
                TextView state = (TextView) installView.findViewById(R.id.install_state);
                TextView country = (TextView) installView.findViewById(R.id.install_country);

                String coolerSerial = installModel.getSerialNumber();
                if (installModel.getAssetType() != null && installModel.getAssetType().length() > 0) {
                    coolerSerial += " (" + installModel.getAssetType() + ")";
                }

                // An empty tag number gives null, which leaves the tag field blank and not showing
                // empty brackets.
                String asset = (installModel.getTagNumber().length() > 0) ? " (" + installModel.getTagNumber() + ")" : null;
                String smartDeviceSerial = installModel.getSmartDeviceSerial();
                if (installModel.getSmartDeviceType() != null && installModel.getSmartDeviceType().length() > 0) {
                    smartDeviceSerial += " (" + installModel.getSmartDeviceType() + ")";
                }

                String gatewaySerial = installModel.getGatewaySerial();
                if (installModel.getGatewayType() != null && installModel.getGatewayType().length() > 0) {
                    gatewaySerial += " (" + installModel.getGatewayType() + ")";
                }

                // Extra street lines are joined with a bare comma, so "Main St" and "Unit 4"
                // become "Main St,Unit 4".
                String addressString = installModel.getStreet();
                if (installModel.getStreet2() != null && installModel.getStreet2().length() > 0) {
                    addressString += "," + installModel.getStreet2();
                }
                if (installModel.getStreet3() != null && installModel.getStreet3().length() > 0) {
                    addressString += "," + installModel.getStreet3();
                }

                cooler.setText(coolerSerial);
                tagNumber.setText(asset);
                smartDevice.setText(smartDeviceSerial);
                gateway.setText(gatewaySerial);
                coordinates.setText(installModel.getLatitude() + "/" + installModel.getLongitude());

                location.setText(installModel.getLocation());
                address.setText(addressString);
                city.setText(installModel.getCity());
                state.setText(installModel.getState());
                country.setText(installModel.getCountry());

                installAlertBuilder.setTitle("Installation Device already exists");
                installAlertBuilder.setPositiveButton("Yes", (dialogInterface, i) -> {
                    startInstallation();
                });
                // Cancel goes back to the first pass with the serials still filled in, because
                // message is already null.
                installAlertBuilder.setNegativeButton("Cancel", (dialog, which) -> {
                    installDevice();
                });
                installAlertBuilder.show();
            } else {
                message = null;
                installAlertBuilder.setTitle("Installation Device does not already exists.");
                // The install goes ahead whether or not a matching record exists. Only the title
                // differs.
                installAlertBuilder.setPositiveButton("Yes", (dialogInterface, i) -> {
                    startInstallation();
                });
                installAlertBuilder.setNegativeButton("Cancel", (dialog, which) -> {
                    installDevice();
                });
                installAlertBuilder.show();
            }
        }
    }

    private void startInstallation() {
        // Each install begins with an empty step log. isInstalling is set before the scan so the
        // scan flow can tell an install scan from a plain one.
        stepMessages = new ArrayList<>();
        isInstalling = true;
        openScanDialog(deviceSerialToAutoConnect + ": " + getString(R.string.scanning_ble_tags), ScanType.SmartDevices);
    }

    public void handleAssetBarScanner(View view) {

        // The scan box is two thirds of the screen width and a little under half its height. On
        // 1080x1920 that gives 720x914 (1920/2.1 = 914.28, truncated).
        int width = (int) (getResources().getDisplayMetrics().widthPixels / 1.5F);
        int top = 0;
        int height = (int) (getResources().getDisplayMetrics().heightPixels / 2.1F);
        int requestCode = 5;
        String instruction = "Place a Barcode or QR inside rectangle to scan it.";

        String codeScannerMode = "BARCODES_QR_CODE_MODE";
        boolean useFrontCamera = true;
        boolean autoZoom = false;
        int progressColor = -1;

        CodeScannerUtils.startCodeScanner(this, requestCode, top, height, width, codeScannerMode, useFrontCamera, autoZoom, AutoFocusMode.SAFE, progressColor, instruction);
    }

    public void handleSmartDeviceScanner(View view) {

        int width = (int) (getResources().getDisplayMetrics().widthPixels / 1.5F);
        int top = 0;
        int height = (int) (getResources().getDisplayMetrics().heightPixels / 2.1F);
        // Request code 6 tells this scan's result apart from the asset barcode scan, which uses 5.
        int requestCode = 6;
        String instruction = "Place a Barcode or QR inside rectangle to scan it.";

        String codeScannerMode = "BARCODES_QR_CODE_MODE";
        boolean useFrontCamera = true;
        boolean autoZoom = false;
        int progressColor = -1;

        CodeScannerUtils.startCodeScanner(this, requestCode, top, height, width, codeScannerMode, useFrontCamera, autoZoom, AutoFocusMode.SAFE, progressColor, instruction);
    }

    /**
     * Same as the full overload with null passed as the last argument.
     */
    private void showInputCommand(Commands command, final String description, final String[] items, final int[] length, final Class<?>[] dataTypes) {
        showInputCommand(command, description, items, length, dataTypes, null);
    }
}
