package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.Group;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.Gson;
import com.insigmainc.location.GetLocationUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.FCRValueModel;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.model.SollatekKeyValueModel;
import com.zendeto.androidlelibrary.networkUtils.webservice.SerialNumberManager;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteEMDParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.adapter.SetupSmartTrackListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.common.Message;
import com.galdero.maindfuapp.databinding.DialogDfuProcessBinding;
import com.galdero.maindfuapp.dialog.FDEParamsDialog;
import com.galdero.maindfuapp.dialog.GMC4V2ParamsDialog;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG = DashBoardActivity.class.getName();
    private static String latestStandByValue = "", latestTakePictureValue = "";
    private final int MAX_PAGE_DATA_SIZE = 17;
    private LinearLayout mainActivityMessages = null;
    private LayoutConnectionField advertisementFrequencyLayout;
    private Group camTwoGroup;
    private SmartDeviceManager connectionManager;
    private LayoutConnectionField eddystoneTlmAdvtIntervalLayout, eddystoneTlmBroadcastTxLayout, eddystoneTlmEnergySavingIntervalLayout, eddystoneTlmEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUidAdvtIntervalLayout, eddystoneUidBroadcastTxLayout, eddystoneUidEnergySavingIntervalLayout, eddystoneUidEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUrlAdvtIntervalLayout, eddystoneUrlBroadcastTxLayout, eddystoneUrlEnergySavingIntervalLayout, eddystoneUrlEnergySavingTxLayout;
    private LayoutConnectionField globalTxPowerLayout;
    private LayoutConnectionField iBeaconAdvtIntervalLayout, iBeaconBroadcastTxLayout, iBeaconEnergySavingIntervalLayout, iBeaconEnergySavingTxLayout;
    private LayoutConnectionField imageCapturePerSlotOneDayTimeTab, imageCapturePerSlotOneTimeTab, imageCapturePerSlotThreeDayTimeTab, imageCapturePerSlotThreeTimeTab, imageCapturePerSlotTwoDayTimeTab, imageCapturePerSlotTwoTimeTab;
    private int imageCaptureTimeSlotOneValue, imageCaptureTimeSlotThreeValue, imageCaptureTimeSlotTwoValue;
    private boolean isDeviceDiagnosticsModuleAccess;
    private LayoutConnectionField standByModeSwitchLayout, takePictureLayout;
    private TextView firmwareLbl, stmFirmwareLbl, stmFirmwareTxt, beaconUUIDTxt, beaconMajorTxt, beaconMinorTxt, txPowerTxt;
    private ArrayList<Message> stepMessages = null;
    private ProgressDialog myDialog = null;
    private boolean isImageCalibration = false, isShowForImageCalibration = false;
    private BluetoothLeScanner mScanner;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private SmartDevice lastConnectedSmartDevice = null;
    private ArrayList<CommandDataModel> lastCameraSettings = null;
    private boolean isImageCalibrationFirstDisconnect = false;
    private byte[] imageCalibrationInput = null;
    private SmartDeviceType smartDeviceType = SmartDeviceType.SmartTagV2R1;
    private boolean isInstalling = false;
    private boolean isWaitingForCaptureImage = false;
    private SerialNumberManager serialNumberManager = null;
    private final String setupDeviceType = null;
    private Commands mCurrentCommand = null;
    private NewDeviceInfoModel newDeviceInfoModel = null;
    private String dfuFilePath = null;
    private DfuMode dfuMode = DfuMode.None;
    private float currentRoomTemp = 0;
    private int startingSerial = 0;
    private boolean isManualFactorySetup = false;
    private SqLiteFactorySetupModel serialSetupRecord = null;
    private boolean isManualReadCurrentSensorData = true;
    private SetupSmartTrackListAdapter stepMessageListAdapter = null;
    private String deviceSerialToAutoConnect = null;
    private String installationAssetSerial;
    private Button mainLogsBtn = null, bluetoothConnectDisconnectButton = null;
    private EditText assetSerialTxt, smartDeviceTxt;
    private String message = null;
    private boolean isForCalibrationProcess = false;
    private int calibrationStatusCheckCount = 0;
    private boolean isSetProgrammingParameter = false;
    private ArrayList<CommandDataModel> lastProgrammingParameters = null;
    private File stmDfuFile = null;
    private int stmDfuPacketSequence = 0;
    private int stmOffsetPosition = 0;
    private int shApnPacketSequence = 0;
    private int shUsernameAndPasswordPacketSequence = 0;
    private boolean isForSetSHUrl = false;
    private boolean isForSetSHUsername = false;
    private boolean isFactorySetupNewProcess = false;
    private int emdParameterIndex = 0;
    private SqLiteEMDParameterModel sqLiteEMDParameterModel = null;
    private List<SqLiteEMDParameterModel> sqLiteEMDParameterModelList = new ArrayList<>();
    private Language language = null;
    private RelativeLayout deviceDetailsLayout;
    private GetLocationUtils getLocationUtils;
    private HashMap<String, FCRValueModel> fcrValueMap = new HashMap<>();
    private int AccumulatedDoorCount = 0;
    private boolean initEnableOperationChangeLog = false, initEnableRelayChangeLog = false, isOperationChangeLogValueChanged = false, isRelayChangeLogValueChanged = false;
    private int currentPage = 0;
    private int totalPage = 0;
    private ArrayList<byte[]> byteRequestData = new ArrayList<>();
    private boolean isSSID = false;
    private int STM_PACKET_SIZE = 20;
    private boolean isBLE5Supported = false;
    private Dialog dfuDialog = null;
    private List<SollatekKeyValueModel> fdeParameterListFromDevice = new ArrayList<>();
    private SqLiteFDEParameterModel fdeModel = null;
    private FDEParamsDialog fdeParamsDialog = null;
    private SqLiteGMC4V2ParameterModel gmc4v2Model = null;
    private GMC4V2ParamsDialog gmc4v2ParamsDialog = null;
    private boolean isRemoteShutdown = false;
    private boolean isDevieSerialEdited = false;
    private gbrOneProcessStep gbrOneProcessReadStep = null;
    private processStep currentStep = null;
    private processStepSetCommand currentStepSetCommand = processStepSetCommand.IDLE;
    private int networkPriorityOne = 4, networkPriorityTwo = 4, networkPriorityThree = 4;
    private AdapterView.OnItemClickListener deviceListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SmartDevice device = mLeDeviceListAdapter.getItem(position);
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.pageScroll(View.FOCUS_UP);
            }
            if (isDeviceDiagnosticsModuleAccess) {
                deviceDetailsLayout.setVisibility(View.GONE);
                connect(device);
            } else {
                Toast.makeText(DashBoardActivity.this, "No permission to connect to device", Toast.LENGTH_LONG).show();
            }
        }
    };
    private Runnable cancelConnection = new Runnable() {
        @Override
        public void run() {
            sendUpdate("Device connection timed out mScanner is null : " + (mScanner == null), true, true);
            if (mScanner != null) {
                switch (mScanner.getScanType()) {
                    case NewDevices:
                        if (!isFactorySetupNewProcess) {
                            startFactorySetup();
                            return;
                        }
                        break;
                    case SmartDevices:
                        if (connectionManager != null) {
                            dismissProgress();
                            connectionManager.close("Cancel Command", false);
                            return;
                        }
                        break;
                }
            }
            if (connectionManager != null) {
                connectionManager.close("Device connection timed out", true);
            }
        }
    };

    // DFU bindings
    private DialogDfuProcessBinding dfuBinding = null;
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Log.d(TAG, "onDeviceConnecting");
            if (dfuBinding != null) {
                runOnUiThread(() -> dfuBinding.dfuProgressBar.setIndeterminate(true));
                dfuBinding.txtDfuStatus.setText("");
                dfuBinding.txtCurrentStatus.setText(R.string.dfu_status_connecting);
            }
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.d(TAG, "onDfuProcessStarting");
            if (dfuBinding != null) {
                runOnUiThread(() -> dfuBinding.dfuProgressBar.setIndeterminate(true));
                dfuBinding.txtDfuStatus.setText("");
                dfuBinding.txtCurrentStatus.setText(R.string.dfu_status_starting);
            }
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.d(TAG, "onEnablingDfuMode");
            if (dfuBinding != null) {
                runOnUiThread(() -> dfuBinding.dfuProgressBar.setIndeterminate(true));
                dfuBinding.txtDfuStatus.setText("");
                dfuBinding.txtCurrentStatus.setText(R.string.dfu_status_switching_to_dfu);
            }
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Log.d(TAG, "onFirmwareValidating");
            if (dfuBinding != null) {
                runOnUiThread(() -> dfuBinding.dfuProgressBar.setIndeterminate(true));
                dfuBinding.txtDfuStatus.setText("");
                dfuBinding.txtCurrentStatus.setText(R.string.dfu_status_validating);
            }
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Log.d(TAG, "onDeviceDisconnecting");
            if (dfuBinding != null) {
                runOnUiThread(() -> dfuBinding.dfuProgressBar.setIndeterminate(true));
                dfuBinding.txtDfuStatus.setText("");
                dfuBinding.txtCurrentStatus.setText(R.string.dfu_status_disconnecting);
            }
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.d(TAG, "onDfuCompleted => " + deviceAddress);
            if (dfuBinding != null) {
                dfuBinding.txtDfuStatus.setText("");
                dfuBinding.txtCurrentStatus.setText(R.string.dfu_status_completed);
            }

            new Handler().postDelayed(() -> {
                onTransferCompleted();
            }, 200);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            Log.d(TAG, "");
            if (dfuBinding != null) {
                dfuBinding.txtDfuStatus.setText("");
                dfuBinding.txtCurrentStatus.setText(R.string.dfu_status_aborted);
            }
            unregisterDFUProgressListener();
            new Handler().postDelayed(() -> {
                onUploadCanceled();
            }, 200);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            runOnUiThread(() -> {
                if (dfuBinding != null) {
                    dfuBinding.txtCurrentStatus.setText("");
                    dfuBinding.dfuProgressBar.setIndeterminate(false);
                    dfuBinding.dfuProgressBar.setProgress(percent);
                    dfuBinding.txtDfuStatus.setText(getString(R.string.dfu_uploading_percentage, percent));
                    if (partsTotal > 1)
                        dfuBinding.txtDfuStatus.setText(getString(R.string.dfu_status_uploading_part, currentPart, partsTotal));
                    else
                        dfuBinding.txtDfuStatus.setText("Updating...  " + percent + "%");
                }
            });
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            MyBugfender.Log.e(TAG, "onError => " + message + " error => " + error + " errorType => " + errorType);
            unregisterDFUProgressListener();
            showErrorMessage(message);
        }
    };

    // Moves the FCR parameter read sequence to the next step for the connected device type.
    private Runnable gbrNextStep = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run: gbrNextStep gbrOneProcessStep => " + gbrOneProcessReadStep.name());
            switch (gbrOneProcessReadStep) {
                case IDLE:
                    if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
                        gbrOneProcessReadStep = gbrOneProcessStep.SET_POINT_NORMAL_MODE;
                    } else {
                        gbrOneProcessReadStep = gbrOneProcessStep.FIRMWARE_VERSION;
                    }
                    break;
                case SET_POINT_NORMAL_MODE:
                    gbrOneProcessReadStep = gbrOneProcessStep.DIFFERENTIAL_NORMAL_MODE;
                    break;
                case DIFFERENTIAL_NORMAL_MODE:
                    gbrOneProcessReadStep = gbrOneProcessStep.SET_POINT_ECO_MODE;
                    break;
                case SET_POINT_ECO_MODE:
                    gbrOneProcessReadStep = gbrOneProcessStep.DIFFERENTIAL_ECO_MODE;
                    break;
                case DIFFERENTIAL_ECO_MODE:
                    gbrOneProcessReadStep = gbrOneProcessStep.OFFSET_VALUE;
                    break;
                case OFFSET_VALUE:
                    gbrOneProcessReadStep = gbrOneProcessStep.DOOR_CLOSURE;
                    break;
                case DOOR_CLOSURE:
                    if (smartDeviceType == SmartDeviceType.SollatekFDE || smartDeviceType == SmartDeviceType.SollatekGMC4V2 || smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
                        gbrOneProcessReadStep = gbrOneProcessStep.DEFROST_START_TIME;
                    } else {
                        gbrOneProcessReadStep = gbrOneProcessStep.DOOR_OPENING_MSB;
                    }
                    break;
                case DEFROST_START_TIME:
                    gbrOneProcessReadStep = gbrOneProcessStep.DEFROST_END_TIME;
                    break;
                case DEFROST_END_TIME:
                    gbrOneProcessReadStep = gbrOneProcessStep.CUT_IN_VALUE_NORMAL;
                    break;
                case CUT_IN_VALUE_NORMAL:
                    gbrOneProcessReadStep = gbrOneProcessStep.CUT_OUT_VALUE_NORMAL;
                    break;
                case CUT_OUT_VALUE_NORMAL:
                    gbrOneProcessReadStep = gbrOneProcessStep.CUT_IN_VALUE_ECO;
                    break;
                case CUT_IN_VALUE_ECO:
                    gbrOneProcessReadStep = gbrOneProcessStep.CUT_OUT_VALUE_ECO;
                    break;
                case CUT_OUT_VALUE_ECO:
                    gbrOneProcessReadStep = gbrOneProcessStep.IDLE;
                    break;
                case FIRMWARE_VERSION:
                    gbrOneProcessReadStep = gbrOneProcessStep.GUI_VERSION;
                    break;
                case GUI_VERSION:
                    if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
                        gbrOneProcessReadStep = gbrOneProcessStep.TITLE_SUMMARY_DESCRIPTION;
                    } else {
                        gbrOneProcessReadStep = gbrOneProcessStep.DEVICE_TYPE;
                    }
                    break;
                case TITLE_SUMMARY_DESCRIPTION:
                    gbrOneProcessReadStep = gbrOneProcessStep.IDLE;
                    break;
                case DEVICE_TYPE:
                    gbrOneProcessReadStep = gbrOneProcessStep.CUSTOMER_ID;
                    break;
                case CUSTOMER_ID:
                    gbrOneProcessReadStep = gbrOneProcessStep.FIRMWARE_DATE;
                    break;
                case FIRMWARE_DATE:
                    gbrOneProcessReadStep = gbrOneProcessStep.FIRMWARE_TIME;
                    break;
                case FIRMWARE_TIME:
                    if (smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                        gbrOneProcessReadStep = gbrOneProcessStep.IDLE;
                    } else {
                        gbrOneProcessReadStep = gbrOneProcessStep.DOOR_OPENING_MSB;
                    }
                    break;
                case DOOR_OPENING_MSB:
                    gbrOneProcessReadStep = gbrOneProcessStep.DOOR_OPENING_LSB;
                    break;
                case DOOR_OPENING_LSB:
                    gbrOneProcessReadStep = gbrOneProcessStep.CURRENT_CUT_IN_VALUE;
                    break;
                case CURRENT_CUT_IN_VALUE:
                    gbrOneProcessReadStep = gbrOneProcessStep.CURRENT_CUT_OUT_VALUE;
                    break;
                case CURRENT_CUT_OUT_VALUE:
                    if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
                        gbrOneProcessReadStep = gbrOneProcessStep.FIRMWARE_VERSION;
                    } else if (smartDeviceType == SmartDeviceType.SollatekFDE || smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
                        gbrOneProcessReadStep = gbrOneProcessStep.OFFSET_VALUE;
                    } else {
                        gbrOneProcessReadStep = gbrOneProcessStep.IDLE;
                    }
                    break;
            }
            mFCRGetHandler.post(executeGbrOneStep);
        }
    };
    private Runnable executeGbrOneStep = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run: executeGbrOneStep nextGbrOneStep => " + gbrOneProcessReadStep.name());

            switch (gbrOneProcessReadStep) {
                case SET_POINT_NORMAL_MODE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 1});
                    break;
                case DIFFERENTIAL_NORMAL_MODE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 2});
                    break;
                case SET_POINT_ECO_MODE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 3});
                    break;
                case DIFFERENTIAL_ECO_MODE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 4});
                    break;
                case OFFSET_VALUE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 5});
                    break;
                case DOOR_CLOSURE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 6});
                    break;
                case DEFROST_START_TIME:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 13});
                    break;
                case DEFROST_END_TIME:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 14});
                    break;
                case CUT_IN_VALUE_NORMAL:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 15});
                    break;
                case CUT_OUT_VALUE_NORMAL:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 16});
                    break;
                case CUT_IN_VALUE_ECO:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 17});
                    break;
                case CUT_OUT_VALUE_ECO:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{1, 18});
                    break;
                case FIRMWARE_VERSION:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{});
                    break;
                case GUI_VERSION:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{});
                    break;
                case TITLE_SUMMARY_DESCRIPTION:
                case DEVICE_TYPE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{3, 3});
                    break;
                case CUSTOMER_ID:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{3, 4});
                    break;
                case FIRMWARE_DATE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{3, 5});
                    break;
                case FIRMWARE_TIME:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{3, 6});
                    break;
                case DOOR_OPENING_MSB:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{2, 5});
                    break;
                case DOOR_OPENING_LSB:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{2, 6});
                    break;
                case CURRENT_CUT_IN_VALUE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{2, 7});
                    break;
                case CURRENT_CUT_OUT_VALUE:
                    FetchData(Commands.READ_FCR_PARAMETERS, new byte[]{2, 8});
                    break;
            }
            if (gbrOneProcessReadStep == gbrOneProcessStep.IDLE) {
                mFCRGetHandler.removeCallbacks(gbrNextStep);
                mFCRGetHandler.removeCallbacks(executeGbrOneStep);
                if (smartDeviceType == SmartDeviceType.SollatekFDE || smartDeviceType == SmartDeviceType.SollatekGMC4V2 || smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
                    showProgress(getString(R.string.please_wait));
                    FetchData(Commands.READ_FDE_PARAMETER, new byte[]{});
                }
            }
        }
    };
    // Moves the device read sequence to the next GET step for the connected device type.
    private Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            try {
                    Log.e(TAG, "run: currentStep => " + currentStep.name());
                    switch (currentStep) {
                        case firmwareDetail:
                            if (SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON) {
                                if (smartDeviceType == SmartDeviceType.SmartHubWifi) {
                                    currentStep = processStep.readBLEMacAddress;
                                } else {
                                    currentStep = processStep.readConfigurationParameter;
                                }
                            } else if (smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR || smartDeviceType == SmartDeviceType.StockGateway) {
                                currentStep = processStep.readDeviceTime;
                            } else if (smartDeviceType == SmartDeviceType.SollatekFFMB || smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXV2 || smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.SollatekFFXYV2) {
                                currentStep = processStep.getSerialNumberOfDevice;
                            } else {
                                currentStep = processStep.eventCount;
                            }
                            break;
                        case getSerialNumberOfDevice:
                            if (SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G) {
                                currentStep = processStep.readDeviceTime;
                            } else {
                                currentStep = processStep.eventCount;
                            }
                            break;
                        case eventCount:
                            currentStep = processStep.readConfigurationParameter;
                            break;
                        case readBLEMacAddress:
                            currentStep = processStep.readConfigurationParameter;
                            break;
                        case readConfigurationParameter:
                            if (SmartDeviceType.isSmartVision(smartDeviceType)) {
                                currentStep = processStep.readCameraSettings;
                            } else {
                                currentStep = processStep.readDeviceTime;
                            }
                            break;
                        case readCameraSettings:
                            if (camTwoGroup.getVisibility() == View.VISIBLE) {
                                currentStep = processStep.readCamera2Settings;
                            } else {
                                currentStep = processStep.readGyroscopeData;
                            }
                            break;
                        case readCamera2Settings:
                            currentStep = processStep.readGyroscopeData;
                            break;
                        case readGyroscopeData:
                            if (isImageCaptureCountSupported()) {
                                currentStep = processStep.getImageCaptureCount;
                            } else {
                                currentStep = processStep.readImageFileTable;
                            }
                            break;
                        case getImageCaptureCount:
                            currentStep = processStep.readImageFileTable;
                            break;
                        case readImageFileTable:
                            currentStep = processStep.readDeviceTime;
                            break;
                        case readDeviceTime:
                            if (smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR || smartDeviceType == SmartDeviceType.StockGateway) {
                                currentStep = processStep.readBoxLengthAndWidth;
                            } else {
                                if (connectionManager != null) {
                                    if (SmartDeviceType.isThirdPartyBeacon(connectionManager.getDevice().getSmartDeviceType())
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.TemperatureTracker
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.DoitBeacon
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartBeaconV1R1
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag2G
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag3G
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag4G
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag4GV2
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTagM4G
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag5GS
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag5G
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTagAON
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTagSwire
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartVisionV6R2
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SingleCam
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.IceCamVision
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.IceCamAON
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SollatekGBR4
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SollatekFFMB
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SollatekGBR1
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SollatekGBR3
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.ImberaCMD
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SollatekJEA
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTagLoRa
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag3G_V3
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag4G_V3
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag4GS_V3
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag5GS_V3
                                            || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTag5G_V3) {
                                        currentStep = processStep.readEnergySavingValues;
                                    } else {
                                        float minFirmware;
                                        if (connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTagV2R1 ||
                                                connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTagV3R3) {
                                            minFirmware = 2.65f;
                                        } else if (connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartTagV3R1 ||
                                                smartDeviceType == SmartDeviceType.SmartTag3G_V3 ||
                                                smartDeviceType == SmartDeviceType.SmartTag4G_V3 ||
                                                smartDeviceType == SmartDeviceType.SmartTag4GS_V3 ||
                                                smartDeviceType == SmartDeviceType.SmartTag5GS_V3 ||
                                                smartDeviceType == SmartDeviceType.SmartTag5G_V3
                                        ) {
                                            minFirmware = 0.01f;
                                        } else if (connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartVisionV2R1
                                                || connectionManager.getDevice().getSmartDeviceType() == SmartDeviceType.SmartVisionV5R1) {
                                            minFirmware = 1.77f;
                                        } else {
                                            minFirmware = 0.0f;
                                        }

                                        if (connectionManager.getFirmwareNumberFloat() >= minFirmware) {
                                            currentStep = processStep.globalTxPower;
                                        } else {
                                            currentStep = processStep.idle;
                                        }
                                    }
                                }
                            }
                            break;
                        case readEnergySavingValues:
                            if (Utils.isChangeLogSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStep = processStep.readOperationChangeLog;
                            } else {
                                currentStep = processStep.globalTxPower;
                            }
                            break;
                        case globalTxPower:
                            if (Utils.isCoolerLockDaysSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStep = processStep.readCoolerLockDays;
                            } else if (Utils.isDiagnosticsIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStep = processStep.readDiagnosticEventInterval;
                            } else if (Utils.isBatteryModeTimeOutSupported(smartDeviceType)) {
                                currentStep = processStep.readBatteryModeTimeOut;
                            } else if (smartDeviceType == SmartDeviceType.SmartTagLoRa) {
                                currentStep = processStep.readLoraPacketSettings;
                            } else {
                                currentStep = processStep.readEddystoneFrameType;
                            }
                            break;
                        case readPIRCounts:
                            currentStep = processStep.readBatteryModeTimeOut;
                            break;
                        case readLoraPacketSettings:
                            currentStep = processStep.readLoraEUISettings;
                            break;
                        case readLoraEUISettings:
                            currentStep = processStep.readLoraAppSessionKey;
                            break;
                        case readLoraAppSessionKey:
                            currentStep = processStep.readLoraNetworkSessionKey;
                            break;
                        case readLoraNetworkSessionKey:
                            currentStep = processStep.readLoraAppKey;
                            break;
                        case readLoraAppKey:
                            currentStep = processStep.readEddystoneFrameType;
                            break;
                        case readOperationChangeLog:
                            currentStep = processStep.readRelayChangeLog;
                            break;
                        case readRelayChangeLog:
                            currentStep = processStep.globalTxPower;
                            break;
                        case readBatteryModeTimeOut:
                            currentStep = processStep.readEddystoneFrameType;
                            break;
                        case readDiagnosticEventInterval:
                            if (Utils.isSollatekGatewayDevices(smartDeviceType)) {
                                currentStep = processStep.readSHAPN;
                            } else {
                                currentStep = processStep.readEddystoneFrameType;
                            }
                            break;
                        case readCoolerLockDays:
                            if (Utils.isDiagnosticsIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStep = processStep.readDiagnosticEventInterval;
                            } else {
                                currentStep = processStep.readBatteryModeTimeOut;
                            }
                            break;
                        case readEddystoneFrameType:
                            currentStep = processStep.readEddystoneIbeaconUUID;
                            break;
                        case readEddystoneIbeaconUUID:
                            currentStep = processStep.readEddystoneIbeaconMajorMinor;
                            break;
                        case readEddystoneIbeaconMajorMinor:
                            currentStep = processStep.readEddystoneIbeaconBrodcast;
                            break;
                        case readEddystoneIbeaconBrodcast:
                            currentStep = processStep.readEddystoneUid;
                            break;
                        case readEddystoneUid:
                            currentStep = processStep.readEddystoneUidBrodcast;
                            break;
                        case readEddystoneUidBrodcast:
                            currentStep = processStep.readEddystoneUrl;
                            break;
                        case readEddystoneUrl:
                            currentStep = processStep.readEddystoneUrlBrodcast;
                            break;
                        case readEddystoneUrlBrodcast:
                            currentStep = processStep.readEddystoneTlmBrodcast;
                            break;
                        case readEddystoneTlmBrodcast:
                            if (Utils.isPowerSavingAdvtIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStep = processStep.readPowerSavingAdvtInterval;
                            } else if (smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR || smartDeviceType == SmartDeviceType.StockGateway) {
                                currentStep = processStep.readBoxLengthAndWidth;
                            } else if (Utils.isShUsernameAndPasswordSupported(smartDeviceType)) {
                                currentStep = processStep.readSHUsername;
                            } else if (Utils.isGatewayParametersSupported(smartDeviceType)) {
                                currentStep = processStep.readTGScanOnTime;
                            } else {
                                currentStep = processStep.idle;
                            }
                            break;
                        case readTGScanOnTime:
                            currentStep = processStep.readTGPingClearTime;
                            break;
                        case readTGPingClearTime:
                            currentStep = processStep.readEventChunkSize;
                            break;
                        case readEventChunkSize:
                            if (Utils.isGPRSNetworkSearchingSequenceSupported(smartDeviceType)) {
                                currentStep = processStep.readGPRSNetworkSequence;
                            } else if (Utils.isBatteryPoweredSupported(smartDeviceType)) {
                                currentStep = processStep.readTGBatteryPowered;
                            } else {
                                currentStep = processStep.readPowerSavingAdvtInterval;
                            }
                            break;
                        case readGPRSNetworkSequence:
                            if (Utils.isBatteryPoweredSupported(smartDeviceType)) {
                                currentStep = processStep.readTGBatteryPowered;
                            } else {
                                currentStep = processStep.idle;
                            }
                            break;
                        case readPowerSavingAdvtInterval:
                            if (smartDeviceType == SmartDeviceType.DoitBeacon) {
                                currentStep = processStep.readBleScanInterval;
                            } else if (smartDeviceType == SmartDeviceType.IceCamVision || smartDeviceType == SmartDeviceType.IceCamAON) {
                                currentStep = processStep.readCabinetType;
                            } else {
                                currentStep = processStep.idle;
                            }
                            break;
                        case readBleScanInterval:
                            currentStep = processStep.readSocialDistance;
                            break;
                        case readSocialDistance:
                            currentStep = processStep.readReferenceRSSI;
                            break;
                        case readReferenceRSSI:
                            currentStep = processStep.readScanWindow;
                            break;
                        case readScanWindow:
                            currentStep = processStep.readIgnoreMacAddress;
                            break;
                        case readIgnoreMacAddress:
                            currentStep = processStep.readChipRole;
                            break;
                        case readBatteryPowerTaskInterval:
                            currentStep = processStep.readEddystoneFrameType;
                            break;
                        case readScanInterval:
                            currentStep = processStep.readScanStartTime;
                            break;

                        case readBoxLengthAndWidth:
                            if (smartDeviceType != SmartDeviceType.StockGateway) {
                                currentStep = processStep.readSensorReadTime;
                            } else {
                                currentStep = processStep.idle;
                            }
                            break;
                        case readSensorReadTime:
                            if (Utils.isMultipleBoxWidthSupported(Utils.smartDeviceForDashboardActivity.getSmartDeviceType(), connectionManager.getFirmwareNumberFloat())) {
                                currentStep = processStep.readNoSensorUsed;
                            } else {
                                currentStep = processStep.idle;
                            }
                            break;
                        case readCabinetType:
                            currentStep = processStep.readGPRSUploadTime;
                            break;
                        case readSHAPN:
                            currentStep = processStep.readSHURL;
                            break;
                        case readSHURL:
                            currentStep = processStep.readMainPowerTaskInterval;
                            break;
                        case readMainPowerTaskInterval:
                            currentStep = processStep.readBatteryPowerTaskInterval;
                            break;
                        case readTGBatteryPowered:
                        case readScanStartTime:
                        case readNoSensorUsed:
                        case readChipRole:
                        case readGPRSUploadTime:
                            currentStep = processStep.idle;
                            break;
                        case readSHPassword:
                            if (Utils.isGatewayParametersSupported(smartDeviceType)) {
                                currentStep = processStep.readTGScanOnTime;
                            } else {
                                currentStep = processStep.readMainPowerTaskInterval;
                            }
                            break;
                        case readSHUsername:
                            currentStep = processStep.readSHPassword;
                            break;
                    }
                    if (currentStep == processStep.idle) {
                        if (!SmartDeviceType.isSmartHub(smartDeviceType)) {

                            SqLiteDeviceCommand deviceCommand = new SqLiteDeviceCommand();
                            deviceCommand.setId(0);
                            deviceCommand.setSmartDeviceCommandId(0);
                            deviceCommand.setIsSuccess(true);
                            deviceCommand.setResult(new Gson().toJson(Common.getStandByAndTakePictureStatusData(lastConnectedSmartDevice, true, false, latestStandByValue, false, latestTakePictureValue)));
                            deviceCommand.setExecutedAt(Utils.getUnixTime());
                            deviceCommand.setMacAddress(Utils.getRemoveColonMacFormat(lastConnectedSmartDevice.getAddress()));
                            deviceCommand.save(getApplicationContext());
                            latestStandByValue = "";

                            SqLiteDeviceCommand deviceCommand1 = new SqLiteDeviceCommand();
                            deviceCommand1.setId(0);
                            deviceCommand1.setSmartDeviceCommandId(0);
                            deviceCommand1.setIsSuccess(true);
                            deviceCommand1.setResult(new Gson().toJson(Common.getStandByAndTakePictureStatusData(lastConnectedSmartDevice, false, false, latestStandByValue, false, latestTakePictureValue)));
                            deviceCommand1.setExecutedAt(Utils.getUnixTime());
                            deviceCommand1.setMacAddress(Utils.getRemoveColonMacFormat(lastConnectedSmartDevice.getAddress()));
                            deviceCommand1.save(getApplicationContext());
                            latestStandByValue = "";
                            latestTakePictureValue = "";
                        }

                        mGetHandler.removeCallbacks(executeCurrentStep);
                        sendUpdate("Finishing Read GET commands", true, false);
                        runOnUiThread(() -> {
                            imageCapturePerSlotOneTimeTab.setValue(String.valueOf(imageCaptureTimeSlotOneValue));
                            imageCapturePerSlotTwoTimeTab.setValue(String.valueOf(imageCaptureTimeSlotTwoValue));
                            imageCapturePerSlotThreeTimeTab.setValue(String.valueOf(imageCaptureTimeSlotThreeValue));
                            imageCapturePerSlotOneDayTimeTab.setValue(String.valueOf(imageCaptureTimeSlotOneValue));
                            imageCapturePerSlotTwoDayTimeTab.setValue(String.valueOf(imageCaptureTimeSlotTwoValue));
                            imageCapturePerSlotThreeDayTimeTab.setValue(String.valueOf(imageCaptureTimeSlotThreeValue));
                        });
                        dismissProgress();
                        isDeviceDetailRunning = false;
                    } else {
                        mGetHandler.post(executeCurrentStep);
                    }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };
    // Sends the GET command that belongs to the current read step.
    private Runnable executeCurrentStep = () -> {
        sendUpdate("Moving to step: " + currentStep.toString(), false, false);
        ByteArrayOutputStream outputStream;
        switch (currentStep) {
            case firmwareDetail:
                FetchData(Commands.FIRMWARE_DETAIL, null);
                break;
            case getSerialNumberOfDevice:
                FetchData(Commands.GET_SERIAL_NUMBER_OF_DEVICE, null);
                break;
            case eventCount:
                FetchData(Commands.EVENT_COUNT, null);
                break;
            case readBLEMacAddress:
                FetchData(Commands.GET_SMART_HUB_WIFI_BLE_MAC, new byte[]{0x11});
                break;
            case readConfigurationParameter:
                FetchData(Commands.READ_CONFIGURATION_PARAMETER, null);
                break;
            case readCameraSettings:
                FetchData(Commands.READ_CAMERA_SETTING, null);
                break;
            case readCamera2Settings:
                FetchData(Commands.READ_CAMERA2_SETTING, null);
                break;
            case readGyroscopeData:
                FetchData(Commands.READ_GYROSCOPE_DATA, null);
                break;
            case getImageCaptureCount:
                FetchData(Commands.GET_IMAGE_CAPTURE_COUNT, null);
                break;
            case readImageFileTable:
                FetchData(Commands.READ_IMAGE_FILE_TABLE, null);
                break;
            case readDeviceTime:
                FetchData(Commands.CURRENT_TIME, null);
                break;
            case readEnergySavingValues:
                FetchData(Commands.READ_ENERGY_SAVING_VALUE, null);
                break;
            case globalTxPower:
                FetchData(Commands.READ_GLOBAL_TX_POWER, new byte[]{0x01, 0x01});
                break;
            case readPIRCounts:
                FetchData(Commands.GET_PIR_COUNTS, new byte[]{0x04});
                break;
            case readLoraPacketSettings:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x01);
                FetchData(Commands.GET_LORA_TAG_CONFIGURATION, outputStream.toByteArray());
                break;
            case readLoraEUISettings:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x02);
                FetchData(Commands.GET_LORA_TAG_CONFIGURATION, outputStream.toByteArray());
                break;
            case readLoraAppSessionKey:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x03);
                FetchData(Commands.GET_LORA_TAG_CONFIGURATION, outputStream.toByteArray());
                break;
            case readLoraNetworkSessionKey:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x04);
                FetchData(Commands.GET_LORA_TAG_CONFIGURATION, outputStream.toByteArray());
                break;
            case readLoraAppKey:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x05);
                FetchData(Commands.GET_LORA_TAG_CONFIGURATION, outputStream.toByteArray());
                break;
            case readOperationChangeLog:
                FetchData(Commands.GET_CHANGE_LOG, new byte[]{0x02});
                break;
            case readRelayChangeLog:
                FetchData(Commands.GET_CHANGE_LOG, new byte[]{0x03});
                break;
            case readBatteryModeTimeOut:
                FetchData(Commands.READ_BATTERY_MODE_TIMEOUT, new byte[]{0});
                break;
            case readDiagnosticEventInterval:
                FetchData(Commands.READ_DIAGNOSTIC_EVENT_INTERVAL, new byte[]{0x01});
                break;
            case readCoolerLockDays:
                FetchData(Commands.GET_COOLER_LOCK_DAYS, new byte[]{0x05});
                break;
            case readEddystoneFrameType:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x01);
                outputStream.write(0x01);
                byte[] eddystoneFrameData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneFrameData);
                break;
            case readEddystoneIbeaconUUID:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x02);
                outputStream.write(0x01);
                byte[] eddystoneIbeaconUUIDData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneIbeaconUUIDData);
                break;
            case readEddystoneIbeaconMajorMinor:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x02);
                outputStream.write(0x02);
                byte[] eddystoneIbeaconMajorMinorData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneIbeaconMajorMinorData);
                break;
            case readEddystoneIbeaconBrodcast:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x02);
                outputStream.write(0x03);
                byte[] eddystoneIbeaconBrodcastData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneIbeaconBrodcastData);
                break;
            case readEddystoneUid:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x03);
                outputStream.write(0x01);
                byte[] eddystoneUidData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneUidData);
                break;
            case readEddystoneUidBrodcast:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x03);
                outputStream.write(0x03);
                byte[] eddystoneUidBrodcastData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneUidBrodcastData);
                break;
            case readEddystoneUrl:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x04);
                outputStream.write(0x01);
                byte[] eddystoneUrlData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneUrlData);
                break;
            case readEddystoneUrlBrodcast:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x04);
                outputStream.write(0x03);
                byte[] eddystoneUrlBrodcastData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneUrlBrodcastData);
                break;
            case readEddystoneTlmBrodcast:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x05);
                outputStream.write(0x03);
                byte[] eddystoneTlmBrodcastData = outputStream.toByteArray();
                FetchData(Commands.READ_EDDYSTONE, eddystoneTlmBrodcastData);
                break;
            case readTGScanOnTime:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x0C);
                FetchData(Commands.GET_SH_APN, outputStream.toByteArray());
                break;
            case readTGPingClearTime:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x15);
                FetchData(Commands.GET_SH_APN, outputStream.toByteArray());
                break;
            case readEventChunkSize:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x16);
                FetchData(Commands.GET_SH_APN, outputStream.toByteArray());
                break;
            case readGPRSNetworkSequence:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x19});
                break;
            case readPowerSavingAdvtInterval:
                FetchData(Commands.GET_INSIGMA_FRAME_POWER_SAVING_PARA, new byte[]{0x01});
                break;
            case readBleScanInterval:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x01);
                FetchData(Commands.GET_SOCIAL_DISTANCING, outputStream.toByteArray());
                break;
            case readSocialDistance:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x02);
                FetchData(Commands.GET_SOCIAL_DISTANCING, outputStream.toByteArray());
                break;
            case readReferenceRSSI:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x03);
                FetchData(Commands.GET_SOCIAL_DISTANCING, outputStream.toByteArray());
                break;
            case readScanWindow:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x04);
                FetchData(Commands.GET_SOCIAL_DISTANCING, outputStream.toByteArray());
                break;
            case readIgnoreMacAddress:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x05);
                FetchData(Commands.GET_SOCIAL_DISTANCING, outputStream.toByteArray());
                break;
            case readSHAPN:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x01});
                break;
            case readSHURL:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x02});
                break;
            case readSHUsername:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x17});
                break;
            case readSHPassword:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x18});
                break;
            case readMainPowerTaskInterval:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x03});
                break;
            case readBatteryPowerTaskInterval:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x04});
                break;
            case readScanInterval:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x0C});
                break;
            case readBoxLengthAndWidth:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x00);
                FetchData(Commands.GUIDE_BOX_LENGTH_AND_WIDTH, outputStream.toByteArray());
                break;
            case readSensorReadTime:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x02);
                FetchData(Commands.GUIDE_BOX_LENGTH_AND_WIDTH, outputStream.toByteArray());
                break;
            case readCabinetType:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x0C);
                FetchData(Commands.GET_CABINET_TYPE, outputStream.toByteArray());
                break;
            case readNoSensorUsed:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x03);
                FetchData(Commands.GUIDE_BOX_LENGTH_AND_WIDTH, outputStream.toByteArray());
                break;
            case readTGBatteryPowered:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x14);
                FetchData(Commands.GET_SH_APN, outputStream.toByteArray());
                break;
            case readScanStartTime:
                FetchData(Commands.GET_SH_APN, new byte[]{(byte) 0x0D});
                break;
            case readChipRole:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x06);
                FetchData(Commands.GET_SOCIAL_DISTANCING, outputStream.toByteArray());
                break;
            case readGPRSUploadTime:
                outputStream = new ByteArrayOutputStream();
                outputStream.write(0x0D);
                FetchData(Commands.GET_SH_APN, outputStream.toByteArray());
                break;
        }
    };
    // Moves the SET command sequence to the next step and finishes it once IDLE is reached.
    private Runnable nextStepSetCommands = new Runnable() {
        @Override
        public void run() {
            try {

                    Log.e(TAG, "run: nextStepSetCommands = > " + currentStepSetCommand.name());
                    switch (currentStepSetCommand) {
                        case HEARTBEAT_INTERVAL:
                            if (SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G || smartDeviceType == SmartDeviceType.StockGateway
                                    || smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR) {
                                currentStepSetCommand = processStepSetCommand.ADVERTISING_COMMAND;
                            } else {
                                currentStepSetCommand = processStepSetCommand.LAST_READ_INDEX;
                            }
                            break;
                        case LAST_READ_INDEX:
                            currentStepSetCommand = processStepSetCommand.STANDBY_MODE_COMMAND;
                            break;
                        case STANDBY_MODE_COMMAND:
                            if (SmartDeviceType.isSmartVision(smartDeviceType)) {
                                currentStepSetCommand = processStepSetCommand.ENABLE_PICTURE_COMMAND;
                            } else {
                                currentStepSetCommand = processStepSetCommand.THRESHOLD_VALUES;
                            }
                            break;
                        case ENABLE_PICTURE_COMMAND:
                            currentStepSetCommand = processStepSetCommand.CAMERA_VALUES_COMMAND;
                            break;
                        case CAMERA_VALUES_COMMAND:
                            currentStepSetCommand = processStepSetCommand.THRESHOLD_VALUES;
                            break;
                        case THRESHOLD_VALUES:
                            currentStepSetCommand = processStepSetCommand.ADVERTISING_COMMAND;
                            break;
                        case ADVERTISING_COMMAND:
                            currentStepSetCommand = processStepSetCommand.SET_MAJOR_MINOR_VERSION;
                            break;
                        case SET_MAJOR_MINOR_VERSION:
                            if (smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                                currentStepSetCommand = processStepSetCommand.ENERGY_SAVING_INTERVAL;
                            } else {
                                currentStepSetCommand = processStepSetCommand.SET_SERIAL_NUMBER;
                            }
                            break;
                        case SET_SERIAL_NUMBER:
                            currentStepSetCommand = processStepSetCommand.SET_MAC_ADDRESS;
                            break;
                        case SET_MAC_ADDRESS:
                            if (smartDeviceType == SmartDeviceType.StockGateway || smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR) {
                                currentStepSetCommand = processStepSetCommand.GUIDE_BOX_WIDTH_AND_LENGTH;
                            } else {
                                currentStepSetCommand = processStepSetCommand.ENERGY_SAVING_INTERVAL;
                            }
                            break;
                        case ENERGY_SAVING_INTERVAL:
                            currentStepSetCommand = processStepSetCommand.DOOR_ANGLE_VALUES;
                            break;
                        case DOOR_ANGLE_VALUES:
                            if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                                currentStepSetCommand = processStepSetCommand.IMAGE_CAPTURE_ENABLE_OPTION;
                            } else if (camTwoGroup.getVisibility() == View.VISIBLE) {
                                currentStepSetCommand = processStepSetCommand.CAMERA2_VALUES_COMMAND;
                            } else if (eddyStoneIbeaconConfigurationLayout.getVisibility() == View.VISIBLE) {
                                currentStepSetCommand = processStepSetCommand.EDDYSTONE_FRAME_TYPE;
                            } else if (globalTxPowerLayout.getVisibility() == View.VISIBLE) {
                                currentStepSetCommand = processStepSetCommand.GLOBAL_TX_POWER;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case CAMERA2_VALUES_COMMAND:
                            if (imageCaptureEnableOptionLayout.getVisibility() == View.VISIBLE) {
                                currentStepSetCommand = processStepSetCommand.IMAGE_CAPTURE_ENABLE_OPTION;
                            } else if (eddyStoneIbeaconConfigurationLayout.getVisibility() == View.VISIBLE) {
                                currentStepSetCommand = processStepSetCommand.EDDYSTONE_FRAME_TYPE;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case IMAGE_CAPTURE_ENABLE_OPTION:
                            if (isImageCaptureCountSupported()) {
                                currentStepSetCommand = processStepSetCommand.IMAGE_CAPTURE_COUNT;
                            } else if (eddyStoneIbeaconConfigurationLayout.getVisibility() == View.VISIBLE) {
                                currentStepSetCommand = processStepSetCommand.EDDYSTONE_FRAME_TYPE;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case IMAGE_CAPTURE_COUNT:
                            if (eddyStoneIbeaconConfigurationLayout.getVisibility() == View.VISIBLE) {
                                currentStepSetCommand = processStepSetCommand.EDDYSTONE_FRAME_TYPE;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case EDDYSTONE_FRAME_TYPE:
                            currentStepSetCommand = processStepSetCommand.IBEACON_UUID;
                            break;
                        case IBEACON_UUID:
                            currentStepSetCommand = processStepSetCommand.IBEACON_MAJOR_MINOR;
                            break;
                        case IBEACON_MAJOR_MINOR:
                            currentStepSetCommand = processStepSetCommand.IBEACON_BROADCAST;
                            break;
                        case IBEACON_BROADCAST:
                            currentStepSetCommand = processStepSetCommand.EDDYSTONE_UID;
                            break;
                        case EDDYSTONE_UID:
                            currentStepSetCommand = processStepSetCommand.EDDYSTONE_UID_BROADCAST;
                            break;
                        case EDDYSTONE_UID_BROADCAST:
                            currentStepSetCommand = processStepSetCommand.EDDYSTONE_URL;
                            break;
                        case EDDYSTONE_URL:
                            currentStepSetCommand = processStepSetCommand.EDDYSTONE_URL_BROADCAST;
                            break;
                        case EDDYSTONE_URL_BROADCAST:
                            currentStepSetCommand = processStepSetCommand.EDDYSTONE_TLM_BROADCAST;
                            break;
                        case EDDYSTONE_TLM_BROADCAST:
                            if (Utils.isChangeLogSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepSetCommand.OPERATION_LOG_VALUE;
                            } else {
                                currentStepSetCommand = processStepSetCommand.GLOBAL_TX_POWER;
                            }
                            break;
                        case OPERATION_LOG_VALUE:
                            currentStepSetCommand = processStepSetCommand.RELAY_LOG_VALUE;
                            break;
                        case RELAY_LOG_VALUE:
                            currentStepSetCommand = processStepSetCommand.GLOBAL_TX_POWER;
                            break;
                        case GLOBAL_TX_POWER:
                            if (Utils.isCoolerLockDaysSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepSetCommand.COOLER_LOCK_DAYS;
                            } else if (Utils.isDiagnosticsIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepSetCommand.DIAGNOSTIC_EVENT_INTERVAL;
                            } else if (Utils.isBatteryModeTimeOutSupported(smartDeviceType)) {
                                currentStepSetCommand = processStepSetCommand.BATTERY_MODE_TIMEOUT;
                            } else if (Utils.isPowerSavingAdvtIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepSetCommand.POWER_SAVING_ADVT_INTERVAL;
                            } else if (smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR || smartDeviceType == SmartDeviceType.StockGateway) {
                                currentStepSetCommand = processStepSetCommand.GUIDE_BOX_WIDTH_AND_LENGTH;
                            } else if (smartDeviceType == SmartDeviceType.SmartTagLoRa) {
                                currentStepSetCommand = processStepSetCommand.LORA_PACKET_SETTINGS;
                            } else if (Utils.isGatewayParametersSupported(smartDeviceType)) {
                                currentStepSetCommand = processStepSetCommand.TG_SCAN_INTERVAL_AND_ON_TIME;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case LORA_PACKET_SETTINGS:
                            currentStepSetCommand = processStepSetCommand.LORA_EUI_SETTINGS;
                            break;
                        case LORA_EUI_SETTINGS:
                            currentStepSetCommand = processStepSetCommand.LORA_APP_SESSION_KEY;
                            break;
                        case LORA_APP_SESSION_KEY:
                            currentStepSetCommand = processStepSetCommand.LORA_NETWORK_SESSION_KEY;
                            break;
                        case LORA_NETWORK_SESSION_KEY:
                            currentStepSetCommand = processStepSetCommand.LORA_APP_KEY;
                            break;
                        case DIAGNOSTIC_EVENT_INTERVAL:
                            if (smartDeviceType == SmartDeviceType.IceCamAON || smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                                currentStepSetCommand = processStepSetCommand.MAIN_POWER_TASK_INTERVAL;
                            } else if (Utils.isPowerSavingAdvtIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepSetCommand.POWER_SAVING_ADVT_INTERVAL;
                            } else if (Utils.isGatewayParametersSupported(smartDeviceType)) {
                                currentStepSetCommand = processStepSetCommand.TG_SCAN_INTERVAL_AND_ON_TIME;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case BATTERY_MODE_TIMEOUT:
                            if (Utils.isPowerSavingAdvtIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepSetCommand.POWER_SAVING_ADVT_INTERVAL;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case POWER_SAVING_ADVT_INTERVAL:
                            if (smartDeviceType == SmartDeviceType.DoitBeacon) {
                                currentStepSetCommand = processStepSetCommand.BLE_SCAN_INTERVAL;
                            } else if (Utils.isGatewayParametersSupported(smartDeviceType)) {
                                currentStepSetCommand = processStepSetCommand.TG_SCAN_INTERVAL_AND_ON_TIME;
                            } else if (smartDeviceType == SmartDeviceType.IceCamAON || smartDeviceType == SmartDeviceType.IceCamVision) {
                                currentStepSetCommand = processStepSetCommand.SET_CABINET_TYPE;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case BLE_SCAN_INTERVAL:
                            currentStepSetCommand = processStepSetCommand.SOCIAL_DISTANCE;
                            break;
                        case SOCIAL_DISTANCE:
                            currentStepSetCommand = processStepSetCommand.REFERENCE_RSSI;
                            break;
                        case REFERENCE_RSSI:
                            currentStepSetCommand = processStepSetCommand.SCAN_WINDOW;
                            break;
                        case SCAN_WINDOW:
                            currentStepSetCommand = processStepSetCommand.IGNORE_MAC_ADDRESS;
                            break;
                        case IGNORE_MAC_ADDRESS:
                            currentStepSetCommand = processStepSetCommand.CHIP_ROLE;
                            break;
                        case MAIN_POWER_TASK_INTERVAL:
                            currentStepSetCommand = processStepSetCommand.BATTERY_POWER_TASK_INTERVAL;
                            break;
                        case GUIDE_BOX_WIDTH_AND_LENGTH:
                            if (smartDeviceType == SmartDeviceType.StockGateway) {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            } else {
                                currentStepSetCommand = processStepSetCommand.SENSOR_READ_TIME;
                            }
                            break;
                        case SENSOR_READ_TIME:
                        case SCAN_INTERVAL_AND_TO_TIME:
                        case SCAN_START_TIME:
                            currentStepSetCommand = processStepSetCommand.EVENT_CHUNK_SIZE;
                            break;
                        case TG_BATTERY_POWERED:
                            currentStepSetCommand = processStepSetCommand.TG_PING_CLEAR_TIME;
                            break;
                        case SET_CABINET_TYPE:
                            if (smartDeviceType == SmartDeviceType.IceCamAON) {
                                currentStepSetCommand = processStepSetCommand.SET_GPRS_UPLOAD_TIME;
                            } else {
                                currentStepSetCommand = processStepSetCommand.IDLE;
                            }
                            break;
                        case COOLER_LOCK_DAYS:
                            if (Utils.isDiagnosticsIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepSetCommand.DIAGNOSTIC_EVENT_INTERVAL;
                            } else {
                                currentStepSetCommand = processStepSetCommand.BATTERY_MODE_TIMEOUT;
                            }
                            break;
                        case TG_SCAN_INTERVAL_AND_ON_TIME:
                            currentStepSetCommand = processStepSetCommand.TG_BATTERY_POWERED;
                            break;
                        case EVENT_CHUNK_SIZE:
                            currentStepSetCommand = processStepSetCommand.SET_GPRS_SEARCHING_SEQUENCE;
                            break;
                        case TG_PING_CLEAR_TIME:
                            currentStepSetCommand = processStepSetCommand.EVENT_CHUNK_SIZE;
                            break;
                        case PIR_COUNTS:
                            currentStepSetCommand = processStepSetCommand.BATTERY_POWER_TASK_INTERVAL;
                            break;
                        case LORA_APP_KEY:
                            currentStepSetCommand = processStepSetCommand.SCAN_INTERVAL_AND_TO_TIME;
                            break;
                        case BATTERY_POWER_TASK_INTERVAL:
                            currentStepSetCommand = processStepSetCommand.SCAN_INTERVAL_AND_TO_TIME;
                            break;
                        case SET_GPRS_SEARCHING_SEQUENCE:
                            currentStepSetCommand = processStepSetCommand.CHIP_ROLE;
                            break;
                        case CHIP_ROLE:
                        case SET_GPRS_UPLOAD_TIME:
                            currentStepSetCommand = processStepSetCommand.IDLE;
                            break;
                    }
                    if (currentStepSetCommand == processStepSetCommand.IDLE) {
                        if (mHandlerSetCommand != null) {
                            mHandlerSetCommand.post(() -> mHandlerSetCommand.removeCallbacks(executeCurrentStepSetCommands));
                        }
                        sendUpdate("Finishing SET COMMAND execution.", false, false);
                        sendUpdate("Selected values are updated successfully", true, false);
                        saveButton.setEnabled(false);
                        dismissProgress();
                        isDeviceDetailRunning = false;
                        if ((newDeviceInfoModel == null) && initEnableStandbyMode == standByModeSwitchLayout.getSwitchView().isChecked() && initEnablePicture == takePictureLayout.getSwitchView().isChecked() && !isMinorMajorValuesChanged && !isMacAddressReset) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(DashBoardActivity.this);
                            adb.setPositiveButton(getString(R.string.ok), null);
                            adb.setTitle("Success");
                            adb.setMessage("Selected values are updated successfully").show();
                            isThresholdValuesChanged = false;
                            isMinorMajorValuesChanged = false;
                            isCameraValuesChanged = false;
                            isCamera2ValuesChanged = false;
                            isDoorAngleValuesChanged = false;
                            isEddystoneIbeaconUUIDValuesChanged = false;
                            isEddystoneIbeaconMajorMinorValuesChanged = false;
                            isEddystoneIbeaconBroadcastValuesChanged = false;
                            isEddystoneUidValuesChanged = false;
                            isEddystoneUidBroadcastValuesChanged = false;
                            isEddystoneUrlValuesChanged = false;
                            isEddystoneUrlBroadcastValuesChanged = false;
                            isEddystoneTlmBroadcastValuesChanged = false;
                            isGlobalTxPowerChanged = false;
                            isGlobalTxPowerSavingChanged = false;
                            isImageCaptureEnableOptionChanged = false;
                            isImageCaptureCountChanged = false;
                            isEnergySavingIntervalChanged = false;
                            isBLEScanIntervalChanged = false;
                            isSocialDistanceChanged = false;
                            isReferenceRSSIChanged = false;
                            isScanWidowChanged = false;
                            isIgnoreMacAddressChanged = false;
                            isChipRoleChanged = false;
                            isCabinetValuesChanged = false;
                            isEventChunkSizeChanged = false;
                            isGPRSSearchingSequenceChanged = false;
                            if (smartDeviceType != SmartDeviceType.SmartTrackAON && smartDeviceType != SmartDeviceType.SmartTrackAON4G && !SmartDeviceType.isSmartHub(smartDeviceType)) {
                                lastReadIndexValue = getLastReadEventId();
                            }
                            isMacAddressReset = false;
                            initEnablePicture = takePictureLayout.getSwitchView().isChecked();
                            initEnableStandbyMode = standByModeSwitchLayout.getSwitchView().isChecked();
                            initAddsPeriodInterval = advertisementFrequencyLayout.getValue();
                        } else {
                            isReselectNeeded = true;
                            if (newDeviceInfoModel == null) {
                                deviceSerialToAutoConnect = lastConnectedSmartDevice.getSerialNumber();
                            } else {
                                deviceSerialToAutoConnect = newDeviceInfoModel.SerialNumber;
                            }
                        }
                    } else {
                        mHandlerSetCommand.post(executeCurrentStepSetCommands);
                    }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };

    // Sends the SET command that belongs to the current set step.
    private Runnable executeCurrentStepSetCommands = new Runnable() {
        @Override
        public void run() {
            sendUpdate("Moving to step: " + currentStepSetCommand.toString(), false, false);
            switch (currentStepSetCommand) {
                case HEARTBEAT_INTERVAL:
                    if (!(SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G || smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR || smartDeviceType == SmartDeviceType.StockGateway))
                        updateHeartBeatIntervalCommand();
                    else {
                        currentStepSetCommand = processStepSetCommand.ADVERTISING_COMMAND;
                        mHandlerSetCommand.post(executeCurrentStepSetCommands);
                    }
                    break;
                case LAST_READ_INDEX:
                    updateLastReadIndexCommand();
                    break;
                case STANDBY_MODE_COMMAND:
                    updateStandByModeCommand();
                    break;
                case ENABLE_PICTURE_COMMAND:
                    updateEnablePictureCommand();
                    break;
                case CAMERA_VALUES_COMMAND:
                    updateCameraValues();
                    break;
                case THRESHOLD_VALUES:
                    updateThresholdValues();
                    break;
                case ADVERTISING_COMMAND:
                    updateAdvertisingCommand();
                    break;
                case EDDYSTONE_FRAME_TYPE:
                    updateEddystoneFrameType();
                    break;
                case IBEACON_UUID:
                    updateEddystoneIbeaconUUID();
                    break;
                case IBEACON_MAJOR_MINOR:
                    updateEddystoneIbeaconMajorMinor();
                    break;
                case IBEACON_BROADCAST:
                    if (!isEddystoneIbeaconBroadcastValuesChanged) {
                        sendUpdate("Eddystone Ibeacon Brodcast values is not changed, moving to next step;", false, false);
                        mHandlerSetCommand.post(nextStepSetCommands);
                    } else {
                        updateEddystoneBroadcast(2, iBeaconBroadcastTxLayout.getValue(), iBeaconAdvtIntervalLayout.getValue(), iBeaconEnergySavingTxLayout.getValue(), iBeaconEnergySavingIntervalLayout.getValue());
                    }
                    break;
                case EDDYSTONE_UID:
                    updateEddystoneUid();
                    break;
                case EDDYSTONE_UID_BROADCAST:
                    if (!isEddystoneUidBroadcastValuesChanged) {
                        sendUpdate("Eddystone UID Broadcast values is not changed, moving to next step;", false, false);
                        mHandlerSetCommand.post(nextStepSetCommands);
                    } else {
                        updateEddystoneBroadcast(3, eddystoneUidBroadcastTxLayout.getValue(), eddystoneUidAdvtIntervalLayout.getValue(), eddystoneUidEnergySavingTxLayout.getValue(), eddystoneUidEnergySavingIntervalLayout.getValue());
                    }
                    break;
                case EDDYSTONE_URL:
                    updateEddystoneUrlCommand();
                    break;
                case EDDYSTONE_URL_BROADCAST:
                    if (!isEddystoneUrlBroadcastValuesChanged) {
                        sendUpdate("Eddystone URL Broadcast values is not changed, moving to next step;", false, false);
                        mHandlerSetCommand.post(nextStepSetCommands);
                    } else {
                        updateEddystoneBroadcast(4, eddystoneUrlBroadcastTxLayout.getValue(), eddystoneUrlAdvtIntervalLayout.getValue(), eddystoneUrlEnergySavingTxLayout.getValue(), eddystoneUrlEnergySavingIntervalLayout.getValue());
                    }
                    break;
                case EDDYSTONE_TLM_BROADCAST:
                    if (!isEddystoneTlmBroadcastValuesChanged) {
                        sendUpdate("Eddystone TLM Broadcast values is not changed, moving to next step;", false, false);
                        mHandlerSetCommand.post(nextStepSetCommands);
                    } else {
                        updateEddystoneBroadcast(5, eddystoneTlmBroadcastTxLayout.getValue(), eddystoneTlmAdvtIntervalLayout.getValue(), eddystoneTlmEnergySavingTxLayout.getValue(), eddystoneTlmEnergySavingIntervalLayout.getValue());
                    }
                    break;
                case OPERATION_LOG_VALUE:
                    setOperationLogChangeValue();
                    break;
                case RELAY_LOG_VALUE:
                    setRelayLogChangeValue();
                    break;
                case GLOBAL_TX_POWER:
                    updateGlobalTxPower();
                    break;
                case LORA_PACKET_SETTINGS:
                    setLoraPacketSettings();
                    break;
                case LORA_EUI_SETTINGS:
                    setLoraEUISettings();
                    break;
                case LORA_APP_SESSION_KEY:
                    setLoraAppSessionKey();
                    break;
                case LORA_NETWORK_SESSION_KEY:
                    setLoraNetworkSessionKey();
                    break;
                case DIAGNOSTIC_EVENT_INTERVAL:
                    updateDiagnosticEventInterval();
                    break;
                case BATTERY_MODE_TIMEOUT:
                    setBatteryModeTimeout();
                    break;
                case POWER_SAVING_ADVT_INTERVAL:
                    updateAdvertisingIntervalPowerSavingModeCommand();
                    break;
                case BLE_SCAN_INTERVAL:
                    setBLEScanInterval();
                    break;
                case SOCIAL_DISTANCE:
                    setSocialDistance();
                    break;
                case REFERENCE_RSSI:
                    setReferenceRSSI();
                    break;
                case SCAN_WINDOW:
                    setScanWindow();
                    break;
                case IGNORE_MAC_ADDRESS:
                    setIgnoreMacAddress();
                    break;
                case MAIN_POWER_TASK_INTERVAL:
                    updateMainPowerTaskInterval();
                    break;
                case GUIDE_BOX_WIDTH_AND_LENGTH:
                    updateBoxWidthAndLengthCommand();
                    break;
                case COOLER_LOCK_DAYS:
                    setCoolerLockDays();
                    break;
                case TG_SCAN_INTERVAL_AND_ON_TIME:
                    updateTGScanIntervalAndScanOnTime();
                    break;
                case TG_BATTERY_POWERED:
                    updateTGBatteryPowered();
                    break;
                case TG_PING_CLEAR_TIME:
                    updateTGPingClearTime();
                    break;
                case PIR_COUNTS:
                    updatePirCounts();
                    break;
                case BATTERY_POWER_TASK_INTERVAL:
                    updateBatteryPowerTaskInterval();
                    break;
                case LORA_APP_KEY:
                    setLoraApplicationKey();
                    break;
                case SCAN_INTERVAL_AND_TO_TIME:
                    updateScanIntervalAndScanToTime();
                    break;
                case SCAN_START_TIME:
                    updateScanStartTime();
                    break;
                case SENSOR_READ_TIME:
                    setSensorReadTimeCommand();
                    break;
                case EVENT_CHUNK_SIZE:
                    updateEventChunkSize();
                    break;
                case SET_GPRS_SEARCHING_SEQUENCE:
                    updateGPRSSearchingSequence();
                    break;
                case SET_CABINET_TYPE:
                    setCabinetType();
                    break;
                case CHIP_ROLE:
                    setChipRole();
                    break;
                case SET_GPRS_UPLOAD_TIME:
                    setGPRSUploadTime();
                    break;
                case ENVIRONMENT_INTERVAL:
                    updateEnvironmentIntervalCommand();
                    break;
                case SET_MAJOR_MINOR_VERSION:
                    updateBeaconDetailsCommands();
                    break;
                case SET_SERIAL_NUMBER:
                    updateSerialNumber();
                    break;
                case SET_MAC_ADDRESS:
                    updateMacAddress();
                    break;
                case ENERGY_SAVING_INTERVAL:
                    updateEnergySavingIntervalValue();
                    break;
                case DOOR_ANGLE_VALUES:
                    updateDoorAngleValues();
                    break;
                case CAMERA2_VALUES_COMMAND:
                    updateCamera2Values();
                    break;
                case IMAGE_CAPTURE_ENABLE_OPTION:
                    updateImageCaptureEnableOption();
                    break;
                case IMAGE_CAPTURE_COUNT:
                    updateImageCaptureCount();
                    break;
            }
        }
    };

    public DashBoardActivity() {
        deviceMacTxt = null;
        deviceSerialButton = null;
        stmFwView = null;
        beacon_Energy_Saving_Start_Time_text = null;
        disableEnergySavingBtn = null;
        scrollView = null;
        selectedBeaconMajor = -1;
        selectedBeaconMinor = -1;
        selectedBeaconRssi = -1;
        initHeartBeatValue = "";
        initEnvironmentValue = "";
        initDiagnosticValue = "";
        initBatteryModeTimeoutValue = "";
        initCoolerLockDaysValue = "";
        isHeartBeatConfigChanged = false;
        initEnablePicture = false;
        initEnableStandbyMode = false;
        isCameraValuesChanged = false;
        isCabinetValuesChanged = false;
        isCamera2ValuesChanged = false;
        isDoorAngleValuesChanged = false;
        isEddystoneFrameTypeValuesChanged = false;
        isEddystoneFramePowerSavingChanged = false;
        isEddystoneIbeaconUUIDValuesChanged = false;
        isEddystoneIbeaconMajorMinorValuesChanged = false;
        isEddystoneIbeaconBroadcastValuesChanged = false;
        isEddystoneUidValuesChanged = false;
        isEddystoneUidBroadcastValuesChanged = false;
        isEddystoneUrlValuesChanged = false;
        isEddystoneUrlBroadcastValuesChanged = false;
        isEddystoneTlmBroadcastValuesChanged = false;
        isGlobalTxPowerChanged = false;
        isGlobalTxPowerSavingChanged = false;
        isThresholdValuesChanged = false;
        isImageCaptureEnableOptionChanged = false;
        isImageCaptureCountChanged = false;
        isBLEScanIntervalChanged = false;
        isSocialDistanceChanged = false;
        isReferenceRSSIChanged = false;
        isScanWidowChanged = false;
        isIgnoreMacAddressChanged = false;
        isChipRoleChanged = false;
        isTGScanIntervalChanged = false;
        isTGScanOnTimeChanged = false;
        isTGThresholdHighChanged = false;
        isTGThresholdLowChanged = false;
        isTGBatteryPoweredChanged = false;
        isTGPingClearTimeChanged = false;
        isEventChunkSizeChanged = false;
        isGPRSSearchingSequenceChanged = false;
        initAddsPeriodInterval = "";
        BLEMacAddress = "";
        isMinorMajorValuesChanged = false;
        lastReadIndexValue = 0;
        currentIndexValue = 0;
        mGetHandler = null;
        mFCRGetHandler = null;
        isDeviceDetailRunning = false;
        // Runs when a device command gets no answer in time.
        cancelCommand = new Runnable() {
            @Override
            public void run() {
                try {
                    sendStepMessage(mCurrentCommand.toString() + ": Timed out");
                    dismissProgress();
                    if (!isDeviceDetailRunning) {
                        if (connectionManager != null) {
                            connectionManager.disconnect(false);
                        }
                    } else {
                        isDeviceDetailRunning = false;
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            }
        };
        customDialog = null;
        customStringDialog = null;
        customDateDialog = null;
        customComboDialog = null;
        customMultipleComboDialog = null;
        customComboSelectionDialog = null;
        mHandlerSetCommand = null;
        isMacAddressReset = false;
        currentPauseCommand = null;
        currentParams = null;
        saveButton = null;
        isMenuCommand = false;
        showCommandPopup = false;
        isReselectNeeded = false;
        energyPowerSavingModeLayout = null;
        eddyStoneIbeaconConfigurationLayout = null;
        eddyStoneIbeaconUidConfigurationLayout = null;
        eddyStoneIbeaconUrlConfigurationLayout = null;
        eddyStoneIbeaconTlmConfigurationLayout = null;
        thresholdsLayout = null;
        socialDistancingLayout = null;
        txtBleScanIntervalValue = null;
        txtSocialDistanceValue = null;
        txtReferenceRSSIValue = null;
        txtScanWindowValue = null;
        txtMacAddressValue = null;
        txtChipRoleValue = null;
        txtScanOnTimeValue = null;
        txtBatteryPoweredValue = null;
        txtEventChunkSizeValue = null;
        txtPingClearTimeValue = null;
        layoutScanOnTime = null;
        layoutBatteryPowered = null;
        layoutPingClearTime = null;
        batteryPoweredView = null;
        tgBatteryPoweredValue = 0;
        tgPingClearTimeValue = 0;
        eventChunkSizeValue = 0;
        smartDeviceConfigLayout = null;
        stmFirmwareLayout = null;
        energySavingLayout = null;
        smartTagLoRaLayout = null;
        switchIBeaconPowerSavingMode = null;
        switchEddystoneUIDPowerSavingMode = null;
        switchEddystoneURLPowerSavingMode = null;
        switchEddystoneTLMPowerSavingMode = null;
        visionConfigLayout = null;
        angle1_image_trigger_txt = null;
        angle2_image_trigger_txt = null;
        door_open_angle1_txt = null;
        door_close_angle2_txt = null;
        txt_door_open_angle1_lbl = null;
        door_close_angle2_lbl = null;
        trigger_delta_txt = null;
        image_capture_mode_txt = null;
        cam_sequence_txt = null;
        image_capture_mode = 0;
        door_open_angle1_min_value = 0;
        door_open_angle1_max_value = 0;
        door_close_angle2_min_value = 0;
        door_close_angle2_max_value = 0;
        tbRowForImageFileTable = null;
        imageTableContainer = null;
        imageTableRowCount = 0;
        rowCount = 0;
        oldImageNumber = null;
        ImageNumber = null;
        idsForImageDelete = 0;
        idsForImageDownload = 0;
        imageFileTableLayout = null;
        imageCaptureEnableOptionLayout = null;
        isEnergySavingIntervalChanged = false;
    }

}
