package com.galdero.maindfuapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.ble.SmartDeviceUtils;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.dfu.DfuService;
import com.galdero.maindfuapp.databinding.DialogDfuProcessBinding;
import com.galdero.maindfuapp.dialog.CommandResultDialog;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener,
        ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged,
        GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG;

    private LeDeviceListAdapter mLeDeviceListAdapter;
    private Dialog scanDialog;
    private ProgressBar scanProgressBar;

    private final Handler mHandler = new Handler();

    private boolean isInstalling;

    private DfuMode dfuMode;
    private String dfuFilePath;
    private Dialog dfuDialog;

    public enum DfuMode {None, SmartTagOrVisionOrFFMB, SmartHub}

    private DialogDfuProcessBinding dfuBinding;

    private final DfuProgressListener mDfuProgressListener;

    private boolean isMenuCommand;
    private SmartDeviceType smartDeviceType;
    private BluetoothLeScanner mScanner;
    private File stmDfuFile;
    private ProgressDialog myDialog;
    private SmartDevice lastConnectedSmartDevice;
    private boolean isBLE5Supported;
    private boolean isDeviceDetailRunning;
    private boolean isFactorySetupNewProcess;
    private Button saveButton;
    private GetLocationUtils getLocationUtils;
    private LinearLayout imageCaptureEnableOptionLayout;
    private LayoutConnectionField imageCaptureCountLayout;
    private boolean isImageCalibration;
    private boolean isImageCalibrationFirstDisconnect;
    private byte[] imageCalibrationInput;
    private boolean isWaitingForCaptureImage;
    private int stmDfuPacketSequence;
    private int stmOffsetPosition;
    private int STM_PACKET_SIZE;

    private Runnable cancelConnection;


    @Override
    public void onConnect(SmartDevice smartDevice) {
        if (mHandler != null) {
            // The connection timeout is removed on the handler's thread, so it cannot fire after a
            // connection has succeeded.
            mHandler.post(() -> mHandler.removeCallbacks(cancelConnection));
        }
        // This result later picks the STM packet size.
        this.isBLE5Supported = this.connectionManager.is240BytesSupported();
        lastConnectedSmartDevice = smartDevice;
        Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
        smartDeviceType = smartDevice.getSmartDeviceType();
        invalidateOptionsMenu();

        runOnUiThread(() -> {
            try {
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                if (isImageCapturePerTimeSlotSupported() || isImageCaptureCountSupported()) {
                    imageCaptureEnableOptionLayout.setVisibility(View.VISIBLE);
                    imageCaptureCountLayout.setVisibility(View.VISIBLE);
                }

                saveButton.setEnabled(false);
                bluetoothConnectDisconnectButton.setEnabled(true);
                bluetoothConnectDisconnectButton.setBackgroundResource(R.drawable.bluetooth_disconnect_selector);
                // The tag "3" marks the button as connected. onDisconnect sets it to "2".
                bluetoothConnectDisconnectButton.setTag("3");
                deviceDetailsLayout.setVisibility(View.VISIBLE);
                // Tab 4 is shown only for IceCamVision with firmware above 2.0, or for IceCamAON.
                if ((smartDeviceType == SmartDeviceType.IceCamVision && connectionManager.getFirmwareNumberFloat() > 2.0)
                        || smartDeviceType == SmartDeviceType.IceCamAON) {
                    hideAndShowTabs(4, View.VISIBLE);
                } else {
                    hideAndShowTabs(4, View.GONE);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });

        // Image calibration takes priority. After its first disconnect the stored camera settings
        // are sent again. Otherwise a paused command is resumed with its saved parameters.
        if (isImageCalibrationFirstDisconnect) {
            FetchData(Commands.SET_CAMERA_SETTING, imageCalibrationInput);
        } else if (isImageCalibration) {
            FetchData(Commands.READ_IMAGE_DATA, null);
        } else if (currentPauseCommand == Commands.SET_REAL_TIME_CLOCK) {
            runOnUiThread(() -> {
                MyBugfender.Log.w(TAG, "SET_REAL_TIME_CLOCK::", Log.VERBOSE);
                FetchData(currentPauseCommand, currentParams);
            });
        } else if (isDeviceDetailRunning && currentPauseCommand != null) {
            runOnUiThread(() -> {
                MyBugfender.Log.w(TAG, "onConnect::", Log.INFO);
                FetchData(currentPauseCommand, currentParams);
            });
        } else {
            // A menu-started connection skips the automatic detail fetch once, then the flag is
            // cleared.
            if (!isMenuCommand) {
                runOnUiThread(this::getDeviceDetailInfo);
            }
            if (isMenuCommand) {
                isMenuCommand = false;
            }
        }
    }

    private final Runnable cancelCommand;
    private Commands currentPauseCommand;
    private byte[] currentParams;

    @SuppressLint("InflateParams")
    @Override
    public void onDisconnect(SmartDevice smartDevice) {
        try {
            runOnUiThread(() -> {
                dismissProgress();
                dismissMyDialog();
                // Both timeouts are dropped so that neither fires against a link that is already
                // gone.
                mHandler.removeCallbacks(cancelConnection);
                mHandler.removeCallbacks(cancelCommand);
                // All state resets and follow-up actions run only while a scanner exists.
                if (mScanner != null) {
                    isInstalling = false;
                    sendUpdate("Disconnected.", true, false);
                    isDeviceDetailRunning = false;
                    bluetoothConnectDisconnectButton.setBackgroundResource(R.drawable.bluetooth_connect_selector);
                    bluetoothConnectDisconnectButton.setTag("2");

                    // Priority order: an image-capture wait reconnects, then SmartTag DFU mode
                    // opens the upgrade dialog and scans for DFU devices, then a new-device scan
                    // starts factory setup.
                    if (isWaitingForCaptureImage) {
                        reconnectToLastDevice();
                    } else if (dfuMode == DfuMode.SmartTagOrVisionOrFFMB) {
                        dfuBinding = DataBindingUtil.inflate(LayoutInflater.from(DashBoardActivity.this), R.layout.dialog_dfu_process, null, false);
                        dfuDialog = new Dialog(DashBoardActivity.this);
                        dfuDialog.setContentView(dfuBinding.getRoot());
                        // The dialog cannot be dismissed by the user. It closes only through
                        // dismissDfuDialog.
                        dfuDialog.setCancelable(false);
                        dfuDialog.setCanceledOnTouchOutside(false);
                        dfuDialog.setTitle("Device Firmware Upgrade");
                        // Shows only the name after the last '/'. A path with no slash is shown in
                        // full, because lastIndexOf gives -1 and the substring starts at 0.
                        dfuBinding.txtFileNameToUpdate.setText("File : " + dfuFilePath.substring(dfuFilePath.lastIndexOf('/') + 1));
                        dfuDialog.show();


                        mScanner.startScanDevice(-1, true, ScanType.DfuDevices);
                    } else if (mScanner.getScanType() == ScanType.NewDevices && !isFactorySetupNewProcess) {
                        startFactorySetup();
                    }
                }
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }


    private SmartDeviceManager connectionManager;
    private Button bluetoothConnectDisconnectButton;
    private RelativeLayout deviceDetailsLayout;
    private NewDeviceInfoModel newDeviceInfoModel;

    @Override
    public void onScanFinished(BluetoothLeScanner smartScanner, BluetoothLeDeviceStore deviceStore, Context context, boolean shouldDisableScanActionAfterScanning) {
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner smartScanner, BluetoothLeDeviceStore deviceStore, Context context, boolean shouldDisableScanActionAfterScanning, int statusCode) {
        stopScanProcess();
    }

    private void stopScanProcess() {
        if (scanProgressBar != null) {
            // Posted to mHandler so the view is changed on the thread that created the handler,
            // whichever thread reports the scan end.
            mHandler.post(() -> scanProgressBar.setVisibility(View.GONE));
        }
    }

    private AdapterView.OnItemClickListener deviceListItemClickListener;

    private void startDfuUpdate(SmartDevice smartDevice, int packetSequence) {
        final DfuServiceInitiator starter = new DfuServiceInitiator(smartDevice.getAddress())
                .setDeviceName(smartDevice.getName())
                .setPacketsReceiptNotificationsEnabled(true)
                .setKeepBond(false);

        // The progress listener is registered before the service starts so that early progress
        // events reach it.
        registerDFUProgressListener();


        // The notification channel must exist before the DFU service posts its foreground
        // notification.
        DfuServiceInitiator.createDfuNotificationChannel(this);
        // Sequence 0 selects a zip package. Any other value is passed as the file type for a
        // bin/hex image, with the same path used as the init file.
        if (packetSequence == 0) {
            starter.setZip(null, dfuFilePath);
        } else {
            starter.setBinOrHex(packetSequence, null, dfuFilePath)
                    .setInitFile(null, dfuFilePath);
        }
        starter.start(this, DfuService.class);
    }


    private void registerDFUProgressListener() {
        // Register DFU Progress Listener
        DfuServiceListenerHelper.registerProgressListener(this.getApplicationContext(), mDfuProgressListener);
    }

    private void unregisterDFUProgressListener() {
        // Unregister DFU Progress Listener
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }


    private void onTransferCompleted() {
        dismissDfuDialog();
        unregisterDFUProgressListener();
        showToast("Application has been transferred successfully.");
        // Resetting the mode stops the next disconnect from opening the DFU dialog and scanning
        // for DFU devices again.
        dfuMode = DfuMode.None;
    }

    private void showErrorMessage(final String message) {
        dismissDfuDialog();
        showToast("Upload failed: " + message);
    }

    public void onUploadCanceled() {
        dismissDfuDialog();
        showToast("Updating of the application has been canceled.");
    }

    private void dismissDfuDialog() {
        if (dfuDialog != null && dfuDialog.isShowing()) {
            dfuDialog.dismiss();
        }
    }

    /**
     * Synchronized so that two calls cannot interleave their updates to the offset and sequence
     * fields.
     */
    private synchronized void StartStmDfuProcess() {

        int fileLength = (int) stmDfuFile.length();
        try {
            // The file is reopened on every call and skipped forward to the current offset, so no
            // stream is kept open between packets.
            File stmDfuFile = new File(DashBoardActivity.this.stmDfuFile.getAbsolutePath());
            FileInputStream fileInputStream = new FileInputStream(stmDfuFile);

            // Sequence 0 means no upload is in progress, so this call sends the 20-byte header
            // frame. Any other value sends the next data chunk starting at stmOffsetPosition.
            if (stmDfuPacketSequence == 0) {
                // Packet payload is 204 bytes when the link reports 240-byte support, otherwise
                // 20. The value is fixed here, on the header frame, and reused for every data
                // packet that follows.
                STM_PACKET_SIZE = this.isBLE5Supported ? 204 : 20;
                stmDfuPacketSequence = 1;
                stmOffsetPosition = 0;

                byte[] fileByte = new byte[fileLength];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                fileInputStream.read(fileByte);
                fileInputStream.close();

                // The header holds a 4-byte big-endian file length, a 2-byte packet count, a
                // 2-byte CRC of the whole file, then the major version, minor version and STM type
                // bytes. That is 11 bytes, so 9 zero bytes follow.
                ByteBuffer fileLengthBytes = ByteBuffer.allocate(4);
                fileLengthBytes.order(ByteOrder.BIG_ENDIAN);
                fileLengthBytes.putInt(fileLength);
                byte[] fileLengthReverseByte = fileLengthBytes.array();
                byteArrayOutputStream.write(fileLengthReverseByte);

                short packageCount = (short) (((fileLength / STM_PACKET_SIZE) % 1 != 0) ? Math.round(fileLength / STM_PACKET_SIZE) + 1 : (fileLength / STM_PACKET_SIZE));

                ByteBuffer packageByteBuffer = ByteBuffer.allocate(2);
                packageByteBuffer.order(ByteOrder.BIG_ENDIAN);
                packageByteBuffer.putShort(packageCount);

                byte[] packageCountReverseByte = packageByteBuffer.array();
                byteArrayOutputStream.write(packageCountReverseByte);

                short cRC = (short) Utils.getCRC(fileByte);

                ByteBuffer crcByteBuffer = ByteBuffer.allocate(2);
                crcByteBuffer.order(ByteOrder.BIG_ENDIAN);
                crcByteBuffer.putShort(cRC);

                byte[] crc16ReverseByte = crcByteBuffer.array();
                byteArrayOutputStream.write(crc16ReverseByte);

                // The latest firmware float is turned into text and split on the dot, e.g. 1.5F
                // gives "1.5", so major 1 and minor 5. With no connection manager, 0.0F gives 0
                // and 0.
                String[] version = String.valueOf(connectionManager != null ? (connectionManager.getSTMType() == 1 ? connectionManager.getHardwareRevisionInfo().getLatestSTM2Firmware() : connectionManager.getHardwareRevisionInfo().getLatestSTMFirmware()) : 0.0F).split("\\.");
                int major = Integer.parseInt(version[0]);
                int minor = Integer.parseInt(version[1]);

                byteArrayOutputStream.write(major); //version number is major
                byteArrayOutputStream.write(minor); //version number is minor
                // Each write(int) keeps only the low 8 bits, so major, minor and STM type each
                // take one byte.
                byteArrayOutputStream.write((connectionManager == null) ? 0 : connectionManager.getSTMType());
                //write useless data into firstFrame to reach 20bytes
                byte[] remainder = new byte[(20 - byteArrayOutputStream.toByteArray().length)];
                byteArrayOutputStream.write(remainder);


                showProgress(getString(R.string.please_wait), false, true);
                // Progress stays up after this send, because onData does not dismiss it for
                // STM_DFU.
                executeCommand(Commands.STM_DFU, byteArrayOutputStream.toByteArray(), 0, false);
            } else {
                // If the progress dialog is no longer showing, the upload counts as cancelled and
                // the sequence is reset, so the next start sends a new header.
                if (isShowing()) {
                    // The chunk is the rest of the file capped at one packet. For a 1000-byte file
                    // with 204-byte packets, offsets 0, 204, 408, 612 and 816 are sent, and the
                    // last chunk is 184 bytes.
                    int mPacketSize = Math.min((fileLength - stmOffsetPosition), STM_PACKET_SIZE);
                    if (mPacketSize > 0) {
                        byte[] fileByte = new byte[mPacketSize];
                        // Skipping to stmOffsetPosition makes the read pick up right after the
                        // bytes already sent.
                        fileInputStream.skip(stmOffsetPosition);
                        fileInputStream.read(fileByte, 0, mPacketSize);
                        fileInputStream.close();

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        if (mPacketSize < STM_PACKET_SIZE) {
                            // pad the last packet up to the full packet size
                            byte[] fileOther = new byte[STM_PACKET_SIZE - mPacketSize];
                            byteArrayOutputStream.write(fileByte);
                            byteArrayOutputStream.write(fileOther);
                        } else {
                            byteArrayOutputStream.write(fileByte);
                        }

                        // The offset moves by the real data length, not the padded length, so
                        // after the last chunk it equals fileLength.
                        stmOffsetPosition += mPacketSize;
                        showProgress("Uploading firmware file " +
                                stmOffsetPosition + "/" + fileLength, false, true);
                        executeCommand(Commands.STM_DFU, byteArrayOutputStream.toByteArray(), 0, false);
                    } else {
                        MyBugfender.Log.d(TAG, "STM last packet upload");
                    }
                } else {
                    stmDfuPacketSequence = 0;
                    dismissProgress();
                    Toast.makeText(this, "STM Update Cancel", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Resetting the sequence means a retry starts again from the header frame, not from a
            // partial offset.
            stmDfuPacketSequence = 0;
            dismissProgress();
            MyBugfender.Log.e(TAG, e);
            Toast.makeText(this, "Error upgrading STM", Toast.LENGTH_LONG).show();
        }

    }

    private void reconnectToLastDevice() {
        // The scan restarts with the same scan type after 3000 ms. The dialog is shown at once and
        // blocks the screen until cancelled or dismissed by a later connect.
        new Handler().postDelayed(() -> {
            if (mScanner != null) {
                mScanner.stopScanDevice();
                mScanner.startScanDevice(-1, true, mScanner.getScanType());
            }
        }, 3000);
        myDialog = new ProgressDialog(this);
        myDialog.setTitle(isWaitingForCaptureImage ? "Image" : "Scanning");
        myDialog.setMessage(isWaitingForCaptureImage ? "Waiting for picture to be taken. Open the door..." : "Finding last device for setup camera settings...");
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        // Cancelling also clears image calibration, so a later connect does not resume it.
        myDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
            isImageCalibration = false;
            if (mScanner != null) {
                mScanner.stopScanDevice();
            }
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception exception) {
                    MyBugfender.Log.e(TAG, exception);
                }
            }
        });
        myDialog.show();
    }

    private TableRow getCommandRowData(String key, String value) {
        TableRow row = new TableRow(this);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tr1 = new TextView(this);
        tr1.setText(key);
        row.addView(tr1);
        TextView tr2 = new TextView(this);
        tr2.setText(": " + value);
        row.addView(tr2);
        return row;
    }

    @SuppressLint("InflateParams")
    private void openScanDialog(String title, ScanType scanType) {

        // The new-device model survives only for new-device scans, and the DFU mode survives only
        // for DFU scans. Both are cleared for any other scan.
        if (scanType != ScanType.NewDevices) {
            newDeviceInfoModel = null;
        }
        isImageCalibration = false;
        if (scanType != ScanType.DfuDevices) {
            dfuMode = DfuMode.None;
        }
        isWaitingForCaptureImage = false;
        // Any current link is dropped before scanning.
        if (connectionManager != null) {
            connectionManager.disconnect(false);
        }

        boolean isBluetoothOn = com.zendeto.androidlelibrary.ble.BluetoothUtils.isBluetoothOn(this.getApplicationContext());
        boolean isBluetoothLESupported = com.zendeto.androidlelibrary.ble.BluetoothUtils.isBluetoothLeSupported(this.getApplicationContext());
        com.zendeto.androidlelibrary.ble.BluetoothUtils.askUserToEnableBluetoothIfNeeded(DashBoardActivity.this);

        // If Bluetooth is off or LE is unsupported, no dialog opens; the user is only asked to
        // enable Bluetooth.
        if (isBluetoothOn && isBluetoothLESupported) {
            scanDialog = new Dialog(DashBoardActivity.this);
            // The dialog was just created and is never showing here, so any running scan is always
            // stopped first.
            if (!scanDialog.isShowing()) {
                mScanner.stopScanDevice();
            }
            scanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            scanDialog.setContentView(R.layout.device_scan_dialog);
            scanDialog.getWindow().setLayout(-1, -1);

            if (title != null && title.length() > 0) {
                TextView textView = scanDialog.findViewById(R.id.device_scan_dialog_title);
                textView.setText(title);
            }

            // The store is cleared so the list starts empty for this scan.
            mScanner.getDeviceStore().clear();
            mLeDeviceListAdapter = new LeDeviceListAdapter(this, mScanner.getDeviceStore()
                    .getDeviceList());

            ListView listView = scanDialog.findViewById(R.id.device_scan_dialog_list);
            listView.setAdapter(mLeDeviceListAdapter);
            listView.setOnItemClickListener(deviceListItemClickListener);

            TextView mCancelBtn = scanDialog.findViewById(R.id.device_scan_dialog_cancel);

            scanProgressBar = scanDialog.findViewById(R.id.progressBar1);
            scanProgressBar.setVisibility(View.VISIBLE);
            mCancelBtn.setOnClickListener(view -> {
                if (mScanner != null) {
                    mScanner.stopScanDevice();
                }
                if (scanDialog != null && scanDialog.isShowing()) {
                    scanDialog.dismiss();
                }
                Intent i = new Intent(DashBoardActivity.this, HomeActivity.class);
                i.putExtra("key_from_dashboard", true);
                startActivity(i);
            });
            if (scanDialog != null) {
                scanDialog.show();
                scanDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mScanner != null) {
                            mScanner.stopScanDevice();
                        }
                        if (scanDialog != null && scanDialog.isShowing()) {
                            scanDialog.dismiss();
                        }
                        Intent i = new Intent(DashBoardActivity.this, HomeActivity.class);
                        i.putExtra("key_from_dashboard", true);
                        startActivity(i);

                    }
                    // Every key is consumed, so no key closes the dialog on its own. Back leaves
                    // for HomeActivity.
                    return true;
                });
                mScanner.startScanDevice(-1, true, scanType);
            }
        }
    }

@Override
protected void onDestroy() {

    if (getLocationUtils != null) {
        getLocationUtils.onDestroy();
        getLocationUtils = null;
    }
    if (mScanner != null) {
        mScanner.stopScanDevice();
        mScanner.onDestroy();
    }
    // The MAC prefix check is set back to true when this screen is destroyed.
    SmartDeviceUtils.setMacAddressPrefixCheck(true);
    try {
        if (connectionManager != null) {
            connectionManager.onDestroy();
            connectionManager = null;
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    super.onDestroy();
}

    @Override
    public void onData(final SmartDevice smartDevice, final Commands commandName, final ArrayList<BLETagModel> devices, final ByteArrayOutputStream receivedDataByteStream) {
        MyBugfender.Log.d(TAG, "onData", Log.INFO);
        // STM_DFU responses keep the progress dialog showing, since the upload goes on packet by
        // packet.
        if (commandName != Commands.STM_DFU) {
            dismissProgress();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(cancelCommand);
        }

        // This global flag routes one response to the list dialog and is then cleared. Every other
        // response goes to ParseEventTask.
        if (Utils.smartHubListResponse) {
            runOnUiThread(() -> {
                CommandResultDialog dialog = new CommandResultDialog(this, "Command Data", devices);
                dialog.getWindow().setLayout(-1, -1);
                dialog.show();
            });
            Utils.smartHubListResponse = false;

        } else {
            ParseEventTask parseEventTask = new ParseEventTask(smartDevice, receivedDataByteStream);
            parseEventTask.execute();
        }
    }

}
