package com.galdero.maindfuapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.adapter.MessageListAdapter;
import com.galdero.adapter.SetupSmartTrackListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.common.Message;
import com.galdero.dfu.DfuService;
import com.galdero.maindfuapp.databinding.DashboardActivityBinding;
import com.galdero.maindfuapp.databinding.DialogDfuProcessBinding;
import com.galdero.maindfuapp.databinding.DialogFdeParamChangeBinding;
import com.galdero.maindfuapp.databinding.DialogGmc4v2ParamChangeBinding;
import com.galdero.maindfuapp.dialog.BeaconDetailsSelectionDialog;
import com.galdero.maindfuapp.dialog.CommandResultDialog;
import com.galdero.maindfuapp.dialog.CustomComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomDateTimePicker;
import com.galdero.maindfuapp.dialog.CustomNumberComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomNumberMultipleComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomNumberSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomStringDialog;
import com.galdero.maindfuapp.dialog.FDEParamsDialog;
import com.galdero.maindfuapp.dialog.GMC4V2ParamsDialog;
import com.galdero.maindfuapp.dialog.TimePickerFragment;
import com.galdero.maindfuapp.views.LayoutConnectionField;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.insigmainc.location.GetLocationUtils;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.zendeto.androidlelibrary.ble.AppConfig;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.CommandData;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.ble.SmartDeviceUtils;
import com.zendeto.androidlelibrary.config.CabinetType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.FileUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.date.CustomDateDeserializer;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.AssetDeviceInfoModel;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.FCRValueModel;
import com.zendeto.androidlelibrary.model.FDEHeaderModel;
import com.zendeto.androidlelibrary.model.FFAHeaderModel;
import com.zendeto.androidlelibrary.model.GMC4V2HeaderModel;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.model.SollatekKeyValueModel;
import com.zendeto.androidlelibrary.networkUtils.webservice.SerialNumberManager;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.reader.DataParserV2;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssetDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceAssetModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteEMDParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFFAParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.webservice.ICallback;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dashboard for one connected smart device. It connects to the device handed over in
 * Utils.smartDeviceForDashboardActivity, or to one picked in its scan dialog, reads the device's
 * details as a chain of read steps (executeCurrentStep on mGetHandler) and shows them in the
 * setting rows. The activity is the click listener for every configurable row, so a single onClick
 * must recognise each view registered in initDeviceDetails. Adding a row means both looking it up
 * and registering it there, and handling its id in onClick. Each row opens a bounded dialog, and an
 * accepted change marks its group flag and enables the save button. Nothing reaches the device
 * until the save path runs, except the scan settings and the Eddystone URL reset, which are sent at
 * once. Saving runs as a chain of set steps driven by mHandlerSetCommand: each update step either
 * sends its payload with FetchData or posts nextStepSetCommands to move on.
 * <p>
 * Which menu commands it offers depends on smartDeviceType and on the two module-access flags.
 * It also runs firmware update (Nordic DFU and STM), factory setup and image calibration, and shows
 * the FFA, FDE, GMC4V2, FCR and EMD parameter screens. It receives scanner, device and FDE/GMC4V2
 * parameter-change callbacks through the interfaces it implements, and routes each command reply to
 * a device-type-specific handler.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    /**
     * Declared static final with its initializer, so it is assigned exactly once, when this class
     * is initialized. Constructors and instance code can never set it. Besides the log tag, it is
     * the source shown with every entry of the on-screen message log (sendUpdate).
     */
    private static final String TAG = DashBoardActivity.class.getSimpleName();
    /**
     * Static, so the values are shared by every instance of this activity. They survive an instance
     * being destroyed and recreated for as long as the process lives: one value per process, not
     * per screen instance. They are set only when the matching command is actually sent, as "true"
     * or "false". They start as "", the same empty value they are cleared to once a command status
     * has been recorded with them.
     */
    private static String latestStandByValue = "", latestTakePictureValue = "";

    /**
     * The two codes only need to differ from each other and from any other code handled by the
     * same result callback. The values carry no other meaning.
     */
    private final static int SCANNER_ASSET_SERIAL_RESULT = 5;//random

    private final static int SCANNER_SMART_DEVICE_RESULT = 6;//random
    private DialogFdeParamChangeBinding dialogBinding;
    private DialogGmc4v2ParamChangeBinding dialogBindingGmc4v2;
    private DashboardActivityBinding binding;

    /**
     * Built during field initialization with the no-argument constructor, so it binds to the
     * looper of the thread that constructs the activity. When the system launches the activity
     * that is the main thread, and runnables posted here run on the UI thread. Constructing on a
     * thread with no looper would throw.
     */
    private final Handler mHandler = new Handler();

    /* Smart device Manager */
    /**
     * A null manager is treated like a disconnected device by the firmware and MAC actions.
     */
    private SmartDeviceManager connectionManager = null;

    private BluetoothLeScanner mScanner;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private CustomNumberSelectionDialog customDialog;
    private CustomDateTimePicker customDateDialog;
    private CustomStringDialog customStringDialog;
    private CustomNumberComboSelectionDialog customComboDialog;
    private CustomComboSelectionDialog customComboSelectionDialog;
    private CustomNumberMultipleComboSelectionDialog customMultipleComboDialog;

    /**
     * Unlike mHandler this handler is not final and not created here. It stays null until
     * assigned, so any use before then must check for null.
     */
    private Handler mHandlerSetCommand;

    /**
     * Final with no initializer, so every constructor must assign it exactly once and it can never
     * be swapped afterwards. Handler.removeCallbacks matches runnables by identity, so a removal
     * always targets the same instance that was posted.
     * <p>
     * Removed before the gyroscope delay while installing.
     */
    private final Runnable cancelCommand;

    //region Variables Declaration
    /**
     * Same as mHandlerSetCommand: null until assigned.
     */
    private Handler mGetHandler;

    private Handler mFCRGetHandler;
    private boolean isDeviceDetailRunning;
    private boolean isMacAddressReset;
    private Commands currentPauseCommand;

    /**
     * Null until first assigned. Code that reads it before a pause command has set it must handle
     * null.
     */
    private byte[] currentParams;

    private Button saveButton;
    private boolean isMenuCommand;

    /**
     * A one-shot request, cleared once a dialog is shown.
     * <p>
     * Cleared after Wi-Fi and EMD replies.
     */
    private boolean showCommandPopup;

    private ProgressDialog myDialog;
    private ProgressBar scanProgressBar;
    private Dialog scanDialog;
    private Dialog commandDialog;

    // DFU bindings
    private DialogDfuProcessBinding dfuBinding = null;

    private boolean isImageCalibration;
    private boolean isShowForImageCalibration;

    /**
     * Null until a device has been connected and recorded here.
     */
    private SmartDevice lastConnectedSmartDevice;

    /**
     * Not created here, so null until assigned. Callers must not assume an empty list.
     */
    private ArrayList<CommandDataModel> lastCameraSettings;

    private boolean isImageCalibrationFirstDisconnect;

    /**
     * Null until first assigned, like currentParams.
     */
    private byte[] imageCalibrationInput;

    private SmartDeviceType smartDeviceType = SmartDeviceType.SmartTagV2R1;
    private boolean isInstalling;

    /**
     * Calibration is read on resume only when both isImageCalibration and
     * isShowForImageCalibration are true.
     */
    private boolean isWaitingForCaptureImage;

    /* Web Service */
    private SerialNumberManager serialNumberManager;

    /**
     * Final instance field, initialised to null here and never assigned again, so the device type
     * that startFactorySetup passes to getDeviceSerial is always null.
     */
    private final String setupDeviceType = null;
    private boolean isReselectNeeded;
    private Commands mCurrentCommand;
    private NewDeviceInfoModel newDeviceInfoModel;
    private String dfuFilePath;
    private DfuMode dfuMode = DfuMode.None;

    /**
     * Starts at 0.0f before any assignment.
     */
    private float currentRoomTemp;

    /**
     * Starts at 0 until assigned.
     */
    private int startingSerial;

    private boolean isManualFactorySetup;

    /**
     * Null until a record is assigned.
     */
    private SqLiteFactorySetupModel serialSetupRecord;

    private boolean isManualReadCurrentSensorData = true;

    /**
     * Not created here. Null until assigned, so adding messages needs the list to exist first.
     */
    private ArrayList<Message> stepMessages;

    private LinearLayout mainActivityMessages;
    private Button mainLogsBtn;
    private SetupSmartTrackListAdapter stepMessageListAdapter;
    private String deviceSerialToAutoConnect;
    private String installationAssetSerial;
    private Button bluetoothConnectDisconnectButton;
    private EditText assetSerialTxt;
    private EditText smartDeviceTxt;

    /**
     * Holds the last remote-shutdown result and keeps it between replies.
     */
    private String message;

    //-------DFU-----------------------------------------------------------------------------------
    /**
     * When true, the next READ_ENERGY_METER_ALL_PARAMETER reply is used for calibration instead of
     * being displayed.
     */
    private boolean isForCalibrationProcess;

    /**
     * Starts at 0 on a new activity instance. Nothing in these declarations resets it between
     * runs.
     * <p>
     * Counts calibration status re-checks, capped at 3 and reset once a final status arrives.
     */
    private int calibrationStatusCheckCount;

    private boolean isSetProgrammingParameter;

    /**
     * Null until assigned, like lastCameraSettings.
     */
    private ArrayList<CommandDataModel> lastProgrammingParameters;

    private File stmDfuFile;

    /**
     * These packet sequence counters and the offset start at 0 for each new activity instance and
     * keep their values until reassigned.
     * <p>
     * Reset to 0 whenever an STM upload ends, whether it succeeded or not.
     */
    private int stmDfuPacketSequence;

    private int stmOffsetPosition;

    /**
     * Packet counters compared against the stored packet counts plus one, to decide when the last
     * packet has been sent.
     */
    private int shApnPacketSequence, shUsernameAndPasswordPacketSequence;

    private boolean isForSetSHUrl = false;
    private boolean isForSetSHUsername = false;

    // SH
    private LinearLayout mShApnRootLayout;

    private TextView mShApnValueTextView;
    private TextView mShUrlValueTextView;
    private LinearLayout gatewayParametersLayout;
    private boolean isFactorySetupNewProcess;

    // FDE parameter
    private int emdParameterIndex;

    private SqLiteEMDParameterModel sqLiteEMDParameterModel;
    /**
     * Starts as an empty list and is replaced by the stored list when the EMD parameters are read.
     */
    private List<SqLiteEMDParameterModel> sqLiteEMDParameterModelList = new ArrayList<>();
    private Language language;

    //-------Device Software Details
    private RelativeLayout deviceDetailsLayout;

    private TextView firmwareLbl;
    private TextView stmFirmwareLbl;
    private TextView stmFirmwareTxt;
    private TextView beaconUUIDTxt;
    private TextView beaconMajorTxt;
    private TextView beaconMinorTxt;
    private TextView txPowerTxt;
    private TextView deviceMacTxt;
    private Button deviceSerialButton;
    private View stmFwView;
    private TextView beacon_Energy_Saving_Start_Time_text;
    private Button disableEnergySavingBtn;
    private Group camOneGroup;
    private Group camTwoGroup;

    //----New Command------------------------------------------------------------------

    private ScrollView scrollView;

    private int selectedBeaconMajor;
    private int selectedBeaconMinor;
    private int selectedBeaconRssi;

    /**
     * These are baselines. A step sends only when its current field differs from its baseline,
     * compared ignoring case.
     */
    private String initHeartBeatValue;

    private String initEnvironmentValue;
    private String initDiagnosticValue;
    private String initBatteryModeTimeoutValue;
    private String initCoolerLockDaysValue;
    private String initNoSensorValue;

    /**
     * Starts false by default, like the other change flags.
     */
    private boolean isHeartBeatConfigChanged;

    private boolean initEnablePicture;

    /**
     * The last state the device confirmed for each switch, used to revert the switch when a set
     * command fails.
     */
    private boolean initEnableStandbyMode;

    /**
     * Every flag in this group starts false by default. Each one becomes true only when code
     * assigns it, and stays true until explicitly cleared.
     * <p>
     * These flags gate whole commands. When a flag is false, its step is skipped even if the
     * fields hold values.
     */
    private boolean isCameraValuesChanged;

    private boolean isCabinetValuesChanged;
    private boolean isCamera2ValuesChanged;
    private boolean isDoorAngleValuesChanged;
    private boolean isEddystoneFrameTypeValuesChanged;
    private boolean isEddystoneFramePowerSavingChanged;
    private boolean isEddystoneIbeaconUUIDValuesChanged;
    private boolean isEddystoneIbeaconMajorMinorValuesChanged;
    private boolean isEddystoneIbeaconBroadcastValuesChanged;
    private boolean isEddystoneUidValuesChanged;
    private boolean isEddystoneUidBroadcastValuesChanged;
    private boolean isEddystoneUrlValuesChanged;
    private boolean isEddystoneUrlBroadcastValuesChanged;
    private boolean isEddystoneTlmBroadcastValuesChanged;

    /**
     * Change flags are used instead of baselines for Tx power, power saving, the capture option
     * and the capture count.
     */
    private boolean isGlobalTxPowerChanged;

    private boolean isGlobalTxPowerSavingChanged;
    private boolean isThresholdValuesChanged;
    private boolean isImageCaptureEnableOptionChanged;
    private boolean isImageCaptureCountChanged;
    private boolean isBLEScanIntervalChanged;
    private boolean isSocialDistanceChanged;
    private boolean isReferenceRSSIChanged;
    private boolean isScanWidowChanged;
    private boolean isIgnoreMacAddressChanged;
    private boolean isChipRoleChanged;
    private boolean isTGScanIntervalChanged;
    private boolean isTGScanOnTimeChanged;
    private boolean isTGThresholdHighChanged;
    private boolean isTGThresholdLowChanged;
    private boolean isTGBatteryPoweredChanged;
    private boolean isTGPingClearTimeChanged;
    private boolean isEventChunkSizeChanged;
    private boolean isGPRSSearchingSequenceChanged;

    /**
     * These hold the starting values. The update methods compare them with the current UI state
     * and send a command only when the two differ.
     */
    private String initAddsPeriodInterval;

    private String BLEMacAddress;
    private boolean isMinorMajorValuesChanged;

    /**
     * Both index values start at 0 on a new instance.
     */
    private int lastReadIndexValue;

    private int currentIndexValue;
    /**
     * An instance field, not a static constant: it is initialised to 17 here and then holds that
     * value for the life of this activity instance.
     */
    private final int MAX_PAGE_DATA_SIZE = 17;

    /**
     * Per-slot capture counts taken from a CURRENT_TIME batch.
     * <p>
     * The three slot values start at 0 until assigned.
     */
    private int imageCaptureTimeSlotOneValue;

    private int imageCaptureTimeSlotTwoValue;
    private int imageCaptureTimeSlotThreeValue;
    private ListView messageList;
    private MessageListAdapter messageListAdapter;
    private TextView txtSHUsernameValue;
    private TextView txtSHPasswordValue;
    private View batteryPoweredView;
    private LinearLayout mMainPowerTaskRootLayout;
    private LinearLayout mBatteryPowerTaskRootLayout;

    // Relative layout
    private RelativeLayout deviceEUILayout;

    private RelativeLayout applicationEUILayout;
    private RelativeLayout deviceAddressLayout;
    private RelativeLayout nodeActivationLayout;
    private RelativeLayout networkIdLayout;
    private RelativeLayout messageTypeLayout;
    private LinearLayout networkSessionKeyLayout;
    private LinearLayout applicationKeyLayout;
    private LinearLayout applicationSessionKeyLayout;
    private RelativeLayout adrSettingLayout;
    private RelativeLayout LoRaPacketSendingIntervalLayout;

    // Text view
    private TextView txtDeviceEUIValue;

    private TextView txtApplicationEUIValue;
    private TextView txtNodeActivationValue;
    private TextView txtDeviceAddressValue;
    private TextView txtNetworkIdValue;
    private TextView txtMessageTypeValue;
    private TextView txtNetworkSessionKeyValue;
    private TextView txtApplicationKeyValue;
    private TextView txtApplicationSessionKeyValue;
    private TextView txtLoRaPacketSendingIntervalValue;
    private RelativeLayout layoutEventChunkSize;

    // Switch
    private SwitchCompat enableDisableADRSwitch;

    private boolean isFactorySetupModuleAccess;

    /**
     * Both flags start false, so restricted menu items and buttons stay hidden until a flag is
     * set. They are read only in onCreateOptionsMenu, so a change shows only after the menu is
     * recreated, for example through invalidateOptionsMenu().
     */
    private boolean isDeviceDiagnosticsModuleAccess = false;

    private boolean isProvisionDeviceModuleAccess;
    private LinearLayout mScanningParamLayout;
    private RelativeLayout containerLengthLayout;
    private TextView containerLengthTxt;
    private TextView boxWidthTxt;
    private RelativeLayout boxWidthLayout;
    private RelativeLayout boxWidthLayout2;
    private RelativeLayout boxWidthLayout3;
    private RelativeLayout boxWidthLayout4;
    private RelativeLayout boxWidthLayout5;
    private RelativeLayout noSensorLayout;
    private TextView noSensorTxt;
    private RelativeLayout sensorTimeLayout;
    private TextView sensorTimeTxt;
    private TextView boxWidthTxt2;
    private TextView boxWidthTxt3;
    private TextView boxWidthTxt4;
    private TextView boxWidthTxt5;
    private RelativeLayout scanStartTime1Layout;
    private RelativeLayout scanStartTime2Layout;
    private RelativeLayout scanStartTime3Layout;
    private RelativeLayout scanStartTime4Layout;
    private TextView scanStartTime1Txt;
    private TextView scanStartTime2Txt;
    private TextView scanStartTime3Txt;
    private TextView scanStartTime4Txt;
    private String initBoxLengthValue;
    private String initBoxWidthValue;
    private String initBoxWidthValue2;
    private String initBoxWidthValue3;
    private String initBoxWidthValue4;
    private String initBoxWidthValue5;
    private String initSensorReadTimeValue;
    private LinearLayout stockSensorLayout;
    private LinearLayout smartTagLoRaLayout;
    private LinearLayout eddyStoneIbeaconUidConfigurationLayout;
    private LinearLayout eddyStoneIbeaconUrlConfigurationLayout;
    private LinearLayout eddyStoneIbeaconTlmConfigurationLayout;
    private LinearLayout socialDistancingLayout;
    private LinearLayout thresholdsLayout;
    private RelativeLayout mScanOnTimeLayout;
    private RelativeLayout mScanIntervalLayout;
    private TextView mScanOnTimeTextView;
    private TextView mScanIntervalTextView;
    private LinearLayout scanning_start_time_layout;
    private TextView txtBleScanIntervalValue;
    private TextView txtSocialDistanceValue;
    private TextView txtReferenceRSSIValue;
    private TextView txtScanWindowValue;
    private TextView txtMacAddressValue;
    private TextView txtChipRoleValue;
    private TextView txtScanOnTimeValue;
    private TextView txtBatteryPoweredValue;
    private TextView txtEventChunkSizeValue;
    private TextView txtPingClearTimeValue;
    private RelativeLayout layoutScanOnTime;
    private RelativeLayout layoutBatteryPowered;
    private RelativeLayout layoutPingClearTime;

    /**
     * Both start at 0 until assigned.
     */
    private int tgBatteryPoweredValue;

    private int tgPingClearTimeValue;

    /**
     * Starts at 0 until assigned.
     */
    private int eventChunkSizeValue;

    private LinearLayout energySavingLayout;
    private LinearLayout energyPowerSavingModeLayout;
    private LinearLayout eddyStoneIbeaconConfigurationLayout;

	// layouts
	private LinearLayout smartDeviceConfigLayout;

    private RelativeLayout stmFirmwareLayout;
    private SwitchCompat switchIBeaconPowerSavingMode;
    private SwitchCompat switchEddystoneUIDPowerSavingMode;
    private SwitchCompat switchEddystoneURLPowerSavingMode;
    private SwitchCompat switchEddystoneTLMPowerSavingMode;
    private LinearLayout visionConfigLayout;
    private LayoutConnectionField lastReadIndexLayout;
    private LayoutConnectionField currentEventIndexLayout;
    private LayoutConnectionField currentTimeLayout;
    private LayoutConnectionField gprsUploadNumberOfDayLayout;
    private LayoutConnectionField gprsUploadTimeOneLayout;
    private LayoutConnectionField gprsUploadTimeTwoLayout;
    private LayoutConnectionField gprsUploadTimeThreeLayout;
    private LayoutConnectionField gprsUploadTimeFourLayout;
    private LayoutConnectionField heartBeatLayout;
    private LayoutConnectionField doorOpenCountLayout;
    private LayoutConnectionField currentDoorOpenCountLayout;
    private LayoutConnectionField imageCaptureCountLayout;
    private LayoutConnectionField imageCaptureIntervalLayout;
    private LayoutConnectionField imageCapturePerSlotTimeTab;
    private LayoutConnectionField imageCapturePerSlotOneTimeTab;
    private LayoutConnectionField imageCapturePerSlotTwoTimeTab;
    private LayoutConnectionField imageCapturePerSlotThreeTimeTab;
    private LayoutConnectionField imageCapturePerSlotDayTimeTab;
    private LayoutConnectionField imageCapturePerSlotOneDayTimeTab;
    private LayoutConnectionField imageCapturePerSlotTwoDayTimeTab;
    private LayoutConnectionField imageCapturePerSlotThreeDayTimeTab;
    private LayoutConnectionField imageTimeOneTimeTab;
    private LayoutConnectionField imageTimeTwoTimeTab;
    private LayoutConnectionField imageTimeThreeTimeTab;
    private LayoutConnectionField imageTimeOneDayTimeTab;
    private LayoutConnectionField imageTimeTwoDayTimeTab;
    private LayoutConnectionField imageTimeThreeDayTimeTab;
    private LayoutConnectionField imageSingleTimeCaptureOptionLayout;
    private LayoutConnectionField imageSingleTimeImageStartTimeLayout;
    private LayoutConnectionField imageSingleTimeImageEndTimeLayout;
    private LayoutConnectionField pirCountLayout;
    private LayoutConnectionField movementGLayout;
    private LayoutConnectionField movementTimeLayout;
    private LayoutConnectionField relayChangeLogLayout;
    private LayoutConnectionField operationChangeLogLayout;
    private LayoutConnectionField cameraClockCamOneLayout;
    private LayoutConnectionField cdlyCamOneLayout;
    private LayoutConnectionField brightnessCamOneLayout;
    private LayoutConnectionField contrastCamOneLayout;
    private LayoutConnectionField saturationCamOneLayout;
    private LayoutConnectionField shutterSpeedCamOneLayout;
    private LayoutConnectionField effectsCamOneLayout;
    private LayoutConnectionField driveCamOneLayout;
    private LayoutConnectionField cameraQualityCamOneLayout;
    private LayoutConnectionField lightModeCamOneLayout;
    private LayoutConnectionField cameraClockCamTwoLayout;
    private LayoutConnectionField cdlyCamTwoLayout;
    private LayoutConnectionField brightnessCamTwoLayout;
    private LayoutConnectionField contrastCamTwoLayout;
    private LayoutConnectionField saturationCamTwoLayout;
    private LayoutConnectionField shutterSpeedCamTwoLayout;
    private LayoutConnectionField effectsCamTwoLayout;
    private LayoutConnectionField driveCamTwoLayout;
    private LayoutConnectionField cameraQualityCamTwoLayout;
    private LayoutConnectionField lightModeCamTwoLayout;
    private LayoutConnectionField diagnosticLayout;
    private LayoutConnectionField coolerLockDaysLayout;
    private LayoutConnectionField batteryModeTimeoutLayout;
    private LayoutConnectionField globalTxPowerLayout;
    private LayoutConnectionField globalTxPowerSavingLayout;
    private LayoutConnectionField advertisementFrequencyLayout;
    private LayoutConnectionField advertisementIntervalPowerSavingLayout;
    private LayoutConnectionField standByModeSwitchLayout;
    private LayoutConnectionField takePictureLayout;
    private LayoutConnectionField enableEddystoneUrlLayout;
    private LayoutConnectionField enableEddystoneUidLayout;
    private LayoutConnectionField enableEddystoneTlmLayout;
    private LayoutConnectionField enableIBeaconLayout;
    private LayoutConnectionField cabinetLayout;
    private LayoutConnectionField environmentLayout;
    private LayoutConnectionField ambientLightLayout;
    private LayoutConnectionField temperatureLayout;
    private LayoutConnectionField humidityLayout;
    private LayoutConnectionField imageCaptureEnableOption;
    private LayoutConnectionField iBeaconEnergySavingTxLayout;
    private LayoutConnectionField iBeaconEnergySavingIntervalLayout;
    private LayoutConnectionField iBeaconBroadcastTxLayout;
    private LayoutConnectionField iBeaconAdvtIntervalLayout;
    private LayoutConnectionField iBeaconRSSILayout;
    private LayoutConnectionField iBeaconMinorLayout;
    private LayoutConnectionField iBeaconMajorLayout;
    private LayoutConnectionField iBeaconUUIDLayout;
    private LayoutConnectionField eddystoneUidBroadcastTxLayout;
    private LayoutConnectionField eddystoneUidEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUidEnergySavingIntervalLayout;
    private LayoutConnectionField eddystoneUidAdvtIntervalLayout;
    private LayoutConnectionField eddystoneUidInstanceLayout;

	// eddystone and iBeacon fields
	private LayoutConnectionField eddystoneUidNamespaceLayout;

    private LayoutConnectionField eddystoneUrlBroadcastTxLayout;
    private LayoutConnectionField eddystoneUrlEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUrlEnergySavingIntervalLayout;
    private LayoutConnectionField eddystoneUrlAdvtIntervalLayout;
    private LayoutConnectionField eddystoneUrlLayout;
    private LayoutConnectionField eddystoneTlmBroadcastTxLayout;
    private LayoutConnectionField eddystoneTlmEnergySavingTxLayout;
    private LayoutConnectionField eddystoneTlmEnergySavingIntervalLayout;
    private LayoutConnectionField eddystoneTlmAdvtIntervalLayout;
    private LayoutConnectionField gprsIntervalLayout;
    private LayoutConnectionField wifiIntervalLayout;
    private LayoutConnectionField wifiWithoutMotionLayout;
    private LayoutConnectionField wifiWithMotionLayout;
    private LayoutConnectionField wifiWithMotionStopIntervalLayout;
    private LayoutConnectionField networkPriorityOneLayout;
    private LayoutConnectionField networkPriorityTwoLayout;
    private LayoutConnectionField networkPriorityThreeLayout;

    /**
     * Both counters start at 0 for each new activity instance.
     */
    private int imageTableRowCount;

    private int rowCount;
    private TableRow tbRowForImageFileTable;
    private TableLayout imageTableContainer;
    private LinearLayout imageFileTableLayout;
    private LinearLayout imageCaptureEnableOptionLayout;
    private String oldImageNumber;
    private String ImageNumber;

    /**
     * Both ids start at 0 until assigned.
     */
    private int idsForImageDelete;

    /**
     * Per-row id counters for the image file table. clearImageTableView resets them to 0 whenever
     * the table is rebuilt.
     */
    private int idsForImageDownload;

    private TextView angle1_image_trigger_txt;
    private TextView angle2_image_trigger_txt;
    private TextView door_open_angle1_txt;
    private TextView door_close_angle2_txt;
    private TextView txt_door_open_angle1_lbl;
    private TextView door_close_angle2_lbl;
    private TextView trigger_delta_txt;
    private TextView image_capture_mode_txt;
    private TextView cam_sequence_txt;

    /**
     * Starts at 0 until assigned.
     */
    private int image_capture_mode;

    /**
     * Until assigned, both minimum and maximum are 0, so the range they describe holds only 0.
     */
    private int door_open_angle1_min_value;

    private int door_open_angle1_max_value;
    private int door_close_angle2_min_value;
    private int door_close_angle2_max_value;
    private TabLayout tabLayout;
    private LinearLayout tabDoorOpenLayout;
    private LinearLayout tabTimeLayout;
    private LinearLayout tabIntervalLayout;
    private LinearLayout tabSingleTimeLayout;
    private LinearLayout tabDayAndTimeLayout;
    private boolean isEnergySavingIntervalChanged;
    private GetLocationUtils getLocationUtils;
    private HashMap<String, FCRValueModel> fcrValueMap = new HashMap<>();

    /**
     * Set by the msb reply and completed by the lsb reply.
     */
    private int AccumulatedDoorCount;

    private boolean initEnableOperationChangeLog = false, initEnableRelayChangeLog = false, isOperationChangeLogValueChanged = false, isRelayChangeLogValueChanged = false;

	/**
	 * Index of the next page to send, from 0 up to totalPage.
	 */
	private int currentPage;

    private int totalPage = 0;
    /**
     * Pages of the SSID or password waiting to be sent, filled by calculateSSIDPasswordData.
     */
    private ArrayList<byte[]> byteRequestData = new ArrayList<>();
	private boolean isSSID;
    private int STM_PACKET_SIZE = 20;
    private boolean isBLE5Supported = false;
    private Dialog dfuDialog = null;

    /**
     * One list serves both FDE and GMC4V2 replies. Both parse methods pass this same field to the
     * Utils parser.
     */
    private List<SollatekKeyValueModel> fdeParameterListFromDevice = new ArrayList<>();

    private SqLiteFDEParameterModel fdeModel;
    private FDEParamsDialog fdeParamsDialog;
    private SqLiteGMC4V2ParameterModel gmc4v2Model;
    private GMC4V2ParamsDialog gmc4v2ParamsDialog;

    /**
     * One-shot flag. The next SET_FDE_PARAMETERS reply is reported as a reset result.
     */
    private boolean isRemoteShutdown;

    private boolean isDevieSerialEdited;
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

    /**
     * Moves the FCR parameter read sequence to the next step for the connected device type. Posted
     * to mFCRGetHandler after every FCR reply, to run the next step of a stepped parameter read.
     */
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

    /**
     * Sends the GET command that belongs to the current read step. Runs on mGetHandler and starts
     * from currentStep.
     */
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

    /**
     * Moves the SET command sequence to the next step on mHandlerSetCommand, and finishes it once
     * IDLE is reached.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language = Language.getInstance();
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Chain to whatever default handler was installed before, so the crash is still reported
        // normally after it is logged to Bugfender. The process exits with status 2 only when no
        // earlier handler exists.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (throwable != null) {
                MyBugfender.Log.e(TAG, "Unhandled excpetion in Debug Mode" + throwable.getMessage(), 3);
            }
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            } else {
                System.exit(2);
            }
        });
        binding = DataBindingUtil.setContentView(DashBoardActivity.this, R.layout.dashboard_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setLogoInActionBar(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            // Shown with a "v" prefix, so a versionName of "1.2" appears as "v1.2". If the package
            // lookup fails, the subtitle keeps its layout value.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.toolBarLayout.subTitle.setText("v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        isFactorySetupModuleAccess = SPreferences.getFactorySetupModuleAccess(DashBoardActivity.this);
        // Access levels cascade: factory setup grants provisioning, and either of those grants
        // diagnostics. The stored flag is read only when no higher level is already granted.
        isProvisionDeviceModuleAccess = isFactorySetupModuleAccess || SPreferences.getProvisionDeviceModuleAccess(DashBoardActivity.this);
        isDeviceDiagnosticsModuleAccess = isFactorySetupModuleAccess || isProvisionDeviceModuleAccess || SPreferences.getDeviceDiagnosticsModuleAccess(DashBoardActivity.this);

        mScanner = new BluetoothLeScanner("DashBoardActivity", this, getApplicationContext(), false, SPreferences.getIsLimitLocation(getApplicationContext()));
        mScanner.setScanType(ScanType.SmartDevices);
        // Must run before the listener calls below, since the buttons they use are not assigned in
        // this method.
        initialization();
        mainLogsBtn.setOnClickListener(this);
        bluetoothConnectDisconnectButton.setOnClickListener(this);
        connectionManager = new SmartDeviceManager(this, this, true);

        serialNumberManager = new SerialNumberManager(this, Common.harborCredentials);
        initDeviceDetails();
        // All three handlers post to the main looper, so their work runs on the UI thread.
        mGetHandler = new Handler(getMainLooper());
        mFCRGetHandler = new Handler(getMainLooper());
        mHandlerSetCommand = new Handler(getMainLooper());
        tabLayout = findViewById(R.id.tabLayout);
        tabDoorOpenLayout = findViewById(R.id.tabDoorOpenLayout);
        tabTimeLayout = findViewById(R.id.tabTimeLayout);
        tabDayAndTimeLayout = findViewById(R.id.tabDayAndTimeLayout);
        tabIntervalLayout = findViewById(R.id.tabIntervalLayout);
        tabSingleTimeLayout = findViewById(R.id.tabSingleTimeLayout);
        // The starting visibility matches tab 0, the door-open layout.
        tabDoorOpenLayout.setVisibility(View.VISIBLE);
        tabTimeLayout.setVisibility(View.GONE);
        tabDayAndTimeLayout.setVisibility(View.GONE);
        tabIntervalLayout.setVisibility(View.GONE);
        tabSingleTimeLayout.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab position shows exactly one layout and hides the other four. A position
                // above 4 leaves visibility unchanged.
                if (tab.getPosition() == 0) {
                    tabDoorOpenLayout.setVisibility(View.VISIBLE);
                    tabTimeLayout.setVisibility(View.GONE);
                    tabDayAndTimeLayout.setVisibility(View.GONE);
                    tabIntervalLayout.setVisibility(View.GONE);
                    tabSingleTimeLayout.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    tabDoorOpenLayout.setVisibility(View.GONE);
                    tabTimeLayout.setVisibility(View.VISIBLE);
                    tabDayAndTimeLayout.setVisibility(View.GONE);
                    tabIntervalLayout.setVisibility(View.GONE);
                    tabSingleTimeLayout.setVisibility(View.GONE);
                } else if (tab.getPosition() == 2) {
                    tabDoorOpenLayout.setVisibility(View.GONE);
                    tabTimeLayout.setVisibility(View.GONE);
                    tabDayAndTimeLayout.setVisibility(View.VISIBLE);
                    tabIntervalLayout.setVisibility(View.GONE);
                    tabSingleTimeLayout.setVisibility(View.GONE);

                } else if (tab.getPosition() == 3) {
                    tabDoorOpenLayout.setVisibility(View.GONE);
                    tabTimeLayout.setVisibility(View.GONE);
                    tabDayAndTimeLayout.setVisibility(View.GONE);
                    tabIntervalLayout.setVisibility(View.VISIBLE);
                    tabSingleTimeLayout.setVisibility(View.GONE);
                } else if (tab.getPosition() == 4) {
                    tabDoorOpenLayout.setVisibility(View.GONE);
                    tabTimeLayout.setVisibility(View.GONE);
                    tabDayAndTimeLayout.setVisibility(View.GONE);
                    tabIntervalLayout.setVisibility(View.GONE);
                    tabSingleTimeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Hide the interval and single-time tabs
        hideAndShowTabs(3, View.GONE);
        hideAndShowTabs(4, View.GONE);

        initGPRSSequence();
        isMenuCommand = false;
        showCommandPopup = false;
        isReselectNeeded = false;
        // Save starts disabled and the settings are reset, so nothing is sent before a device's
        // values are loaded.
        saveButton.setEnabled(false);
        resetSettingsValues();
        if (scrollView != null) {
            // Both calls move the scroll view back to the top of the settings.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.pageScroll(ScrollView.FOCUS_UP);
        }
        deviceDetailsLayout.setVisibility(View.GONE);
        // Clear both the local and the shared last-connected references before any new connection
        // starts, so stale device data is not shown.
        lastConnectedSmartDevice = null;
        Utils.lastConnectedSmartDevice = null;
        // Stays disabled until a device is available to connect or disconnect.
        bluetoothConnectDisconnectButton.setEnabled(false);
        // Camera 2 settings are reset only when their group is already visible after
        // initialization.
        if (camTwoGroup.getVisibility() == View.VISIBLE) {
            resetCamera2Settings();
        }
        // A device handed over through Utils is connected right away. Its standby status is
        // captured before connect() so the starting value is known before any device callbacks
        // arrive.
        if (Utils.smartDeviceForDashboardActivity != null) {
            initEnableStandbyMode = Utils.smartDeviceForDashboardActivity.isStandByControlStatus();
            connect(Utils.smartDeviceForDashboardActivity);
        }
        // Location tracking is set up last, and its onCreate is forwarded by hand.
        getLocationUtils = new GetLocationUtils(this, null, true, false, true);
        getLocationUtils.onCreate();
    }

    /**
     * Binds the dashboard views, wires their listeners and sets the starting state: device
     * sections hidden, save disabled, and editing gated by the access flags. It must run after the
     * content view is set. Most results are used without a null check, so every id looked up here
     * must exist in that layout or the first setter call throws NullPointerException.
     */
    private void initDeviceDetails() {
        // Only the click listener is kept for this button, so it needs no field.
        AppCompatTextView btnResetEddystoneUrl = findViewById(R.id.btnResetEddystoneUrl);
        enableIBeaconLayout = findViewById(R.id.enableIBeaconLayout);
        iBeaconUUIDLayout = findViewById(R.id.iBeaconUUIDLayout);
        iBeaconMajorLayout = findViewById(R.id.iBeaconMajorLayout);
        iBeaconMinorLayout = findViewById(R.id.iBeaconMinorLayout);
        iBeaconRSSILayout = findViewById(R.id.iBeaconRSSILayout);
        iBeaconBroadcastTxLayout = findViewById(R.id.iBeaconBroadcastTxLayout);
        iBeaconAdvtIntervalLayout = findViewById(R.id.iBeaconAdvtIntervalLayout);
        iBeaconEnergySavingTxLayout = findViewById(R.id.iBeaconEnergySavingTxLayout);
        iBeaconEnergySavingIntervalLayout = findViewById(R.id.iBeaconEnergySavingIntervalLayout);

        enableEddystoneUidLayout = findViewById(R.id.enableEddystoneUidLayout);
        eddystoneUidNamespaceLayout = findViewById(R.id.eddystoneUidNamespaceLayout);
        eddystoneUidInstanceLayout = findViewById(R.id.eddystoneUidInstanceLayout);
        eddystoneUidBroadcastTxLayout = findViewById(R.id.eddystoneUidBroadcastTxLayout);
        eddystoneUidAdvtIntervalLayout = findViewById(R.id.eddystoneUidAdvtIntervalLayout);
        eddystoneUidEnergySavingTxLayout = findViewById(R.id.eddystoneUidEnergySavingTxLayout);
        eddystoneUidEnergySavingIntervalLayout = findViewById(R.id.eddystoneUidEnergySavingIntervalLayout);
        enableEddystoneUrlLayout = findViewById(R.id.enableEddystoneUrlLayout);
        eddystoneUrlLayout = findViewById(R.id.eddystoneUrlLayout);
        eddystoneUrlBroadcastTxLayout = findViewById(R.id.eddystoneUrlBroadcastTxLayout);
        eddystoneUrlAdvtIntervalLayout = findViewById(R.id.eddystoneUrlAdvtIntervalLayout);
        eddystoneUrlEnergySavingTxLayout = findViewById(R.id.eddystoneUrlEnergySavingTxLayout);
        eddystoneUrlEnergySavingIntervalLayout = findViewById(R.id.eddystoneUrlEnergySavingIntervalLayout);

        enableEddystoneTlmLayout = findViewById(R.id.enableEddystoneTlmLayout);
        eddystoneTlmBroadcastTxLayout = findViewById(R.id.eddystoneTlmBroadcastTxLayout);
        eddystoneTlmAdvtIntervalLayout = findViewById(R.id.eddystoneTlmAdvtIntervalLayout);
        eddystoneTlmEnergySavingTxLayout = findViewById(R.id.eddystoneTlmEnergySavingTxLayout);
        eddystoneTlmEnergySavingIntervalLayout = findViewById(R.id.eddystoneTlmEnergySavingIntervalLayout);
        movementGLayout = findViewById(R.id.movementGLayout);
        movementTimeLayout = findViewById(R.id.movementTimeLayout);
        temperatureLayout = findViewById(R.id.temperatureLayout);
        ambientLightLayout = findViewById(R.id.ambientLightLayout);
        humidityLayout = findViewById(R.id.humidityLayout);

        imageCapturePerSlotDayTimeTab = findViewById(R.id.imageCapturePerSlotDayTimeTab);
        imageCapturePerSlotOneDayTimeTab = findViewById(R.id.imageCapturePerSlotOneDayTimeTab);
        imageCapturePerSlotTimeTab = findViewById(R.id.imageCapturePerSlotTimeTab);
        imageTimeOneDayTimeTab = findViewById(R.id.imageTimeOneDayTimeTab);
        imageTimeTwoDayTimeTab = findViewById(R.id.imageTimeTwoDayTimeTab);
        imageTimeThreeDayTimeTab = findViewById(R.id.imageTimeThreeDayTimeTab);

        imageTimeOneTimeTab = findViewById(R.id.imageTimeOneTimeTab);
        imageTimeTwoTimeTab = findViewById(R.id.imageTimeTwoTimeTab);
        imageTimeThreeTimeTab = findViewById(R.id.imageTimeThreeTimeTab);
        doorOpenCountLayout = findViewById(R.id.doorOpenCountLayout);
        currentDoorOpenCountLayout = findViewById(R.id.currentDoorOpenCountLayout);
        imageCaptureCountLayout = findViewById(R.id.imageCaptureCountLayout);
        imageCaptureIntervalLayout = findViewById(R.id.imageCaptureIntervalLayout);
        imageSingleTimeCaptureOptionLayout = findViewById(R.id.imageSingleTimeCaptureOptionLayout);
        imageSingleTimeImageStartTimeLayout = findViewById(R.id.imageSingleTimeImageStartTimeLayout);
        imageSingleTimeImageEndTimeLayout = findViewById(R.id.imageSingleTimeImageEndTimeLayout);
        imageCaptureEnableOption = findViewById(R.id.imageCaptureEnableOption);
        imageCapturePerSlotOneTimeTab = findViewById(R.id.imageCapturePerSlotOneTimeTab);
        imageCapturePerSlotTwoTimeTab = findViewById(R.id.imageCapturePerSlotTwoTimeTab);
        imageCapturePerSlotThreeTimeTab = findViewById(R.id.imageCapturePerSlotThreeTimeTab);
        imageCapturePerSlotTwoDayTimeTab = findViewById(R.id.imageCapturePerSlotTwoDayTimeTab);
        imageCapturePerSlotThreeDayTimeTab = findViewById(R.id.imageCapturePerSlotThreeDayTimeTab);
        environmentLayout = findViewById(R.id.environmentLayout);
        brightnessCamOneLayout = findViewById(R.id.brightnessCamOneLayout);
        contrastCamOneLayout = findViewById(R.id.contrastCamOneLayout);
        saturationCamOneLayout = findViewById(R.id.saturationCamOneLayout);
        shutterSpeedCamOneLayout = findViewById(R.id.shutterSpeedCamOneLayout);
        cameraQualityCamOneLayout = findViewById(R.id.cameraQualityCamOneLayout);
        effectsCamOneLayout = findViewById(R.id.effectsCamOneLayout);
        lightModeCamOneLayout = findViewById(R.id.lightModeCamOneLayout);
        cameraClockCamOneLayout = findViewById(R.id.cameraClockCamOneLayout);
        cdlyCamOneLayout = findViewById(R.id.cdlyCamOneLayout);
        driveCamOneLayout = findViewById(R.id.driveCamOneLayout);
        brightnessCamTwoLayout = findViewById(R.id.brightnessCamTwoLayout);
        contrastCamTwoLayout = findViewById(R.id.contrastCamTwoLayout);
        saturationCamTwoLayout = findViewById(R.id.saturationCamTwoLayout);
        shutterSpeedCamTwoLayout = findViewById(R.id.shutterSpeedCamTwoLayout);
        cameraQualityCamTwoLayout = findViewById(R.id.cameraQualityCamTwoLayout);
        effectsCamTwoLayout = findViewById(R.id.effectsCamTwoLayout);
        lightModeCamTwoLayout = findViewById(R.id.lightModeCamTwoLayout);
        cameraClockCamTwoLayout = findViewById(R.id.cameraClockCamTwoLayout);
        cdlyCamTwoLayout = findViewById(R.id.cdlyCamTwoLayout);
        driveCamTwoLayout = findViewById(R.id.driveCamTwoLayout);
        camOneGroup = findViewById(R.id.camOneGroup);
        camTwoGroup = findViewById(R.id.camTwoGroup);
        currentTimeLayout = findViewById(R.id.currentTimeLayout);
        standByModeSwitchLayout = findViewById(R.id.standByModeSwitchLayout);
        takePictureLayout = findViewById(R.id.takePictureLayout);
        batteryModeTimeoutLayout = findViewById(R.id.batteryModeTimeoutLayout);
        pirCountLayout = findViewById(R.id.pirCountLayout);
        globalTxPowerLayout = findViewById(R.id.globalTxPowerLayout);
        cabinetLayout = findViewById(R.id.cabinetLayout);
        coolerLockDaysLayout = findViewById(R.id.coolerLockDaysLayout);
        advertisementIntervalPowerSavingLayout = findViewById(R.id.advertisementIntervalPowerSavingLayout);
        globalTxPowerSavingLayout = findViewById(R.id.globalTxPowerSavingLayout);

        operationChangeLogLayout = findViewById(R.id.operationChangeLogLayout);
        relayChangeLogLayout = findViewById(R.id.relayChangeLogLayout);
        gprsIntervalLayout = findViewById(R.id.gprsIntervalLayout);
        wifiIntervalLayout = findViewById(R.id.wifiIntervalLayout);
        wifiWithoutMotionLayout = findViewById(R.id.wifiWithoutMotionLayout);
        wifiWithMotionLayout = findViewById(R.id.wifiWithMotionLayout);
        wifiWithMotionStopIntervalLayout = findViewById(R.id.wifiWithMotionStopIntervalLayout);

        // Every row below reports to this activity's onClick, not to a listener of its own. Rows
        // registered here respond whatever the access flags are. Rows that need diagnostics access
        // are registered further down, inside that branch.
        iBeaconUUIDLayout.setOnClickListener(this);
        iBeaconMajorLayout.setOnClickListener(this);
        iBeaconMinorLayout.setOnClickListener(this);
        iBeaconRSSILayout.setOnClickListener(this);
        iBeaconBroadcastTxLayout.setOnClickListener(this);
        iBeaconAdvtIntervalLayout.setOnClickListener(this);
        iBeaconEnergySavingTxLayout.setOnClickListener(this);
        iBeaconEnergySavingIntervalLayout.setOnClickListener(this);
        eddystoneUidNamespaceLayout.setOnClickListener(this);
        eddystoneUidInstanceLayout.setOnClickListener(this);
        eddystoneUidBroadcastTxLayout.setOnClickListener(this);
        eddystoneUidAdvtIntervalLayout.setOnClickListener(this);
        eddystoneUidEnergySavingTxLayout.setOnClickListener(this);
        eddystoneUidEnergySavingIntervalLayout.setOnClickListener(this);
        eddystoneUrlLayout.setOnClickListener(this);
        btnResetEddystoneUrl.setOnClickListener(this);
        eddystoneUrlBroadcastTxLayout.setOnClickListener(this);
        eddystoneUrlAdvtIntervalLayout.setOnClickListener(this);
        eddystoneUrlEnergySavingTxLayout.setOnClickListener(this);
        eddystoneUrlEnergySavingIntervalLayout.setOnClickListener(this);
        eddystoneTlmBroadcastTxLayout.setOnClickListener(this);
        eddystoneTlmAdvtIntervalLayout.setOnClickListener(this);
        eddystoneTlmEnergySavingTxLayout.setOnClickListener(this);
        eddystoneTlmEnergySavingIntervalLayout.setOnClickListener(this);
        movementGLayout.setOnClickListener(this);
        movementTimeLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        ambientLightLayout.setOnClickListener(this);
        humidityLayout.setOnClickListener(this);

        imageCapturePerSlotDayTimeTab.setOnClickListener(this);
        imageCapturePerSlotOneDayTimeTab.setOnClickListener(this);
        imageCaptureCountLayout.setOnClickListener(this);
        imageCaptureIntervalLayout.setOnClickListener(this);
        imageCapturePerSlotTimeTab.setOnClickListener(this);
        imageTimeOneDayTimeTab.setOnClickListener(this);
        imageTimeTwoDayTimeTab.setOnClickListener(this);
        imageTimeThreeDayTimeTab.setOnClickListener(this);
        imageTimeOneTimeTab.setOnClickListener(this);
        imageTimeTwoTimeTab.setOnClickListener(this);
        imageTimeThreeTimeTab.setOnClickListener(this);
        doorOpenCountLayout.setOnClickListener(this);
        currentDoorOpenCountLayout.setOnClickListener(this);
        imageSingleTimeCaptureOptionLayout.setOnClickListener(this);
        imageSingleTimeImageStartTimeLayout.setOnClickListener(this);
        imageSingleTimeImageEndTimeLayout.setOnClickListener(this);
        imageCaptureEnableOption.setOnClickListener(this);
        imageCapturePerSlotOneTimeTab.setOnClickListener(this);
        imageCapturePerSlotTwoTimeTab.setOnClickListener(this);
        imageCapturePerSlotThreeTimeTab.setOnClickListener(this);
        imageCapturePerSlotTwoDayTimeTab.setOnClickListener(this);
        imageCapturePerSlotThreeDayTimeTab.setOnClickListener(this);
        environmentLayout.setOnClickListener(this);
        brightnessCamOneLayout.setOnClickListener(this);
        contrastCamOneLayout.setOnClickListener(this);
        saturationCamOneLayout.setOnClickListener(this);
        shutterSpeedCamOneLayout.setOnClickListener(this);
        cameraQualityCamOneLayout.setOnClickListener(this);
        effectsCamOneLayout.setOnClickListener(this);
        lightModeCamOneLayout.setOnClickListener(this);
        cameraClockCamOneLayout.setOnClickListener(this);
        cdlyCamOneLayout.setOnClickListener(this);
        driveCamOneLayout.setOnClickListener(this);
        brightnessCamTwoLayout.setOnClickListener(this);
        contrastCamTwoLayout.setOnClickListener(this);
        saturationCamTwoLayout.setOnClickListener(this);
        shutterSpeedCamTwoLayout.setOnClickListener(this);
        cameraQualityCamTwoLayout.setOnClickListener(this);
        effectsCamTwoLayout.setOnClickListener(this);
        lightModeCamTwoLayout.setOnClickListener(this);
        cameraClockCamTwoLayout.setOnClickListener(this);
        cdlyCamTwoLayout.setOnClickListener(this);
        driveCamTwoLayout.setOnClickListener(this);
        batteryModeTimeoutLayout.setOnClickListener(this);
        pirCountLayout.setOnClickListener(this);
        globalTxPowerLayout.setOnClickListener(this);
        cabinetLayout.setOnClickListener(this);
        coolerLockDaysLayout.setOnClickListener(this);
        advertisementIntervalPowerSavingLayout.setOnClickListener(this);
        globalTxPowerSavingLayout.setOnClickListener(this);

        gprsIntervalLayout.setOnClickListener(this);
        wifiIntervalLayout.setOnClickListener(this);
        wifiWithoutMotionLayout.setOnClickListener(this);
        wifiWithMotionLayout.setOnClickListener(this);
        wifiWithMotionStopIntervalLayout.setOnClickListener(this);

        // OnCheckedChangeListener also fires when the code calls setChecked, not only on a user
        // tap. While isDeviceDetailRunning is set, a change is not treated as an edit: no dirty
        // flag is set and the save button is left as it is. Without this check, filling the screen
        // from the device would mark the value changed and enable save.
        operationChangeLogLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isOperationChangeLogValueChanged = true;
                saveButton.setEnabled(true);
            }
        });

        // Same guard as the operation log switch, but with its own dirty flag, so the two logs are
        // tracked separately.
        relayChangeLogLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isRelayChangeLogValueChanged = true;
                saveButton.setEnabled(true);
            }
        });


        mShApnRootLayout = findViewById(R.id.sh_apn_full_layout);
        mMainPowerTaskRootLayout = findViewById(R.id.main_power_task_interval_full_layout);
        mBatteryPowerTaskRootLayout = findViewById(R.id.battery_power_task_interval_full_layout);
        mShApnValueTextView = findViewById(R.id.sh_apn_value_textview);
        mShUrlValueTextView = findViewById(R.id.sh_url_value_textview);
        txtSHUsernameValue = findViewById(R.id.txtSHUsernameValue);
        txtSHPasswordValue = findViewById(R.id.txtSHPasswordValue);

        networkPriorityOneLayout = findViewById(R.id.networkPriorityOneLayout);
        networkPriorityTwoLayout = findViewById(R.id.networkPriorityTwoLayout);
        networkPriorityThreeLayout = findViewById(R.id.networkPriorityThreeLayout);
        gprsUploadTimeOneLayout = findViewById(R.id.gprsUploadTimeOneLayout);
        gprsUploadTimeTwoLayout = findViewById(R.id.gprsUploadTimeTwoLayout);
        gprsUploadTimeThreeLayout = findViewById(R.id.gprsUploadTimeThreeLayout);
        gprsUploadTimeFourLayout = findViewById(R.id.gprsUploadTimeFourLayout);
        gprsUploadNumberOfDayLayout = findViewById(R.id.gprsUploadNumberOfDayLayout);
        gprsUploadTimeOneLayout.setOnClickListener(this);
        gprsUploadTimeTwoLayout.setOnClickListener(this);
        gprsUploadTimeThreeLayout.setOnClickListener(this);
        gprsUploadTimeFourLayout.setOnClickListener(this);
        gprsUploadNumberOfDayLayout.setOnClickListener(this);
        advertisementFrequencyLayout = findViewById(R.id.advertisementFrequencyLayout);
        heartBeatLayout = findViewById(R.id.heartBeatLayout);
        mScanningParamLayout = findViewById(R.id.scanning_param_layout);
        mScanIntervalTextView = findViewById(R.id.scanIntervalTxt);
        mScanIntervalLayout = findViewById(R.id.scanIntervalLayout);
        mScanIntervalLayout.setOnClickListener(this);
        mScanOnTimeTextView = findViewById(R.id.scanOnTimeTxt);
        mScanOnTimeLayout = findViewById(R.id.scanOnTimeLayout);
        mScanOnTimeLayout.setOnClickListener(this);
        initStockSensorAndGatewayResource();
        layoutEventChunkSize = findViewById(R.id.layoutEventChunkSize);
        layoutEventChunkSize.setOnClickListener(this);
        gatewayParametersLayout = findViewById(R.id.gatewayParametersLayout);
        findViewById(R.id.sh_apn_layout).setOnClickListener(this);
        findViewById(R.id.sh_url_layout).setOnClickListener(this);
        deviceDetailsLayout = findViewById(R.id.device_details_layout);
        deviceMacTxt = findViewById(R.id.deviceMacTxt);
        beaconUUIDTxt = findViewById(R.id.beaconUUIDTxt);
        beaconMajorTxt = findViewById(R.id.beacon_major_txt);
        beaconMinorTxt = findViewById(R.id.beacon_minor_txt);
        txPowerTxt = findViewById(R.id.tx_power_Txt);
        firmwareLbl = findViewById(R.id.firm_ware_version_txt);
        stmFirmwareLayout = findViewById(R.id.stm_firm_ware_layout);
        stmFirmwareLbl = findViewById(R.id.stm_firm_ware_lbl);
        stmFirmwareTxt = findViewById(R.id.stm_firm_ware_version_txt);
        deviceSerialButton = findViewById(R.id.deviceSerialTxt);

        stmFwView = findViewById(R.id.stmFwView);

        smartTagLoRaLayout = findViewById(R.id.smartTagLoRaLayout);

        energySavingLayout = findViewById(R.id.energySavingLayout);
        beacon_Energy_Saving_Start_Time_text = findViewById(R.id.beacon_Enery_Saving_Start_Time_text);
        disableEnergySavingBtn = findViewById(R.id.disableEnergySaving);
        saveButton = findViewById(R.id.save_device_settings);
        scrollView = findViewById(R.id.scrollView);
        visionConfigLayout = findViewById(R.id.visionConfigLayout);
        angle1_image_trigger_txt = findViewById(R.id.angle1_image_trigger_txt);
        angle2_image_trigger_txt = findViewById(R.id.angle2_image_trigger_txt);
        door_open_angle1_txt = findViewById(R.id.door_open_angle1_txt);
        door_close_angle2_txt = findViewById(R.id.door_close_angle2_txt);
        txt_door_open_angle1_lbl = findViewById(R.id.txt_door_open_angle1_lbl);
        door_close_angle2_lbl = findViewById(R.id.door_close_angle2_lbl);
        trigger_delta_txt = findViewById(R.id.trigger_delta_txt);
        image_capture_mode_txt = findViewById(R.id.image_capture_mode_txt);
        cam_sequence_txt = findViewById(R.id.cam_sequence_txt);
        smartDeviceConfigLayout = findViewById(R.id.smartDeviceConfigLayout);

        eddyStoneIbeaconConfigurationLayout = findViewById(R.id.eddyStoneIbeaconConfigurationLayout);
        energyPowerSavingModeLayout = findViewById(R.id.energyPowerSavingModeLayout);
        eddyStoneIbeaconUidConfigurationLayout = findViewById(R.id.eddyStoneIbeaconUidConfigurationLayout);
        eddyStoneIbeaconUrlConfigurationLayout = findViewById(R.id.eddyStoneIbeaconUrlConfigurationLayout);
        eddyStoneIbeaconTlmConfigurationLayout = findViewById(R.id.eddyStoneIbeaconTlmConfigurationLayout);

        diagnosticLayout = findViewById(R.id.diagnosticLayout);

        globalTxPowerSavingLayout = findViewById(R.id.globalTxPowerSavingLayout);
        diagnosticLayout.setOnClickListener(this);
        globalTxPowerSavingLayout.setOnClickListener(this);

        // The iBeacon switch and the three Eddystone power-saving switches all set the same
        // isEddystoneFramePowerSavingChanged flag. The flag records only that some frame's
        // power-saving setting changed, not which one.
        switchIBeaconPowerSavingMode = findViewById(R.id.switchIBeaconPowerSavingMode);
        switchIBeaconPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });

        switchEddystoneUIDPowerSavingMode = findViewById(R.id.switchEddystoneUIDPowerSavingMode);
        switchEddystoneUIDPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });

        switchEddystoneURLPowerSavingMode = findViewById(R.id.switchEddystoneURLPowerSavingMode);
        switchEddystoneURLPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });

        switchEddystoneTLMPowerSavingMode = findViewById(R.id.switchEddystoneTLMPowerSavingMode);
        switchEddystoneTLMPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });

        switchEddystoneTLMPowerSavingMode = findViewById(R.id.switchEddystoneTLMPowerSavingMode);
        switchEddystoneTLMPowerSavingMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFramePowerSavingChanged = true;
                saveButton.setEnabled(true);
            }
        });


        // All four frame enable switches (iBeacon, UID, URL, TLM) share
        // isEddystoneFrameTypeValuesChanged. As with power saving, the flag says a frame enable
        // changed, not which one.
        enableIBeaconLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFrameTypeValuesChanged = true;
                saveButton.setEnabled(true);
            }
        });

        enableEddystoneUidLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFrameTypeValuesChanged = true;
                saveButton.setEnabled(true);
            }
        });
        enableEddystoneUrlLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFrameTypeValuesChanged = true;
                saveButton.setEnabled(true);
            }
        });
        enableEddystoneTlmLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                isEddystoneFrameTypeValuesChanged = true;
                saveButton.setEnabled(true);
            }
        });
        thresholdsLayout = findViewById(R.id.thresholdsLayout);
        imageFileTableLayout = findViewById(R.id.imageFileTableLayout);
        imageCaptureEnableOptionLayout = findViewById(R.id.imageCaptureEnableOptionLayout);
        txtLoRaPacketSendingIntervalValue = findViewById(R.id.txtLoRaPacketSendingIntervalValue);
        txtMessageTypeValue = findViewById(R.id.txtMessageTypeValue);
        txtNodeActivationValue = findViewById(R.id.txtNodeActivationValue);
        txtDeviceAddressValue = findViewById(R.id.txtDeviceAddressValue);
        txtNetworkIdValue = findViewById(R.id.txtNetworkIdValue);
        txtDeviceEUIValue = findViewById(R.id.txtDeviceEUIValue);
        txtApplicationEUIValue = findViewById(R.id.txtApplicationEUIValue);
        txtApplicationSessionKeyValue = findViewById(R.id.txtApplicationSessionKeyValue);
        txtNetworkSessionKeyValue = findViewById(R.id.txtNetworkSessionKeyValue);
        txtApplicationKeyValue = findViewById(R.id.txtApplicationKeyValue);
        enableDisableADRSwitch = findViewById(R.id.enableDisableADRSwitch);
        adrSettingLayout = findViewById(R.id.adrSettingLayout);
        LoRaPacketSendingIntervalLayout = findViewById(R.id.LoRaPacketSendingIntervalLayout);
        messageTypeLayout = findViewById(R.id.messageTypeLayout);
        nodeActivationLayout = findViewById(R.id.nodeActivationLayout);
        deviceAddressLayout = findViewById(R.id.deviceAddressLayout);
        networkIdLayout = findViewById(R.id.networkIdLayout);
        deviceEUILayout = findViewById(R.id.deviceEUILayout);
        applicationEUILayout = findViewById(R.id.applicationEUILayout);
        applicationSessionKeyLayout = findViewById(R.id.applicationSessionKeyLayout);
        networkSessionKeyLayout = findViewById(R.id.networkSessionKeyLayout);
        applicationKeyLayout = findViewById(R.id.applicationKeyLayout);
        socialDistancingLayout = findViewById(R.id.socialDistancingLayout);


        // These rows are needed only to attach click listeners, so they stay local. Their value
        // text views are kept as fields so they can be filled later.
        RelativeLayout bleScanIntervalLayout = findViewById(R.id.bleScanIntervalLayout);
        RelativeLayout socialDistanceLayout = findViewById(R.id.socialDistanceLayout);
        RelativeLayout referenceRssiLayout = findViewById(R.id.referenceRssiLayout);
        RelativeLayout scanWindowLayout = findViewById(R.id.scanWindowLayout);
        RelativeLayout macAddressLayout = findViewById(R.id.macAddressLayout);
        RelativeLayout chipRoleLayout = findViewById(R.id.chipRoleLayout);
        txtScanOnTimeValue = findViewById(R.id.txtScanOnTimeValue);
        txtBatteryPoweredValue = findViewById(R.id.txtBatteryPoweredValue);
        txtPingClearTimeValue = findViewById(R.id.txtPingClearTimeValue);
        txtEventChunkSizeValue = findViewById(R.id.txtEventChunkSizeValue);
        layoutScanOnTime = findViewById(R.id.layoutScanOnTime);
        layoutBatteryPowered = findViewById(R.id.layoutBatteryPowered);
        layoutPingClearTime = findViewById(R.id.layoutPingClearTime);
        batteryPoweredView = findViewById(R.id.batteryPoweredView);
        txtBleScanIntervalValue = findViewById(R.id.txtBleScanIntervalValue);
        txtSocialDistanceValue = findViewById(R.id.txtSocialDistanceValue);
        txtReferenceRSSIValue = findViewById(R.id.txtReferenceRSSIValue);
        txtScanWindowValue = findViewById(R.id.txtScanWindowValue);
        txtMacAddressValue = findViewById(R.id.txtMacAddressValue);
        txtChipRoleValue = findViewById(R.id.txtChipRoleValue);

        bleScanIntervalLayout.setOnClickListener(this);
        referenceRssiLayout.setOnClickListener(this);
        socialDistanceLayout.setOnClickListener(this);
        scanWindowLayout.setOnClickListener(this);
        macAddressLayout.setOnClickListener(this);
        chipRoleLayout.setOnClickListener(this);
        adrSettingLayout.setOnClickListener(this);
        LoRaPacketSendingIntervalLayout.setOnClickListener(this);
        messageTypeLayout.setOnClickListener(this);
        nodeActivationLayout.setOnClickListener(this);
        deviceAddressLayout.setOnClickListener(this);
        networkIdLayout.setOnClickListener(this);
        deviceEUILayout.setOnClickListener(this);
        applicationEUILayout.setOnClickListener(this);
        applicationSessionKeyLayout.setOnClickListener(this);
        networkSessionKeyLayout.setOnClickListener(this);
        applicationKeyLayout.setOnClickListener(this);
        socialDistancingLayout.setOnClickListener(this);
        layoutScanOnTime.setOnClickListener(this);
        layoutBatteryPowered.setOnClickListener(this);
        layoutPingClearTime.setOnClickListener(this);
        // The ADR, standby and take-picture switches set no dirty flag. They only enable save,
        // under the same isDeviceDetailRunning guard.
        enableDisableADRSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                saveButton.setEnabled(true);
            }
        });
        standByModeSwitchLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                saveButton.setEnabled(true);
            }
        });

        takePictureLayout.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isDeviceDetailRunning) {
                saveButton.setEnabled(true);
            }
        });

        // fullScroll and pageScroll both move to the top, so the screen opens at its first
        // section. The null check tolerates a layout without this ScrollView.
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.pageScroll(View.FOCUS_UP);
        }


        // No click listener is set on the current event index row. The last read index row becomes
        // clickable only with diagnostics access.
        currentEventIndexLayout = findViewById(R.id.currentEventIndexLayout);
        lastReadIndexLayout = findViewById(R.id.lastReadIndexLayout);

        // The device details, both camera groups, vision config and the four beacon frame sections
        // start hidden. Nothing in this method makes them visible again.
        deviceDetailsLayout.setVisibility(View.GONE);
        camOneGroup.setVisibility(View.GONE);
        camTwoGroup.setVisibility(View.GONE);
        visionConfigLayout.setVisibility(View.GONE);
        eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
        eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
        eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
        eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);


        // Changing the serial number is reachable only by a long press, and only when
        // isFactorySetupModuleAccess is set. Without that access nothing else happens on the long
        // press.
        deviceSerialButton.setOnLongClickListener(v -> {
            if (isFactorySetupModuleAccess) {
                changeDeviceSerialNumber();
            } else {
                return false;
            }
            return false;
        });

        // Without factory setup access the MAC button gets no click listener, so tapping it does
        // nothing.
        if (isFactorySetupModuleAccess) {
            findViewById(R.id.deviceMacButton).setOnClickListener(this);
        }

        // Save starts disabled. In this method only the guarded switch listeners above enable it,
        // so it stays off until a user change passes the isDeviceDetailRunning check.
        saveButton.setEnabled(false);
        bluetoothConnectDisconnectButton.setEnabled(false);

        // With diagnostics access, the editable rows and action buttons are wired. Without it,
        // those rows stay unclickable and the standby and take-picture switches are disabled. The
        // device values can still be shown, but not changed from these controls.
        if (isDeviceDiagnosticsModuleAccess) {
            lastReadIndexLayout.setOnClickListener(this);
            // The time row's image button gets its own icon and an anonymous listener, so a tap on
            // it does not go through the activity's onClick.
            currentTimeLayout.getImageButton().setImageResource(R.drawable.refresh_time);
            currentTimeLayout.getImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Milliseconds are cut down to whole seconds by integer division before
                    // formatting in the phone's default time zone. For example, 1700000000123 ms
                    // becomes 1700000000 s, and the dropped 123 ms are never sent. The formatted
                    // string is passed to updateDateAndTimeCommand.
                    String date = DateUtils.getDate(System.currentTimeMillis() / 1000, TimeZone.getDefault());
                    updateDateAndTimeCommand(date);
                }
            });
            // Diagnostics access is what makes these two switches editable. The else branch
            // disables them.
            takePictureLayout.getSwitchView().setEnabled(true);
            standByModeSwitchLayout.getSwitchView().setEnabled(true);
            findViewById(R.id.doorAngleDefaultsButton).setOnClickListener(this);

            // Heartbeat and advertisement frequency rows are looked up for everyone, but only
            // respond to taps here, with diagnostics access.
            heartBeatLayout.setOnClickListener(this);
            advertisementFrequencyLayout.setOnClickListener(this);
            findViewById(R.id.setDoorOpenAngle1Layout).setOnClickListener(this);
            findViewById(R.id.setDoorCloseAngle2Layout).setOnClickListener(this);
            findViewById(R.id.triggerDeltaLayout).setOnClickListener(this);
            findViewById(R.id.imageCaptureModeLayout).setOnClickListener(this);
            findViewById(R.id.cameraSequenceLayout).setOnClickListener(this);
            // The camera sequence row is hidden for SingleCam devices and shown for every other
            // type. If no device is set in Utils.smartDeviceForDashboardActivity, the row keeps
            // whatever visibility the layout gives it. This check runs only with diagnostics
            // access.
            if (Utils.smartDeviceForDashboardActivity != null) {
                if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                    findViewById(R.id.cameraSequenceLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.cameraSequenceLayout).setVisibility(View.VISIBLE);
                }
            }
            findViewById(R.id.deleteAllImages).setOnClickListener(this);

            findViewById(R.id.beaconEnerySavingStartTimelayout).setOnClickListener(this);
        } else {
            takePictureLayout.getSwitchView().setEnabled(false);
            standByModeSwitchLayout.getSwitchView().setEnabled(false);
        }



        // Save and disable energy saving respond to taps only with diagnostics access. Without it
        // the save button has no listener, even if a switch listener above enables it.
        if (isDeviceDiagnosticsModuleAccess) {
            findViewById(R.id.save_device_settings).setOnClickListener(this);
            disableEnergySavingBtn.setOnClickListener(this);
        }
        // The firmware update button is wired in every case, whatever the access flags are.
        findViewById(R.id.firmware_update_btn).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class handles the result first. It is then passed on so the location helper can
        // react to its own permission request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is only forwarded to when it exists, so a result arriving before it is
        // created is not handled.
        if (getLocationUtils != null) {
            getLocationUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Must run after a content view containing all these ids is set. findViewById returns null for
     * a missing id, and the setOnClickListener calls would then throw. Every row reports to this
     * activity, so onClick has to tell them apart by view id.
     */
    private void initStockSensorAndGatewayResource() {
        scanning_start_time_layout = findViewById(R.id.scanning_start_time_layout);
        scanStartTime1Layout = findViewById(R.id.scanStartTime1Layout);
        scanStartTime1Layout.setOnClickListener(this);
        scanStartTime1Txt = findViewById(R.id.scanStartTime1Txt);
        scanStartTime2Layout = findViewById(R.id.scanStartTime2Layout);
        scanStartTime2Layout.setOnClickListener(this);
        scanStartTime2Txt = findViewById(R.id.scanStartTime2Txt);
        scanStartTime3Layout = findViewById(R.id.scanStartTime3Layout);
        scanStartTime3Layout.setOnClickListener(this);
        scanStartTime3Txt = findViewById(R.id.scanStartTime3Txt);
        scanStartTime4Layout = findViewById(R.id.scanStartTime4Layout);
        scanStartTime4Layout.setOnClickListener(this);
        scanStartTime4Txt = findViewById(R.id.scanStartTime4Txt);

        // The four disable buttons are not kept in fields. Only their click registration matters
        // here.
        findViewById(R.id.disable_scan_start_button).setOnClickListener(this);
        findViewById(R.id.disable_scan_start_two_button).setOnClickListener(this);
        findViewById(R.id.disable_scan_start_three_button).setOnClickListener(this);
        findViewById(R.id.disable_scan_start_four_button).setOnClickListener(this);

        stockSensorLayout = findViewById(R.id.stockSensorLayout);
        noSensorLayout = findViewById(R.id.noSensorLayout);
        noSensorTxt = findViewById(R.id.noSensorTxt);
        boxWidthLayout = findViewById(R.id.boxWidthLayout);
        boxWidthLayout.setOnClickListener(this);
        boxWidthTxt = findViewById(R.id.boxWidthTxt);
        boxWidthLayout2 = findViewById(R.id.boxWidthLayout2);
        boxWidthLayout2.setOnClickListener(this);
        boxWidthTxt2 = findViewById(R.id.boxWidthTxt2);
        boxWidthLayout3 = findViewById(R.id.boxWidthLayout3);
        boxWidthLayout3.setOnClickListener(this);
        boxWidthTxt3 = findViewById(R.id.boxWidthTxt3);
        boxWidthLayout4 = findViewById(R.id.boxWidthLayout4);
        boxWidthLayout4.setOnClickListener(this);
        boxWidthTxt4 = findViewById(R.id.boxWidthTxt4);
        boxWidthLayout5 = findViewById(R.id.boxWidthLayout5);
        boxWidthLayout5.setOnClickListener(this);
        boxWidthTxt5 = findViewById(R.id.boxWidthTxt5);
        containerLengthLayout = findViewById(R.id.containerLengthLayout);
        containerLengthLayout.setOnClickListener(this);
        containerLengthTxt = findViewById(R.id.containerLengthTxt);
        sensorTimeLayout = findViewById(R.id.sensorTimeLayout);
        sensorTimeLayout.setOnClickListener(this);
        sensorTimeTxt = findViewById(R.id.sensorTimeTxt);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags are cleared before the read, so a later resume does not start a second
        // calibration read.
        if (isImageCalibration && isShowForImageCalibration) {
            isImageCalibration = false;
            isShowForImageCalibration = false;
            isWaitingForCaptureImage = false;
            imageCalibrationReadData();
        }
        // Location updates are requested again on every resume, but only once the helper exists.
        if (getLocationUtils != null) {
            getLocationUtils.LocationUpdateRequest();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.commands, menu);
        MenuItem ActionViewLastImage = menu.findItem(R.id.action_view_last_image);
        MenuItem setStartInDFU = menu.findItem(R.id.action_set_device_in_dfu);
        MenuItem readCalibrateGyro = menu.findItem(R.id.action_read_calibrate_gyro);
        MenuItem ActionDeepSleep = menu.findItem(R.id.action_deep_sleep);
        MenuItem ActionRestartDevice = menu.findItem(R.id.action_restart_device);
        MenuItem actionResetDevice = menu.findItem(R.id.action_reset_device);
        MenuItem ActionEraseAll = menu.findItem(R.id.action_erase_all_event_data);
        MenuItem ActionDownloadImage = menu.findItem(R.id.action_download_image);
        MenuItem ActionTakeImage= menu.findItem(R.id.action_take_image);
        MenuItem ActionDeleteImage = menu.findItem(R.id.action_delete_image);
        MenuItem ActionMenuFactoryDefault = menu.findItem(R.id.action_camera_setting_factory_default);

        ActionDeepSleep.setVisible(isProvisionDeviceModuleAccess);
        ActionMenuFactoryDefault.setVisible(isProvisionDeviceModuleAccess);
        actionResetDevice.setVisible(isProvisionDeviceModuleAccess);
        // These dashboard buttons follow the provision flag too, but they only update when the
        // menu is created.
        findViewById(R.id.deviceMacButton).setVisibility(isProvisionDeviceModuleAccess ? View.VISIBLE : View.GONE);
        findViewById(R.id.doorAngleDefaultsButton).setVisibility(isProvisionDeviceModuleAccess ? View.VISIBLE : View.GONE);

        ActionDownloadImage.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionEraseAll.setVisible(isDeviceDiagnosticsModuleAccess);
        readCalibrateGyro.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionViewLastImage.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionRestartDevice.setVisible(isDeviceDiagnosticsModuleAccess);
        setStartInDFU.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionTakeImage.setVisible(isDeviceDiagnosticsModuleAccess);
        ActionDeleteImage.setVisible(isDeviceDiagnosticsModuleAccess);
        return true;
    }

    /**
     * Runs before each display of the menu. Later blocks override earlier ones for the same item,
     * so the order of the blocks decides the result. For example, StockGateway hides
     * action_fectch_data in the block guarded by the hub/FFX/gateway/FDE check, and the
     * SmartTagAON/StockGateway block near the end shows it again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isSmartTag = SmartDeviceType.isSmartTag(smartDeviceType);
        boolean isDoitBeacon = SmartDeviceType.isDoitBeacon(smartDeviceType);
        boolean isSmartImage = SmartDeviceType.isSmartVision(smartDeviceType);
        // Includes SmartTagAON but not SmartTrackAON. The SmartTrackAON types are covered by
        // isSmartAon.
        boolean isSmartHubOrAon = SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTagAON;
        boolean isSollatekFFX = smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXV2 ||
                smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.SollatekFFXYV2 || smartDeviceType == SmartDeviceType.SollatekFFM2BB;
        boolean isSmartEnergyMeter = smartDeviceType == SmartDeviceType.SmartEnergyMeter;
        boolean isSmartController = smartDeviceType == SmartDeviceType.SmartController;
        boolean isShelfDevice = smartDeviceType == SmartDeviceType.SmartShelf;
        boolean isSmartAon = smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G;
        boolean isStockSensor = smartDeviceType == SmartDeviceType.StockSensor;
        boolean isStockGatway = smartDeviceType == SmartDeviceType.StockGateway;
        boolean isJEADevice = smartDeviceType == SmartDeviceType.SollatekJEA;
        boolean isSmartHubWifi = smartDeviceType == SmartDeviceType.SmartHubWifi;
        boolean isSollatekFDEDevice = smartDeviceType == SmartDeviceType.SollatekFDE;
        boolean isSollatekGMC4Device = smartDeviceType == SmartDeviceType.SollatekGMC4;
        boolean isSollatekGMC4V2Device = smartDeviceType == SmartDeviceType.SollatekGMC4V2;
        boolean isSmartIceCam = smartDeviceType == SmartDeviceType.IceCamAON;
        // Third-party beacons count as beacons here, so they lose the same event and data
        // commands.
        boolean isSmartBeacon = SmartDeviceType.isSmartBeacon(smartDeviceType) || SmartDeviceType.isThirdPartyBeacon(smartDeviceType);

        menu.findItem(R.id.action_read_image_specific_sequence).setVisible(isSmartImage);
        menu.findItem(R.id.action_view_last_image).setVisible(isSmartImage);
        menu.findItem(R.id.action_download_image).setVisible(isSmartImage);
        menu.findItem(R.id.action_take_image).setVisible(isSmartImage);
        menu.findItem(R.id.action_delete_image).setVisible(isSmartImage);
        menu.findItem(R.id.action_camera_setting_factory_default).setVisible(isSmartImage);
        menu.findItem(R.id.action_image_calibration).setVisible(isSmartImage);
        // Gyro calibration visibility depends on both the type and the firmware version of the
        // handed-over device; without one it is hidden (a device picked in the scan dialog is
        // connected but not handed over).
        menu.findItem(R.id.action_read_calibrate_gyro).setVisible(Utils.smartDeviceForDashboardActivity != null && Utils.isCalibrateGyroSupported(smartDeviceType, Utils.smartDeviceForDashboardActivity.getFirmwareVersion()));
        menu.findItem(R.id.action_device_energy_meter).setVisible(isSmartEnergyMeter);
        menu.findItem(R.id.action_get_instant_temprature_value).setVisible(isSmartController);
        menu.findItem(R.id.action_read_all_programming_parameters).setVisible(isSmartController);
        menu.findItem(R.id.action_stm_dfu).setVisible(isSmartImage || isJEADevice);
        menu.findItem(R.id.action_get_distance_value).setVisible(isShelfDevice);
        // This only ever turns the item on. For all other types it keeps whatever visibility it
        // already has.
        if (isStockSensor || isStockGatway || smartDeviceType == SmartDeviceType.StockSensorIR) {
            menu.findItem(R.id.action_calibrate_device).setVisible(true);
        }
        if (isStockGatway) {
            menu.findItem(R.id.action_device_smart_hub).setTitle(getString(R.string.stock_gateway));
            menu.findItem(R.id.action_reset_ping_data).setVisible(true);
            menu.findItem(R.id.action_read_diagnostic_parameter).setVisible(true);
        }
        // The hub submenu is shown for these types. The AON/WiFi block below also forces it
        // visible for isSmartAon and isSmartHubWifi.
        menu.findItem(R.id.action_device_smart_hub).setVisible(isSmartHubOrAon || isStockGatway || isSollatekFFX || isSollatekFDEDevice || isSmartIceCam || isSollatekGMC4V2Device);
        menu.findItem(R.id.action_device_setup).setVisible(!isSmartBeacon);
        menu.findItem(R.id.action_read_available_event).setVisible(!isSmartBeacon);
        menu.findItem(R.id.action_deep_sleep_off).setVisible(isSmartTag || isDoitBeacon || isSmartImage || isStockSensor);
        menu.findItem(R.id.action_device_data).setVisible(!isSmartBeacon);
        menu.findItem(R.id.action_fectch_data).setVisible(!isSmartBeacon);
        // Runs after the beacon rule above, so these types lose this item even though they are not
        // beacons.
        if (isSmartHubOrAon || isSollatekFFX || isStockGatway || isSollatekFDEDevice) {
            menu.findItem(R.id.action_fectch_data).setVisible(false);
        }
        menu.findItem(R.id.action_current_sensor_data).setVisible(!isSmartBeacon);
        if (isSmartHubOrAon) {
            menu.findItem(R.id.action_current_sensor_data).setVisible(false);
        }
        menu.findItem(R.id.action_erase_all_event_data).setVisible(!isSmartBeacon);
        menu.findItem(R.id.action_read_oldest_n_event).setVisible(!isSmartBeacon);
        if (isSmartHubOrAon || isStockGatway || isSollatekFDEDevice) {
            menu.findItem(R.id.action_read_oldest_n_event).setVisible(false);
        }
        menu.findItem(R.id.action_deep_sleep).setVisible(!isSmartBeacon);
        // ImberaCMD is in this list but is switched from the FFA item to the EMD item just below.
        // That later block must stay after this one.
        if (smartDeviceType == SmartDeviceType.SollatekFFMB || smartDeviceType == SmartDeviceType.SollatekGBR1 || smartDeviceType == SmartDeviceType.SollatekGBR3 || smartDeviceType == SmartDeviceType.SollatekGBR4 ||
                smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXV2 ||
                smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.ImberaCMD || smartDeviceType == SmartDeviceType.SollatekJEA || isSollatekFDEDevice || isSollatekGMC4Device
                || isSollatekGMC4V2Device || smartDeviceType == SmartDeviceType.SollatekFFXYV2) {
            menu.findItem(R.id.action_current_sensor_data).setVisible(false);
            menu.findItem(R.id.action_read_ffa_parameter).setVisible(true);
        } else {
            menu.findItem(R.id.action_read_ffa_parameter).setVisible(false);
        }
        if (smartDeviceType == SmartDeviceType.ImberaCMD) {
            menu.findItem(R.id.action_read_ffa_parameter).setVisible(false);
            menu.findItem(R.id.action_read_emd_parameter).setVisible(true);
        } else {
            menu.findItem(R.id.action_read_emd_parameter).setVisible(false);
        }
        // Only these types get a new title. Any other type keeps the title the item already has.
        if (smartDeviceType == SmartDeviceType.SollatekGBR1) {
            menu.findItem(R.id.action_read_ffa_parameter).setTitle("Read FCR Parameter");
        } else if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
            menu.findItem(R.id.action_read_ffa_parameter).setTitle("Read FTB Parameter");
        } else if (smartDeviceType == SmartDeviceType.SollatekFDE || smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
            menu.findItem(R.id.action_read_ffa_parameter).setTitle("Read FDE Parameter");
        } else if (isSollatekGMC4V2Device) {
            menu.findItem(R.id.action_read_ffa_parameter).setTitle("Read GMC4V2 Parameter");
        }
        // Both SmartTrackAON and SmartTrackAON4G use the SmartTrackAON name as the submenu title.
        if (isSmartAon || isSmartHubWifi) {
            menu.findItem(R.id.action_get_sh_image_index).setVisible(false);
            menu.findItem(R.id.action_erase_all_event_data).setVisible(false);
            menu.findItem(R.id.action_current_sensor_data).setVisible(false);
            menu.findItem(R.id.action_fectch_data).setVisible(false);
            menu.findItem(R.id.action_read_oldest_n_event).setVisible(false);
            menu.findItem(R.id.action_device_smart_hub).setVisible(true);
            menu.findItem(R.id.action_get_sh_different_event_index).setTitle("Get different Event index");
            menu.findItem(R.id.action_get_sh_apn).setTitle("Get APN");
            menu.findItem(R.id.action_set_sh_apn).setTitle("Set APN");
            menu.findItem(R.id.action_get_sh_url).setTitle("Get URL");
            menu.findItem(R.id.action_set_sh_url).setTitle("Set URL");
            if (isSmartAon) {
                menu.findItem(R.id.action_device_smart_hub).setTitle(SmartDeviceType.SmartTrackAON.getDeviceType());
                menu.findItem(R.id.action_get_sd_ver_info_data).setVisible(false);
                menu.findItem(R.id.action_get_ping_data).setVisible(false);
            }
            // WiFi credential items are only turned on here. This branch never hides them.
            if (isSmartHubWifi) {
                menu.findItem(R.id.action_device_smart_hub).setTitle(SmartDeviceType.SmartHubWifi.getDeviceType());
                menu.findItem(R.id.action_get_wifi_ssid).setVisible(true);
                menu.findItem(R.id.action_set_wifi_ssid).setVisible(true);
                menu.findItem(R.id.action_get_wifi_password).setVisible(true);
                menu.findItem(R.id.action_set_wifi_password).setVisible(true);
            }
        }
        // For every non-gateway type the door-status and stock items are always hidden. The WiFi
        // items are not reset in the else branch.
        if (isStockGatway) {
            menu.findItem(R.id.action_get_sh_image_index).setVisible(false);
            menu.findItem(R.id.action_get_sd_ver_info_data).setVisible(false);
            menu.findItem(R.id.action_get_ping_data).setVisible(false);
            menu.findItem(R.id.action_set_door_open_status).setVisible(true);
            menu.findItem(R.id.action_set_door_close_status).setVisible(true);
            menu.findItem(R.id.action_get_wifi_ssid).setVisible(true);
            menu.findItem(R.id.action_set_wifi_ssid).setVisible(true);
            menu.findItem(R.id.action_get_wifi_password).setVisible(true);
            menu.findItem(R.id.action_set_wifi_password).setVisible(true);
            menu.findItem(R.id.action_get_current_stock_data).setVisible(true);
        } else {
            menu.findItem(R.id.action_set_door_open_status).setVisible(false);
            menu.findItem(R.id.action_set_door_close_status).setVisible(false);
            menu.findItem(R.id.action_get_current_stock_data).setVisible(false);
        }
        // FFX devices also pass the next block, which repeats these settings and then sets the
        // submenu title from the device type. For FDE the title is set here instead.
        if (isSollatekFFX || isSollatekFDEDevice) {
            menu.findItem(R.id.action_get_sh_apn).setVisible(true);
            menu.findItem(R.id.action_set_sh_apn).setVisible(true);
            menu.findItem(R.id.action_get_sh_url).setVisible(true);
            menu.findItem(R.id.action_set_sh_url).setVisible(true);
            menu.findItem(R.id.action_get_sh_mains_task_interval).setVisible(true);
            menu.findItem(R.id.action_set_sh_mains_task_interval).setVisible(true);
            menu.findItem(R.id.action_get_sh_battery_task_interval).setVisible(true);
            menu.findItem(R.id.action_set_sh_battery_task_interval).setVisible(true);
            menu.findItem(R.id.action_get_wifi_ssid).setVisible(false);
            menu.findItem(R.id.action_set_wifi_ssid).setVisible(false);
            menu.findItem(R.id.action_get_wifi_password).setVisible(false);
            menu.findItem(R.id.action_set_wifi_password).setVisible(false);
            menu.findItem(R.id.action_get_sh_different_event_index).setVisible(false);
            menu.findItem(R.id.action_get_sh_image_index).setVisible(false);
            menu.findItem(R.id.action_get_power_status_of_sh).setVisible(false);
            menu.findItem(R.id.action_get_sd_ver_info_data).setVisible(false);
            menu.findItem(R.id.action_get_ping_data).setVisible(false);
            menu.findItem(R.id.action_reset_ping_data).setVisible(false);
            if (isSollatekFDEDevice) {
                menu.findItem(R.id.action_device_smart_hub).setTitle(SmartDeviceType.SollatekFDE.getDeviceType());
            }
        }
        // IceCam uses the same cellular items as FFX but keeps the WiFi items. FFX hides them.
        if (isSollatekFFX || isSmartIceCam) {
            menu.findItem(R.id.action_device_smart_hub).setTitle(smartDeviceType.getDeviceType());
            if (isSmartIceCam) {
                menu.findItem(R.id.action_get_sh_apn).setTitle("Get APN");
                menu.findItem(R.id.action_set_sh_apn).setTitle("Set APN");
                menu.findItem(R.id.action_get_sh_url).setTitle("Get URL");
                menu.findItem(R.id.action_set_sh_url).setTitle("Set URL");
            }
            menu.findItem(R.id.action_get_sh_apn).setVisible(true);
            menu.findItem(R.id.action_set_sh_apn).setVisible(true);
            menu.findItem(R.id.action_get_sh_url).setVisible(true);
            menu.findItem(R.id.action_set_sh_url).setVisible(true);
            menu.findItem(R.id.action_get_sh_mains_task_interval).setVisible(true);
            menu.findItem(R.id.action_set_sh_mains_task_interval).setVisible(true);
            menu.findItem(R.id.action_get_sh_battery_task_interval).setVisible(true);
            menu.findItem(R.id.action_set_sh_battery_task_interval).setVisible(true);
            menu.findItem(R.id.action_get_wifi_ssid).setVisible(isSmartIceCam);
            menu.findItem(R.id.action_set_wifi_ssid).setVisible(isSmartIceCam);
            menu.findItem(R.id.action_get_wifi_password).setVisible(isSmartIceCam);
            menu.findItem(R.id.action_set_wifi_password).setVisible(isSmartIceCam);
            menu.findItem(R.id.action_get_sh_different_event_index).setVisible(false);
            menu.findItem(R.id.action_get_sh_image_index).setVisible(false);
            menu.findItem(R.id.action_get_power_status_of_sh).setVisible(false);
            menu.findItem(R.id.action_get_sd_ver_info_data).setVisible(false);
            menu.findItem(R.id.action_get_ping_data).setVisible(false);
            menu.findItem(R.id.action_reset_ping_data).setVisible(false);
        }

        // Placed after all the hiding rules so these three items end up visible for both types.
        // SmartTagAON was hidden earlier as part of isSmartHubOrAon, and StockGateway by the
        // gateway checks.
        if (SmartDeviceType.SmartTagAON == smartDeviceType || SmartDeviceType.StockGateway == smartDeviceType) {
            menu.findItem(R.id.action_current_sensor_data).setVisible(true);
            menu.findItem(R.id.action_read_oldest_n_event).setVisible(true);
            menu.findItem(R.id.action_fectch_data).setVisible(true);
        }
        // This only adds items. Types without support keep the visibility they already have.
        if (Utils.isShUsernameAndPasswordSupported(smartDeviceType)) {
            menu.findItem(R.id.action_get_sh_username).setVisible(true);
            menu.findItem(R.id.action_set_sh_username).setVisible(true);
            menu.findItem(R.id.action_get_sh_password).setVisible(true);
            menu.findItem(R.id.action_set_sh_password).setVisible(true);
        }
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (newDeviceInfoModel != null) {
			newDeviceInfoModel = null;
		}

		// Items that open a submenu return before the flags below are reset, so opening a submenu
		// does not cancel a flow already in progress.
		if (item.getSubMenu() != null) {
			return super.onOptionsItemSelected(item);
		}
		// Every leaf command clears the mode flags left by the previous command, so a reply is not
		// handled as part of an older flow such as DFU or image capture.
		isImageCalibration = false;
        dfuMode = DfuMode.None;
		isInstalling = false;
		isWaitingForCaptureImage = false;
		isManualFactorySetup = false;
		isMenuCommand = true;
		showCommandPopup = true;
		switch (item.getItemId()) {
		case R.id.action_calibrate_device:
			// The calibration command is sent only when YES is pressed. The detail flag is set
			// before the request so the response is read as device detail.
			new AlertDialog.Builder(DashBoardActivity.this)
					.setTitle("Calibrate Device")
					.setMessage("Caution, Have you done the proper setting of Box"
							+ " width and Container length before calibration? Also, all doors must be in a closed state?")
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									isDeviceDetailRunning = true;
									FetchData(
											Commands.SET_CALIBRATE_DEVICE,
											new byte[]{1});
								}
							}).setNegativeButton("NO", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog != null) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							MyBugfender.Log.e(TAG, e);
						}
					}
				}
			})
					.show();
			break;

		case R.id.action_get_distance_value:
			FetchData(Commands.GET_DISTANCE, null);
			break;

		case R.id.action_set_calibrate_parameter:
			// The label, input type, value class and default arrays are matched by index. Every
			// array needs the same length and order, seven entries here.
			showInputCommand(Commands.SET_ENERGY_METER_CALIBRATION, "Set Parameters",
					new String[]{
							"CommandType", "Cs(float)", "R1(float)", "R2(float)", "Calibration point for Voltage(int)", "Calibration point for Current(int)", "PF"},
					new int[]{InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_NUMBER_FLAG_DECIMAL, InputType.TYPE_NUMBER_FLAG_DECIMAL, InputType.TYPE_NUMBER_FLAG_DECIMAL,
							InputType.TYPE_NUMBER_FLAG_DECIMAL, InputType.TYPE_NUMBER_FLAG_DECIMAL}, new Class[]{Byte.class, Float.class, Float.class, Float.class, Short.class, Short.class, Float.class}, new String[]{"0", "0.3", "810000.0", "470.0", "230", "5", "0.5"});
			break;
		case R.id.action_fectch_data:
			FetchData(Commands.FETCH_DATA, null);
			break;
		case R.id.action_reset_device:
			FetchData(Commands.RESET_DEVICE, null);
			break;

		case R.id.action_restart_device:
			FetchData(Commands.RESTART_DEVICE, null);
			break;

		case R.id.action_current_sensor_data:
			FetchData(Commands.CURRENT_SENSOR_DATA, null);
			break;


		case R.id.action_stm_dfu:
			// The STM update runs only when the firmware text field holds a version to compare
			// against.
			if (!TextUtils.isEmpty(stmFirmwareTxt.getText())) {
				float currentSTMVersion = Float.parseFloat(stmFirmwareTxt.getText().toString());

                SqLiteSmartDeviceTypeModel smartDeviceTypeModel = new SqLiteSmartDeviceTypeModel();
                String string = lastConnectedSmartDevice.getSerialNumberPrefix();
                // The device type row is looked up by the connected device's serial number prefix,
                // and only the first match is used.
                List<SqLiteSmartDeviceTypeModel> storedModels = smartDeviceTypeModel.load(getApplicationContext(), " SerialNumberPrefix = ?", new String[]{string});

                if (storedModels.size() > 0) {
                    SqLiteSmartDeviceTypeModel model = storedModels.get(0);

                    float firmwareVersion = 0;
                    String binFileName = "";

                    if (connectionManager != null) {
                        // An STM type of 1 selects the STM2 firmware version and file name. Any
                        // other value selects the plain STM ones.
                        if (connectionManager.getSTMType() == 1) {
                            firmwareVersion = model.getLatestSTM2Firmware();
                            binFileName = Utils.GetModifiedHexFileName(connectionManager.getHardwareRevisionInfo().getSTM2FileName(), false);
                        } else {
                            firmwareVersion = model.getLatestSTMFirmware();
                            binFileName = Utils.GetModifiedHexFileName(connectionManager.getHardwareRevisionInfo().getSTMFileName(), false);
                        }
                    }

                    // Any version that differs starts the update, whether it is newer or older. A
                    // missing connection manager never starts one.
                    if (firmwareVersion != currentSTMVersion && connectionManager != null) {
                        // The firmware is expected as "<modified name>.bin" directly inside the
                        // app's base folder.
                        String stmDfuFilePath = Constants.getBaseFolder(this).toString() + File.separator + binFileName + ".bin";
                        MyBugfender.Log.d(TAG, "stmDfuFilePath => " + stmDfuFilePath, 2);

                        stmDfuFile = new File(stmDfuFilePath);
                        if (stmDfuFile.exists()) {
                            // The packet sequence restarts at 0 so the transfer begins with the
                            // first packet of the file.
                            stmDfuPacketSequence = 0;
                            FetchData(Commands.STM_DFU, null);
                        } else {
                            Toast.makeText(this, "Firmware file is missing", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Device already have updated STM", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Firmware file is missing", Toast.LENGTH_LONG).show();
                }

            } else {
				Toast.makeText(this, "Firmware version is missing", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.action_erase_all_event_data:
			FetchData(Commands.ERASE_EVENT_DATA, null);
			break;

		case R.id.action_read_energy_meter_parameter:
			FetchData(Commands.READ_ENERGY_METER_ALL_PARAMETER, null);
			break;

		case R.id.action_get_ping_data:
			// For GET_SH_APN and SET_SH_APN the single payload byte selects which item is read or
			// written, as named by the menu entry.
			FetchData(Commands.GET_SH_APN, new byte[]{8});
			break;

		case R.id.action_deep_sleep:
			// Deep sleep is switched on with 0 and off with 1, which is the reverse of the relay
			// command below.
			FetchData(Commands.SET_DEEP_SLEEP, new byte[]{0});
			break;

		case R.id.action_deep_sleep_off:
			FetchData(Commands.SET_DEEP_SLEEP, new byte[]{1});
			break;

		case R.id.action_read_diagnostic_parameter:
			FetchData(Commands.READ_DIAGNOSTIC_PARAMETER, null);
			break;

		case R.id.action_reset_ping_data:
			FetchData(Commands.SET_SH_APN, new byte[]{9});
			break;

		case R.id.action_get_sh_image_index:
			FetchData(Commands.GET_SH_APN, new byte[]{6});
			break;

		case R.id.action_set_watermeter_config:
			showInputCommand(Commands.SET_WATER_METER_CONFIG,
					"Set Watermeter Config",
					new String[]{"CommandType", "X Width Start", "X Width End", "Y Height Start", "Y Height End"},
					new int[]{InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER},
					new Class[]{Byte.class, Short.class, Short.class, Short.class, Short.class},
					new String[]{"1", "0", "0", "0", "0"});
			break;

		case R.id.action_get_watermeter_config:
			FetchData(Commands.READ_WATER_METER_CONFIG, new byte[]{1});
			break;

		case R.id.action_read_emd_parameter:
			sqLiteEMDParameterModelList = new SqLiteEMDParameterModel().list(DashBoardActivity.this);
			// EMD parameters are requested one at a time, starting from the first stored entry.
			emdParameterIndex = 0;
			sendEmdParameterCommand();
			break;

		case R.id.action_get_sh_battery_task_interval:
			FetchData(Commands.GET_SH_APN, new byte[]{4});
			break;

		case R.id.action_set_sh_battery_task_interval:
			setShBatteryTaskInterval();
			break;

		case R.id.action_read_image_specific_sequence:
			showInputCommand(Commands.READ_IMAGE_SPECIFIC_SEQUENCE,
					"Read Image by Sequence",
					new String[]{"Sequence Number"},
					new int[]{InputType.TYPE_CLASS_NUMBER},
					new Class[]{Integer.class});
			break;

		case R.id.action_read_available_event:
			FetchData(Commands.READ_AVAILABLE_UNREAD_EVENT, null);
			break;

		case R.id.action_read_oldest_n_event:
			showInputCommand(Commands.READ_OLDEST_N_EVENT,
					"Get Oldest n Event",
					new String[]{"Event Count"},
					new int[]{InputType.TYPE_CLASS_NUMBER},
					new Class[]{Short.class},
					new String[]{"2000"});
			break;

		case R.id.action_read_ffa_parameter:
			if (lastConnectedSmartDevice != null) {
				Language language = Language.getInstance();
				// Parameters are read only when the controller link is up and powered. Otherwise a
				// per-type message is shown, and other types show nothing.
				if (!(lastConnectedSmartDevice.isCommunicationOkay() && lastConnectedSmartDevice.isPowerStatus())) {
					if (smartDeviceType == SmartDeviceType.SollatekGBR1) {
						showToast(language.get("VHNoCommunicationGBR1", "No Communication between controller and GBR1"));
					} else if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
						showToast(language.get("VHNoCommunicationGBR4", "No Communication between controller and GBR4"));
					} else if (smartDeviceType == SmartDeviceType.SollatekFFMB) {
						showToast(language.get("VHNoCommunicationFFMB", "No Communication between controller and FFMB"));
					} else if (smartDeviceType == SmartDeviceType.SollatekFFM2BB) {
						showToast(language.get("VHNoCommunicationFFM2BB", "No Communication between controller and FFM2BB"));
					} else if (smartDeviceType == SmartDeviceType.SollatekGMC4) {
						showToast(language.get("VHNoCommunicationGMC4", "No Communication between controller and GMC4"));
					} else if (smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
						showToast(language.get("VHNoCommunicationGMC4V2", "No Communication between controller and GMC4V2"));
					} else if (smartDeviceType == SmartDeviceType.SollatekFFX) {
						showToast(language.get("VHNoCommunicationFFX", "No Communication between controller and FFX"));
					} else if (smartDeviceType == SmartDeviceType.SollatekFFXV2) {
						showToast(language.get("VHNoCommunicationFFXV2", "No Communication between controller and FFXV2"));
					} else if (smartDeviceType == SmartDeviceType.SollatekFFXY) {
						showToast(language.get("VHNoCommunicationFFXY", "No Communication between controller and FFXY"));
					} else if (smartDeviceType == SmartDeviceType.SollatekFFXYV2) {
						showToast(language.get("VHNoCommunicationFFXYV2", "No Communication between controller and FFXYV2"));
					} else if (smartDeviceType == SmartDeviceType.SollatekFDE) {
						showToast("No Communication between controller and FDE");
					} else if (smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
						showToast("No Communication between controller and FCAx3BB");
					}
				} else {
					// In standby control only GMC4 reads its parameters. Every other type does
					// nothing.
					if (lastConnectedSmartDevice.isStandByControlStatus()) {
						if (smartDeviceType == SmartDeviceType.SollatekGMC4) {
							FetchData(Commands.READ_FFA_PARAMETER, null);
						}
					} else {
					    // These controller types read their parameters through a sequence of steps
					    // run on the handler, not through a single command.
					    if (smartDeviceType == SmartDeviceType.SollatekGBR1 || smartDeviceType == SmartDeviceType.SollatekGBR4 || smartDeviceType == SmartDeviceType.SollatekFDE || smartDeviceType == SmartDeviceType.SollatekGMC4V2 || smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
					        // Read these controllers' parameters step by step through the handler
                            fdeParameterListFromDevice.clear();
                            showProgress(getString(R.string.please_wait), false, false);
                            // The step is reset to IDLE before the first run is posted, so the
                            // sequence starts from the beginning.
                            gbrOneProcessReadStep = gbrOneProcessStep.IDLE;
                            mFCRGetHandler.post(gbrNextStep);
                        } else {
                            FetchData(Commands.READ_FFA_PARAMETER, null);
                        }
					}
				}
			}

			break;

		case R.id.action_get_instant_temprature_value:
			// The same command reads all programming parameters with 0 and instant temperature
			// with 1.
			FetchData(Commands.READ_ALL_PROGRAMMING_PARAMETERS, new byte[]{1});
			break;

		case R.id.action_read_calibrate_gyro:
			// The gyro read command depends on both the device type and its firmware version.
			FetchData(Utils.getReadCalibrateGyroCommand(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()), new byte[]{0});
			break;

		case R.id.action_get_sh_apn:
			FetchData(Commands.GET_SH_APN, new byte[]{1});
			break;

		case R.id.action_get_sh_url:
			FetchData(Commands.GET_SH_APN, new byte[]{2});
			break;

		case R.id.action_get_sh_mains_task_interval:
			FetchData(Commands.GET_SH_APN, new byte[]{3});
			break;

		case R.id.action_get_sh_different_event_index:
			FetchData(Commands.GET_SH_APN, new byte[]{5});
			break;
		case R.id.action_get_sd_ver_info_data:
			FetchData(Commands.GET_SH_APN, new byte[]{9});
			break;

		case R.id.action_set_sh_mains_task_interval:
			setShMainTaskInterval();
			break;

		case R.id.action_get_sh_password:
			FetchData(Commands.GET_SH_APN, new byte[]{24});
			break;

		case R.id.action_set_sh_password:
			// This flag decides whether the shared dialog sets the username or the password, so it
			// must be set before the dialog opens.
			isForSetSHUsername = false;
			SetSHUsernameAndPassword();
			break;

		case R.id.action_get_sh_username:
			FetchData(Commands.GET_SH_APN, new byte[]{23});
			break;

		case R.id.action_set_sh_username:
			isForSetSHUsername = true;
			SetSHUsernameAndPassword();
			break;

		case R.id.action_set_sh_apn:
			SetSHApn();
			break;
		case R.id.action_set_sh_url:
			// The URL flag makes the shared APN dialog set the URL.
			isForSetSHUrl = true;
			SetSHApn();
			break;

		case R.id.action_take_image:
			FetchData(Commands.TAKE_PICTURE, null);
			break;

		case R.id.action_read_all_programming_parameters:
			FetchData(Commands.READ_ALL_PROGRAMMING_PARAMETERS, new byte[]{0});
			break;

		case R.id.action_download_image:
			FetchData(Commands.READ_IMAGE_DATA, null);
			break;

		case R.id.action_delete_image:
			showInputCommand(Commands.DELETE_IMAGE,
					"Delete Image",
					new String[]{"Sequence Number"},
					new int[]{InputType.TYPE_CLASS_NUMBER},
					new Class[]{Integer.class});
			break;

		case R.id.action_camera_setting_factory_default:
			FetchData(Commands.SET_CAMERA_FACTORY_DEFAULT_SETTING, new byte[]{0});
			break;

		case R.id.action_get_power_status_of_sh:
			FetchData(Commands.GET_SH_APN, new byte[]{7});
			break;

		case R.id.action_view_last_image:
			showImage();
			break;

		case R.id.action_get_wifi_ssid:
			handleGetWifiSSIDAndWifiPasswordClick(true);
			break;

		case R.id.action_get_wifi_password:
			handleGetWifiSSIDAndWifiPasswordClick(false);
			break;

		case R.id.action_set_wifi_ssid:
			handleSetWifiSSIDAndWifiPasswordClick(true);
			break;

		case R.id.action_set_wifi_password:
			handleSetWifiSSIDAndWifiPasswordClick(false);
			break;

		case R.id.action_image_calibration:
			imageCalibrationReadData();

			break;
		case R.id.action_set_door_open_status:
			handleDoorOpenClose(true);
			break;

		case R.id.action_set_door_close_status:
			handleDoorOpenClose(false);
			break;

		case R.id.action_set_relay_status_on:
			FetchData(Commands.SET_RELAY_STATUS, new byte[]{1});
			break;

		case R.id.action_set_relay_status_off:
			FetchData(Commands.SET_RELAY_STATUS, new byte[]{0});
			break;


		case R.id.action_set_device_in_dfu:
			FetchData(Commands.SET_DEVICE_IN_DFU, null);
			break;

            case R.id.action_get_current_stock_data:
                FetchData(Commands.GUIDE_BOX_LENGTH_AND_WIDTH, new byte[]{4});
                break;

        }
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

    private String getSSIDTitle() {
        // A StockGateway uses the plain Wi-Fi title. Every other type uses the Smart Hub title.
        if (smartDeviceType == SmartDeviceType.StockGateway)
            return getString(R.string.set_wifi_ssid);
        else
            return getString(R.string.set_smart_hub_wifi_ssid);
    }

    private String getPasswordTitle() {
        if (smartDeviceType == SmartDeviceType.StockGateway)
            return getString(R.string.set_wifi_password);
        else
            return getString(R.string.set_smart_hub_wifi_password);
    }

    // Splits the trimmed value into pages of 17 bytes, the last page holding the remainder
    public void calculateSSIDPasswordData(boolean isSSID, String ssidPassword) {
        MyBugfender.Log.d(TAG, "calculateSSIDPasswordData : " + ssidPassword, 2);
        this.isSSID = isSSID;
        // The page state and buffer are reset first, so pages from an earlier SSID or password
        // request never get mixed into this one.
        this.currentPage = 0;
        this.totalPage = 0;
        byteRequestData.clear();
        // A null password still sends a password command with zero pages and zero length. A null
        // SSID sends nothing.
        if (ssidPassword == null) {
            if (!isSSID) {
                setPasswordCommand(0, 0);
            }
        } else {
            if (!TextUtils.isEmpty(ssidPassword)) {

                // A value that is empty or only whitespace sends no command, leaving the buffer
                // empty and the page count at zero.
                if (ssidPassword.trim().length() > 0) {
                    totalPage = ssidPassword.trim().length() / 17;
                    int Reminder = ssidPassword.trim().length() % 17;
                    if (Reminder != 0) {
                        totalPage++;
                    }
                    MyBugfender.Log.d(TAG, "totalPage : " + totalPage + " reminder : " + Reminder, 4);
                    int currentIndex = 0;
                    for (int j = 0; j < totalPage; j++) {
                        if (Reminder != 0) {
                            if (j == totalPage - 1) {
                                // On the last page only the remainder is taken, so the substring
                                // stays within the trimmed length.
                                byteRequestData.add(ssidPassword.trim().substring(currentIndex, currentIndex + Reminder).getBytes());
                                currentIndex += Reminder;
                            } else {
                                byteRequestData.add(ssidPassword.trim().substring(currentIndex, currentIndex + 17).getBytes());
                                currentIndex += 17;
                            }
                        } else {
                            byteRequestData.add(ssidPassword.trim().substring(currentIndex, currentIndex + 17).getBytes());
                            currentIndex += 17;
                        }
                    }
                    // The length passed is the trimmed character count, which matches the text the
                    // pages were cut from.
                    if (isSSID) {
                        setSSIDCommand(totalPage, ssidPassword.trim().length());
                    } else {
                        setPasswordCommand(totalPage, ssidPassword.trim().length());
                    }
                }
            }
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
            sqliteModel.setSmartDeviceType(assetDeviceInfo.SmartDeviceType);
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

    private void processFirmwareFile(DfuMode dfuMode) {
        String fileName;
        if (dfuMode == DfuMode.SmartHub) {
            AppConfig app = new AppConfig();

            fileName = Utils.GetModifiedHexFileName(app.getHardwareRevisionInfo(getApplicationContext(), "SH", 1, 3).getZIPFileName(), true);
        } else {
            if (connectionManager != null) {
                fileName = Utils.GetModifiedHexFileName(connectionManager.getHardwareRevisionInfo().getZIPFileName(), true);
            } else {
                fileName = "";
            }
        }
        // Built before the raw-resource check, so a file already at this path is used even when no
        // bundled resource matches.
        dfuFilePath = Constants.getBaseFolder(this).toString() + File.separator + fileName;
        // getIdentifier returns 0 when no raw resource has this name; the copy is then skipped.
        int identifier = getResources().getIdentifier(fileName, "raw", getPackageName());
        if (identifier != 0) {
            InputStream in = null;
            try {
                in = getResources().openRawResource(identifier);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(dfuFilePath);
                    Utils.copy(in, out);
                    out.close();
                } catch (Exception e1) {
                    MyBugfender.Log.e(TAG, e1);
                    new File(dfuFilePath).delete();
                } finally {
                    try {
                        if (out != null)
                            out.close();
                    } catch (IOException e2) {
                        MyBugfender.Log.e(TAG, e2);
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        }

        File file = new File(dfuFilePath);

        // The check runs on the final path whether or not a copy happened here.
        if (!file.exists()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            String message = file.toString();
            alertDialogBuilder.setTitle("Firmware file missing");
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton("Ok", (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });


            alertDialogBuilder.show();
        } else {
            // The mode is stored only once the firmware file is known to exist.
            this.dfuMode = dfuMode;
            if (dfuMode == DfuMode.SmartHub) {
                openScanDialog("DFU", ScanType.DfuDevices);
            } else {
                FetchData(Commands.SET_DEVICE_IN_DFU, null);
            }
        }
    }

    //region Factory Setup Functions
    private void getManualSerialSetupInfo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(R.string.factory_setup_smarttrack);

        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.setup_smarttrack, null);

        alertDialogBuilder.setView(layout);
        final EditText current_room_temp = (EditText) layout.findViewById(R.id.current_room_temp);
        final EditText starting_serial = (EditText) layout.findViewById(R.id.starting_serial);
        final CheckBox manual_read_current_sensor_data = (CheckBox) layout.findViewById(R.id.manual_read_current_sensor_data);
        final EditText smart_device_prefix = (EditText) layout.findViewById(R.id.smart_device_prefix);

        if (stepMessages != null) {
            ListView listView = layout.findViewById(R.id.step_messages_list);

            stepMessageListAdapter = new SetupSmartTrackListAdapter(stepMessages, DashBoardActivity.this);
            listView.setAdapter(stepMessageListAdapter);
        }

        current_room_temp.setText(Float.toString(currentRoomTemp));
        starting_serial.setText(Integer.toString(startingSerial));

        // Puts the cursor after the prefilled text so typing appends.
        current_room_temp.setSelection(current_room_temp.getText().length());
        starting_serial.setSelection(starting_serial.getText().length());
        smart_device_prefix.setSelection(smart_device_prefix.getText().length());

        manual_read_current_sensor_data.setChecked(isManualReadCurrentSensorData);

        // The filter only admits text that can still become a full match; the watcher below turns
        // it black only on a full match.
        smart_device_prefix.setFilters(new InputFilter[]{new PartialRegexInputFilter("[A-Z]{3}-[A-Z]{2}[0-9]{4}")});
        smart_device_prefix.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().matches("[A-Z]{3}-[A-Z]{2}[0-9]{4}")) {
                    smart_device_prefix.setTextColor(Color.BLACK);
                } else {
                    smart_device_prefix.setTextColor(Color.RED);
                }
            }
        });

        alertDialogBuilder.setPositiveButton("Ok", (dialog, which) -> {

            try {

                // The pattern is exactly 10 characters, and the filter only admits prefixes of a
                // match, so length 10 means a full match; the substrings below depend on it.
                if (smart_device_prefix.getText().toString().length() == 10 || smart_device_prefix.getCurrentTextColor() == Color.BLACK) {


                    if (TextUtils.isEmpty(current_room_temp.getText().toString()) || TextUtils.isEmpty(starting_serial.getText()) || TextUtils.isEmpty(smart_device_prefix.getText()))
                        return;

                    // Replaced before parsing, so if a parse below throws, the list is already
                    // empty and the error is only logged.
                    stepMessages = new ArrayList<>();

                    currentRoomTemp = Float.parseFloat(current_room_temp.getText().toString());
                    startingSerial = Integer.parseInt(starting_serial.getText().toString());
                    isManualReadCurrentSensorData = manual_read_current_sensor_data.isChecked();

                    String macAddress = Utils.getSerialToMac(startingSerial);

                    // Serial number is left-padded with zeros to 8 digits
                    String serialNumber = "";
                    String startingSerialStr = String.valueOf(startingSerial);
                    int n = startingSerialStr.length();

                    // Pads to 8 digits: 1234 gives "00001234"; a number with 8 or more digits is
                    // kept unchanged.
                    for (int i = 0; i < 8 - n; i++) {
                        serialNumber += "0";
                    }

                    serialNumber += startingSerialStr;

                    // For "ABC-DE1234" this gives model "ABC-DE12", BOM major "3" and minor "4";
                    // both come from the digit run, so parseInt cannot fail on them.
                    String modelNo = smart_device_prefix.getText().toString().substring(0, 8);
                    String bomMajor = smart_device_prefix.getText().toString().substring(8, 9);
                    String bomMinor = smart_device_prefix.getText().toString().substring(9, 10);

                    newDeviceInfoModel = new NewDeviceInfoModel();
                    newDeviceInfoModel.MacAddress = macAddress;
                    newDeviceInfoModel.Model = modelNo;
                    newDeviceInfoModel.HwMajor = Integer.parseInt(bomMajor);
                    newDeviceInfoModel.HwMinor = Integer.parseInt(bomMinor);
                    newDeviceInfoModel.SerialNumber = serialNumber;

                    serialSetupRecord = new SqLiteFactorySetupModel();
                    serialSetupRecord.setSerialNumber(startingSerial);
                    serialSetupRecord.setRoomTemperature(currentRoomTemp);
                    // Room humidity and light are not entered in this dialog and start at zero, as
                    // do all retrieved readings.
                    serialSetupRecord.setRoomHumidity(0.0);
                    serialSetupRecord.setRoomLight(0.0);
                    serialSetupRecord.setRetrievedTemperature(0.0);
                    serialSetupRecord.setRetrievedHumidity(0.0);
                    serialSetupRecord.setRetrievedLight(0.0);

                    if (dialog != null)
                        dialog.dismiss();

                    openScanDialog(newDeviceInfoModel.SerialNumber + ": " + getString(R.string.scanning_new_devices), ScanType.NewDevices);
                } else {
                    sendUpdate("Smart Device Prefix is not valid.", true, false);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }

        });

        alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        alertDialogBuilder.show();
    }

    private void startFactorySetup() {
        if (connectionManager != null) {
            // While a connection is open this call only disconnects; setup starts only on a call
            // made while disconnected.
            if (connectionManager.getConnectionState() != BluetoothGatt.STATE_DISCONNECTED) {
                connectionManager.disconnect(false);
            } else {
                if (isManualFactorySetup) {
                    getManualSerialSetupInfo();
                } else {
                    // With the new process flag set, the automatic path starts nothing here.
                    if (!isFactorySetupNewProcess) {
                        stepMessages = new ArrayList<>();
                        // The list is cleared before the request so the step messages start fresh
                        // for this device.
                        serialNumberManager.getDeviceSerial(setupDeviceType, "false", new SerialNumberCallback());
                    }
                }
            }
        }
    }

    //endregion

    //region Image Calibration Functions
    private void imageCalibrationReadData() {
        // Set before the camera settings are read; only Cancel in the calibration dialog clears
        // it.
        isImageCalibration = true;
        FetchData(Commands.READ_CAMERA_SETTING, null);
    }

    private void imageCalibration() {
        if (connectionManager != null)
            connectionManager.disconnect(false);
        // Entry 0 is skipped and entries 1 onward map to spinners 0 to 9, so the list needs at
        // least 11 entries; with fewer, array[i] below throws, and an empty list makes the array
        // size negative.
        int size = lastCameraSettings.size();
        String[] array = new String[size - 1];
        for (int i = 1; i < size; i++) {
            array[i - 1] = lastCameraSettings.get(i).Data;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Image Calibration");
        LayoutInflater inflater = getLayoutInflater();
        View parameters_dialog = inflater.inflate(R.layout.image_calibration_input_dialog, null);

        String[] whiteBalanceValues = {"3", "4", "5"};
        String[] colorSaturationValues = {"1", "2", "3", "4", "5"};
        String[] valueSharpness = {"150", "200", "225", "250", "275", "300", "325", "350", "375", "400"};
        String[] videoStabilization = {"7", "8", "9", "10", "11", "12", "13", "14", "15"};
        String[] imageStabilization = {"8"};
        String[] value_1_4 = {"1", "2", "3", "4"};
        String[] brightnessValue = {"0", "1", "2", "3", "4"};


        int[] spinnerIds = {R.id.brightness_spinner,
                R.id.contrast_spinner,
                R.id.saturation_spinner,
                R.id.shutterSpeed_spinner,
                R.id.cameraQuality_spinner,
                R.id.effect_spinner,
                R.id.lightMode_spinner,
                R.id.cameraClock_spinner,
                R.id.cdly_spinner,
                R.id.drive_spinner};


        // Index-aligned with spinnerIds and classArray: entry i holds the choices for spinner i.
        String[][] valueArrays = {whiteBalanceValues, // 0 ArrayList == "Brightness"
                whiteBalanceValues, // 1 ArrayList == "Contrast"
                colorSaturationValues, // 2 ArrayList == "Saturation"
                valueSharpness, // 3 ArrayList == "ShutterSpeed"
                videoStabilization, // 4 ArrayList == "CameraQuality"
                imageStabilization, // 5 ArrayList == "Effect"
                value_1_4, // 6 ArrayList == "LightMode"
                colorSaturationValues, // 7 ArrayList == "CameraClock"
                colorSaturationValues, // 8 ArrayList == "CDLY"
                brightnessValue}; // 9 ArrayList == "Drive"

        for (int i = 0; i < spinnerIds.length; i++) {
            Spinner spinner = (Spinner) parameters_dialog.findViewById(spinnerIds[i]);
            ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    valueArrays[i]);

            spinner_adapter.setDropDownViewResource(R.layout.spinner_layout);
            spinner.setAdapter(spinner_adapter);

            String value = array[i];
            // A stored value not among the choices gives position -1.
            int index = spinner_adapter.getPosition(value);
            spinner.setSelection(index);
        }

        // The width class for each field; 3 and 8 are Short, the rest Byte. Element j is passed
        // with spinner j, so reordering any of the three arrays mismatches fields.
        Class[] classArray = new Class[10];
        classArray[0] = Byte.class;
        classArray[1] = Byte.class;
        classArray[2] = Byte.class;
        classArray[3] = Short.class;
        classArray[4] = Byte.class;
        classArray[5] = Byte.class;
        classArray[6] = Byte.class;
        classArray[7] = Byte.class;
        classArray[8] = Short.class;
        classArray[9] = Byte.class;

        alertDialog.setView(parameters_dialog);

        alertDialog.setPositiveButton("Take Picture", (dialog, which) -> {

            boolean result = true;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            for (int j = 0; j < spinnerIds.length; j++) {
                Spinner spinner_entitled = (Spinner) parameters_dialog.findViewById(spinnerIds[j]);

                // Stops at the first field that fails, leaving the collected bytes unused.
                result = writeByte(classArray[j], null, outputStream, Commands.SET_CAMERA_SETTING, spinner_entitled, isImageCalibration, "");
                if (!result)
                    break;
            }

            if (result) {
                imageCalibrationInput = outputStream.toByteArray();
                // Set before reconnecting so the reconnect that follows runs with this flag
                // already raised.
                isImageCalibrationFirstDisconnect = true;
                reconnectToLastDevice();
            }
        });

        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
            isImageCalibration = false;
        });

        alertDialog.show();
    }

    /**
     * Two-phase sender driven by shApnPacketSequence: at 0 it asks for the value, sends a header
     * packet and queues the chunks in Common.apnList; each later call sends the chunk at index
     * sequence - 1 and advances the sequence.
     */
    private void SetSHApn() {
        if (shApnPacketSequence == 0) {
            // ask input from user
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if(isForSetSHUrl){
                builder.setTitle("Set SH URL");
            }else{
                builder.setTitle("Set SH APN");
            }

            View layout = getLayoutInflater().inflate(R.layout.distance_calibration_input_dialog, null);
            final Spinner spinner = layout.findViewById(R.id.calibration_distance_value);
            final TextView txtShApnInputTitle = layout.findViewById(R.id.input_title_sh_apn_label);
            if(isForSetSHUrl){
                txtShApnInputTitle.setText(R.string.title_select_sh_url);
            }else{
                txtShApnInputTitle.setText(R.string.title_select_sh_apn);
            }
            final View shApnLayout = layout.findViewById(R.id.sh_apn_row);
            layout.findViewById(R.id.calibration_distance_value).setVisibility(View.GONE);
            layout.findViewById(R.id.input_title_calibration).setVisibility(View.GONE);
            shApnLayout.setVisibility(View.VISIBLE);
            final EditText shApnInputField = layout.findViewById(R.id.input_value_sh_apn);

            if (smartDeviceType == SmartDeviceType.IceCamAON
                    || smartDeviceType == SmartDeviceType.SollatekFFM2BB
                    || smartDeviceType == SmartDeviceType.SollatekGMC4
                    || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                if (isForSetSHUrl) {
                    if (mShUrlValueTextView.getText() != null) {
                        shApnInputField.setText(mShUrlValueTextView.getText().toString());
                    }
                }else{
                    if (mShApnValueTextView.getText() != null) {
                        shApnInputField.setText(mShApnValueTextView.getText().toString());
                    }
                }
            }

            builder.setView(layout);
            builder.setPositiveButton("Ok", (dialogInterface, i) -> {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                final EditText input = layout.findViewById(R.id.input_value_sh_apn);
                if (TextUtils.isEmpty(input.getText())) {
                    sendUpdate("Value can not be empty", true, false);
                    // Clears the URL flag so a later call falls back to the APN title and id 0x01.
                    isForSetSHUrl = false;
                    return;
                }
                String value = input.getText().toString();

                if (smartDeviceType == SmartDeviceType.IceCamAON
                        || smartDeviceType == SmartDeviceType.SollatekFFM2BB
                        || smartDeviceType == SmartDeviceType.SollatekGMC4
                        || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                    if (isForSetSHUrl) {
                        mShUrlValueTextView.setText(value);
                    }else{
                        mShApnValueTextView.setText(value);
                    }
                }
                // The packet count is computed only while Common.apnPacket is 0; a non-zero count
                // is kept as it stands. The count is one per 17 characters plus one for a partial
                // chunk. Lengths 10 → 1, 17 → 1, 34 → 2, 40 → 2 + 1 = 3.
                if(Common.apnPacket == 0){
                    Common.apnPacket = value.length()/17;
                    // Only exact multiples skip the extra packet, and only 17 and 34 are tested.
                    // Other lengths always add one, so an empty value gives 1.
                    if(value.length() != 17 && value.length() != 34){
                        Common.apnPacket++;
                    }
                }

                // Only counts 1 to 3 add entries; any other count leaves the list unchanged.
                switch (Common.apnPacket){
                    case 1:
                        Common.apnList.add(value);
                        break;

                    case 2:
                        Common.apnList.add(value.substring(0, 17));
                        Common.apnList.add(value.substring(17, value.length()) );
                        break;

                    case 3:
                        Common.apnList.add(value.substring(0, 17));
                        Common.apnList.add(value.substring(17, 34));
                        // The third chunk ends at character 50 or at the end of the value,
                        // whichever comes first. A 40-character value gives chunks 0–17, 17–34 and
                        // 34–40.
                        Common.apnList.add(value.substring(34, Math.min(50, value.length())));
                        break;
                }

                try {

                    // Header packet layout: parameter id, total packet count, then the value
                    // length in characters. write(int) keeps only the low 8 bits of the length.
                    outputStream.write(isForSetSHUrl ? (byte) 0x02 : (byte)0x01); // which parameter value is updating 1 f0r apn(SH) and 2 is for URL(SH)
                    outputStream.write((byte)Common.apnPacket);
                    outputStream.write(value.length());
                    // wait for some time then try to send next packet
                    mHandler.postDelayed(() -> {
                        // From here on shApnPacketSequence is non-zero, so the next call to
                        // SetSHApn takes the chunk-sending branch.
                        shApnPacketSequence++;
                        byte[] bytes = outputStream.toByteArray();
                        FetchData(Commands.SET_SH_APN, bytes);
                    }, 1000);

                }catch (Exception e){
                    MyBugfender.Log.e(TAG, e);
                }

            });
            builder.setNegativeButton("Cancel", (dialogInterface, i) -> {
                isForSetSHUrl = false;
            });
            builder.show();
        }
        else {
            // wait for some time then try to send next packet
            mHandler.postDelayed(() -> {

                // Reconnects to the last device before writing a chunk if the manager is not
                // ready. The device is also stored in Utils.lastConnectedSmartDevice.
                if(connectionManager != null && !connectionManager.isReady()){
                    connect(lastConnectedSmartDevice);
                    Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                }

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    outputStream.write(isForSetSHUrl ? (byte) 0x02 : (byte)0x01); // which parameter value is updating 1 f0r apn(SH) and 2 is for URL(SH)
                    // In chunk packets the second byte is the 1-based sequence number, not the
                    // packet count sent in the header.
                    outputStream.write((byte)shApnPacketSequence);
                    // Chunks were split by character count, but getBytes uses the platform default
                    // charset. A chunk with non-ASCII characters can therefore be longer than 17
                    // bytes.
                    byte[] stringByte = Common.apnList.get(shApnPacketSequence - 1).getBytes();
                    outputStream.write(stringByte);

                    shApnPacketSequence++;
                    byte[] bytes = outputStream.toByteArray();
                    FetchData(Commands.SET_SH_APN, bytes);
                }catch (Exception e){
                    MyBugfender.Log.e(TAG, e);
                }
            }, 1000);
        }
    }

    /**
     * Same two-phase protocol as SetSHApn, applied to the SH username or password. It uses its own
     * sequence counter, packet count and chunk list in Common.
     */
    private void SetSHUsernameAndPassword() {
        if (shUsernameAndPasswordPacketSequence == 0) {
            // ask input from user
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if(isForSetSHUsername){
                builder.setTitle("Set SH Username");
            }else{
                builder.setTitle("Set SH Password");
            }

            View layout = getLayoutInflater().inflate(R.layout.distance_calibration_input_dialog, null);
            final TextView txtShApnInputTitle = layout.findViewById(R.id.input_title_sh_apn_label);
            if(isForSetSHUsername){
                txtShApnInputTitle.setText("Username");
            }else{
                txtShApnInputTitle.setText("Password");
            }
            final View shApnLayout = layout.findViewById(R.id.sh_apn_row);
            layout.findViewById(R.id.calibration_distance_value).setVisibility(View.GONE);
            layout.findViewById(R.id.input_title_calibration).setVisibility(View.GONE);
            shApnLayout.setVisibility(View.VISIBLE);
            final EditText shUsernameAndPasswordInputField = layout.findViewById(R.id.input_value_sh_apn);
            // The 30-character limit means a freshly computed count is 1 or 2. A 30-character
            // value gives 30 / 17 + 1 = 2 chunks of 17 and 13 characters.
            shUsernameAndPasswordInputField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30) });

            if (isForSetSHUsername) {
                if (txtSHUsernameValue.getText() != null) {
                    shUsernameAndPasswordInputField.setText(txtSHUsernameValue.getText().toString());
                }
            }else{
                if (txtSHPasswordValue.getText() != null) {
                    shUsernameAndPasswordInputField.setText(txtSHPasswordValue.getText().toString());
                }
            }

            builder.setView(layout);
            builder.setPositiveButton("Ok", (dialogInterface, i) -> {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // No empty check is made here. An empty value gives a count of 1 and a single
                // empty chunk.
                String value = shUsernameAndPasswordInputField.getText().toString();

                if (isForSetSHUsername) {
                    txtSHUsernameValue.setText(value);
                }else{
                    txtSHPasswordValue.setText(value);
                }
                if(Common.apnUsernameAndPasswordPacket == 0){
                    Common.apnUsernameAndPasswordPacket = value.length()/17;
                    if(value.length() != 17 && value.length() != 34){
                        Common.apnUsernameAndPasswordPacket++;
                    }
                }

                switch (Common.apnUsernameAndPasswordPacket){
                    case 1:
                        Common.apnUsernameAndPasswordList.add(value);
                        break;

                    case 2:
                        Common.apnUsernameAndPasswordList.add(value.substring(0, 17));
                        Common.apnUsernameAndPasswordList.add(value.substring(17, value.length()) );
                        break;

                    case 3:
                        Common.apnUsernameAndPasswordList.add(value.substring(0, 17));
                        Common.apnUsernameAndPasswordList.add(value.substring(17, 34));
                        // Unlike the APN path, this end index is not capped at the value length.
                        Common.apnUsernameAndPasswordList.add(value.substring(34, 50));
                        break;
                }

                try {
                    // Header layout matches the APN one, but uses parameter id 0x17 or 0x18. It is
                    // sent immediately rather than after a delay.
                    outputStream.write(isForSetSHUsername ? (byte) 0x17 : (byte)0x18); // 0x17 for username, 0x18 for password
                    outputStream.write((byte)Common.apnUsernameAndPasswordPacket);
                    outputStream.write(value.length());

                    shUsernameAndPasswordPacketSequence++;
                    byte[] bytes = outputStream.toByteArray();
                    FetchData(Commands.SET_SH_APN, bytes);

                }catch (Exception e){
                    MyBugfender.Log.e(TAG, e);
                }

            });
            builder.setNegativeButton("Cancel", (dialogInterface, i) -> {
                isForSetSHUsername = false;
            });
            builder.show();
        }
        else {
            // wait for some time then try to send next packet
            mHandler.postDelayed(() -> {

                if(connectionManager != null && !connectionManager.isReady()){
                    connect(lastConnectedSmartDevice);
                    Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                }

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    outputStream.write(isForSetSHUsername ? (byte) 0x17 : (byte)0x18); // 0x17 for username, 0x18 for password
                    outputStream.write((byte)shUsernameAndPasswordPacketSequence);
                    // Picks chunk sequence - 1, so packet 1 carries the first 17 characters.
                    byte[] stringByte = Common.apnUsernameAndPasswordList.get(shUsernameAndPasswordPacketSequence - 1).getBytes();
                    outputStream.write(stringByte);

                    shUsernameAndPasswordPacketSequence++;
                    byte[] bytes = outputStream.toByteArray();
                    FetchData(Commands.SET_SH_APN, bytes);
                }catch (Exception e){
                    MyBugfender.Log.e(TAG, e);
                }
            }, 1000);
        }
    }

    /**
     * Lets the user pick a calibration point and sends it with GET_DISTANCE. SmartShelf devices
     * pick a row from 1 to 10; other devices pick a distance from 10 to 80 cm.
     */
    private void DistanceCalibration() {
        // ask input from user
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if(smartDeviceType == SmartDeviceType.SmartShelf){
            builder.setTitle("Calibrate Row");
        }else{
            builder.setTitle("Distance Calibration");
        }

        View layout = getLayoutInflater().inflate(R.layout.distance_calibration_input_dialog, null);
        // Each values array must stay parallel to its label array. The chosen label is mapped back
        // to its number by position.
        int[] calibrationValues = new int[]{10,20,30,40,50,60,70,80};
        String[] calibrationOptions = new String[]{"Calibrate at 10cm", "Calibrate at 20cm",
                "Calibrate at 30cm",
                "Calibrate at 40cm",
                "Calibrate at 50cm",
                "Calibrate at 60cm",
                "Calibrate at 70cm",
                "Calibrate at 80cm"
        };
        int[] calibrationValuesForSS = new int[]{1,2,3,4,5,6,7,8,9, 10};
        String[] calibrationOptionForSS = new String[]{
                "At 1'st row",
                "At 2'nd row",
                "At 3'rd row",
                "At 4'th row",
                "At 5'th row",
                "At 6'th row",
                "At 7'th row",
                "At 8'th row",
                "At 9'th row",
                "At 10'th row"
        };
        final Spinner spinner = layout.findViewById(R.id.calibration_distance_value);
        ArrayAdapter<String> dataAdapter = null;

        if (smartDeviceType == SmartDeviceType.SmartShelf) {
            dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, calibrationOptionForSS);
        } else {
            dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, calibrationOptions);
        }

        dataAdapter.setDropDownViewResource(R.layout.spinner_row);
        spinner.setAdapter(dataAdapter);

        final TextView txtCalibrationInputTitle = layout.findViewById(R.id.input_title_calibration);
        if (smartDeviceType == SmartDeviceType.SmartShelf) {
            txtCalibrationInputTitle.setText(R.string.title_select_calibration_row);

        } else {
            txtCalibrationInputTitle.setText(R.string.title_calibration_distance);
        }

        builder.setView(layout);
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            final Spinner spinner1 = layout.findViewById(R.id.calibration_distance_value);
            int value;
            if(smartDeviceType == SmartDeviceType.SmartShelf){
                // The selected label is looked up in its label array, and that index picks the
                // number. "At 3'rd row" → index 2 → 3.
                value = calibrationValuesForSS[Arrays.asList(calibrationOptionForSS).indexOf(spinner1.getSelectedItem().toString())];
            }else{
                value = calibrationValues[Arrays.asList(calibrationOptions).indexOf(spinner1.getSelectedItem().toString())];
            }

            try {
                // Payload is the fixed byte 0x01 followed by one value byte. "Calibrate at 30cm"
                // gives 0x01, 0x1E.
                outputStream.write(new byte[] { (byte) 0x01});
                // The buffer holds a single byte, so the little-endian order has no effect on the
                // output.
                ByteBuffer buffer = ByteBuffer.allocate(1);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.put((byte) value);
                outputStream.write(buffer.array());
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }

            byte[] bytes = outputStream.toByteArray();
            FetchData(Commands.GET_DISTANCE, bytes);

        });
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> { });
        builder.show();
    }

    /**
     * Shows the 15 controller parameters pre-filled from lastProgrammingParameters and sends them
     * back with SET_PROGRAMMING_PARAMETERS in the order of the inputs array.
     */
    private void SetProgrammingParameter() {

//        start up temp = 0,
//        2 shut down temp = 0,
//        3 compress work delay = 0,
//        4 max alarm Temp = 0,
//        5 min alarm Temp = 0,
//        6 compensation value of control temp = 0,
//        7 defrosting cycle time = 0,
//        8 defrost lasting time = 0,
//        9 dripping time before recooling = 0,
//        10 defrost mode = 0,
//        11 Display Temp = 0,
//        12 forcible refrigeration temperature = 0,
//        13 Temp. evaporator to stop defrosting = 0,
//        14 fan mode =
//        15 fan stop evaporator temperature =0

        int total = lastProgrammingParameters.size();
        // Entry 0 is dropped, so entry i + 1 lines up with inputs[i]. The list needs at least 16
        // entries or the fill loops below go out of bounds.
        final String [] programmingParameters = new String[total - 1];
        // the first entry is skipped
        for (int i = 1; i < total; i++) {
            programmingParameters[i - 1] = lastProgrammingParameters.get(i).Data;
        }

        // ask input from user
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Set Programming parameters");

        View layout = getLayoutInflater().inflate(R.layout.pragramming_parameters_input_dialog, null);
        final int[] inputs = new int[] {
                R.id.start_up_temp_value,
                R.id.shut_down_temp_value,
                R.id.compressor_delay_value,
                R.id.high_temp_alarm_value,
                R.id.low_temp_alarm_value,
                R.id.control_differential_value,
                R.id.defrosting_cycle_time_value,
                R.id.defrost_lasting_time_value,
                R.id.dripping_time_before_recooling_value,
                R.id.defrost_mode_value,
                R.id.temp_on_display_value,
                R.id.forcible_refrigeration_temp_value,
                R.id.temp_evaporator_to_stop_defrosting_value,
                R.id.fan_mode_value,
                R.id.fan_stop_temp_Value
        };

        // value type of each parameter
        Class<?>[] types = new Class<?>[] {
                Short.class,
                Short.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class
        };

        String[] defrosMode = new String[]{
                "Electrical heating",
                "Thermal-air"
        };

        String[] displayTemp = new String[]{
                "Real-Time temp",
                "Temp before defrosting"
        };

        String[] fanMode = new String[]{
                "Working with compressor and fan stop temp",
                "Working fan stop temp",
        };

        String [][] defrostModeValues = {defrosMode, displayTemp, fanMode};
        for (int index = 0; index < inputs.length; index++) {
            // Indices 9, 10 and 13 (defrost mode, display temp, fan mode) are spinners. Their
            // value on the wire is the position of the chosen label.
            if (index == 9 || index == 10 || index == 13) {
                final Spinner spinner = layout.findViewById(inputs[index]);
                ArrayAdapter<String> dataAdapter = null;
                if (index == 9){
                    dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, defrostModeValues[0]);
                } else if (index == 10) {
                    dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, defrostModeValues[1]);
                }else {
                    dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, defrostModeValues[2]);
                }

                dataAdapter.setDropDownViewResource(R.layout.spinner_row);
                spinner.setAdapter(dataAdapter);
                // The spinner is pre-selected by matching the stored Data text against the labels.
                spinner.setSelection(Arrays.asList(index == 9 ? defrosMode : index == 10 ? displayTemp : fanMode).indexOf(programmingParameters[index]));
            }
            else {
                EditText textInput = layout.findViewById(inputs[index]);
                // Indices 0, 1 and 5 take one optional decimal digit, and 11 and 14 allow a sign.
                // Every other input is a whole number limited by the min/max filters below.
                textInput.setInputType((index == 0 || index == 1 || index == 5) ? InputType.TYPE_NUMBER_FLAG_DECIMAL
                        : (index == 14 || index == 11) ? InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_NUMBER);
                EditText finalTextInput = textInput;
                if (index == 0 || index == 1) {
                    textInput.setSelection(textInput.getText().length());
                    textInput.setFilters(new InputFilter[]{new PartialRegexInputFilter("-?[0-9]+(\\.[0-9]?)?")});  // only decimal entry
                    textInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The pattern repeats the input filter's pattern. Text that is only a
                            // valid prefix, such as "-", is shown in red.
                            if (!s.toString().matches("-?[0-9]+(\\.[0-9]?)?")) {
                                finalTextInput.setTextColor(Color.RED);// mark invalid input
                            } else {
                                finalTextInput.setTextColor(Color.BLACK);//Make normal text color black
                            }
                        }
                    });
                }else if(index == 2 || index == 8){
                    textInput.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 20) });
                }else if(index == 3 || index == 4){
                    textInput.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 50) });
                }else if(index == 5){
                    textInput.setSelection(textInput.getText().length());
                    textInput.setFilters(new InputFilter[]{new PartialRegexInputFilter("-?[0-9]+(\\.[0-9]?)?")});  // only decimal entry
                    textInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!s.toString().matches("-?[0-9]+(\\.[0-9]?)?")) {
                                finalTextInput.setTextColor(Color.RED);// mark invalid input
                            } else {
                                finalTextInput.setTextColor(Color.BLACK);//Make normal text color black
                            }
                        }
                    });
                }
                else if(index == 6 || index == 7){
                    textInput.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 99) });
                }

                ((TextView)layout.findViewById(inputs[index])).setText(programmingParameters[index]);
            }
        }

        builder.setView(layout);
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // value 0
            if(!writeByte(Byte.class, null, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, "0"))
                return;

            for (int index = 0; index < inputs.length; index++) {
                if (index == 9 || index == 10 || index == 13) {
                    final Spinner spinner = layout.findViewById(inputs[index]);
                    int spinnerIndex = Arrays.asList(index == 9 ? defrosMode : index == 10 ? displayTemp : fanMode).indexOf(spinner.getSelectedItem().toString());
                    // Sends the spinner position. "Thermal-air" → 1.
                    if(!writeByte(types[index], null, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(spinnerIndex), index))
                        return;
                }
                else {
                    EditText textInput = layout.findViewById(inputs[index]);
                    if (index == 0 || index == 1) {
                        // Start-up and shut-down temperatures are range-checked on the truncated
                        // whole part. They are then sent in tenths as a Short. "-12.5" → -125.
                        double value = Double.parseDouble(textInput.getText().toString());
                        int temp = (int) value;
                        // The check truncates toward zero, so -50.9 passes as -50 and is sent as
                        // -509.
                        if (temp < -50 || temp > 110) {
                            if (index == 0) {
                                sendUpdate("Check Start up temp value it should -50 to110", true, false);
                            } else {
                                sendUpdate("Check shut down temp value it should -50 to110", true, false);
                            }

                            return;

                        }
                        // The cast truncates the scaled value. 3.25 cannot be entered here because
                        // the filter allows one decimal digit, so the scaling stays exact.
                        int newTemp = (int) (value * 10);
                       if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(newTemp), index))
                           return;
                    } else if(index == 5){
                        // compensation value of control temp
                        double value = Double.parseDouble(textInput.getText().toString());
                        int temp = (int) value;
                        if(temp < -10 || temp > 10){
                            sendUpdate("Check shut down temp value it should -10 to10", true, false);
                            return;
                        }
                        // The control compensation is also sent in tenths but as a Byte. The range
                        // -10 to 10 keeps it within -109 to 109.
                        int newTemp = (int) (value * 10);
                        if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(newTemp), index))
                            return;
                    }else if(index == 14){
                        // fan stop evaporator temperature
                        double value = Double.parseDouble(textInput.getText().toString());
                        int temp = (int) value;
                        if(temp < -40 || temp > 110){
                            sendUpdate("Check shut down temp value it should -40 to110", true, false);
                            return;
                        }
                        // Fan stop and forcible refrigeration temperatures are sent as whole
                        // degrees, with any decimal part dropped.
                        if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(temp), index))
                            return;
                    }
                    else if(index == 11){
                        // forcible refrigeration temperature
                        double value = Double.parseDouble(textInput.getText().toString());
                        int temp = (int) value;
                        if(temp < -50 || temp > 110){
                            sendUpdate("Check shut down temp value it should -50 to110", true, false);
                            return;
                        }
                        if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(temp), index))
                            return;
                    }
                    else {
                        // Parameters with no conversion here pass an empty value string together
                        // with their input field.
                        if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, "", index))
                            return;
                    }
                }
            }

            // send data to device
            byte[] bytes = outputStream.toByteArray();
            FetchData(Commands.SET_PROGRAMMING_PARAMETERS, bytes);
        });
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> { });
        builder.show();
    }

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
        int requestCode = SCANNER_ASSET_SERIAL_RESULT;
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

    /**
     * Builds a dialog of labelled inputs with per-command filters. On Ok, it validates the
     * entries, encodes them in order and sends them with FetchData.
     */
    private void showInputCommand(final Commands c, String title, final String[] inputNames, final int[] inputTypes, final Class<?>[] inputClasses, String[] inputValues) {
        final AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.command_input_dialog, null);
        // Ten rows exist, so inputNames may hold at most ten entries. inputTypes and inputClasses
        // must be at least as long as inputNames.
        int[] rowIds = new int[]{R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6, R.id.row7, R.id.row8, R.id.row9, R.id.row10};
        int[] titleIds = new int[]{R.id.input1_title, R.id.input2_title, R.id.input3_title, R.id.input4_title, R.id.input5_title, R.id.input6_title, R.id.input7_title, R.id.input8_title, R.id.input9_title, R.id.input10_title};
        int[] valueIds = new int[]{R.id.input1_value, R.id.input2_value, R.id.input3_value, R.id.input4_value, R.id.input5_value, R.id.input6_value, R.id.input7_value, R.id.input8_value, R.id.input9_value, R.id.input10_value};
        String[] intervals = new String[]{"GPRS Interval", "GPS Interval", "Health Interval", "GPS without motion Interval", "GPS with motion Interval", "Motion Stop Interval"};

        EditText editText = dialogView.findViewById(R.id.input1_value);
        TextView textView = dialogView.findViewById(R.id.input1_title);
        if (c == Commands.SET_MAC_ADDRESS) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        }

        if (c == Commands.SET_SERIAL_NUMBER) {
            InputFilter[] AlphaNumericInputFilter = Common.getFilter(14);
            editText.setFilters(AlphaNumericInputFilter);
        }

        // Hides the first input for commands whose first value comes only from inputValues.
        if (c == Commands.SET_ENERGY_METER_CALIBRATION) {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }

        if (c == Commands.SET_WATER_METER_CONFIG) {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }
        if (c == Commands.SET_SH_APN) {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }
        // The password field is limited to 16 characters and masked. The loop below sets the input
        // type again from inputTypes[0].
        if (c == Commands.SET_CHANGE_PASSWORD) {
            InputFilter[] AlphaNumericInputFilter = Common.getFilter(16);
            editText.setFilters(AlphaNumericInputFilter);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | inputTypes[0]);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        for (int i = 0; i < inputNames.length; ++i) {
            // The first water-meter field stays hidden, but it still gets its value. The write
            // loop below reads every field, including this one.
            if (c == Commands.SET_WATER_METER_CONFIG && i == 0) {
                EditText myEditText = dialogView.findViewById(valueIds[i]);
                myEditText.setText(inputValues[i]);
                continue;
            }
            dialogView.findViewById(rowIds[i]).setVisibility(View.VISIBLE);
            final EditText myEditText = dialogView.findViewById(valueIds[i]);
            myEditText.setInputType(inputTypes[i]);
            if (c == Commands.SET_SERIAL_NUMBER && i == 0) {
                myEditText.setSelection(myEditText.getText().length());

                // setFilters replaces the length filter set on this same field above, so only the
                // pattern limits the model field.
                myEditText.setFilters(new InputFilter[]{new PartialRegexInputFilter("[A-Z]{3}-[A-Z]{2}[0-9]{2}")});
                myEditText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // The colour doubles as a validity flag. It is black only for a full
                        // 8-character match, and the Ok handler reads it back to judge the model
                        // field.
                        if (s.toString().matches("[A-Z]{3}-[A-Z]{2}[0-9]{2}")) {
                            myEditText.setTextColor(Color.BLACK);
                        } else {
                            myEditText.setTextColor(Color.RED);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }
                });
            }
            if (c == Commands.SET_IBEACON_UUID) {
                myEditText.setSelection(myEditText.getText().length());
                Common.HexValidator(myEditText);
            }
            // Fields 1 and 2 are HW major and minor, bounded 0 to 9 so each fits the single digit
            // the serial layout expects.
            if (c == Commands.SET_SERIAL_NUMBER && (i == 1 || i == 2)) {
                myEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "9")});
            }
            if (c == Commands.SET_SERIAL_NUMBER && (i == 1 || i == 2)) {
                myEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "9")});
            }
            // Field 3 is the serial number, capped at 8 characters. The Ok handler requires
            // exactly 8.
            if (c == Commands.SET_SERIAL_NUMBER && (i == 3)) {
                myEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            }
            // The first two water-meter fields take InputFilterMinMax bounds 0 to 320, and the
            // next two 0 to 240.
            if (c == Commands.SET_WATER_METER_CONFIG) {
                if (i == 1 || i == 2) {
                    myEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "320")});
                }
                if (i == 3 || i == 4) {
                    myEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "240")});
                }
            } else if (c == Commands.SET_GPS_LOCATION) {
                myEditText.setFilters(Common.getFilter(6));
            }
            // inputValues may be null or shorter than inputNames. Fields without a value keep
            // their layout default.
            if (inputValues != null && inputValues.length > i) {
                myEditText.setText(inputValues[i]);
            }
            TextView myTextView = dialogView.findViewById(titleIds[i]);
            myTextView.setText(inputNames[i]);
        }
        b.setView(dialogView);
        // AlertDialog closes on Ok, so every early return below discards the entered values along
        // with the command.
        b.setPositiveButton("Ok", (dialog, which) -> {
            String value = "";
            try {
                int inter = 0;
                boolean isImageExist = false;
                if (c == Commands.DELETE_IMAGE) {
                    EditText myEditText = dialogView.findViewById(valueIds[0]);
                    String sequenceNumber = myEditText.getText().toString();
                    // The sequence number must equal, ignoring case, the third cell of some row in
                    // the image table. An empty table always rejects it.
                    if (imageTableContainer.getChildCount() > 0) {
                        for (int i = 0; i < imageTableContainer.getChildCount(); i++) {

                            TableRow row = (TableRow) imageTableContainer.getChildAt(i);
                            TextView tv = (TextView) row.getChildAt(2);
                            isImageExist = sequenceNumber.equalsIgnoreCase(tv.getText().toString());
                            if (isImageExist)
                                break;
                        }
                    }

                    if (!isImageExist) {
                        showToast("Image sequence number is not valid");
                        return;
                    }
                } else if (c == Commands.SET_REAL_TIME_CLOCK) {
                    EditText editText1 = dialogView.findViewById(valueIds[inter]);
                    value = editText1.getText().toString();
                    Calendar calendar = Calendar.getInstance();
                    // The displayed value pairs the entered time with the moment it was set. The
                    // command then still goes through the write loop.
                    value += " at " + getCurrentDate(calendar.getTimeInMillis());
                    currentTimeLayout.setValue(value);
                } else if (c == Commands.SET_IBEACON_UUID) {
                    EditText editText1 = dialogView.findViewById(valueIds[inter]);
                    value = editText1.getText().toString();
                    // Only a minimum of 32 characters is checked here.
                    if (value.length() < 32) {
                        sendUpdate("Value should contains 32 Character", true, false);
                        return;
                    }
                } else if (c == Commands.SET_SH_APN) {
                    // The interval rules apply only when the third label is one of the interval
                    // names. This needs at least three inputs.
                    if (Arrays.asList(intervals).indexOf(inputNames[2]) > -1) {
                        for (int i = 0; i < inputNames.length; i++) {
                            EditText editText1 = dialogView.findViewById(valueIds[i]);
                            int validValue = 0;
                            if (Arrays.asList(intervals).indexOf(inputNames[i]) > -1) {
                                if (editText1.getText().toString().length() == 0) {
                                    validValue = 0;
                                } else {
                                    // A non-numeric entry throws NumberFormatException here. It is
                                    // caught and logged by the outer catch, and nothing is sent.
                                    validValue = Integer.parseInt(editText1.getText().toString());
                                }
                                // For these device types the fourth field may be left empty. It is
                                // written as "0", and the break ends validation, so fields after
                                // it are not range-checked.
                                if ((SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G || smartDeviceType == SmartDeviceType.StockGateway) && i == 3) {
                                    if (validValue == 0) {
                                        editText1.setText("0");
                                    }

                                    break;
                                }
                                if (editText1.getText().toString().length() == 0) {
                                    sendUpdate(inputNames[i] + " can not be empty", true, false);
                                    return;
                                } else {
                                    // Ranges: "GPS with motion Interval" is 2 to maxLimit, "Motion
                                    // Stop Interval" is 2 to 10080, and other intervals are 10 to
                                    // maxLimit. maxLimit is 10080 for SmartTagAON and 1440
                                    // otherwise.
                                    if (inputNames[i].equals("GPS with motion Interval")) {
                                        int maxLimit = 0;
                                        if (smartDeviceType == SmartDeviceType.SmartTagAON) {
                                            maxLimit = 10080;
                                        } else {
                                            maxLimit = 1440;
                                        }
                                        if (validValue >= 2 && validValue <= maxLimit) {
                                        } else {
                                            sendUpdate(inputNames[i] + " should be between 2 and " + maxLimit, true, false);
                                            return;
                                        }
                                    } else if (inputNames[i].equals("Motion Stop Interval")) {
                                        if (validValue >= 2 && validValue <= 10080) {
                                        } else {
                                            sendUpdate(inputNames[i] + " should be between 2 and " + 10080, true, false);
                                            return;
                                        }
                                    } else {
                                        int maxLimit = 0;
                                        if (smartDeviceType == SmartDeviceType.SmartTagAON) {
                                            maxLimit = 10080;
                                        } else {
                                            maxLimit = 1440;
                                        }
                                        if (validValue >= 10 && validValue <= maxLimit) {
                                        } else {
                                            sendUpdate(inputNames[i] + " should be between 10 and " + maxLimit, true, false);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (c == Commands.SET_SERIAL_NUMBER && isDevieSerialEdited) {
                    StringBuilder serialString = new StringBuilder();
                    isDevieSerialEdited = false;
                    saveButton.setEnabled(true);
                    for (int i = 0; i < inputNames.length; i++) {
                        EditText myEditText = dialogView.findViewById(valueIds[i]);
                        if (i == 0) {
                            if (myEditText.getText().toString().length() != 8 && myEditText.getCurrentTextColor() != Color.BLACK) {
                                sendUpdate("Smart Device Model is not valid.", true, false);
                                return;
                            }
                        } else if (i == 1) {
                            if (myEditText.getText().toString().length() == 0) {
                                sendUpdate("Smart Device HW Major is not valid.", true, false);
                                return;
                            }
                            try {
                                Integer.parseInt(myEditText.getText().toString());
                            } catch (Exception ex) {
                                sendUpdate("Smart Device HW Major is not valid.", true, false);
                                MyBugfender.Log.e(TAG, ex);
                                return;
                            }
                        } else if (i == 2) {
                            if (myEditText.getText().toString().length() == 0) {
                                sendUpdate("Smart Device HW Minor is not valid.", true, false);
                                return;
                            }
                            try {
                                Integer.parseInt(myEditText.getText().toString());
                            } catch (Exception ex) {
                                sendUpdate("Smart Device HW Minor is not valid.", true, false);
                                MyBugfender.Log.e(TAG, ex);
                                return;
                            }
                        } else if (i == 3) {
                            int count = myEditText.getText().toString().length();
                            if (count == 0) {
                                sendUpdate("Smart Device HW Minor is not valid.", true, false);
                                return;
                            } else if (count != 8) {
                                sendUpdate("Smart Device serial number must be in 8 digit.", true, false);
                                return;
                            }
                            try {
                                Integer.parseInt(myEditText.getText().toString());
                            } catch (Exception ex) {
                                sendUpdate("Smart Device HW Minor is not valid.", true, false);
                                MyBugfender.Log.e(TAG, ex);
                                return;
                            }
                        }
                        if (i == inputNames.length - 1) {
                            StringBuilder devSerial = new StringBuilder();
                            String serialN = myEditText.getText().toString();
                            int length1 = serialN.length();
                            // Left-pads the serial with zeros to 8 digits, so "123" becomes
                            // "00000123".
                            for (int j = 0; j < 8 - length1; j++)
                                devSerial.append("0");
                            serialString.append(devSerial + serialN);
                            deviceSerialButton.setText(serialString.toString());
                            int serial;
                            try {
                                serial = Integer.parseInt(myEditText.getText().toString());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                serial = 0;
                            }
                            String mac = Utils.getSerialToMac(serial);
                            StringBuilder builder = new StringBuilder(mac);
                            // Swaps the case of every letter; digits pass through unchanged. Only
                            // the displayed text is swapped: the model at the end stores the mac
                            // as returned.
                            for (int j = 0; j < builder.length(); j++) {
                                char ch = builder.charAt(j);
                                if (Character.isLowerCase(ch)) {
                                    builder.setCharAt(j, Character.toUpperCase(ch));
                                }  else {
                                    builder.setCharAt(j, Character.toLowerCase(ch));
                                }
                            }
                            StringBuilder msgTemp = new StringBuilder();
                           // Splits the text into pairs joined by colons, so "a1b2c3d4e5f6" is
                           // shown as "a1:b2:c3:d4:e5:f6" after the case swap. An odd length would
                           // make substring throw.
                           for (int j = 0; j < builder.toString().length(); ) {
                                if (msgTemp.length() == 0) {
                                    msgTemp = new StringBuilder(builder.toString().substring(j, j + 2));
                                } else {
                                    msgTemp.append(":").append(builder.toString().substring(j, j + 2));
                                }
                                j = j + 2;
                            }
                            deviceMacTxt.setText(msgTemp.toString());

                            // The serial string is the 8-character model, a 1-digit HW major, a
                            // 1-digit HW minor, then the serial. For example, "ABC-DE12" + "3" +
                            // "1" + "00000123" gives major 3, minor 1 and serial "00000123". A
                            // two-digit major or minor would shift every later field.
                            String model = serialString.substring(0, 8);
                            String hwMajor = serialString.substring(8, 9);
                            String hwMinor = serialString.substring(9, 10);
                            String serialNum = serialString.substring(10);
                            newDeviceInfoModel = new NewDeviceInfoModel();
                            newDeviceInfoModel.MacAddress = mac;
                            newDeviceInfoModel.Model = model;
                            newDeviceInfoModel.HwMajor = Integer.parseInt(hwMajor);
                            newDeviceInfoModel.HwMinor = Integer.parseInt(hwMinor);
                            newDeviceInfoModel.SerialNumber = serialNum;
                        } else {
                            serialString.append(myEditText.getText().toString());
                        }
                    }
                    return;
                }
                // Once the first calibration value is "0", every later field is also collected
                // into setCalibrationRequestParameter. On the last field, the bytes gathered so
                // far are sent without encoding that field.
                boolean isWroteSaultMode = false;
                ByteArrayOutputStream b1 = new ByteArrayOutputStream();
                for (int i = 0; i < inputNames.length; ++i) {
                    final EditText et = dialogView.findViewById(valueIds[i]);
                    // validateMac runs for every field but rejects only SET_MAC_ADDRESS input
                    // shorter than 12 characters.
                    if (!validateMac(et, c)) {
                        return;
                    }
                    if (c == Commands.SET_ENERGY_METER_CALIBRATION && i == 0) {
                        if (et.getText().toString().equals("0")) {
                            isForCalibrationProcess = true;
                            isWroteSaultMode = true;
                        }
                    }
                    if (isWroteSaultMode) {
                        Utils.setCalibrationRequestParameter.add(et.getText().toString());
                        if (i + 1 == inputNames.length) {
                            FetchData(c, b1.toByteArray());
                            return;
                        } else {
                            // A false result from writeByte aborts without sending anything.
                            if (!writeByte(inputClasses[i], et, b1, c,null,false,"",i)) {
                                return;
                            }
                        }
                    } else if (!writeByte(inputClasses[i], et, b1, c,null,false,"",i)) {
                        return;
                    }
                }
                // All fields are encoded in order into one buffer and sent as a single command.
                FetchData(c, b1.toByteArray());
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        b.setNegativeButton("Cancel", (dialog, which) -> {
        });
        b.show();
        if (c == Commands.SET_REAL_TIME_CLOCK) {
            // currentTimeMillis is divided by 1000 because getDate receives seconds. The field is
            // prefilled with the local date, with the cursor at the end.
            String date = DateUtils.getDate(System.currentTimeMillis() / 1000, TimeZone.getDefault());
            editText.setText(date);
            editText.setSelection(date.length());
        }
    }

    /**
     * Together with the 12-character LengthFilter on the field, this makes a MAC entry exactly 12
     * characters.
     */
    public boolean validateMac(EditText et, Commands c) {
        if(Commands.SET_MAC_ADDRESS== c && et.getText().toString().length()<12){
            Common.showAlertDialog(getString(R.string.mac_address),getString(R.string.mac_address_valid_mag),this,false);
        return false;
        }
        return true;
    }

    /**
     * The message panel starts hidden.
     */
    private void initialization() {
        messageListAdapter = new MessageListAdapter(new ArrayList<>(), DashBoardActivity.this);
        messageList = findViewById(R.id.main_activity_messageList);
        messageList.setAdapter(messageListAdapter);
        mainLogsBtn = findViewById(R.id.main_logs_btn);
        mainActivityMessages = findViewById(R.id.main_activity_message);
        mainActivityMessages.setVisibility(View.GONE);
        bluetoothConnectDisconnectButton =  findViewById(R.id.bluetooth_connect_disconnect_button);

    }

    // Opens the input dialog that matches the clicked setting and writes the chosen value back to its view.
    @Override
    public void onClick(View view) {
        // The catch here covers only the work done during the click itself. Dismiss listeners and
        // picker callbacks run later, when their dialog closes, so an exception thrown inside one
        // of them is not caught by this block.
        try {
            switch (view.getId()) {
                case R.id.main_logs_btn:
                    handleLogInformation();
                    break;
                case R.id.firmware_update_btn:
                    if (connectionManager != null) {
                        // A manager that is disconnected or has no device is treated the same as
                        // having no manager. The user sees the alert and nothing else happens.
                        if (connectionManager.isDisconnected() || connectionManager.getDevice() == null) {
                            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                            return;
                        }
                    }
                    // This second check covers the null manager that the block above skips, so
                    // firmware update only starts on a live connection.
                    if (connectionManager == null) {
                        Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                        return;
                    }
                    // The firmware flow is started in SmartTagOrVisionOrFFMB mode for every device
                    // reaching this point.
                    processFirmwareFile(DfuMode.SmartTagOrVisionOrFFMB);
                    break;
                case R.id.deleteAllImages:
                    // The delete command carries an int parameter of 0, encoded with
                    // Common.getIntBytes.
                    FetchData(Commands.DELETE_IMAGE, Common.getIntBytes(0));
                    break;
                case R.id.ambientLightLayout:
                    // The listeners below read the shared customDialog field when the dialog
                    // closes, not a local copy. A second dialog created into that field before the
                    // first one closes would be the one they read.
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.strambientlight), "Light out of threshold", ambientLightLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(1000);
                    customDialog.setOnDismissListener(dialog -> {
                        // A null selectedValue leaves both the field and the save button
                        // untouched.
                        if (customDialog.selectedValue != null) {
                            ambientLightLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.imageCaptureIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Image Capture Interval", "Image Capture Interval", imageCaptureIntervalLayout.getValue());
                    // 604800 is 7 × 86400. The lower bound is 300.
                    customDialog.setMinValue(300);
                    customDialog.setMaxValue(604800);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            imageCaptureIntervalLayout.setValue(customDialog.selectedValue);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.imageCaptureEnableOption:
                    if (!TextUtils.isEmpty(imageCaptureEnableOption.getValue())) {
                        // The stored option is parsed here and used as the combo's starting index.
                        // A non-numeric value throws before any dialog opens.
                        int imageCaptureEnableValue = Integer.parseInt(imageCaptureEnableOption.getValue());
                        String[] imageCaptureEnableOptionArray = null;
                        // The option array decides which capture options the combo offers. Its
                        // index is also the value stored and the tab number enabled below.
                        if (smartDeviceType == SmartDeviceType.PencilSmartVision || smartDeviceType == SmartDeviceType.SingleCam || smartDeviceType == SmartDeviceType.SmartVisionV6R2) {
                            imageCaptureEnableOptionArray = Constants.imageCaptureEnableOption1;
                        } else if (smartDeviceType == SmartDeviceType.IceCamVision) {
                            // Only IceCamVision firmware newer than 2 gets the IceCam option list.
                            // For example, 2.1 gets it while 2.0 keeps the first list.
                            if (connectionManager.getFirmwareNumberFloat() > 2f) {
                                imageCaptureEnableOptionArray = Constants.imageCaptureEnableOptionForIceCam;
                            } else {
                                imageCaptureEnableOptionArray = Constants.imageCaptureEnableOption1;
                            }

                        } else if (smartDeviceType == SmartDeviceType.IceCamAON) {
                            imageCaptureEnableOptionArray = Constants.imageCaptureEnableOptionForIceCam;
                        } else {
                            imageCaptureEnableOptionArray = Constants.imageCaptureEnableOption;
                        }
                        customComboDialog = new CustomNumberComboSelectionDialog(this, "Image Capture Enable Option", "Image Enable Option", Integer.parseInt(imageCaptureEnableOption.getValue()), imageCaptureEnableOptionArray);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int captureEnableValue = customComboDialog.selectedValue;
                            // Nothing changes unless the selection differs from the value the
                            // dialog opened with and the dialog was not cancelled.
                            if (captureEnableValue != imageCaptureEnableValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    imageCaptureEnableOption.setValue(Integer.toString(captureEnableValue));
                                    isDoorAngleValuesChanged = true;
                                    saveButton.setEnabled(true);
                                    isImageCaptureEnableOptionChanged = true;
                                    // The current tab is switched before the loop, so the newly
                                    // enabled tab is also the one shown.
                                    setCurrentTab(captureEnableValue);
                                    // Tabs 0 to 4 match the capture option values. Only the tab
                                    // equal to the chosen option stays enabled and every other one
                                    // is disabled.
                                    for (int captureOption = 0; captureOption < 5; captureOption++) {
                                        if (captureOption == captureEnableValue) {
                                            enableDisableTabs(captureOption, true);
                                        } else {
                                            enableDisableTabs(captureOption, false);
                                        }
                                    }
                                }
                            }
                        });
                        // Touches outside do not dismiss the combo, so a dismiss comes from the
                        // dialog itself, where isCancelPressed records a cancel.
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.imageTimeOneDayTimeTab:
                    // The lower bound sits one second before now, and the upper bound seven days
                    // ahead. The picker therefore covers the coming week starting from the current
                    // moment.
                    long currentMiles = System.currentTimeMillis() - 1000;
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, 7);
                    long weekCurrentTime = c.getTimeInMillis();

                    customDateDialog = new CustomDateTimePicker(this, currentMiles, weekCurrentTime, 0, 0, 0, 0, new CustomDateTimePicker.ICustomDateTimeListener() {
                        @Override
                        public void onSet(Dialog dialog, String dateTime) {
                            imageTimeOneDayTimeTab.setValue(dateTime);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    customDateDialog.set24HourFormat(true);
                    customDateDialog.setDate(Calendar.getInstance());
                    customDateDialog.showDialog();
                    break;
                case R.id.imageTimeThreeDayTimeTab:
                    long currentMilles = System.currentTimeMillis() - 1000;
                    Calendar lastWeekDate = Calendar.getInstance();
                    lastWeekDate.add(Calendar.DATE, 7);
                    // Unlike the first day slot, this upper bound stops one second short of seven
                    // days from now.
                    long WeekCurrentTime = lastWeekDate.getTimeInMillis() - 1000;

                    customDateDialog = new CustomDateTimePicker(this, currentMilles, WeekCurrentTime, 0, 0, 0, 0, new CustomDateTimePicker.ICustomDateTimeListener() {

                        @Override
                        public void onSet(Dialog dialog, String dateTime) {
                            imageTimeThreeDayTimeTab.setValue(dateTime);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    customDateDialog.set24HourFormat(true);
                    customDateDialog.setDate(Calendar.getInstance());
                    customDateDialog.showDialog();
                    break;
                case R.id.imageTimeTwoDayTimeTab:
                    long LastMilles = System.currentTimeMillis() - 1000;
                    Calendar lastweekDate = Calendar.getInstance();
                    lastweekDate.add(Calendar.DATE, 7);
                    long weekCurrentTimes = lastweekDate.getTimeInMillis() - 1000;
                    customDateDialog = new CustomDateTimePicker(this, LastMilles, weekCurrentTimes, 0, 0, 0, 0, new CustomDateTimePicker.ICustomDateTimeListener() {


                        @Override
                        public void onSet(Dialog dialog, String dateTime) {
                            imageTimeTwoDayTimeTab.setValue(dateTime);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    customDateDialog.set24HourFormat(true);
                    customDateDialog.setDate(Calendar.getInstance());
                    customDateDialog.showDialog();
                    break;
                case R.id.imageTimeTwoTimeTab:
                    TimePickerFragment newFragments = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {

                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageTimeTwoTimeTab.setValue(displayTime);
                            // Two forms are kept. The view shows displayTime, while selectedTime
                            // goes into the static Utils field that the save path reads.
                            Utils.imageTimeTwoTimeTab = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    newFragments.show(getFragmentManager(), "TimePicker");
                    break;
                case R.id.imageTimeThreeTimeTab:
                    TimePickerFragment newFragment2 = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {

                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageTimeThreeTimeTab.setValue(displayTime);
                            Utils.imageTimeThreeTimeTab = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    newFragment2.show(getFragmentManager(), "TimePicker");
                    break;
                case R.id.imageTimeOneTimeTab:
                    Calendar calendarnew = Calendar.getInstance();
                    TimePickerFragment newFragment = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {
                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageTimeOneTimeTab.setValue(displayTime);
                            Utils.imageTimeOneTimeTab = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    newFragment.show(getFragmentManager(), "TimePicker");
                    break;

                case R.id.imageCaptureCountLayout:
                    // The capture count runs from 2 to 255, fitting one unsigned byte. Accepting
                    // one sets both the count flag and the general image-capture flag.
                    customDialog = new CustomNumberSelectionDialog(this, "Image Capture Count", "Image Capture Count", imageCaptureCountLayout.getValue());
                    customDialog.setMinValue(2);
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            imageCaptureCountLayout.setValue(customDialog.selectedValue);
                            isImageCaptureEnableOptionChanged = true;
                            isImageCaptureCountChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.imageCapturePerSlotTimeTab:
                case R.id.imageCapturePerSlotDayTimeTab:
                case R.id.imageCapturePerSlotTwoTimeTab:
                case R.id.imageCapturePerSlotThreeTimeTab:
                case R.id.imageCapturePerSlotTwoDayTimeTab:
                case R.id.imageCapturePerSlotThreeDayTimeTab:
                case R.id.imageSingleTimeCaptureOptionLayout:
                case R.id.imageCapturePerSlotOneTimeTab:
                case R.id.imageCapturePerSlotOneDayTimeTab:
                    // The id is copied into a local so the listener can still tell which of the
                    // shared slot views opened this dialog.
                    int viewID = view.getId();
                    // All these slot views share one dialog setup with bounds 1 to 255. Only the
                    // view that receives the result differs.
                    customDialog = new CustomNumberSelectionDialog(this, "Image Capture / Per Slot", "Count", getImageCaptureCurrentValue(view.getId()));
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            if (viewID == R.id.imageCapturePerSlotTimeTab)
                                imageCapturePerSlotTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotDayTimeTab)
                                imageCapturePerSlotDayTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotOneDayTimeTab)
                                imageCapturePerSlotOneDayTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageSingleTimeCaptureOptionLayout)
                                imageSingleTimeCaptureOptionLayout.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotOneTimeTab)
                                imageCapturePerSlotOneTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotTwoTimeTab)
                                imageCapturePerSlotTwoTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotThreeTimeTab)
                                imageCapturePerSlotThreeTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotTwoDayTimeTab)
                                imageCapturePerSlotTwoDayTimeTab.setValue(customDialog.selectedValue);
                            else if (viewID == R.id.imageCapturePerSlotThreeDayTimeTab)
                                imageCapturePerSlotThreeDayTimeTab.setValue(customDialog.selectedValue);
                            else
                                imageCapturePerSlotDayTimeTab.setValue(customDialog.selectedValue);


                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.sensorTimeLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Sensor Read Time", "In Minutes", sensorTimeTxt.getText().toString());
                    customDialog.setMinValue(1);
                    // Sensor read time runs from 1 to 240, labelled in minutes.
                    customDialog.setMaxValue(240);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            sensorTimeTxt.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.imageSingleTimeImageStartTimeLayout:
                    TimePickerFragment startTimeImageTimePicker = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {

                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageSingleTimeImageStartTimeLayout.setValue(displayTime);
                            Utils.imageSingleTimeImageStartTimeLayout = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    startTimeImageTimePicker.show(getFragmentManager(), "TimePicker");
                    break;
                case R.id.imageSingleTimeImageEndTimeLayout:
                    TimePickerFragment endTimeImageTimePicker = new TimePickerFragment(getApplicationContext(), 0, 0, 0, 0, new TimePickerFragment.ICustomDateTimeListener() {
                        @Override
                        public void onSet(TimePicker view, String selectedTime, String displayTime) {
                            isImageCaptureEnableOptionChanged = true;
                            imageSingleTimeImageEndTimeLayout.setValue(displayTime);
                            Utils.imageSingleTimeImageEndTimeLayout = selectedTime;
                            saveButton.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    endTimeImageTimePicker.show(getFragmentManager(), "TimePicker");
                    break;
                case R.id.gprsUploadTimeOneLayout:
                    showSetHrAndMinuteDialog(gprsUploadTimeOneLayout, "GPRS Upload Time 1");
                    break;
                case R.id.gprsUploadTimeTwoLayout:
                    showSetHrAndMinuteDialog(gprsUploadTimeTwoLayout, "GPRS Upload Time 2");
                    break;
                case R.id.gprsUploadTimeThreeLayout:
                    showSetHrAndMinuteDialog(gprsUploadTimeThreeLayout, "GPRS Upload Time 3");
                    break;
                case R.id.gprsUploadTimeFourLayout:
                    showSetHrAndMinuteDialog(gprsUploadTimeFourLayout, "GPRS Upload Time 4");
                    break;
                case R.id.gprsIntervalLayout:
                    // 10080 is seven times 1440, so SmartTagAON and StockGateway accept an
                    // interval seven times longer than other devices. The minimum is 10.
                    int maxValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 10080 : 1440;
                    displayCustomNumberSelectDialog("GPRS Interval", "GPRS Interval", gprsIntervalLayout.getValue(), 10, maxValue, gprsIntervalLayout);
                    break;
                case R.id.gprsUploadNumberOfDayLayout:
                    // The connection is checked only when a manager exists. A null manager falls
                    // through and the dialog opens.
                    if (connectionManager != null && connectionManager.isDisconnected()) {
                        Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                        return;
                    }
                    customDialog = new CustomNumberSelectionDialog(this, "Number of Day(s)", "In Day(s)", gprsUploadNumberOfDayLayout.getValue());
                    customDialog.setMinValue(1);
                    // The upload spread runs from 1 to 7 days.
                    customDialog.setMaxValue(7);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            gprsUploadNumberOfDayLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.wifiIntervalLayout:
                    int wifiIntervalMaxValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 10080 : 1440;
                    displayCustomNumberSelectDialog("WIFI Interval", "WIFI Interval", wifiIntervalLayout.getValue(), 10, wifiIntervalMaxValue, wifiIntervalLayout);
                    break;

                case R.id.wifiWithMotionLayout:
                    int wifiWithMotionLayoutMaxValue = smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway ? 10080:1440;
                    // With motion, the minimum is 2, lower than the 10 used for the plain and
                    // without-motion WIFI intervals.
                    displayCustomNumberSelectDialog("WIFI with motion", "Interval", wifiWithMotionLayout.getValue(), 2, wifiWithMotionLayoutMaxValue, wifiWithMotionLayout);
                    break;
                case R.id.wifiWithoutMotionLayout:
                    int wifiWithoutMotionMaxValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 10080 : 1440;
                    displayCustomNumberSelectDialog("WIFI without motion", "Interval", wifiWithoutMotionLayout.getValue(), 10, wifiWithoutMotionMaxValue, wifiWithoutMotionLayout);
                    break;
                case R.id.heartBeatLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Heartbeat Interval", "In Minutes", heartBeatLayout.getValue());
                    // The listed Sollatek types and ImberaCMD accept heartbeat intervals up to
                    // 240. Every other device is capped at 60. Both ranges start at 1.
                    if (smartDeviceType == SmartDeviceType.SollatekFFMB || smartDeviceType == SmartDeviceType.SollatekFFM2BB ||
                            smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.SollatekFFXV2
                            || smartDeviceType == SmartDeviceType.SollatekFFXYV2 || smartDeviceType == SmartDeviceType.SollatekGBR1 ||
                            smartDeviceType == SmartDeviceType.SollatekGBR3 || smartDeviceType == SmartDeviceType.SollatekJEA || smartDeviceType == SmartDeviceType.SollatekGBR4
                            || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2 || smartDeviceType == SmartDeviceType.ImberaCMD) {
                        customDialog.setMinValue(1);
                        customDialog.setMaxValue(240);
                    } else {
                        customDialog.setMinValue(1);
                        customDialog.setMaxValue(60);
                    }
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            heartBeatLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.batteryModeTimeoutLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Battery Mode Timeout", "In Minutes", batteryModeTimeoutLayout.getValue());
                    customDialog.setMaxValue(1440);
                    // Zero is allowed here, unlike most interval fields, which start at 1.
                    customDialog.setMinValue(0);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            batteryModeTimeoutLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.movementTimeLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.movement_time_lbl), "Movement threshold Time", movementTimeLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(127);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            movementTimeLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.movementGLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.movement_lbl), "Movement threshold G Value", movementGLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(127);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            movementGLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.humidityLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.strhumidity), "Humidity out of threshold", humidityLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            humidityLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.temperatureLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.strtemperature), "Temperature out of threshold", temperatureLayout.getValue());
                    // This is the only threshold with a negative lower bound: -20 to 30.
                    customDialog.setMinValue(-20);
                    customDialog.setMaxValue(30);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            temperatureLayout.setValue(customDialog.selectedValue);
                            isThresholdValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.environmentLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Environment Interval", "In Minutes", environmentLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(240);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            environmentLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.wifiWithMotionStopIntervalLayout:
                    int wifiWithMotionStopIntervalMaxValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 10080 : 1440;
                    // Both bounds depend on the device type: SmartTagAON and StockGateway use 2 to
                    // 10080, and all others use 1 to 1440.
                    int wifiWithMotionStopIntervalMinValue = (smartDeviceType == SmartDeviceType.SmartTagAON || smartDeviceType == SmartDeviceType.StockGateway) ? 2 : 1;
                    displayCustomNumberSelectDialog("Motion stop event interval", "Interval", wifiWithMotionStopIntervalLayout.getValue(), wifiWithMotionStopIntervalMinValue, wifiWithMotionStopIntervalMaxValue, wifiWithMotionStopIntervalLayout);
                    break;

                case R.id.beaconEnerySavingStartTimelayout:
                    // The text holds the interval as "HH:mm-HH:mm", or "--:--" when energy saving is off
                    int start_hr1 = 0, start_min1 = 0, end_hr1 = 0, end_min1 = 0;
                    String valueStr1 = beacon_Energy_Saving_Start_Time_text.getText().toString();
                    if (!valueStr1.equals("") && !valueStr1.equalsIgnoreCase("--:--")) {
                        String[] arr = valueStr1.split("-");
                        start_hr1 = Integer.parseInt(arr[0].split(":")[0]);
                        start_min1 = Integer.parseInt(arr[0].split(":")[1]);
                        end_hr1 = Integer.parseInt(arr[1].split(":")[0]);
                        end_min1 = Integer.parseInt(arr[1].split(":")[1]);
                    } else {
                        start_hr1 = 0;
                        start_min1 = 0;
                        end_hr1 = 1;
                        end_min1 = 0;
                    }

                    customMultipleComboDialog = new CustomNumberMultipleComboSelectionDialog(this, "Energy Saving Interval", "Start Time", start_hr1, start_min1, "End Time",
                            end_hr1, end_min1, Constants.timeRanges, Constants.timeValueRanges);
                    customMultipleComboDialog.setOnDismissListener(dialog -> {
                        int startHour = customMultipleComboDialog.selectedValue;
                        int endHour = customMultipleComboDialog.selectedValue2;
                        int startMin = customMultipleComboDialog.selectedValueTime1;
                        int endMin = customMultipleComboDialog.selectedValueTime2;
                        int start_h, start_m, end_h, end_m;
                        // The baseline is read from the text again at dismiss time, and here an
                        // empty or "--:--" text counts as 00:00-00:00. The dialog, however, opened
                        // pre-filled with 00:00-01:00. So accepting those pre-filled times on a
                        // disabled interval differs from the baseline and is recorded as a change.
                        String valueStr = beacon_Energy_Saving_Start_Time_text.getText().toString();
                        if (!valueStr.equals("") && !valueStr.equalsIgnoreCase("--:--")) {
                            String[] arr = valueStr.split("-");
                            start_h = Integer.parseInt(arr[0].split(":")[0]);
                            start_m = Integer.parseInt(arr[0].split(":")[1]);
                            end_h = Integer.parseInt(arr[1].split(":")[0]);
                            end_m = Integer.parseInt(arr[1].split(":")[1]);
                        } else {
                            start_h = 0;
                            start_m = 0;
                            end_h = 0;
                            end_m = 0;
                        }

                        // An unchanged interval writes nothing and leaves the save button as it
                        // was, even when the user confirms.
                        if ((startHour != start_h || endHour != end_h || startMin != start_m || endMin != end_m)) {
                            if (!customMultipleComboDialog.isCancelPressed) {
                                // Each part is zero padded to two digits. Start 6:05 and end 18:00
                                // become "06:05-18:00", the same shape the parsing above expects.
                                String uploadTime = String.format("%02d", startHour) + ":" + String.format("%02d", startMin) + "-" + String.format("%02d", endHour) + ":" + String.format("%02d", endMin);

                                beacon_Energy_Saving_Start_Time_text.setText(uploadTime);
                                isEnergySavingIntervalChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customMultipleComboDialog.setCanceledOnTouchOutside(false);
                    customMultipleComboDialog.show();
                    break;

                case R.id.disableEnergySaving:
                    // Setting "--:--" is itself treated as a change, even if the interval was
                    // already disabled.
                    beacon_Energy_Saving_Start_Time_text.setText("--:--");
                    isEnergySavingIntervalChanged = true;
                    saveButton.setEnabled(true);
                    break;


                case R.id.shUsernameLayout:
                    // The flag tells the shared method which field the dialog edits: username when
                    // true, password when false.
                    isForSetSHUsername = true;
                    SetSHUsernameAndPassword();
                    break;
                case R.id.shPasswordLayout:
                    isForSetSHUsername = false;
                    SetSHUsernameAndPassword();
                    break;
                case R.id.sh_apn_layout:
                    SetSHApn();
                    break;
                case R.id.sh_url_layout:
                    // The URL path sets this flag before calling the same method the APN row uses.
                    isForSetSHUrl = true;
                    SetSHApn();
                    break;
                case R.id.advertisementFrequencyLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.ads_frequency_lbl), "Milliseconds", advertisementFrequencyLayout.getValue());
                    // Third-party beacons start at 100 and must also be whole multiples of 100,
                    // which the dismiss listener checks. All other devices start at 20. The upper
                    // bound is 10000 for both.
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        // An empty selection returns early, so the multiple-of-100 check never
                        // parses an empty string.
                        if (TextUtils.isEmpty(customDialog.selectedValue)) {
                            return;
                        }

                        // The && short-circuits, so parseInt runs only for third-party beacons.
                        // For them, 250 is rejected with a toast and 300 is accepted. Other
                        // devices accept any value the dialog allows, from 20 up.
                        boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);
                        if (isMultiple) {
                            Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (customDialog.selectedValue != null) {
                            advertisementFrequencyLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.globalTxPowerLayout:
                    if (!TextUtils.isEmpty(globalTxPowerLayout.getValue())) {
                        // Tx power in dBm maps to the combo index as (power + 20) / 4
                        int globalTxPowerValue = (Integer.parseInt(globalTxPowerLayout.getValue()) + 20) / 4;
                        customComboDialog = new CustomNumberComboSelectionDialog(this, "Global Tx Power", "Global Tx Power", globalTxPowerValue, Constants.globalTxPower);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int gPowerValue = customComboDialog.selectedValue;
                            // Comparing against the index the dialog opened with means that
                            // picking the same entry again neither rewrites the value nor enables
                            // saving. The same holds for a cancel, which the isCancelPressed check
                            // filters out.
                            if (gPowerValue != globalTxPowerValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    globalTxPowerLayout.setValue(Integer.toString((gPowerValue * 4) - 20));
                                    isGlobalTxPowerChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;

                case R.id.globalTxPowerSavingLayout:
                    if (!TextUtils.isEmpty(globalTxPowerSavingLayout.getValue())) {
                        int globalTxPowerSavingValue = (Integer.parseInt(globalTxPowerSavingLayout.getValue()) + 20) / 4;
                        customComboDialog = new CustomNumberComboSelectionDialog(this, "Global Tx Power", "Global Tx Power", globalTxPowerSavingValue, Constants.globalTxPower);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int gPowerSavingValue = customComboDialog.selectedValue;
                            if (gPowerSavingValue != globalTxPowerSavingValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    globalTxPowerSavingLayout.setValue(Integer.toString((gPowerSavingValue * 4) - 20));
                                    isGlobalTxPowerSavingChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;

                case R.id.advertisementIntervalPowerSavingLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.ads_frequency_lbl), "Milliseconds", advertisementIntervalPowerSavingLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (TextUtils.isEmpty(customDialog.selectedValue)) {
                            return;
                        }

                        boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);
                        if (isMultiple) {
                            Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (customDialog.selectedValue != null) {
                            advertisementIntervalPowerSavingLayout.setValue(customDialog.selectedValue);
                            isGlobalTxPowerSavingChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUidNamespaceLayout:
                    // Eddystone-UID uses a 10-byte namespace, written as 20 hex digits. Minimum
                    // and maximum length are both 20, so only an exact length is accepted.
                    customStringDialog = new CustomStringDialog(this, "Eddystone UID Configuration", "UID Namespace", eddystoneUidNamespaceLayout.getValue(), false, false, 20);
                    customStringDialog.setMaxLength(20);
                    customStringDialog.setMinLength(20);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            eddystoneUidNamespaceLayout.setValue(customStringDialog.selectedValue);
                            isEddystoneUidValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.eddystoneUidInstanceLayout:
                    // The Eddystone-UID instance is 6 bytes, or 12 hex digits. The length is fixed
                    // at exactly 12.
                    customStringDialog = new CustomStringDialog(this, "Eddystone UID Configuration", "UID Instance", eddystoneUidInstanceLayout.getValue(), false, false, 12);
                    customStringDialog.setMaxLength(12);
                    customStringDialog.setMinLength(12);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            eddystoneUidInstanceLayout.setValue(customStringDialog.selectedValue);
                            isEddystoneUidValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.eddystoneUidAdvtIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone UID Configuration", "UID Configuration", eddystoneUidAdvtIntervalLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (!TextUtils.isEmpty(customDialog.selectedValue)) {
                            boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);

                            if (isMultiple) {
                                Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                                return;
                            }

                            eddystoneUidAdvtIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneUidBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUidBroadcastTxLayout:
                    int eddystoneUidBroadcastValue = (Integer.parseInt(eddystoneUidBroadcastTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone UID Configuration", "Broadcast(Tx) Power", eddystoneUidBroadcastValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystoneUidBroadcastValue = customComboDialog.selectedValue;
                        if (eddystoneUidBroadcastValue != newEddystoneUidBroadcastValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneUidBroadcastTxLayout.setValue(Integer.toString((newEddystoneUidBroadcastValue * 4) - 20));
                                isEddystoneUidBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneUidEnergySavingIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone UID Configuration",
                            "Energy Saving Adv Interval", eddystoneUidEnergySavingIntervalLayout.getValue());
                    // Energy-saving intervals always start at 20, whatever the device type, and
                    // there is no multiple-of-100 rule.
                    customDialog.setMinValue(20);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            eddystoneUidEnergySavingIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneUidBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUidEnergySavingTxLayout:
                    int eddystoneUidEnergySavingTxValue = (Integer.parseInt(eddystoneUidEnergySavingTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone UID Configuration", "Energy saving Power (Tx)", eddystoneUidEnergySavingTxValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystonUidEnergySavingTxValue = customComboDialog.selectedValue;
                        if (eddystoneUidEnergySavingTxValue != newEddystonUidEnergySavingTxValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneUidEnergySavingTxLayout.setValue(Integer.toString((newEddystonUidEnergySavingTxValue * 4) - 20));
                                isEddystoneUidBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneUrlAdvtIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "Eddystone URL Configuration", eddystoneUrlAdvtIntervalLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (TextUtils.isEmpty(customDialog.selectedValue)) {
                            return;
                        }

                        boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);
                        if (isMultiple) {
                            Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (customDialog.selectedValue != null) {
                            eddystoneUrlAdvtIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneUrlBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUrlLayout:
                    // The URL dialog has no length limit set, unlike the UID fields.
                    customStringDialog = new CustomStringDialog(this, "Eddystone URL Configuration", "Eddystone URL", eddystoneUrlLayout.getValue(), false, true, 0);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            eddystoneUrlLayout.setValue(customStringDialog.selectedValue);
                            isEddystoneUrlValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.eddystoneUrlBroadcastTxLayout:
                    int eddystoneUrlBroadcastValue = (Integer.parseInt(eddystoneUrlBroadcastTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone URL Configuration", "Broadcast(Tx) Power", eddystoneUrlBroadcastValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystoneUrlBroadcastValue = customComboDialog.selectedValue;
                        if (eddystoneUrlBroadcastValue != newEddystoneUrlBroadcastValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneUrlBroadcastTxLayout.setValue(Integer.toString((newEddystoneUrlBroadcastValue * 4) - 20));
                                isEddystoneUrlBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneUrlEnergySavingIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone URL Configuration",
                            "Energy Saving Adv Interval", eddystoneUrlEnergySavingIntervalLayout.getValue());
                    customDialog.setMinValue(20);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            eddystoneUrlEnergySavingIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneUrlBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneUrlEnergySavingTxLayout:
                    int eddystoneUrlEnergySavingTxValue = (Integer.parseInt(eddystoneUrlEnergySavingTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone URL Configuration", "Energy saving Power (Tx)", eddystoneUrlEnergySavingTxValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystonUrlEnergySavingTxValue = customComboDialog.selectedValue;
                        if (eddystoneUrlEnergySavingTxValue != newEddystonUrlEnergySavingTxValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneUrlEnergySavingTxLayout.setValue(Integer.toString((newEddystonUrlEnergySavingTxValue * 4) - 20));
                                isEddystoneUrlBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneTlmAdvtIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone Configuration", "Eddystone TLM Configuration", eddystoneTlmAdvtIntervalLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            // This listener checks only for null before the multiple-of-100 test,
                            // not for an empty string as the other advertising interval listeners
                            // do.
                            boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);

                            if (isMultiple) {
                                Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                                return;
                            }

                            eddystoneTlmAdvtIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneTlmBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneTlmBroadcastTxLayout:
                    int eddystoneTlmBroadcastValue = (Integer.parseInt(eddystoneTlmBroadcastTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone TLM Configuration", "Broadcast(Tx) Power", eddystoneTlmBroadcastValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystoneTlmBroadcastValue = customComboDialog.selectedValue;
                        if (eddystoneTlmBroadcastValue != newEddystoneTlmBroadcastValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneTlmBroadcastTxLayout.setValue(Integer.toString((newEddystoneTlmBroadcastValue * 4) - 20));
                                isEddystoneTlmBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.eddystoneTlmEnergySavingIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Eddystone TLM Configuration",
                            "Energy Saving Adv Interval", eddystoneTlmEnergySavingIntervalLayout.getValue());
                    customDialog.setMinValue(20);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            eddystoneTlmEnergySavingIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneTlmBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.eddystoneTlmEnergySavingTxLayout:
                    int eddystoneTlmEnergySavingTxValue = (Integer.parseInt(eddystoneTlmEnergySavingTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Eddystone TLM Configuration", "Energy saving Power (Tx)", eddystoneTlmEnergySavingTxValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newEddystoneTlmEnergySavingTxValue = customComboDialog.selectedValue;
                        if (eddystoneTlmEnergySavingTxValue != newEddystoneTlmEnergySavingTxValue) {
                            if (!customComboDialog.isCancelPressed) {
                                eddystoneTlmEnergySavingTxLayout.setValue(Integer.toString((newEddystoneTlmEnergySavingTxValue * 4) - 20));
                                isEddystoneTlmBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.iBeaconAdvtIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "Advertising Interval", iBeaconAdvtIntervalLayout.getValue());
                    customDialog.setMinValue(SmartDeviceType.isThirdPartyBeacon(smartDeviceType) == false ? 20 : 100);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (TextUtils.isEmpty(customDialog.selectedValue)) {
                            return;
                        }

                        boolean isMultiple = SmartDeviceType.isThirdPartyBeacon(smartDeviceType) && (Integer.parseInt(customDialog.selectedValue) % 100 != 0);
                        if (isMultiple) {
                            Toast.makeText(DashBoardActivity.this, "Advertisement Frequency should be multiple of 100", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (customDialog.selectedValue != null) {
                            iBeaconAdvtIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconUUIDLayout:
                    // Dashes are stripped so the dialog edits the bare 32 hex digits of the
                    // 16-byte UUID. The result is turned back into UUID form before it is shown.
                    customStringDialog = new CustomStringDialog(this, "Ibeacon Configuration", "UUID(Hex Only)", iBeaconUUIDLayout.getValue().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(32);
                    customStringDialog.setMinLength(32);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            // Input that fails hex parsing is only logged. The field keeps its old
                            // UUID and the save state does not change.
                            try {
                                String value = SmartDevice.calculateUuidString(Utils.hexToBytes(customStringDialog.selectedValue));
                                iBeaconUUIDLayout.setValue(value);
                                isEddystoneIbeaconUUIDValuesChanged = true;
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.iBeaconMajorLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "Major", iBeaconMajorLayout.getValue());
                    customDialog.setMinValue(0);
                    // Major and minor are unsigned 16-bit values, so the range is 0 to 65535.
                    customDialog.setMaxValue(65535);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            iBeaconMajorLayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconMajorMinorValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconMinorLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "Minor", iBeaconMinorLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(65535);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            iBeaconMinorLayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconMajorMinorValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconRSSILayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration", "RSSI for 1 Mtr", iBeaconRSSILayout.getValue());
                    // RSSI at one metre is held as a signed byte, so the range is -128 to 127.
                    customDialog.setMinValue(-128);
                    customDialog.setMaxValue(127);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            iBeaconRSSILayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconMajorMinorValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconBroadcastTxLayout:
                    int iBeaconBroadcastValue = (Integer.parseInt(iBeaconBroadcastTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Ibeacon Configuration",
                            "Broadcast(Tx) Power", iBeaconBroadcastValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newIBeaconBroadcastValue = customComboDialog.selectedValue;
                        if (iBeaconBroadcastValue != newIBeaconBroadcastValue) {
                            if (!customComboDialog.isCancelPressed) {
                                iBeaconBroadcastTxLayout.setValue(Integer.toString((newIBeaconBroadcastValue * 4) - 20));
                                isEddystoneIbeaconBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.iBeaconEnergySavingIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Ibeacon Configuration",
                            "Energy Saving Adv Interval", iBeaconEnergySavingIntervalLayout.getValue());
                    customDialog.setMinValue(20);
                    customDialog.setMaxValue(10000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            iBeaconEnergySavingIntervalLayout.setValue(customDialog.selectedValue);
                            isEddystoneIbeaconBroadcastValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.iBeaconEnergySavingTxLayout:
                    int iBeaconEnergySavingTxValue = (Integer.parseInt(iBeaconEnergySavingTxLayout.getValue()) + 20) / 4;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Ibeacon Configuration",
                            "Energy saving Power (Tx)", iBeaconEnergySavingTxValue, Constants.globalTxPower);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newIBeaconEnergySavingTxValue = customComboDialog.selectedValue;
                        if (iBeaconEnergySavingTxValue != newIBeaconEnergySavingTxValue) {
                            if (!customComboDialog.isCancelPressed) {
                                iBeaconEnergySavingTxLayout.setValue(Integer.toString((newIBeaconEnergySavingTxValue * 4) - 20));
                                isEddystoneIbeaconBroadcastValuesChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;


                case R.id.bluetooth_connect_disconnect_button:
                    handleDeviceConnectDisconnectStatus();
                    // After a connect or disconnect, both menu flags are cleared, so no pending
                    // menu command or command popup carries over.
                    isMenuCommand = false;
                    showCommandPopup = false;
                    break;

                case R.id.deviceMacButton:
                    // This uses the same connection guard as firmware update: a missing,
                    // disconnected or device-less manager shows the alert and returns.
                    if (connectionManager != null) {
                        if (connectionManager.isDisconnected() || connectionManager.getDevice() == null) {
                            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                            return;
                        }
                    }
                    if (connectionManager == null) {
                        Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                        return;
                    }
                    handleBeaconDetails();
                    break;

                case R.id.nodeActivationLayout:
                    // The text is the source of truth: "OTAA" maps to index 1 and anything else to
                    // 0. The selection is written back as "OTAA" or "ABP".
                    int nodeActivationValue = txtNodeActivationValue.getText().toString().equalsIgnoreCase("OTAA") ? 1 : 0;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Node Activation", "Type", nodeActivationValue, Constants.loraNodeActivation);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newNodeActivationValue = customComboDialog.selectedValue;
                        if (newNodeActivationValue != nodeActivationValue) {
                            if (!customComboDialog.isCancelPressed) {
                                txtNodeActivationValue.setText(newNodeActivationValue == 1 ? "OTAA" : "ABP");
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.networkIdLayout:
                    // The network ID is 4 bytes, so it takes exactly 8 hex digits. Dashes are
                    // removed for editing and the value is reformatted and uppercased on accept.
                    customStringDialog = new CustomStringDialog(this, "Network ID", "Value(Hex Only)", txtNetworkIdValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(8);
                    customStringDialog.setMinLength(8);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                // Hex that fails to parse is only logged. The text and the save
                                // state stay unchanged.
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtNetworkIdValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.networkSessionKeyLayout:
                    // Session keys are 16 bytes, which is exactly 32 hex digits.
                    customStringDialog = new CustomStringDialog(this, "Network Session Key", "Value(Hex Only)", txtNetworkSessionKeyValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(32);
                    customStringDialog.setMinLength(32);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtNetworkSessionKeyValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.applicationSessionKeyLayout:
                    customStringDialog = new CustomStringDialog(this, "Application Session Key", "Value(Hex Only)", txtApplicationSessionKeyValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(32);
                    customStringDialog.setMinLength(32);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtApplicationSessionKeyValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.LoRaPacketSendingIntervalLayout:
                    // The packet sending interval runs from 1 to 1440.
                    customDialog = new CustomNumberSelectionDialog(this, "Packet Sending Interval", "In mm", txtLoRaPacketSendingIntervalValue.getText().toString());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(1440);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtLoRaPacketSendingIntervalValue.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.messageTypeLayout:
                    // "Unconfirm" is index 1 and anything else is index 0, matching the order in
                    // Constants.loraMessageType.
                    int messageTypeValue = txtMessageTypeValue.getText().toString().equalsIgnoreCase("Unconfirm") ? 1 : 0;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Message Type", "Type", messageTypeValue, Constants.loraMessageType);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int newMessageTypeValue = customComboDialog.selectedValue;
                        if (newMessageTypeValue != messageTypeValue) {
                            if (!customComboDialog.isCancelPressed) {
                                txtMessageTypeValue.setText(newMessageTypeValue == 1 ? "Unconfirm" : "Confirm");
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.deviceAddressLayout:
                    // The device address is 4 bytes, so it takes exactly 8 hex digits.
                    customStringDialog = new CustomStringDialog(this, "Device Address", "Value(Hex Only)", txtDeviceAddressValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(8);
                    customStringDialog.setMinLength(8);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtDeviceAddressValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.deviceEUILayout:
                    // EUIs are 8 bytes, so they take exactly 16 hex digits.
                    customStringDialog = new CustomStringDialog(this, "Device EUI", "Value(Hex Only)", txtDeviceEUIValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(16);
                    customStringDialog.setMinLength(16);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtDeviceEUIValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.applicationEUILayout:
                    customStringDialog = new CustomStringDialog(this, "Application EUI", "Value(Hex Only)", txtApplicationEUIValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(16);
                    customStringDialog.setMinLength(16);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtApplicationEUIValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.applicationKeyLayout:
                    // The application key is 16 bytes, so it takes exactly 32 hex digits.
                    customStringDialog = new CustomStringDialog(this, "Application Key", "Value(Hex Only)", txtApplicationKeyValue.getText().toString().replace("-", ""), true, false, 0);
                    customStringDialog.setMaxLength(32);
                    customStringDialog.setMinLength(32);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = SmartDevice.formatHexData(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtApplicationKeyValue.setText(value.toUpperCase());
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.cabinetLayout:
                    if (!TextUtils.isEmpty(cabinetLayout.getValue())) {
                        String strCabinetType = cabinetLayout.getValue();
                        // A name that is not SMALL, MEDIUM or LARGE, compared ignoring case, gives
                        // -1. Any selection then differs from it and is flagged as a change.
                        int cabinetTypeValue = -1;
                        if (strCabinetType.equalsIgnoreCase(CabinetType.SMALL.name())) {
                            cabinetTypeValue = 0;
                        } else if (strCabinetType.equalsIgnoreCase(CabinetType.MEDIUM.name())) {
                            cabinetTypeValue = 1;
                        } else if (strCabinetType.equalsIgnoreCase(CabinetType.LARGE.name())) {
                            cabinetTypeValue = 2;
                        } else {
                            cabinetTypeValue = -1;
                        }

                        // This is a final copy so the dismiss listener can compare against it.
                        int finalCabinetTypeValue = cabinetTypeValue;
                        customComboDialog = new CustomNumberComboSelectionDialog(this, "Cabinet Type", "Cabinet Type", cabinetTypeValue, Constants.cabinetTypes);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int cabinetValue = customComboDialog.selectedValue;
                            if (cabinetValue != finalCabinetTypeValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    // Only indexes 0 to 2 produce a cabinet name. Any other index
                                    // leaves the text as it was.
                                    if (cabinetValue == 0)
                                        cabinetLayout.setValue("Small");
                                    else if (cabinetValue == 1)
                                        cabinetLayout.setValue("Medium");
                                    else if (cabinetValue == 2)
                                        cabinetLayout.setValue("Large");
                                    isCabinetValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;

                case R.id.disable_scan_start_button:
                    // "--:--" marks a scan start slot as disabled. Each button clears only its own
                    // slot.
                    scanStartTime1Txt.setText("--:--");
                    saveButton.setEnabled(true);
                    break;

                case R.id.disable_scan_start_two_button:
                    scanStartTime2Txt.setText("--:--");
                    saveButton.setEnabled(true);
                    break;

                case R.id.disable_scan_start_three_button:
                    scanStartTime3Txt.setText("--:--");
                    saveButton.setEnabled(true);
                    break;

                case R.id.disable_scan_start_four_button:
                    scanStartTime4Txt.setText("--:--");
                    saveButton.setEnabled(true);
                    break;

                case R.id.diagnosticLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Diagnostic Event Interval", "In Minutes", diagnosticLayout.getValue());
                    // Zero is allowed for the diagnostic interval. The maximum is 240.
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(240);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            diagnosticLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.socialDistanceLayout:
                    String strSocialDistance = txtSocialDistanceValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Set Social Distance (In Centimeters)", "Value", strSocialDistance);
                    // Social distance runs from 50 to 1000, labelled in centimetres.
                    customDialog.setMinValue(50);
                    customDialog.setMaxValue(1000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtSocialDistanceValue.setText(customDialog.selectedValue);
                            isSocialDistanceChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;

                case R.id.chipRoleLayout:
                    // "Scanner" is index 0 and anything else is index 1 ("Advertiser").
                    int chipRoleValue = txtChipRoleValue.getText().toString().equalsIgnoreCase("Scanner") ? 0 : 1;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Set Chip Role", "Chip Role", chipRoleValue, Constants.chipRole);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int chipRole = customComboDialog.selectedValue;
                        if (chipRole != chipRoleValue) {
                            if (!customComboDialog.isCancelPressed) {
                                txtChipRoleValue.setText(chipRole == 0 ? "Scanner" : "Advertiser");
                                isChipRoleChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;

                case R.id.bleScanIntervalLayout:
                    String strBleScanInterval = txtBleScanIntervalValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Set BLE Scan Interval (In Milliseconds)", "Value", strBleScanInterval);
                    // The BLE scan interval runs from 50 to 1000, labelled in milliseconds.
                    customDialog.setMinValue(50);
                    customDialog.setMaxValue(1000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtBleScanIntervalValue.setText(customDialog.selectedValue);
                            isBLEScanIntervalChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;

                case R.id.referenceRssiLayout:
                    String strReferenceRssi = txtReferenceRSSIValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Set Reference RSSI", "Value", strReferenceRssi);
                    // Reference RSSI uses the signed byte range, -128 to 127.
                    customDialog.setMinValue(-128);
                    customDialog.setMaxValue(127);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtReferenceRSSIValue.setText(customDialog.selectedValue);
                            isReferenceRSSIChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;

                case R.id.macAddressLayout:
                    // Colons are stripped so the dialog edits the 12 hex digits of the 6-byte MAC.
                    // The value is then turned back into MAC format with Utils.getMacFormat.
                    customStringDialog = new CustomStringDialog(this, "Set Mac Address", "Mac Address (Hex Only)", txtMacAddressValue.getText().toString().replace(":", ""), true, false, 0);
                    customStringDialog.setMaxLength(12);
                    customStringDialog.setMinLength(12);
                    customStringDialog.setOnDismissListener(dialog -> {
                        if (customStringDialog.selectedValue != null) {
                            try {
                                String value = Utils.getMacFormat(Utils.hexToBytes(customStringDialog.selectedValue));
                                txtMacAddressValue.setText(value);
                                isIgnoreMacAddressChanged = true;
                                saveButton.setEnabled(true);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    });
                    customStringDialog.show();
                    break;

                case R.id.scanWindowLayout:
                    String strScanWindow = txtScanWindowValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Set Scan Window(in Percentage)", "Value", strScanWindow);
                    // The scan window is a percentage held between 10 and 90.
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(90);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtScanWindowValue.setText(customDialog.selectedValue);
                            isScanWidowChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;

                case R.id.save_device_settings:
                    handleSaveChanges();
                    break;

                case R.id.btnResetEddystoneUrl:
                    // The URL is rebuilt from the connected device's serial number and sent at
                    // once through updateEddystoneUrlCommand. It does not wait for the save
                    // button, which stays as it was.
                    String uid = lastConnectedSmartDevice.getSerialNumber();
                    eddystoneUrlLayout.setValue("https://beacon.example/" + uid);
                    isEddystoneUrlValuesChanged = true;
                    updateEddystoneUrlCommand();
                    break;

                case R.id.cameraSequenceLayout:
                    // The camera sequence text is parsed and used directly as the combo index. The
                    // chosen index is stored back as text.
                    if (!TextUtils.isEmpty(cam_sequence_txt.getText())) {
                        int camSequenceLayoutValue = Integer.parseInt(cam_sequence_txt.getText().toString());
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.cam_sequence), getString(R.string.cam_sequence), camSequenceLayoutValue, Constants.camSequence);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int selectedCamSequenceValue = customComboDialog.selectedValue;
                            if (selectedCamSequenceValue != camSequenceLayoutValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    cam_sequence_txt.setText(Integer.toString(selectedCamSequenceValue));
                                    isDoorAngleValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;

                case R.id.brightnessCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.brightness), "Brightness", brightnessCamOneLayout.getValue());
                    customDialog.setMinValue(1);
                    // Brightness, contrast and saturation all share the range 1 to 5. Camera one
                    // changes set isCameraValuesChanged, and camera two changes set
                    // isCamera2ValuesChanged.
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            brightnessCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.brightnessCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.brightness), "Brightness", brightnessCamTwoLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            brightnessCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cameraClockCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.cameraClock), getString(R.string.cameraClock), cameraClockCamOneLayout.getValue());
                    customDialog.setMinValue(0);
                    // The camera clock takes only 0 to 3.
                    customDialog.setMaxValue(3);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cameraClockCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cameraClockCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.cameraClock), getString(R.string.cameraClock), cameraClockCamTwoLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(3);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cameraClockCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cameraQualityCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.cameraQuality), "Camera Quality", cameraQualityCamOneLayout.getValue());
                    customDialog.setMinValue(1);
                    // Camera quality runs from 1 to 32.
                    customDialog.setMaxValue(32);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cameraQualityCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cameraQualityCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.cameraQuality), "Camera Quality", cameraQualityCamTwoLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(32);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cameraQualityCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cdlyCamOneLayout:
                    // Single camera devices use this field as the image rotation angle
                    int cdlyCamOneMaxValue = 2;
                    String cdlyCamOneTitle;
                    // The type is read from lastConnectedSmartDevice, not from smartDeviceType.
                    // That device must be set before this case runs.
                    if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
                        cdlyCamOneTitle = getString(R.string.image_rotation_angle);
                        cdlyCamOneMaxValue = 360;
                    } else {
                        cdlyCamOneTitle = getString(R.string.cdly);
                    }
                    customDialog = new CustomNumberSelectionDialog(this, cdlyCamOneTitle, cdlyCamOneTitle, cdlyCamOneLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(cdlyCamOneMaxValue);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cdlyCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.cdlyCamTwoLayout:
                    // Like camera one, single-camera types read this as an image rotation angle
                    // from 0 to 360. All other devices allow 0 to 2.
                    int cdlyCamTwoMaxValue = 2;
                    String cdlyCamTwoTitle;
                    if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision
                            || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
                        cdlyCamTwoTitle = getString(R.string.image_rotation_angle);
                        cdlyCamTwoMaxValue = 360;
                    } else {
                        cdlyCamTwoTitle = getString(R.string.cdly);
                    }
                    customDialog = new CustomNumberSelectionDialog(this, cdlyCamTwoTitle, cdlyCamTwoTitle, cdlyCamTwoLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(cdlyCamTwoMaxValue);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            cdlyCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.contrastCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.contrast), "Contrast", contrastCamOneLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            contrastCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.contrastCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.contrast), "Contrast", contrastCamTwoLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            contrastCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.coolerLockDaysLayout:
                    String strCoolerLockDays = coolerLockDaysLayout.getValue();
                    customDialog = new CustomNumberSelectionDialog(this, "Set Cooler Lock Days", "Value", strCoolerLockDays);
                    customDialog.setMinValue(0);
                    // Zero lock days is allowed, up to 365.
                    customDialog.setMaxValue(365);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            coolerLockDaysLayout.setValue(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    break;
                case R.id.doorAngleDefaultsButton:
                    handleDoorAngleDefaultSettings();
                    break;
                case R.id.doorOpenCountLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Door Open Count", "Count", doorOpenCountLayout.getValue());
                    customDialog.setMinValue(1);
                    // The door open count runs from 1 to 255, and a change is flagged with the
                    // image-capture settings.
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            doorOpenCountLayout.setValue(customDialog.selectedValue);
                            isImageCaptureEnableOptionChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.driveCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.drive), getString(R.string.drive), driveCamOneLayout.getValue());
                    customDialog.setMinValue(0);
                    // Drive runs from 0 to 255.
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            driveCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.driveCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.drive), getString(R.string.drive), driveCamTwoLayout.getValue());
                    customDialog.setMinValue(0);
                    customDialog.setMaxValue(255);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            driveCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.effectsCamOneLayout:
                    if (!TextUtils.isEmpty(effectsCamOneLayout.getValue())) {
                        // Effect values start at 1, combo indexes at 0
                        int effectsCamOneValue = Integer.parseInt(effectsCamOneLayout.getValue());
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.effect), "Effect", effectsCamOneValue - 1, Constants.effect);
                        // Worked example: a stored effect of 3 opens at index 2, and picking index
                        // 4 stores 5.
                        customComboDialog.setOnDismissListener(dialog -> {
                            int newEffectsCamOneValue = customComboDialog.selectedValue + 1;
                            if (newEffectsCamOneValue != effectsCamOneValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    effectsCamOneLayout.setValue(Integer.toString(newEffectsCamOneValue));
                                    isCameraValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.effectsCamTwoLayout:
                    if (!TextUtils.isEmpty(effectsCamTwoLayout.getValue())) {
                        int effectsCamTwoValue = Integer.parseInt(effectsCamTwoLayout.getValue());
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.effect), "Effect", effectsCamTwoValue - 1, Constants.effect);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int newEffectsCamTwoValue = customComboDialog.selectedValue + 1;
                            if (newEffectsCamTwoValue != effectsCamTwoValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    effectsCamTwoLayout.setValue(Integer.toString(newEffectsCamTwoValue));
                                    isCamera2ValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.imageCaptureModeLayout:
                    if (!TextUtils.isEmpty(image_capture_mode_txt.getText())) {
                        // A dialog opens only when the dashboard device is set. SingleCam gets its
                        // own mode list, and every other type gets the list for both cameras.
                        int imageCaptureModeValue = Integer.parseInt(image_capture_mode_txt.getText().toString());
                        // With no dashboard device, the click does nothing.
                        if (Utils.smartDeviceForDashboardActivity != null) {
                            if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                                customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.image_capture_mode), getString(R.string.image_capture_mode), imageCaptureModeValue, Constants.singleImageCaptureMode);
                            } else {
                                customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.image_capture_mode), getString(R.string.image_capture_mode), imageCaptureModeValue, Constants.bothImageCaptureMode);
                            }
                            customComboDialog.setOnDismissListener(dialog -> {
                                int selectedImageCaptureMode = customComboDialog.selectedValue;
                                // image_capture_mode takes the dialog's selection before the
                                // change and cancel checks run. It therefore follows the last
                                // index the dialog reports, even when the text and the save state
                                // stay as they were.
                                image_capture_mode = selectedImageCaptureMode;
                                if (selectedImageCaptureMode != imageCaptureModeValue) {
                                    if (!customComboDialog.isCancelPressed) {
                                        // OnImageCaptureModeChange runs while image_capture_mode
                                        // is already updated but image_capture_mode_txt still
                                        // shows the previous mode. Anything it reads from the text
                                        // sees the old value.
                                        OnImageCaptureModeChange();
                                        image_capture_mode_txt.setText(Integer.toString(selectedImageCaptureMode));
                                        isDoorAngleValuesChanged = true;
                                        saveButton.setEnabled(true);
                                    }
                                }
                            });
                            customComboDialog.setCanceledOnTouchOutside(false);
                            customComboDialog.show();
                        }
                    }
                    break;
                case R.id.lastReadIndexLayout:
                    // Both the last-read and current index come from the connected device, so this
                    // needs a live connectionManager with a device. The device type and firmware
                    // decide support; unsupported devices get a toast and no dialog.
                    if (Utils.isLastEventIndexModifySupported(connectionManager.getDevice().getSmartDeviceType(), connectionManager.getFirmwareNumberFloat())) {
                        customDialog = new CustomNumberSelectionDialog(this, getString(R.string.last_read_event_lbl), "Last Read Event Index", lastReadIndexLayout.getValue());
                        try {
                            // A current index that fails to parse is only logged. The upper bound
                            // set here is replaced by currentIndexValue two steps later in any
                            // case.
                            customDialog.setMaxValue(Integer.parseInt(currentEventIndexLayout.getValue()));
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                        // With no events on the device there is nothing to move the index to. The
                        // method returns before the dialog is shown.
                        if (currentIndexValue == 0) {
                            Toast.makeText(this, "Can not modify value as device does not have any events.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        customDialog.setMinValue(0);
                        // The last-read index can range from 0 up to the current event index,
                        // never beyond it.
                        customDialog.setMaxValue(currentIndexValue);
                        customDialog.setOnDismissListener(dialog -> {
                            if (customDialog.selectedValue != null) {
                                lastReadIndexLayout.setValue(customDialog.selectedValue);
                                saveButton.setEnabled(true);
                            }
                        });
                        customDialog.show();
                    } else {
                        Toast.makeText(this, "Not Supported for this device.", Toast.LENGTH_LONG).show();
                        Log.d(TAG, "onClick: Last Event Index Modify not supported");
                    }
                    break;
                case R.id.layoutScanOnTime:
                    customDialog = new CustomNumberSelectionDialog(this, "Scan On Time", "In Minutes", txtScanOnTimeValue.getText().toString());
                    customDialog.setMinValue(1);
                    // Scan on-time is limited to 1 to 10 minutes.
                    customDialog.setMaxValue(10);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            txtScanOnTimeValue.setText(customDialog.selectedValue);
                            isTGScanOnTimeChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.lightModeCamOneLayout:
                    if (!TextUtils.isEmpty(lightModeCamOneLayout.getValue())) {
                        int lightModeCamOneValue = Integer.parseInt(lightModeCamOneLayout.getValue());
                        // Light mode is 1-based like effect, so the combo opens at the stored
                        // value minus 1 and adds 1 back on accept.
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.lightMode), "Light Mode", lightModeCamOneValue - 1, Constants.lightMode);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int newLightModeCamOneValue = customComboDialog.selectedValue + 1;
                            if (newLightModeCamOneValue != lightModeCamOneValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    lightModeCamOneLayout.setValue(Integer.toString(newLightModeCamOneValue));
                                    isCameraValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.lightModeCamTwoLayout:
                    if (!TextUtils.isEmpty(lightModeCamTwoLayout.getValue())) {
                        int lightModeCamTwoValue = Integer.parseInt(lightModeCamTwoLayout.getValue());
                        customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.lightMode), "Light Mode", lightModeCamTwoValue - 1, Constants.lightMode);
                        customComboDialog.setOnDismissListener(dialog -> {
                            int newLightModeCamTwoValue = customComboDialog.selectedValue + 1;
                            if (newLightModeCamTwoValue != lightModeCamTwoValue) {
                                if (!customComboDialog.isCancelPressed) {
                                    lightModeCamTwoLayout.setValue(Integer.toString(newLightModeCamTwoValue));
                                    isCamera2ValuesChanged = true;
                                    saveButton.setEnabled(true);
                                }
                            }
                        });
                        customComboDialog.setCanceledOnTouchOutside(false);
                        customComboDialog.show();
                    }
                    break;
                case R.id.saturationCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.saturation), "Saturation", saturationCamOneLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            saturationCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.saturationCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.saturation), "Saturation", saturationCamTwoLayout.getValue());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(5);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            saturationCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.shutterSpeedCamOneLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.shutterSpeed), "Shutter Speed", shutterSpeedCamOneLayout.getValue());
                    // Shutter speed runs from 100 to 1600.
                    customDialog.setMinValue(100);
                    customDialog.setMaxValue(1600);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            shutterSpeedCamOneLayout.setValue(customDialog.selectedValue);
                            isCameraValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.shutterSpeedCamTwoLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.shutterSpeed), "Shutter Speed", shutterSpeedCamTwoLayout.getValue());
                    customDialog.setMinValue(100);
                    customDialog.setMaxValue(1600);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            shutterSpeedCamTwoLayout.setValue(customDialog.selectedValue);
                            isCamera2ValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.triggerDeltaLayout:
                    customDialog = new CustomNumberSelectionDialog(this, getString(R.string.trigger_delta), getString(R.string.trigger_delta), trigger_delta_txt.getText().toString());
                    customDialog.setMinValue(1);
                    // The trigger delta runs from 1 to 10, and a change is flagged with the door
                    // angle settings.
                    customDialog.setMaxValue(10);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            trigger_delta_txt.setText(customDialog.selectedValue);
                            isDoorAngleValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;

                case R.id.layoutEventChunkSize:
                    String strEventChunkSize = txtEventChunkSizeValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Event Chunk Size", "", strEventChunkSize);
                    customDialog.setMinValue(0);
                    // Zero is a valid chunk size.
                    customDialog.setMaxValue(65000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            // The chunk size is kept both as an int for sending and as text for
                            // display. The range is 0 to 65000.
                            eventChunkSizeValue = Integer.parseInt(customDialog.selectedValue);
                            txtEventChunkSizeValue.setText(customDialog.selectedValue);
                            isEventChunkSizeChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.layoutPingClearTime:
                    String strPingClearTime = txtPingClearTimeValue.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, "Ping Clear Time", "In Days", strPingClearTime);
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(250);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            // The ping clear time is kept as an int for sending, within 1 to 250.
                            tgPingClearTimeValue = Integer.parseInt(customDialog.selectedValue);
                            txtPingClearTimeValue.setText(customDialog.selectedValue);
                            isTGPingClearTimeChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.layoutBatteryPowered:
                    // Only the exact "No Battery Powered Functionality" text, ignoring case, maps
                    // to 0. Every other text opens the dialog at 1.
                    int batteryPoweredValue = (txtBatteryPoweredValue.getText().toString().equalsIgnoreCase("No Battery Powered Functionality")) ? 0 : 1;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, "Battery Powered Functionality", "", batteryPoweredValue, Constants.batteryPowered);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int batteryPoweredVal = customComboDialog.selectedValue;
                        if (batteryPoweredVal != batteryPoweredValue) {
                            if (!customComboDialog.isCancelPressed) {
                                // The numeric value is stored for sending before the text is
                                // updated for display.
                                tgBatteryPoweredValue = batteryPoweredVal;
                                txtBatteryPoweredValue.setText(batteryPoweredVal == 0 ? "No Battery Powered Functionality" : "Allow Battery Powered Functionality");
                                isTGBatteryPoweredChanged = true;
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.show();
                    break;
                case R.id.pirCountLayout:
                    // "At End of day" is index 1 and anything else is index 0 ("Health Interval").
                    int pirCountValue = (pirCountLayout.getValue().equalsIgnoreCase("At End of day")) ? 1 : 0;
                    customComboDialog = new CustomNumberComboSelectionDialog(this, getString(R.string.pir_counts_lbl), "Select", pirCountValue, Constants.pirCountsValus);
                    customComboDialog.setOnDismissListener(dialog -> {
                        int pir_Count = customComboDialog.selectedValue;
                        if (pir_Count != pirCountValue) {
                            if (!customComboDialog.isCancelPressed) {
                                pirCountLayout.setValue(pir_Count == 1 ? "At End of day" : "Health Interval");
                                saveButton.setEnabled(true);
                            }
                        }
                    });
                    customComboDialog.setCanceledOnTouchOutside(false);
                    customComboDialog.show();
                    break;
                case R.id.scanOnTimeLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Scan On Time ", "In Minutes", mScanOnTimeTextView.getText().toString());
                    customDialog.setMinValue(1);
                    customDialog.setMaxValue(10);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            mScanOnTimeTextView.setText(customDialog.selectedValue);
                            // Scan on-time and scan interval do not go through the save button.
                            // Both post the SCAN_INTERVAL_AND_TO_TIME step to the command handler
                            // as soon as a value is accepted.
                            currentStepSetCommand = processStepSetCommand.SCAN_INTERVAL_AND_TO_TIME;
                            mHandlerSetCommand.post(executeCurrentStepSetCommands);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.scanIntervalLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Scan Interval", "In Minutes", mScanIntervalTextView.getText().toString());
                    customDialog.setMinValue(2);
                    customDialog.setMaxValue(1440);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            mScanIntervalTextView.setText(customDialog.selectedValue);
                            // The interval uses the same step as the on-time, so both values
                            // travel in the one command.
                            currentStepSetCommand = processStepSetCommand.SCAN_INTERVAL_AND_TO_TIME;
                            mHandlerSetCommand.post(executeCurrentStepSetCommands);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.setDoorOpenAngle1Layout:
                    String doorOpenAngle1Title = txt_door_open_angle1_lbl.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, doorOpenAngle1Title, doorOpenAngle1Title, door_open_angle1_txt.getText().toString());
                    // Door angle bounds are not fixed here. They come from fields set elsewhere
                    // for the connected device.
                    customDialog.setMinValue(door_open_angle1_min_value);
                    customDialog.setMaxValue(door_open_angle1_max_value);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            door_open_angle1_txt.setText(customDialog.selectedValue);
                            isDoorAngleValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.setDoorCloseAngle2Layout:
                    String doorCloseAngle2Title = door_close_angle2_lbl.getText().toString();
                    customDialog = new CustomNumberSelectionDialog(this, doorCloseAngle2Title, doorCloseAngle2Title, door_close_angle2_txt.getText().toString());
                    customDialog.setMinValue(door_close_angle2_min_value);
                    customDialog.setMaxValue(door_close_angle2_max_value);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            door_close_angle2_txt.setText(customDialog.selectedValue);
                            isDoorAngleValuesChanged = true;
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width", "In MM", boxWidthTxt.getText().toString());
                    // Guide widths range from 10 to 100, labelled in millimetres. The guide length
                    // below ranges from 100 to 1000.
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout2:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width 2", "In MM", boxWidthTxt2.getText().toString());
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt2.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout3:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width 3", "In MM", boxWidthTxt3.getText().toString());
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt3.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout4:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width 4", "In MM", boxWidthTxt4.getText().toString());
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt4.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.boxWidthLayout5:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Width 5", "In MM", boxWidthTxt5.getText().toString());
                    customDialog.setMinValue(10);
                    customDialog.setMaxValue(100);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            boxWidthTxt5.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
                case R.id.containerLengthLayout:
                    customDialog = new CustomNumberSelectionDialog(this, "Guide Length", "In MM", containerLengthTxt.getText().toString());
                    customDialog.setMinValue(100);
                    customDialog.setMaxValue(1000);
                    customDialog.setOnDismissListener(dialog -> {
                        if (customDialog.selectedValue != null) {
                            containerLengthTxt.setText(customDialog.selectedValue);
                            saveButton.setEnabled(true);
                        }
                    });
                    customDialog.show();
                    break;
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }

    }

    /**
     * Any id not matched below falls back to imageCapturePerSlotDayTimeTab, so an unknown id still
     * returns a value rather than null.
     */
    public String getImageCaptureCurrentValue (int selectedId){
        if(selectedId == R.id.imageCapturePerSlotTimeTab){
            return imageCapturePerSlotTimeTab.getValue();
        } else if(selectedId == R.id.imageCapturePerSlotDayTimeTab){
            return imageCapturePerSlotDayTimeTab.getValue();
        } else if(selectedId==R.id.imageCapturePerSlotOneDayTimeTab){
            return imageCapturePerSlotOneDayTimeTab.getValue();
        } else if(selectedId==R.id.imageSingleTimeCaptureOptionLayout){
            return imageSingleTimeCaptureOptionLayout.getValue();
        } else if(selectedId==R.id.imageCapturePerSlotOneTimeTab){
            return imageCapturePerSlotOneTimeTab.getValue();
        } else if(selectedId==R.id.imageCapturePerSlotTwoTimeTab){
            return imageCapturePerSlotTwoTimeTab.getValue();
        } else if(selectedId==R.id.imageCapturePerSlotThreeTimeTab){
            return imageCapturePerSlotThreeTimeTab.getValue();
        }else if(selectedId==R.id.imageCapturePerSlotTwoDayTimeTab){
            return imageCapturePerSlotTwoDayTimeTab.getValue();
        }else if(selectedId==R.id.imageCapturePerSlotThreeDayTimeTab){
            return imageCapturePerSlotThreeDayTimeTab.getValue();
        } else {
            return imageCapturePerSlotDayTimeTab.getValue();
        }

    }

    private void showSetHrAndMinuteDialog(final LayoutConnectionField layoutConnectionField, String dialogTitle) {

        try {
            // The check runs only when a manager exists, so a null connectionManager lets the
            // dialog open.
            if (connectionManager != null && connectionManager.isDisconnected()) {
                Common.showAlertDialog(getString(R.string.application_name),
                        language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                return;
            }

            String currentValue;
            if (TextUtils.isEmpty(layoutConnectionField.getValue())) {
                currentValue = "";
            } else {
                currentValue = layoutConnectionField.getValue();
            }
            int selectedHour = 0;
            int selectedMinute = 0;
            boolean isTimeNotSet = false;

            // "--:--" is the placeholder for an unset time. It is also what the dialog writes back
            // when cleared.
            if (TextUtils.isEmpty(currentValue) || currentValue.equalsIgnoreCase("--:--")) {
                isTimeNotSet = true;
            } else {
                // Only the part before the first "-" is parsed, so "07:30" and "07:30-08:00" both
                // give hour 7, minute 30. A value with no ":" throws and is caught below.
                String[] time = currentValue.split("-");
                selectedHour = Integer.parseInt(time[0].split(":")[0]);
                selectedMinute = Integer.parseInt(time[0].split(":")[1]);
            }
            customComboSelectionDialog = new CustomComboSelectionDialog(this, dialogTitle, "Time", selectedHour, selectedMinute, Constants.hourRange, Constants.minuteRange, isTimeNotSet);
            customComboSelectionDialog.setOnDismissListener(dialogInterface -> {
                // The checked box clears the field to "--:--" whatever hour and minute are picked.
                if (customComboSelectionDialog.isChecked) {
                    String value2 = "--:--";
                    layoutConnectionField.setValue(value2);
                    saveButton.setEnabled(true);
                } else {
                    int hour = customComboSelectionDialog.selectedValue;
                    int minute = customComboSelectionDialog.selectedValueTime1;
                    // The field is read again at dismiss time rather than reusing currentValue, so
                    // the comparison is against what the field holds now.
                    String currentValue2 = layoutConnectionField.getValue();

                    int currentHour2 = 0;
                    int currentMinute2 = 0;
                    if (TextUtils.isEmpty(currentValue2) || currentValue2.equalsIgnoreCase("--:--")) {
                        currentHour2 = 0;
                        currentMinute2 = 0;
                    } else {
                        String[] time2 = currentValue2.split("-");
                        currentHour2 = Integer.parseInt(time2[0].split(":")[0]);
                        currentMinute2 = Integer.parseInt(time2[0].split(":")[1]);
                    }

                    // The field is written, and Save enabled, only for a real change that was not
                    // cancelled.
                    if (hour != currentHour2 || currentMinute2 != minute) {
                        if (!customComboSelectionDialog.isCancelPressed) {
                            // Locale.ENGLISH keeps the digits ASCII so the parseInt calls that
                            // read this field later still work. Example: hour 7 and minute 5 give
                            // "07:05".
                            layoutConnectionField.setValue(String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", minute));
                            saveButton.setEnabled(true);
                        }
                    }
                }
            });
            customComboSelectionDialog.setCanceledOnTouchOutside(false);
            customComboSelectionDialog.show();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Command 8 - update Scan Start Time
     */
    private void updateScanStartTime() {
        try {

            String hhmm1 = scanStartTime1Txt.getText().toString();
            String hhmm2 = scanStartTime2Txt.getText().toString();
            String hhmm3 = scanStartTime3Txt.getText().toString();
            String hhmm4 = scanStartTime4Txt.getText().toString();
            ByteArrayOutputStream setScanStartStream = new ByteArrayOutputStream();

            // Payload for command 8 is this byte, then four slots in order. Each slot is the hour
            // byte and minute byte, or writeUInt16(-1) when the slot is empty or "--:--". Example:
            // "07:30" adds bytes 7 and 30.
            setScanStartStream.write(8);

            if (!TextUtils.isEmpty(hhmm1) && !hhmm1.equalsIgnoreCase("--:--")) {
                int hour = Integer.parseInt(hhmm1.split(":")[0]);
                int min = Integer.parseInt(hhmm1.split(":")[1]);
                // write(int) keeps only the low 8 bits, so out-of-range numbers wrap rather than
                // fail. Example: 300 would go out as 44.
                setScanStartStream.write(hour);
                setScanStartStream.write(min);
            } else {
                BinaryReader.writeUInt16(setScanStartStream, -1);
            }

            if (!TextUtils.isEmpty(hhmm2) && !hhmm2.equalsIgnoreCase("--:--")) {
                int hour = Integer.parseInt(hhmm2.split(":")[0]);
                int min = Integer.parseInt(hhmm2.split(":")[1]);
                setScanStartStream.write(hour);
                setScanStartStream.write(min);
            } else {
                BinaryReader.writeUInt16(setScanStartStream, -1);
            }

            if (!TextUtils.isEmpty(hhmm3) && !hhmm3.equalsIgnoreCase("--:--")) {
                int hour = Integer.parseInt(hhmm3.split(":")[0]);
                int min = Integer.parseInt(hhmm3.split(":")[1]);
                setScanStartStream.write(hour);
                setScanStartStream.write(min);
            } else {
                BinaryReader.writeUInt16(setScanStartStream, -1);
            }

            if (!TextUtils.isEmpty(hhmm4) && !hhmm4.equalsIgnoreCase("--:--")) {
                int hour = Integer.parseInt(hhmm4.split(":")[0]);
                int min = Integer.parseInt(hhmm4.split(":")[1]);
                setScanStartStream.write(hour);
                setScanStartStream.write(min);
            } else {
                BinaryReader.writeUInt16(setScanStartStream, -1);
            }

            byte[] msg = setScanStartStream.toByteArray();
            Log.e(TAG, "updateScanStartTime => " + Utils.bytesToHex(msg));
            FetchData(Commands.SET_SH_APN, msg);
        } catch (Exception e) {
            // On a parse failure (for example "7" with no minute) nothing is sent. The chain moves
            // on to the next step so saving does not stall.
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * Command 6 - update scan on time and scan interval
     */
    private void updateScanIntervalAndScanToTime() {
        try {
            ByteArrayOutputStream setScanIntervalStream = new ByteArrayOutputStream();
            // Payload is 6, then the scan interval and scan-on time as UInt16. Empty text throws
            // NumberFormatException and this command is skipped.
            setScanIntervalStream.write(6);
            BinaryReader.writeUInt16(setScanIntervalStream, Integer.parseInt(mScanIntervalTextView.getText().toString()));
            BinaryReader.writeUInt16(setScanIntervalStream, Integer.parseInt(mScanOnTimeTextView.getText().toString()));
            byte[] msg = setScanIntervalStream.toByteArray();
            Log.e(TAG, "updateScanIntervalAndScanToTime => " + Utils.bytesToHex(msg));
            FetchData(Commands.SET_SH_APN, msg);
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateTGScanIntervalAndScanOnTime() {
        try {
            // Each update step either sends its command or posts nextStepSetCommands itself. A
            // step that does neither leaves the save chain stopped.
            if (isTGScanOnTimeChanged) {
                ByteArrayOutputStream setScanIntervalStream = new ByteArrayOutputStream();
                setScanIntervalStream.write(6);
                // The interval is always sent as 0 here. Empty scan-on text is sent as 0 instead
                // of throwing.
                BinaryReader.writeUInt16(setScanIntervalStream, 0);
                BinaryReader.writeUInt16(setScanIntervalStream, !TextUtils.isEmpty(txtScanOnTimeValue.getText().toString()) ? Integer.parseInt(txtScanOnTimeValue.getText().toString()) : 0);
                byte[] msg = setScanIntervalStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTGBatteryPowered() {
        try {
            if (isTGBatteryPoweredChanged) {
                ByteArrayOutputStream setSubscribeStream = new ByteArrayOutputStream();
                // Single byte after command 20, so only the low 8 bits of tgBatteryPoweredValue
                // are kept.
                setSubscribeStream.write(20);
                setSubscribeStream.write(tgBatteryPoweredValue);
                byte[] msg = setSubscribeStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateTGPingClearTime() {
        try {
            if (isTGPingClearTimeChanged) {
                ByteArrayOutputStream setSubscribeStream = new ByteArrayOutputStream();
                // Single byte after command 21, so a value above 255 wraps (300 goes out as 44).
                setSubscribeStream.write(21);
                setSubscribeStream.write(tgPingClearTimeValue);
                byte[] msg = setSubscribeStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateEventChunkSize() {
        try {
            if (isEventChunkSizeChanged) {
                ByteArrayOutputStream setSubscribeStream = new ByteArrayOutputStream();
                setSubscribeStream.write(22);
                // Command 22 carries the chunk size as UInt16, unlike the one-byte values of
                // commands 20 and 21.
                BinaryReader.writeUInt16(setSubscribeStream, eventChunkSizeValue);
                byte[] msg = setSubscribeStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void displayCustomNumberSelectDialog(String hourTitle, String timeText, String valueAbbrevationText, int minValue, int maxValue, LayoutConnectionField layoutConnectionField) {
        customDialog = new CustomNumberSelectionDialog(this, hourTitle, timeText, valueAbbrevationText);
        customDialog.setMinValue(minValue);
        customDialog.setMaxValue(maxValue);
        customDialog.setOnDismissListener(dialogInterface -> {
            // selectedValue is null when the dialog closes without a pick, which leaves the field
            // unchanged. No changed flag is set here, only the Save button.
            if (null != layoutConnectionField && null != customDialog.selectedValue) {
                layoutConnectionField.setValue(customDialog.selectedValue);
                saveButton.setEnabled(true);
            }

        });

        customDialog.show();
    }

    private void updateGPRSSearchingSequence() {
        try {
            if (isGPRSSearchingSequenceChanged) {
                ByteArrayOutputStream setSubscribeStream = new ByteArrayOutputStream();
                // Command 25 sends the three dropdown indexes as one byte each, in priority order.
                setSubscribeStream.write(25);
                setSubscribeStream.write(networkPriorityOne);
                setSubscribeStream.write(networkPriorityTwo);
                setSubscribeStream.write(networkPriorityThree);
                byte[] msg = setSubscribeStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void initGPRSSequence() {
        networkPriorityOneLayout.setLabel("Network Priority 1");
        networkPriorityTwoLayout.setLabel("Network Priority 2");
        networkPriorityThreeLayout.setLabel("Network Priority 3");

        // Each dropdown gets its own adapter instance over a fresh list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.getNetworkPrioritiesList());
        networkPriorityOneLayout.getDropdownView().setAdapter(adapter);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.getNetworkPrioritiesList());
        networkPriorityTwoLayout.getDropdownView().setAdapter(adapter1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.getNetworkPrioritiesList());
        networkPriorityThreeLayout.getDropdownView().setAdapter(adapter2);

        // Selections are set before the listeners are attached. When the spinners later report
        // these initial positions, the "!= i" checks below see no change, so the sequence is not
        // marked dirty.
        networkPriorityOneLayout.getDropdownView().setSelection(networkPriorityOne);
        networkPriorityTwoLayout.getDropdownView().setSelection(networkPriorityTwo);
        networkPriorityThreeLayout.getDropdownView().setSelection(networkPriorityThree);

        networkPriorityOneLayout.getDropdownView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The changed flag is set only when the index differs from the stored one. The
                // stored value is updated either way.
                if (networkPriorityOne != i) {
                    isGPRSSearchingSequenceChanged = true;
                    saveButton.setEnabled(true);
                }
                networkPriorityOne = i;

                // Index 0 in any dropdown disables the other two. They are enabled again only once
                // all three are non-zero.
                if (networkPriorityOne == 0) {
                    networkPriorityTwoLayout.getDropdownView().setEnabled(false);
                    networkPriorityThreeLayout.getDropdownView().setEnabled(false);
                } else if (networkPriorityTwo != 0 && networkPriorityThree != 0) {
                    networkPriorityTwoLayout.getDropdownView().setEnabled(true);
                    networkPriorityThreeLayout.getDropdownView().setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        networkPriorityTwoLayout.getDropdownView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (networkPriorityTwo != i) {
                    isGPRSSearchingSequenceChanged = true;
                    saveButton.setEnabled(true);
                }
                networkPriorityTwo = i;
                if (networkPriorityTwo == 0) {
                    networkPriorityOneLayout.getDropdownView().setEnabled(false);
                    networkPriorityThreeLayout.getDropdownView().setEnabled(false);
                } else if (networkPriorityOne != 0 && networkPriorityThree != 0) {
                    networkPriorityOneLayout.getDropdownView().setEnabled(true);
                    networkPriorityThreeLayout.getDropdownView().setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        networkPriorityThreeLayout.getDropdownView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (networkPriorityThree != i) {
                    isGPRSSearchingSequenceChanged = true;
                    saveButton.setEnabled(true);
                }
                networkPriorityThree = i;
                if (networkPriorityThree == 0) {
                    networkPriorityOneLayout.getDropdownView().setEnabled(false);
                    networkPriorityTwoLayout.getDropdownView().setEnabled(false);
                } else if (networkPriorityOne != 0 && networkPriorityTwo != 0) {
                    networkPriorityOneLayout.getDropdownView().setEnabled(true);
                    networkPriorityTwoLayout.getDropdownView().setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void handleSaveChanges() {
        // Without a connected device nothing is sent and no progress dialog is shown.
        if (lastConnectedSmartDevice == null) {
            Toast.makeText(this,"Device is not connected.", Toast.LENGTH_LONG).show();
            return;
        }
        isDeviceDetailRunning = true;
        showProgress(getString(R.string.please_wait), true, false);
        // Saving always starts from HEARTBEAT_INTERVAL. Each later step is reached through
        // nextStepSetCommands.
        currentStepSetCommand = processStepSetCommand.HEARTBEAT_INTERVAL;
        mHandlerSetCommand.post(executeCurrentStepSetCommands);
    }

    private void handleCameraDefaultSettings(){
        brightnessCamOneLayout.setValue("5");
        contrastCamOneLayout.setValue("4");
        saturationCamOneLayout.setValue("3");
        shutterSpeedCamOneLayout.setValue("250");
        cameraQualityCamOneLayout.setValue("32");
        effectsCamOneLayout.setValue("8");
        lightModeCamOneLayout.setValue("4");
        cameraClockCamOneLayout.setValue("1");
        cdlyCamOneLayout.setValue("0");
        driveCamOneLayout.setValue("2");
        // Filling in defaults marks camera one as changed and enables Save, so the values are
        // written on the next save.
        isCameraValuesChanged = true;
        saveButton.setEnabled(true);
    }

    private void handleCamera2DefaultSettings(){
        brightnessCamTwoLayout.setValue("5");
        contrastCamTwoLayout.setValue("4");
        saturationCamTwoLayout.setValue("3");
        shutterSpeedCamTwoLayout.setValue("250");
        cameraQualityCamTwoLayout.setValue("32");
        effectsCamTwoLayout.setValue("8");
        lightModeCamTwoLayout.setValue("4");
        cameraClockCamTwoLayout.setValue("1");
        cdlyCamTwoLayout.setValue("0");
        driveCamTwoLayout.setValue("2");
        // Same defaults as camera one, but flagged through isCamera2ValuesChanged.
        isCamera2ValuesChanged = true;
        saveButton.setEnabled(true);
    }

    /**
     * Only blanks the camera two fields. Unlike the default handlers, it sets no changed flag and
     * does not enable Save.
     */
    private void resetCamera2Settings() {
        brightnessCamTwoLayout.setValue("");
        contrastCamTwoLayout.setValue("");
        saturationCamTwoLayout.setValue("");
        shutterSpeedCamTwoLayout.setValue("");
        cameraQualityCamTwoLayout.setValue("");
        effectsCamTwoLayout.setValue("");
        lightModeCamTwoLayout.setValue("");
        cameraClockCamTwoLayout.setValue("");
        cdlyCamTwoLayout.setValue("");
        driveCamTwoLayout.setValue("");
    }

    /**
     * SingleCam defaults are open 20, close 50, delta 3+2=5, mode 0. Other types use open 5, close
     * 55, delta 3, mode 2. Both sets are marked changed so they can be saved. With no device, the
     * fields are left alone, but the labels are still refreshed.
     */
    private void handleDoorAngleDefaultSettings() {
        if (Utils.smartDeviceForDashboardActivity != null) {
            if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                door_open_angle1_txt.setText("20");
                door_close_angle2_txt.setText("50");
                trigger_delta_txt.setText("5");
                image_capture_mode_txt.setText("0");
                image_capture_mode = 0;
                cam_sequence_txt.setText("0");
                isDoorAngleValuesChanged = true;
                saveButton.setEnabled(true);
            } else {
                door_open_angle1_txt.setText("5");
                door_close_angle2_txt.setText("55");
                trigger_delta_txt.setText("3");
                image_capture_mode_txt.setText("2");
                image_capture_mode = 2;
                cam_sequence_txt.setText("0");
                isDoorAngleValuesChanged = true;
                saveButton.setEnabled(true);
            }
        }
        OnImageCaptureModeChange();
    }

    /**
     * The ranges are SingleCam 1–40 for open and 30–90 for close, and others 1–20 and 20–90. The
     * defaults above fall inside them. With no device, the previous ranges are reused, and those
     * are 0 if they were never set.
     */
    private void OnImageCaptureModeChange() {
        if (Utils.smartDeviceForDashboardActivity != null) {
            if (Utils.smartDeviceForDashboardActivity.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                door_open_angle1_min_value = 1;
                door_open_angle1_max_value = 40;
                door_close_angle2_min_value = 30;
                door_close_angle2_max_value = 90;
            } else {
                door_open_angle1_min_value = 1;
                door_open_angle1_max_value = 20;
                door_close_angle2_min_value = 20;
                door_close_angle2_max_value = 90;
            }
        }
        txt_door_open_angle1_lbl.setText(String.format(getString(R.string.angle1_image_trigger_mode_dynamic), String.valueOf(door_open_angle1_min_value), String.valueOf(door_open_angle1_max_value)));
        door_close_angle2_lbl.setText(String.format(getString(R.string.angle2_image_trigger_mode_dynamic), String.valueOf(door_close_angle2_min_value), String.valueOf(door_close_angle2_max_value)));
    }

    private void handleBeaconDetails() {
        try {
            // The access check comes first, so a user without factory access gets the denial
            // message even while disconnected.
            if (!isFactorySetupModuleAccess) {
                sendUpdate("Permissions denied for this device.", true, false);
                return;
            }
            if (connectionManager == null) {
                return;
            }

            sendStepMessage("Setting default major, minor and RSSI");
            String serialSuffix = connectionManager.getDevice().getSerialNumber();
            // Keeps the last 8 characters of the serial, so the serial must be at least 8 long.
            // For example, "AB0012345678" gives the suffix "12345678", major 1234 and minor 5678.
            // A shorter or non-numeric serial throws, the catch below logs it, and no dialog is
            // shown.
            serialSuffix = serialSuffix.substring(serialSuffix.length() - 8);
            String major = serialSuffix.substring(0, 4);
            String minor = serialSuffix.substring(4);
            // The current tx power text must parse as an int. If it is empty or not a number, the
            // exception is logged and the dialog is skipped.
            final BeaconDetailsSelectionDialog dialog = new BeaconDetailsSelectionDialog(this, getString(R.string.settings_beacon_details), lastConnectedSmartDevice.getIbeaconUUID(), Integer.parseInt(major), Integer.parseInt(minor), Integer.parseInt(txPowerTxt.getText().toString()));
            dialog.setOnDismissListener((dialogInterface) -> {
                // The selection is copied back only when the dialog reports that values were set.
                // Dismissing it any other way leaves the fields and the save button as they were.
                if (dialog != null && dialog.isValuesSet) {
                    selectedBeaconMajor = dialog.majorVersion;
                    selectedBeaconMinor = dialog.minorVersion;
                    selectedBeaconRssi = dialog.rssiValue;
                    beaconMajorTxt.setText("" + dialog.majorVersion);
                    beaconMinorTxt.setText("" + dialog.minorVersion);
                    txPowerTxt.setText("" + dialog.rssiValue);
                    isMinorMajorValuesChanged = true;
                    saveButton.setEnabled(true);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    private void handleDeviceConnectDisconnectStatus() {
        if (connectionManager == null) {
            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
            return;
        }
        // Tag "2" means disconnected, and a press reconnects to the last device. Tag "3" means
        // connected, and a press disconnects and returns the tag to "2". Any other tag does
        // nothing.
        if (bluetoothConnectDisconnectButton.getTag().toString().equalsIgnoreCase("2")) {
            if (lastConnectedSmartDevice == null) {
                sendUpdate("Unable to connect to device.. Please search new device.", true, false);
            } else {
                // A manual reconnect leaves install mode, so scan results no longer match the
                // install-serial branch in onDeviceFound.
                isInstalling = false;
                connect(lastConnectedSmartDevice);
                Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
            }
        } else if (bluetoothConnectDisconnectButton.getTag().toString().equalsIgnoreCase("3")) {
            if (connectionManager != null) {
                connectionManager.disconnect(true);
            }
            bluetoothConnectDisconnectButton.setBackgroundResource(R.drawable.bluetooth_connect_selector);
            bluetoothConnectDisconnectButton.setTag("2");
        }
    }

    // Show or Hide Logs
    private void handleLogInformation() {
        // Tag "show" means the logs are currently hidden, so a press reveals them.
        if (mainLogsBtn.getTag().toString().equalsIgnoreCase("show")) {
            mainLogsBtn.setTag("hide");
            mainActivityMessages.setVisibility(View.VISIBLE);
        } else {
            mainLogsBtn.setTag("show");
            mainActivityMessages.setVisibility(View.GONE);
        }
    }

    private void FetchData(Commands command, byte[] params) {
        // 1. Validate Device Connection
        if (lastConnectedSmartDevice == null || connectionManager == null) {
            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
            return;
        }

        // Command and params are stored before the readiness checks. They are recorded even when a
        // prompt below returns without sending anything.
        this.currentPauseCommand = command;
        this.currentParams = params;

        // 2. "Are you sure?" Dialog Logic
        if (command == Commands.SET_REAL_TIME_CLOCK && !connectionManager.isReady()) {
            new AlertDialog.Builder(this)
                    .setTitle("Device is not connected ! ")
                    .setMessage("Are you sure you want to connect again?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        connect(lastConnectedSmartDevice);
                        Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> { /* Do nothing */ })
                    .show();
            return;
        }

        // During a device-detail run, answering No also dismisses the progress dialog, so it is
        // not left spinning.
        if (this.isDeviceDetailRunning && !connectionManager.isReady()) {
            new AlertDialog.Builder(this)
                    .setTitle("Device is not connected ! ")
                    .setMessage("Are you sure you want to connect again?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        connect(lastConnectedSmartDevice);
                        Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        try { dismissProgress(); } catch (Exception e) { MyBugfender.Log.e(TAG, e); }
                    })
                    .show();
            return;
        }

        // 3. Final check before sending command
        if (!connectionManager.isReady()) {
            Common.showAlertDialog(getString(R.string.application_name), language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
            return;
        }

        // 4. Calculate Timeout
        int timeout;
        if (command == Commands.READ_IMAGE_DATA) {
            timeout = 7000;
        } else if (command == Commands.READ_AVAILABLE_UNREAD_EVENT
                || command == Commands.STM_DFU
                || command == Commands.READ_ENERGY_METER_ALL_PARAMETER
                || command == Commands.SET_ENERGY_METER_CALIBRATION
                || command == Commands.READ_IMAGE_FILE_TABLE
                || command == Commands.READ_ALL_PROGRAMMING_PARAMETERS
                || command == Commands.GET_DISTANCE) {
            timeout = 120000;
        } else if (command == Commands.ERASE_EVENT_DATA) {
            timeout = 5000;
        } else if (command == Commands.READ_FFA_PARAMETER) {
            timeout = 100000;
        } else if (command == Commands.READ_EMD_PARAMETERS || command == Commands.GUIDE_BOX_LENGTH_AND_WIDTH) {
            timeout = 20000;
        } else {
            timeout = 5000;
        }

        // 5. Execute Command
        executeCommand(command, params, timeout, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getLocationUtils != null) {
            getLocationUtils.onActivityResult(requestCode, resultCode, data);
        }
        // getLocationUtils sees every result first. Codes 5 and 6 carry a scanned value into the
        // asset serial field and the smart device field respectively.
        switch (requestCode) {
            case SCANNER_ASSET_SERIAL_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    assetSerialTxt.setText(contents);
                }
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    smartDeviceTxt.setText(contents);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A step message always reaches the main log and a toast. It is added to the step list only
     * when that list exists.
     */
    private void sendStepMessage(String message) {
        sendUpdate(message, true, false);
        if (stepMessages != null) {
            stepMessages.add(new Message("", Calendar.getInstance().getTime(), message));
            if (stepMessageListAdapter != null) {
                stepMessageListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * isError only controls Bugfender logging. Every message is inserted at position 0, so the
     * newest appears first. The UI work is posted with runOnUiThread, so BLE callback threads can
     * call this.
     */
    private void sendUpdate(final String updateMessage, Boolean showTost, boolean isError) {
        if (isError) {
            MyBugfender.Log.d(TAG, updateMessage, Log.VERBOSE);
        }
        runOnUiThread(() -> {
            try {
                Date d = Calendar.getInstance().getTime();
                messageListAdapter.insert(new Message(TAG, d, updateMessage), 0);
                if (showTost) {
                    Toast.makeText(this, updateMessage, Toast.LENGTH_SHORT).show();
                }
                try {
                    // checks the activity's current message field, not the update text
                    if (!TextUtils.isEmpty(message) && message.startsWith("onLogUpdate")) {
                        // startsWith already guarantees index 0, so the text after the
                        // 11-character prefix is shown. For example, "onLogUpdate  Low battery"
                        // shows "Low battery".
                        int onLogUpdateIndex = message.indexOf("onLogUpdate");
                        if (onLogUpdateIndex == 0) {
                            onLogUpdateIndex += "onLogUpdate".length();
                        }
                        String onLogUpdateString = message.substring(onLogUpdateIndex).trim();
                        if (!TextUtils.isEmpty(onLogUpdateString)) {
                            Common.showAlertDialog(this, "" + onLogUpdateString, null, false);
                        }
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * The branches are exclusive and checked in order, so the first match wins. DFU mode takes
     * priority over every other case, and the device list is refreshed only when no other branch
     * applies.
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice device, Context context, boolean isForRegistrationAndUnlock, SmartDeviceModel deviceAccessModuleResposne) {
        runOnUiThread(() -> {
            if (device == null) {
                return;
            }
            if (deviceStore == null) {
                return;
            }
            try {
                String address = device.getAddress().trim();
                // In DFU mode the scan stops and DFU starts for the first device reported. A later
                // result cannot start a second update.
                if (dfuMode != DfuMode.None) {
                    if (mScanner != null) {
                        mScanner.stopScanDevice();
                    }
                    if (scanDialog != null && scanDialog.isShowing()) {
                        scanDialog.dismiss();
                    }
                    switch (dfuMode) {
                        case SmartHub:
                        case SmartTagOrVisionOrFFMB:
                            if (dfuBinding != null) {
                                dfuBinding.txtDeviceNameToUpdate.setText("Device Name: " + device.getName());
                            }
                            if (mScanner != null) {
                                mScanner.stopScanDevice();
                            }
                            startDfuUpdate(device, 0);
                            break;
                        default:
                            break;
                    }
                } else if (mScanner != null && mScanner.getScanType() == ScanType.NewDevices && device.getRssi() > SPreferences.getRSSIRange(DashBoardActivity.this)) {
                    sendUpdate("Found " + address + " to update", true, false);
                    connect(device);
                } else if (isInstalling && !device.isDoorOpen() && device.getSerialNumber().equals(deviceSerialToAutoConnect)) {
                    if (mScanner != null) {
                        mScanner.stopScanDevice();
                    }

                    connect(device);
                } else if (!isInstalling && isImageCalibration && address.equals(lastConnectedSmartDevice.getAddress())) {
                    // While waiting for a capture, the scan is restarted as a SmartDevices scan
                    // until the device reports image data.
                    if (isWaitingForCaptureImage && !device.isImageDataAvailable()) {
                        if (mScanner != null) {
                            mScanner.stopScanDevice();
                            mScanner.startScanDevice(-1, true, ScanType.SmartDevices);
                        }
                    } else {
                        if (lastConnectedSmartDevice != null) {
                            lastConnectedSmartDevice.setPassword(Utils.getBLEPassword(getApplicationContext(), lastConnectedSmartDevice.getAddress().trim(), null));
                            if (connectionManager != null) {
                                // This reconnects through the manager directly, not through
                                // connect(). No progress dialog is shown and no cancelConnection
                                // timeout is posted.
                                connectionManager.connect(lastConnectedSmartDevice);
                            }
                            Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                        }
                    }
                } else if (isReselectNeeded && (device.getSerialNumber().equals(deviceSerialToAutoConnect))) {
                    if (mScanner != null) {
                        mScanner.stopScanDevice();
                    }
                    connect(device);
                    // The flag is cleared after the first matching device, so a reselect connects
                    // only once.
                    isReselectNeeded = false;
                } else {
                    if (mLeDeviceListAdapter != null) {
                        mLeDeviceListAdapter.updateArrayListData(deviceStore.getDeviceList());
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    private void connect(SmartDevice smartDevice) {
        try {
            dismissProgress();
            showProgress(getString(R.string.please_wait), true, false);
            bluetoothConnectDisconnectButton.setBackgroundResource(R.drawable.bluetooth_connect_selector);
            // The button is reset to tag "2" (the connect state) before connecting. Tag "3" must
            // be set elsewhere once the connection succeeds.
            bluetoothConnectDisconnectButton.setTag("2");
            if (mScanner != null) {
                mScanner.stopScanDevice();
            }
            if (scanDialog != null) {
                scanDialog.dismiss();
            }

            if (smartDevice != null) {
                smartDeviceType = smartDevice.getSmartDeviceType();
                smartDevice.setPassword(Utils.getBLEPassword(getApplicationContext(), smartDevice.getAddress().trim(), null));
                sendStepMessage("Connecting to:" + smartDevice.getSerialNumber());

                // cancelConnection runs 45000 ms after the attempt starts unless it is removed
                // first. The attempt itself allows up to 3 tries.
                mHandler.postDelayed(cancelConnection, 45000);
                if (connectionManager != null) {
                    initShApnVariables();
                    initShUsernameAndPasswordVariables();
                    connectionManager.setMaxAttempts(3);
                    connectionManager.connect(smartDevice);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * instalation Completed
     */
    private void markInstallCompleted() {
        try {
            sendStepMessage("Installation completed");
            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Success");
            alert.setMessage("Installation done.");
            alert.setNegativeButton("Ok", (dialogInterface, i) -> {
                if (dialogInterface != null) {
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });
            alert.show();
            // The asset serial and the device serial are paired and saved after the alert is
            // shown. An exception before save leaves no record, and it is only logged.
            SqLiteDeviceAssetModel deviceAssetModel = new SqLiteDeviceAssetModel();
            deviceAssetModel.setAssetSerialNo(installationAssetSerial);
            deviceAssetModel.setSmartDeviceSerialNo(deviceSerialToAutoConnect);
            deviceAssetModel.save(this);
            sendStepMessage("Record updated");
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Handles one batch of command results from the connected device. It updates switches and
     * fields, drives the install, calibration and STM upload sequences, and fills a result dialog
     * that is shown only when a popup was requested.
     */
    private void showCommandData(final ArrayList<CommandDataModel> commandDataModelsList) {
        try {
            Commands command = null;
            // Dismissing the old dialog keeps a single popup open. Each result list gets a freshly
            // built dialog.
            if (commandDialog != null)
                commandDialog.dismiss();
            commandDialog = new Dialog(DashBoardActivity.this);
            commandDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commandDialog.setContentView(R.layout.command_data_dialog);
            ((TextView) commandDialog.findViewById(R.id.command_dialog_close)).setOnClickListener(v -> commandDialog.dismiss());
            TableLayout commandTable = commandDialog.findViewById(R.id.command_data);
            // An empty list skips all handling. command stays null, and the empty dialog is still
            // shown when a popup was requested.
            if (!commandDataModelsList.isEmpty()) {
                // Without a connection manager the method returns before anything is shown.
                if (connectionManager == null)
                    return;

                // Rows are appended to the caller's list before the loop, so they are iterated,
                // shown and passed on like device results. Only a password validation result at
                // index 0 adds them.
                if (commandDataModelsList.get(0).Command == Commands.SET_VALIDATE_PASSWORD) {
                    Commands currentCommand = commandDataModelsList.get(0).Command;
                    Utils.addCommandDataModel(commandDataModelsList, "firmware", connectionManager.getFirmwareNumber(), 1, currentCommand);
                    // The STM firmware row is added only when a nonzero STM version was read.
                    if (connectionManager.getSTMFirmwareNumberFloat() != 0)
                        Utils.addCommandDataModel(commandDataModelsList, "STMFirmware", connectionManager.getSTMFirmwareNumber(), 1, currentCommand);
                    Utils.addCommandDataModel(commandDataModelsList, "Upgrade", connectionManager.isFirmwareUpgradeAvailable() ? connectionManager.isFirmwareUpgradeAvailable() ? "Must" : "Available" : "Not required", 1, currentCommand);

                    Utils.addCommandDataModel(commandDataModelsList, "RSSI at 1m", Integer.toString(connectionManager.getDevice().getCalibratedTxPower()), 1, currentCommand);
                    if (connectionManager.isFirmwareUpgradeAvailable()) {
                        findViewById(R.id.firmware_update_icon).setVisibility(View.VISIBLE);
                        findViewById(R.id.firmware_update_btn).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.firmware_update_icon).setVisibility(View.GONE);
                        findViewById(R.id.firmware_update_btn).setVisibility(View.GONE);
                    }
                    // Float.parseFloat throws on a non-numeric firmware string. The outer catch
                    // then abandons the whole dialog.
                    if (Utils.isPowerSavingModeFramesSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        // These feature layouts are only made visible in this method. Cooler lock
                        // days is the only one that is also hidden.
                        energyPowerSavingModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (Utils.isCoolerLockDaysSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        coolerLockDaysLayout.setVisibility(View.VISIBLE);
                    } else
                        coolerLockDaysLayout.setVisibility(View.GONE);
                    if (Utils.isPowerSavingAdvtIntervalSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        advertisementIntervalPowerSavingLayout.setVisibility(View.VISIBLE);
                        globalTxPowerSavingLayout.setVisibility(View.VISIBLE);
                    }
                    if (Utils.isChangeLogSupported(connectionManager.getDevice().getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        relayChangeLogLayout.setVisibility(View.VISIBLE);
                        operationChangeLogLayout.setVisibility(View.VISIBLE);
                    }
                    if (Utils.isDiagnosticsIntervalSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        diagnosticLayout.setVisibility(View.VISIBLE);
                    }
                }

                for (final CommandDataModel commandDataModel : commandDataModelsList) {
                    // StatusId 1 is success. The STM case also reads 2 as finished, and one
                    // password case reads 0.
                    boolean isCommanSuccess = commandDataModel.StatusId == 1;
                    command = commandDataModel.Command;

                    // The re-read waits one second after a successful delete.
                    // isDeviceDetailRunning sends its result to updateDeviceDetailInfo instead of
                    // the popup.
                    if (commandDataModel.Command == Commands.DELETE_IMAGE && isCommanSuccess) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(null);
                                clearImageTableView();
                                isDeviceDetailRunning = true;
                                FetchData(Commands.READ_IMAGE_FILE_TABLE, null);
                            }
                        }, 1000);
                    }

                    // Titles are compared ignoring case only, so these literals, spelling
                    // included, must match what the library puts in Title.
                    if (commandDataModel.Command == Commands.GET_SOCIAL_DISTANCING && isCommanSuccess) {
                        if (commandDataModel.Title.equalsIgnoreCase("BLE Scan Interval")) {
                            txtBleScanIntervalValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Social Distance")) {
                            txtSocialDistanceValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Referance RSSI")) {
                            txtReferenceRSSIValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Scan Window")) {
                            txtScanWindowValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Ingore MAC")) {
                            txtMacAddressValue.setText(commandDataModel.Data);
                        } else if (commandDataModel.Title.equalsIgnoreCase("Chip Role")) {
                            // Any value other than "0", including an empty one, is shown as
                            // Advertiser.
                            txtChipRoleValue.setText(commandDataModel.Data.equalsIgnoreCase("0") ? "Scanner" : "Advertiser");
                        }
                    }

                    // On success the switch position becomes the confirmed state. On failure the
                    // switch is put back to that state, so the flag always holds the last state
                    // the device accepted.
                    if (commandDataModel.Command == Commands.SET_STANDBY_MODE) {
                        if (isCommanSuccess) {
                            initEnableStandbyMode = standByModeSwitchLayout.getSwitchView().isChecked();
                        } else {
                            standByModeSwitchLayout.getSwitchView().setChecked(initEnableStandbyMode);
                        }
                        Log.e(TAG, "run: initEnableStandbyMode => " + initEnableStandbyMode);
                    }

                    // The same confirm-or-revert rule applies to each log switch, told apart by
                    // Title. A title matching neither changes nothing.
                    if (commandDataModel.Command == Commands.SET_CHANGE_LOG) {
                        if (isCommanSuccess) {
                            if (commandDataModel.Title.equalsIgnoreCase("operation_change_log_value")) {
                                initEnableOperationChangeLog = operationChangeLogLayout.getSwitchView().isChecked();
                            } else if (commandDataModel.Title.equalsIgnoreCase("relay_change_log_value")) {
                                initEnableRelayChangeLog = relayChangeLogLayout.getSwitchView().isChecked();
                            }
                        } else {
                            if (commandDataModel.Title.equalsIgnoreCase("operation_change_log_value")) {
                                operationChangeLogLayout.getSwitchView().setChecked(initEnableOperationChangeLog);
                            } else if (commandDataModel.Title.equalsIgnoreCase("relay_change_log_value")) {
                                relayChangeLogLayout.getSwitchView().setChecked(initEnableRelayChangeLog);
                            }
                        }
                        Log.e(TAG, "run: initEnableStandbyMode => " + initEnableStandbyMode);
                    }

                    // After a successful write, the tab for the selected period is copied into the
                    // other two, so all three show one value. Periods 2 and 3 both take the
                    // day-time tab. Any other period copies nothing. A non-numeric value throws
                    // into the outer catch.
                    if (commandDataModel.Command == Commands.SET_DOOR_OPEN_COUNT && isCommanSuccess) {
                        int period = Integer.parseInt(imageCaptureEnableOption.getValue());
                        if (period == 1) {
                            imageCapturePerSlotDayTimeTab.setValue(imageCapturePerSlotTimeTab.getValue());
                            imageSingleTimeCaptureOptionLayout.setValue(imageCapturePerSlotTimeTab.getValue());
                        } else if (period == 2) {
                            imageCapturePerSlotTimeTab.setValue(imageCapturePerSlotDayTimeTab.getValue());
                            imageSingleTimeCaptureOptionLayout.setValue(imageCapturePerSlotDayTimeTab.getValue());
                        } else if (period == 3) {
                            imageCapturePerSlotTimeTab.setValue(imageCapturePerSlotDayTimeTab.getValue());
                            imageSingleTimeCaptureOptionLayout.setValue(imageCapturePerSlotDayTimeTab.getValue());
                        } else if (period == 4) {
                            imageCapturePerSlotTimeTab.setValue(imageSingleTimeCaptureOptionLayout.getValue());
                            imageCapturePerSlotDayTimeTab.setValue(imageSingleTimeCaptureOptionLayout.getValue());
                        }
                    }

                    // Only one of these mode branches runs, in this priority: DFU, image
                    // calibration, installing, programming parameters, plain results. A command
                    // that a branch does not match falls through to the reset and row handling
                    // below.
                    if (dfuMode == DfuMode.SmartTagOrVisionOrFFMB) {
                        if (commandDataModel.Command == Commands.SET_DEVICE_IN_DFU) {
                            // Entering DFU ends processing. The connection is dropped and no
                            // dialog is shown.
                            connectionManager.disconnect(false);
                            return;
                        }
                    } else if (isImageCalibration) {
                        // TAKE_PICTURE and password results end processing silently. A camera
                        // settings read keeps the whole list for imageCalibration(). A camera
                        // settings write marks a capture as pending and disconnects. Other
                        // commands fall through.
                        switch (commandDataModel.Command) {
                            case TAKE_PICTURE:
                            case SET_VALIDATE_PASSWORD:
                                return;
                            case READ_CAMERA_SETTING:
                                lastCameraSettings = commandDataModelsList;
                                imageCalibration();
                                return;
                            case SET_CAMERA_SETTING:
                                isImageCalibrationFirstDisconnect = false;
                                isWaitingForCaptureImage = true;
                                connectionManager.disconnect(false);
                                return;
                        }
                    } else if (isInstalling) {
                        // cases are Commands ordinals
                        switch (commandDataModel.Command.ordinal()) {
                            case 52:
                                sendStepMessage("Setting clock");
                                connectionManager.setRealTimeClock();
                                return;
                            case 2:
                                sendStepMessage("Turning stand by mode off");
                                connectionManager.setStandByMode(false);
                                return;
                            case 9:
                                sendStepMessage("Setting default major, minor and RSSI");
                                String smartDeviceSerialNumber = connectionManager.getDevice().getSerialNumber();
                                // The last eight characters of the serial split into two
                                // four-digit fields. A serial ending in "21470315" gives major
                                // 2147 and minor 315. A serial shorter than eight characters, or
                                // one with a non-digit, throws; the outer catch swallows it and
                                // the install sequence stops here.
                                String minorMajorByteValuesInString = smartDeviceSerialNumber.substring(smartDeviceSerialNumber.length() - 8);
                                String deviceManufacturingYearAndWeek = minorMajorByteValuesInString.substring(0, 4);
                                String productItem = minorMajorByteValuesInString.substring(4);
                                short major = Short.parseShort(deviceManufacturingYearAndWeek);
                                short minor = Short.parseShort(productItem);
                                // The cast wraps 194 to -62, the signed byte value actually
                                // passed.
                                byte rssi = (byte) 194;
                                byte[] data = connectionManager.setMajorMinor(major, minor, rssi);
                                FetchData(Commands.SET_MAJOR_MINOR_VERSION, data);
                                return;
                            case 4:
                                sendStepMessage("Erasing all event data.");
                                FetchData(Commands.ERASE_EVENT_DATA, null);
                                // This uses break rather than return. The erase request is sent,
                                // then the loop goes on with the remaining models and the row
                                // building below.
                                break;
                            case 50:
                                if (SmartDeviceType.isSmartVision(smartDeviceType)) {
                                    sendStepMessage("Enabling take picture mode");
                                    FetchData(Commands.ENABLE_TAKE_PICTURE, new byte[]{1});
                                } else {
                                    sendStepMessage("Reading Current Sensor data");
                                    FetchData(Commands.CURRENT_SENSOR_DATA, null);
                                }
                                return;
                            case 12:
                                sendStepMessage("Reading Current Sensor data");
                                FetchData(Commands.CURRENT_SENSOR_DATA, null);
                                return;
                            case 47:
                                if (mHandler != null) {
                                    mHandler.post(() -> {
                                        // The pending cancelCommand timeout is removed first so it
                                        // cannot fire during the 7 second wait. The delayed block
                                        // runs later on the handler, outside this method's
                                        // try/catch.
                                        mHandler.removeCallbacks(cancelCommand);
                                        final int delay = 7000; //milliseconds
                                        mHandler.postDelayed(() -> {
                                            if (Utils.isCalibrateGyroSupported(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion())) {
                                                sendStepMessage("Calibrating gyroscope");
                                                FetchData(Utils.getReadCalibrateGyroCommand(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()), new byte[]{0});
                                            } else {
                                                markInstallCompleted();
                                            }
                                        }, delay);
                                    });
                                }
                                return;
                            case 15:
                                markInstallCompleted();
                                return;
                        }
                    } else if (isSetProgrammingParameter) {
                        // Only the first model reaches this branch. The whole list is kept, and
                        // the flag is cleared so the next results take the normal path.
                        lastProgrammingParameters = commandDataModelsList;
                        SetProgrammingParameter();
                        isSetProgrammingParameter = false;
                        return;
                    } else {
                        // cases are Commands ordinals
                        switch (commandDataModel.Command.ordinal()) {
                            // The stored tag password is cleared on status 0 for this case, and on
                            // success for case 0.
                            case 52:
                                if (commandDataModel.StatusId == 0) {
                                    Common.bleTagPassword = null;
                                }
                                break;

                            case 2:
                                // This reports the clock as set, then reads it back.
                                sendUpdate("SET_REAL_TIME_CLOCK == Success", true, false);
                                FetchData(Commands.CURRENT_TIME, null);
                                break;

                            case 0:
                                if (isCommanSuccess)
                                    Common.bleTagPassword = null;
                                break;

                            case 44:
                                // The first setValue is overwritten at once. The shown text is the
                                // device time, then " at ", then getCurrentDate of the phone's
                                // current time.
                                if (commandDataModel.Title.equalsIgnoreCase("time_of_device")) {
                                    currentTimeLayout.setValue(commandDataModel.Data);
                                    String currentTime = commandDataModel.Data + " at " + getCurrentDate(Calendar.getInstance().getTimeInMillis());
                                    currentTimeLayout.setValue(currentTime);
                                }
                                break;

                            // Status 1 means the packet was accepted and StartStmDfuProcess
                            // continues the upload. Status 2 means the upload finished. Anything
                            // else is a failure. The sequence counter returns to 0 on both
                            // endings, so the next upload starts from zero.
                            case 68:
                                if (isCommanSuccess) {
                                    StartStmDfuProcess();
                                } else if (commandDataModel.StatusId == 2) {
                                    stmDfuPacketSequence = 0;
                                    dismissProgress();
                                    MyBugfender.Log.d(TAG, "STM successfully uploaded", Log.VERBOSE);
                                    Toast.makeText(this, "STM successfully uploaded", Toast.LENGTH_SHORT).show();
                                    if (connectionManager != null)
                                        connectionManager.disconnect(true);
                                } else {
                                    stmDfuPacketSequence = 0;
                                    dismissProgress();
                                    Toast.makeText(this, "Error occurred in updating STM", Toast.LENGTH_SHORT).show();
                                }
                                return;
                        }
                    }

                    // Disconnecting does not stop the loop; the reset result is still listed.
                    if (commandDataModel.Command == Commands.RESET_DEVICE) {
                        connectionManager.disconnect(false);
                    }

                    if (commandDataModel.Command == Commands.READ_ALL_PROGRAMMING_PARAMETERS) {
                        commandTable.setShrinkAllColumns(true);
                        // The flags are found by substring search in Data, so their order and any
                        // other text do not matter. "Defrost" also matches inside "Defrost Droplet
                        // Time".
                        if (commandDataModel.Title.equals("compressor_state")) {
                            TableRow firstRow = new TableRow(this);
                            firstRow.setGravity(Gravity.START);

                            TextView compressor = new TextView(this);
                            compressor.setText("Compressor:");
                            compressor.setTextColor(Color.BLUE);
                            firstRow.addView(compressor);
                            commandTable.addView(firstRow);

                            TableRow row = new TableRow(this);
                            row.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView refrigeration = new TextView(this);
                            refrigeration.setText("Refrigeration");
                            row.addView(refrigeration);

                            TextView colon1 = new TextView(this);
                            int refrigerationState = commandDataModel.Data.indexOf("Refrigeration");
                            colon1.setText(": " + ((refrigerationState) > -1 ? "On" : "Off"));
                            row.addView(colon1);
                            commandTable.addView(row);

                            TableRow row2 = new TableRow(this);
                            row2.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView defrost = new TextView(this);
                            defrost.setText("Defrost");
                            row2.addView(defrost);

                            TextView colon2 = new TextView(this);
                            int defrostState = commandDataModel.Data.indexOf("Defrost");
                            colon2.setText(": " + ((defrostState) > -1 ? "On" : "Off"));
                            row2.addView(colon2);
                            commandTable.addView(row2);

                            TableRow row3 = new TableRow(this);
                            row3.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView fan = new TextView(this);
                            fan.setText("Fan");
                            row3.addView(fan);

                            TextView colon3 = new TextView(this);
                            // Fan is on only when "Fan State" appears, not the bare word "Fan".
                            int fanState = commandDataModel.Data.indexOf("Fan State");
                            colon3.setText(": " + ((fanState) > -1 ? "On" : "Off"));
                            row3.addView(colon3);
                            commandTable.addView(row3);

                            int compressorDelayId = commandDataModel.Data.indexOf("Compressor Delay");
                            if (compressorDelayId > -1) {
                                TableRow rowCD = new TableRow(this);
                                rowCD.setGravity(Gravity.CENTER_HORIZONTAL);
                                TextView colomnName = new TextView(this);
                                colomnName.setText("Compressor Delay");
                                rowCD.addView(colomnName);

                                TextView columnValue = new TextView(this);
                                columnValue.setText(": On");
                                rowCD.addView(columnValue);
                                commandTable.addView(rowCD);
                            }

                            int defrostDropletId = commandDataModel.Data.indexOf("Defrost Droplet Time");
                            if (defrostDropletId > -1) {
                                TableRow rowDD = new TableRow(this);
                                rowDD.setGravity(Gravity.CENTER_HORIZONTAL);
                                TextView colomnName = new TextView(this);
                                colomnName.setText("Droplet Defrost");
                                rowDD.addView(colomnName);

                                TextView columnValue = new TextView(this);
                                columnValue.setText(": On");
                                rowDD.addView(columnValue);
                                commandTable.addView(rowDD);
                            }

                        } else if (commandDataModel.Title.equals("system_error")) {
                            TableRow firstRow = new TableRow(this);
                            firstRow.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView systemError = new TextView(this);
                            systemError.setText("System Error:");
                            systemError.setTextColor(Color.RED);
                            firstRow.addView(systemError);

                            TextView systemErrorValue = new TextView(this);
                            systemErrorValue.setText(commandDataModel.Data);
                            firstRow.addView(systemErrorValue);
                            commandTable.addView(firstRow);
                        } else {
                            commandTable.addView(getCommandRowData(commandDataModel.Title, commandDataModel.Data));
                        }
                    } else if(commandDataModel.Command == Commands.CURRENT_TIME) {
                        if(commandDataModel.Title.equalsIgnoreCase("time_of_device")){
                            commandTable.addView(getCommandRowData(commandDataModel.Title, commandDataModel.Data));
                        }
                    } else if (commandDataModel.Title.equals("Wifi Password")) {
                        if (lastConnectedSmartDevice != null) {
                            // Data is a hex string. It is decrypted with the bytes of the BLE MAC
                            // address, colons removed, and the result is read as UTF-8.
                            byte[] encryptedBytes = Utils.hexToBytes(commandDataModel.Data);
                            byte[] macAddressBytes = Utils.hexToBytes(Utils.getRemoveColonMacFormat(BLEMacAddress));
                            byte[] decryptedBytes = Utils.getDecryptedPassword(encryptedBytes, macAddressBytes);
                            String decryptedMsg = new String(decryptedBytes, StandardCharsets.UTF_8);
                            commandTable.addView(getCommandRowData(commandDataModel.Title, decryptedMsg));
                        } else {
                            commandTable.addView(getCommandRowData(commandDataModel.Title, commandDataModel.Data));
                        }
                    } else if (commandDataModel.Title.equals("DoorALLStatus") || commandDataModel.Title.equals("DoorALLStock")) {
                        // these titles get no row
                    } else {
                        commandTable.addView(getCommandRowData(commandDataModel.Title, commandDataModel.Data));
                    }
                }
            }

            // In device-detail mode the rows are built but the dialog is never shown. The list
            // goes to updateDeviceDetailInfo instead.
            if (isDeviceDetailRunning) {
                updateDeviceDetailInfo(commandDataModelsList);
                return;
            }

            if (showCommandPopup) {
                // command holds the last model's command. FDE, FCR, FFA and EMD parameter results
                // are only logged and leave showCommandPopup set.
                if (command != null) {
                    if (command == Commands.SET_FDE_PARAMETERS || command == Commands.READ_FDE_PARAMETER ||
                            command == Commands.READ_FCR_PARAMETERS || command == Commands.READ_FFA_PARAMETER || command == Commands.READ_EMD_PARAMETERS) {
                        Log.e(TAG, "showCommandData: commands => " + command.name());
                    } else {
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(commandDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        commandDialog.show();
                        // The full width is applied after show(). Clearing showCommandPopup stops
                        // later results from popping up again.
                        commandDialog.getWindow().setAttributes(lp);
                        showCommandPopup = false;
                    }
                } else {
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(commandDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    commandDialog.show();
                    commandDialog.getWindow().setAttributes(lp);
                    showCommandPopup = false;
                }
            }

        } catch (Exception exception) {
            // Any exception ends processing of the list at that point; models already handled keep
            // their effects.
            MyBugfender.Log.e(TAG, exception);
        }
    }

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

                short packageCount = (short) ((((float) fileLength / STM_PACKET_SIZE) % 1 != 0) ? Math.round(fileLength / STM_PACKET_SIZE) + 1 : (fileLength / STM_PACKET_SIZE));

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
                        fileInputStream.close();
                        MyBugfender.Log.d(TAG, "STM last packet upload");
                    }
                } else {
                    fileInputStream.close();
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

    private void updateCommandStatus(final Context context, final CommandData commandData, final SmartDevice results, final ArrayList<CommandDataModel> commands) {
        // A null command list or device, or an empty list, records nothing.
        if(commands != null && results != null) {
            if(commands.size() == 0) {
                return;
            }

            // Only the first entry decides the command and success flag, but the whole list is
            // serialized as the result.
            CommandDataModel model = commands.get(0);
            Commands performedCommand = commands.get(0).Command;
            // Commands with these ordinals are not stored in the local command history
            switch (performedCommand.ordinal()) {
                case 52:
                case 47:
                case 68:
                case 42:
                case 49:
                case 54:
                case 55:
                case 66:
                case 60:
                case 62:
                case 63:
                case 43:
                case 82:
                    return;
                default:
                    break;
            }

            int smartDeviceTypeCommandId = performedCommand.getCommandsIndex();

            // A command with no type command index has no history entry, so nothing is saved.
            if(smartDeviceTypeCommandId == 0) {
                return;
            }

            SqLiteDeviceCommand sqLiteDeviceCommand = new SqLiteDeviceCommand();
            sqLiteDeviceCommand.setId(0L);
            sqLiteDeviceCommand.setSmartDeviceCommandId(0);
            // Only StatusId 1 counts as success.
            sqLiteDeviceCommand.setIsSuccess(model.StatusId == 1);
            sqLiteDeviceCommand.setResult(new Gson().toJson(commands));
            sqLiteDeviceCommand.setExecutedAt(Utils.getUnixTime());
            sqLiteDeviceCommand.setMacAddress(Utils.getRemoveColonMacFormat(results.getAddress()));
            sqLiteDeviceCommand.setSmartDeviceTypeCommandId(smartDeviceTypeCommandId);

            if(commandData != null) {
                byte[] requestData = commandData.getRequestData();
                // Without request bytes the row is saved with no value.
                if(requestData != null)
                    sqLiteDeviceCommand.setValue(Utils.bytesToHex(requestData));
            }

            sqLiteDeviceCommand.setModifiedByUserId(SPreferences.getUserId(context));

            sqLiteDeviceCommand.save(context);

            // A standby command also writes a second, always-successful row with the combined
            // standby and take-picture status. The standby value is then cleared so a later status
            // row does not reuse it.
            if(smartDeviceTypeCommandId == Commands.SET_STANDBY_MODE.getCommandsIndex()) {
                SqLiteDeviceCommand sqLiteDeviceCommand2 = new SqLiteDeviceCommand();
                sqLiteDeviceCommand2.setId(0L);
                sqLiteDeviceCommand2.setSmartDeviceCommandId(0);
                sqLiteDeviceCommand2.setIsSuccess(true);
                sqLiteDeviceCommand2.setResult(new Gson().toJson(Common.getStandByAndTakePictureStatusData(results, true, true, latestStandByValue, false, latestTakePictureValue)));
                sqLiteDeviceCommand2.setExecutedAt(Utils.getUnixTime());
                sqLiteDeviceCommand2.setMacAddress(Utils.getRemoveColonMacFormat(results.getAddress()));
                sqLiteDeviceCommand2.save(context);
                latestStandByValue = "";
            }
            // The take-picture status row clears both remembered values, so each value is recorded
            // at most once.
            if(smartDeviceTypeCommandId == Commands.ENABLE_TAKE_PICTURE.getCommandsIndex()) {
                SqLiteDeviceCommand sqLiteDeviceCommand2 = new SqLiteDeviceCommand();
                sqLiteDeviceCommand2.setId(0L);
                sqLiteDeviceCommand2.setSmartDeviceCommandId(0);
                sqLiteDeviceCommand2.setIsSuccess(true);
                sqLiteDeviceCommand2.setResult(new Gson().toJson(Common.getStandByAndTakePictureStatusData(results, false, false, latestStandByValue, true, latestTakePictureValue)));
                sqLiteDeviceCommand2.setExecutedAt(Utils.getUnixTime());
                sqLiteDeviceCommand2.setMacAddress(Utils.getRemoveColonMacFormat(results.getAddress()));
                sqLiteDeviceCommand2.save(context);
                latestStandByValue = "";
                latestTakePictureValue = "";
            }
        }
    }

    @Override
    public void onCommandData(SmartDevice mSmartDevice, ArrayList<CommandDataModel> itemList, ByteArrayOutputStream mOutItem) {
        MyBugfender.Log.d(TAG, "onCommandData", 2);
        try {
            // Removing the timeout runnable through the handler runs it on the handler's thread,
            // the same thread the runnable was scheduled on.
            if (mHandler != null) {
                mHandler.post(() -> {
                    mHandler.removeCallbacks(cancelCommand);
                });
            }
            // Without a connection manager, the reply is dropped before any status update.
            if (connectionManager == null) {
                return;
            }

            updateCommandStatus(DashBoardActivity.this, connectionManager.getLastCommandData(), lastConnectedSmartDevice, itemList);

            // During a new-device scan, every response goes to factory setup and none of the
            // handling below runs.
            if (mScanner.getScanType() == ScanType.NewDevices) {
                handleFactorySetupCommandData(itemList, mOutItem);
                return;
            }
            // An empty itemList makes get(0) throw. The outer catch logs it, and nothing is shown.
            CommandDataModel firstItem = itemList.get(0);

            if (firstItem.Command == Commands.SET_FDE_PARAMETERS) {
                dismissProgress();
                // The remote-shutdown flag is one-shot. It is cleared before reporting, so the
                // next SET_FDE_PARAMETERS reply takes the value path. A status outside 0–4 leaves
                // message unchanged from before.
                if (isRemoteShutdown) {
                    isRemoteShutdown = false;
                    if (firstItem.StatusId == 1) {
                        message = "Reset Successful";
                    } else if (firstItem.StatusId == 0) {
                        message = "Command Failed";
                    } else if (firstItem.StatusId == 2) {
                        message = "Communication Timeout";
                    } else if (firstItem.StatusId == 3) {
                        message = "Not Supported Command";
                    } else if (firstItem.StatusId == 4) {
                        message = "Not Available in device";
                    }
                    runOnUiThread(() -> showToast(message));
                } else {
                    Log.d(TAG, "onCommandData: Raw Data => " + Utils.bytesToHex(mOutItem.toByteArray()));
                    BinaryReader reader = new BinaryReader(mOutItem.toByteArray());
                    // Skips the first byte of the raw reply before reading the two-byte value.
                    reader.read();
                    // The dialog bindings and toast are touched only on the UI thread.
                    runOnUiThread(() -> {
                        if (firstItem.StatusId == 1) {
                            if (smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                                if (gmc4v2Model != null) {
                                    int value = reader.readTwoByteShort();
                                    // The device value is in tenths, so a raw 245 becomes "24.5".
                                    gmc4v2Model.setValue(String.valueOf((value / 10f)));
                                    gmc4v2ParamsDialog.updateValue(gmc4v2Model);

                                    // The comparison uses parsed floats, so "24.5" and "24.50"
                                    // count as equal. The button stays disabled only while the
                                    // value sits exactly on the limit.
                                    if (Float.parseFloat(gmc4v2Model.getValue()) == Float.parseFloat(gmc4v2Model.getMax())) {
                                        dialogBindingGmc4v2.banIncrement.setEnabled(false);
                                    } else {
                                        dialogBindingGmc4v2.banIncrement.setEnabled(true);
                                    }

                                    if (Float.parseFloat(gmc4v2Model.getValue()) == Float.parseFloat(gmc4v2Model.getMin())) {
                                        dialogBindingGmc4v2.btnDecrement.setEnabled(false);
                                    } else {
                                        dialogBindingGmc4v2.btnDecrement.setEnabled(true);
                                    }

                                }
                            } else {
                                if (fdeModel != null) {
                                    int value = reader.readTwoByteShort();
                                    fdeModel.setValue(String.valueOf((value / 10f)));
                                    fdeParamsDialog.updateValue(fdeModel);

                                    if (Float.parseFloat(fdeModel.getValue()) == Float.parseFloat(fdeModel.getMax())) {
                                        dialogBinding.banIncrement.setEnabled(false);
                                    } else {
                                        dialogBinding.banIncrement.setEnabled(true);
                                    }

                                    if (Float.parseFloat(fdeModel.getValue()) == Float.parseFloat(fdeModel.getMin())) {
                                        dialogBinding.btnDecrement.setEnabled(false);
                                    } else {
                                        dialogBinding.btnDecrement.setEnabled(true);
                                    }
                                }
                            }
                        }
                        // This toast shows for every status, and reports success only for status
                        // 1. There is no return after this branch, so the response also reaches
                        // showCommandData at the end.
                        Toast.makeText(DashBoardActivity.this, firstItem.StatusId == 1 ? "Success" : "Failure", Toast.LENGTH_SHORT).show();
                    });
                }
            }

            // Wi-Fi and EMD replies are handled by their own methods and never reach
            // showCommandData.
            if (firstItem.Command == Commands.GET_WIFI_SSID_PASSWORD) {
                getSSIDPassword(itemList);
                showCommandPopup = false;
                return;
            }

            if (firstItem.Command == Commands.SET_WIFI_SSID_PASSWORD) {
                setSSIDPasswordAndDoorStatus(itemList);
                showCommandPopup = false;
                return;
            }

            if (firstItem.Command == Commands.READ_EMD_PARAMETERS) {
                updateDeviceDetailInfo(itemList);
                showCommandPopup = false;
                return;
            }

            // FFA and FDE parameter replies are parsed and then still fall through to
            // showCommandData.
            if (firstItem.Command == Commands.READ_FFA_PARAMETER) {
                parseFFAParameterData(mOutItem);
            }

            if (firstItem.Command == Commands.READ_FDE_PARAMETER) {
                // GMC4V2 replies to the FDE read use their own parser.
                if (smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                    parseGMC4V2ParameterData(mOutItem);
                } else {
                    parseFDEParameterData(mOutItem);
                }
            }

            // FDE, GMC4V2 and FCAx3BB keep short keys in a list that is appended to, so repeated
            // reads add duplicate keys. Titles not listed here are ignored.
            if (firstItem.Command == Commands.READ_FCR_PARAMETERS) {
                if (smartDeviceType == SmartDeviceType.SollatekFDE ||
                        smartDeviceType == SmartDeviceType.SollatekGMC4V2 ||
                        smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
                    if (firstItem.Title.equalsIgnoreCase("fcr_firmware_version")) {

                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("FW");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);

                    } else if (firstItem.Title.equalsIgnoreCase("fcr_gui_version")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("GV");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_device_type")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("DT");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_customer_id")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("CID");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_firmware_date")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("FWD");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_firmware_time")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("FWT");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_opening_msb")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("ADOM");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_opening_lsb")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("ADOL");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_current_cut_in_value")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("CCIV");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_current_cut_out_value")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("CCOV");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_offset_value")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Ov");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_closure")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("DE");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Defrost Start Time")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Dst");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Defrost End Time")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Det");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Cut-in Value in Normal Mode")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Civ");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Cut-Out Value in Normal Mode")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Cov");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Cut-in Value in ECO Mode")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Cive");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("Cut-Out Value in ECO Mode")) {
                        SollatekKeyValueModel fcrValueModel = new SollatekKeyValueModel();
                        fcrValueModel.setKey("Cove");
                        fcrValueModel.setValue(firstItem.Data);
                        fdeParameterListFromDevice.add(fcrValueModel);
                    }
                } else {

                    // Other types fill a map keyed by title, so a repeated read replaces the
                    // earlier entry. The ids order the rows, GBR4 uses its own numbering, and 0
                    // marks fields outside that type's numbering.
                    Log.e(TAG, "onCommandData: FTB Key => " + firstItem.Title);
                    if (firstItem.Title.equalsIgnoreCase("fcr_firmware_version")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(1);
                        fcrValueModel.setKey("Firmware Version");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_firmware_version", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_gui_version")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(2);
                        fcrValueModel.setKey("GUI Version");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_gui_version", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_device_type")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(3);
                        fcrValueModel.setKey(smartDeviceType == SmartDeviceType.SollatekGBR4 ? "Title/Summary Description" : "Device Type");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_device_type", fcrValueModel);
                        // For GBR4, the dialog opens as soon as the device type arrives.
                        if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
                            dismissProgress();
                            showFCRParameterDialog(fcrValueMap);
                        }
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_customer_id")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 0 : 4);
                        fcrValueModel.setKey("Customer ID");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_customer_id", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_firmware_date")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 0 : 5);
                        fcrValueModel.setKey("FW Date");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_firmware_date", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_firmware_time")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 0 : 6);
                        fcrValueModel.setKey("FW Time");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("fcr_firmware_time", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_opening_msb")) {
                        AccumulatedDoorCount = Utils.isNaN(firstItem.Data);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_door_opening_lsb")) {
                        // The door count is the plain sum of the msb and lsb values, for example 3
                        // and 200 give 203. The msb response must arrive first, because it resets
                        // the count that this line adds to.
                        AccumulatedDoorCount += Utils.isNaN(firstItem.Data);
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 4 : 7);
                        fcrValueModel.setKey("Accumulated door opening");
                        fcrValueModel.setValue(String.valueOf(AccumulatedDoorCount));
                        // This entry is stored under fcr_door_opening_count, not under the
                        // incoming title. Only the lsb response creates it.
                        fcrValueMap.put("fcr_door_opening_count", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_current_cut_in_value")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 5 : 8);
                        fcrValueModel.setKey("Current cut-in value");
                        // Raw data is in tenths, so "125" is shown as "12.5". Data that is not an
                        // integer makes parseInt throw, the outer catch ends the call, and
                        // gbrNextStep is not posted for this response.
                        fcrValueModel.setValue(String.valueOf((Integer.parseInt(firstItem.Data) / 10f)));
                        fcrValueMap.put("fcr_current_cut_in_value", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("fcr_current_cut_out_value")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 6 : 9);
                        fcrValueModel.setKey("Current cut-out value");
                        fcrValueModel.setValue(String.valueOf((Integer.parseInt(firstItem.Data) / 10f)));
                        fcrValueMap.put("fcr_current_cut_out_value", fcrValueModel);
                        // For these types, the dialog opens once the cut-out value is stored.
                        if (smartDeviceType == SmartDeviceType.SollatekGBR1 ||
                                smartDeviceType == SmartDeviceType.SollatekFDE ||
                                smartDeviceType == SmartDeviceType.SollatekGMC4V2 ||
                                smartDeviceType == SmartDeviceType.SollatekFCAx3BB) {
                            dismissProgress();
                            showFCRParameterDialog(fcrValueMap);
                        }
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_set_point_normal_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 7 : 0);
                        fcrValueModel.setKey("Set Point Normal Mode (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_set_point_normal_mode", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_differential_normal_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 8 : 0);
                        fcrValueModel.setKey("Differential Normal Mode (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_differential_normal_mode", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_set_point_eco_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 9 : 0);
                        fcrValueModel.setKey("Set Point Eco Mode (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_set_point_eco_mode", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_differential_eco_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 10 : 0);
                        fcrValueModel.setKey("Differential Eco Mode (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_differential_eco_mode", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_offset_value")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 11 : 0);
                        fcrValueModel.setKey("Offset value (°C)");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_offset_value", fcrValueModel);
                    } else if (firstItem.Title.equalsIgnoreCase("ftb_door_closure_duration_enable_eco_mode")) {
                        FCRValueModel fcrValueModel = new FCRValueModel();
                        fcrValueModel.setId(smartDeviceType == SmartDeviceType.SollatekGBR4 ? 12 : 0);
                        fcrValueModel.setKey("Door closure duration to enable Eco mode");
                        fcrValueModel.setValue(firstItem.Data);
                        fcrValueMap.put("ftb_door_closure_duration_enable_eco_mode", fcrValueModel);
                    }
                }
                // Every FCR response posts gbrNextStep, whichever branch stored it, so the next
                // read step follows from this handler. An exception earlier in the method skips
                // this post.
                mFCRGetHandler.post(gbrNextStep);
            }

            if (firstItem.Command == Commands.SET_ENERGY_METER_CALIBRATION) {
                byte[] data = connectionManager.getLastCommandData().getRequestData();
                // Byte 1 of the sent request selects the step. A value of 0 is the start request.
                // On success, a status check with payload 0x01 is sent 15 s later.
                if (data[1] == 0) {
                    if (firstItem.StatusId == 1) {
                        runOnUiThread(() -> {
                            Toast.makeText(DashBoardActivity.this, "Calibration process started", Toast.LENGTH_LONG).show();
                            showProgress("");
                        });

                        if (mHandler != null)
                            mHandler.postDelayed(() -> {
                                if (!connectionManager.isReady()) {
                                    connect(lastConnectedSmartDevice);
                                    Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                                }
                                dismissProgress();
                                FetchData(Commands.SET_ENERGY_METER_CALIBRATION, new byte[]{0x01});
                            }, 15000);
                        return;
                    } else {
                        // A failed start does not return. The response continues down the method
                        // and is shown by showCommandData.
                        runOnUiThread(() -> Toast.makeText(DashBoardActivity.this, "Calibration process failed, try again", Toast.LENGTH_LONG).show());
                    }
                }
                // A request byte of 1 is a status check. This branch always returns, so status
                // responses never reach showCommandData.
                if (data[1] == 1) {
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).Title.equals("completion_status")) {
                            // Up to three re-checks are made, 10 s apart. After three, a status of
                            // "1" drops through to the final else and is handled like completion.
                            if (itemList.get(i).Data.equals("1") && calibrationStatusCheckCount < 3) {
                                calibrationStatusCheckCount = calibrationStatusCheckCount + 1;
                                runOnUiThread(() -> {
                                    showProgress("");
                                    Toast.makeText(DashBoardActivity.this, "Status check will start after 10 sec", Toast.LENGTH_LONG).show();
                                });
                                if (mHandler != null)
                                    mHandler.postDelayed(() -> {
                                        if (!connectionManager.isReady()) {
                                            connect(lastConnectedSmartDevice);
                                            Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                                        }
                                        dismissProgress();
                                        FetchData(Commands.SET_ENERGY_METER_CALIBRATION, new byte[]{0x01});
                                    }, 10000);

                                runOnUiThread(() -> {
                                    Toast.makeText(DashBoardActivity.this, "Reading calibration status", Toast.LENGTH_LONG).show();
                                    showProgress("");
                                });
                                break;
                            } else if (itemList.get(i).Data.equals("0") && itemList.get(i + 1).Data.equals("1")) {
                                runOnUiThread(() -> Toast.makeText(DashBoardActivity.this, "Restart the device and start again", Toast.LENGTH_LONG).show());
                                calibrationStatusCheckCount = 0;
                                break;
                            } else {
                                runOnUiThread(() -> showProgress(""));
                                // The full status reply is kept in Utils for use after the
                                // parameter read that follows 12 s later.
                                Utils.calibrationStatusResponse = null;
                                Utils.calibrationStatusResponse = itemList;
                                if (mHandler != null)
                                    mHandler.postDelayed(() -> {
                                        dismissProgress();
                                        FetchData(Commands.READ_ENERGY_METER_ALL_PARAMETER, null);
                                    }, 12000);
                                // A finished or failed check resets the retry count for the next
                                // calibration.
                                calibrationStatusCheckCount = 0;
                                break;
                            }
                        }
                    }
                    return;
                }
            }

            if (firstItem.Command == Commands.GET_SH_APN) {
                if (itemList.size() > 1) {
                    CommandDataModel smarthubAPN = itemList.get(1);
                    if (smarthubAPN.Title.equals("Smarthub APN Count") || smarthubAPN.Title.equals("Smarthub URL Count")) {
                        // A count reply only records the count that later SET_SH_APN sequencing
                        // compares against. Nothing is shown.
                        Common.apnPacket = Utils.apnResponseCount;
                        return;
                    } else {
                        if (smarthubAPN.Title.equals("GPRS Interval")) {
                            // StockGateway, SmartTrackAON and SmartTrackAON4G appear on both sides
                            // of the condition, so only isSmartHub types outside the excluded list
                            // get these items removed.
                            if ((SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.StockGateway || smartDeviceType == SmartDeviceType.SmartTrackAON4G) &&
                                    smartDeviceType != SmartDeviceType.SmartHub3G && smartDeviceType != SmartDeviceType.TemperatureGateway && smartDeviceType != SmartDeviceType.SmartHubCATM && smartDeviceType != SmartDeviceType.SmartTagAON && smartDeviceType != SmartDeviceType.StockGateway && smartDeviceType != SmartDeviceType.SmartHub4G && smartDeviceType != SmartDeviceType.SmartTrackAON && smartDeviceType != SmartDeviceType.SmartTrackAON4G && smartDeviceType != SmartDeviceType.SmartHubWifi) {
                                // Removing index 2 shifts the list, so the second call drops what
                                // was originally at index 4: items [0,1,2,3,4,5] become [0,1,3,5].
                                // The list must hold at least five items here, or remove throws
                                // and the outer catch logs it.
                                itemList.remove(2);
                                itemList.remove(3);
                            }
                        }
                    }
                }
            }

            if (firstItem.Command == Commands.SET_SH_APN) {
                if (itemList.size() > 1) {
                    CommandDataModel smarthubAPN = itemList.get(1);
                    if (smarthubAPN.Title.equals("SET SH URL") || smarthubAPN.Title.equals("SET SH APN")) {
                        // Packets are sent one at a time until the sequence reaches
                        // Common.apnPacket + 1. For example, with apnPacket 3 the last reply is
                        // the one where the sequence is 4.
                        int apnPacketSequence = Common.apnPacket + 1;
                        if (apnPacketSequence != shApnPacketSequence) {
                            SetSHApn();
                            return;
                        } else {
                            if (smartDeviceType == SmartDeviceType.IceCamAON || smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                                sendUpdate("Selected values are updated successfully", true, false);
                            }
                            // Once the last packet is acknowledged, item 1 is dropped before
                            // display and the sequence counters are reset.
                            itemList.remove(1);
                            initShApnVariables();
                        }
                    } else if (smarthubAPN.Title.equals("SET SH Username") || smarthubAPN.Title.equals("SET SH Password")) {
                        int usernamePasswordPacket = Common.apnUsernameAndPasswordPacket + 1;
                        // Same packet loop as the APN branch, counted against
                        // Common.apnUsernameAndPasswordPacket + 1.
                        if (usernamePasswordPacket != shUsernameAndPasswordPacketSequence) {
                            SetSHUsernameAndPassword();
                            return;
                        } else {
                            sendUpdate("Selected values are updated successfully", true, false);
                            itemList.remove(1);
                            initShUsernameAndPasswordVariables();
                        }
                    }
                }
            }

            // Only while calibrating does this reply feed the calibration math instead of being
            // displayed.
            if (firstItem.Command == Commands.READ_ENERGY_METER_ALL_PARAMETER && isForCalibrationProcess) {
                int reqSize = Utils.setCalibrationRequestParameter.size();
                if (reqSize > 0) {
                    double dataPacketX = 0;
                    double realPower = 0;
                    for (CommandDataModel obj : itemList) {
                        if (obj.Title.equals("kw_active_power")) {
                            realPower = Double.parseDouble(obj.Data);
                            // The last three stored request values are read as amp, volt and meter
                            // frequency, from last to third-last. This order must match how they
                            // were stored.
                            double amp = Double.parseDouble(Utils.setCalibrationRequestParameter.get(reqSize - 1));
                            double volt = Double.parseDouble(Utils.setCalibrationRequestParameter.get(reqSize - 2));
                            double meterFrequency = Double.parseDouble(Utils.setCalibrationRequestParameter.get(reqSize - 3));
                            dataPacketX = meterFrequency * volt * amp;
                            Utils.setCalibrationRequestParameter = new ArrayList<>();
                        }
                    }
                    // Percentage shortfall of real power against the product, for example 1 × 230
                    // × 2 = 460 with real power 450 gives about 2.17. Without a kw_active_power
                    // item, dataPacketX stays 0 and the division gives NaN.
                    double triggerCurrent = ((dataPacketX - realPower) / dataPacketX) * 100;
                    triggerCurrent = Double.parseDouble(Utils.decimalFormat.format(triggerCurrent));
                    ByteArrayOutputStream commandStream = new ByteArrayOutputStream();
                    // The payload is the byte "2" followed by the trigger current as a float. If
                    // either write fails, the method returns with isForCalibrationProcess still
                    // true and nothing is sent.
                    if (!writeByte(Byte.class, null, commandStream, Commands.SET_ENERGY_METER_CALIBRATION, null, false, "2"))
                        return;
                    if (!writeByte(Float.class, null, commandStream, Commands.SET_ENERGY_METER_CALIBRATION, null, false, Double.toString(triggerCurrent)))
                        return;
                    runOnUiThread(() -> {
                        showProgress("");
                        Toast.makeText(this, "Calibration process is in progress..", Toast.LENGTH_LONG).show();
                    });
                    if (mHandler != null) {
                        // The payload is sent 5 s later from the stream built above.
                        mHandler.postDelayed(() -> {
                            dismissProgress();
                            final byte[] commandData = commandStream.toByteArray();
                            FetchData(Commands.SET_ENERGY_METER_CALIBRATION, commandData);
                        }, 5000);
                    }
                    Utils.setCalibrationRequestParameter = new ArrayList<>();
                    isForCalibrationProcess = false;
                    return;
                } else {
                    // With no stored request values, the flag is cleared and the response is
                    // displayed normally.
                    isForCalibrationProcess = false;
                }
            }
            // Reached by every reply that no branch returned from.
            runOnUiThread(() -> showCommandData(itemList));
        } catch (Exception ex) {
            // Any exception is only logged. No toast is shown and any open progress indicator
            // stays up.
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Resets the APN packet counter and the shared APN state in Common. A new list object is
     * assigned rather than clearing the old one, so anything still holding the old list keeps its
     * entries.
     */
    private void initShApnVariables() {
        shApnPacketSequence = 0;
        Common.apnPacket = 0;
        Common.apnList = new ArrayList<>();
        isForSetSHUrl = false;
    }

    /**
     * Same reset as initShApnVariables, but for the username and password packets.
     */
    private void initShUsernameAndPasswordVariables() {
        shUsernameAndPasswordPacketSequence = 0;
        Common.apnUsernameAndPasswordPacket = 0;
        Common.apnUsernameAndPasswordList = new ArrayList<>();
        isForSetSHUsername = false;
    }

    //******************************* FDE OR GMC4V2 Related Code - Start *******************************//


    //Navigates to the FCR Parameter Activity to display the FCR Parameters
    private void showFCRParameterDialog(HashMap<String, FCRValueModel> map) {
        // The whole map travels as a Serializable extra. The title switches to "FTB Parameter"
        // only for SollatekGBR4 devices.
        Intent intent = new Intent(DashBoardActivity.this, FCRParameter.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fcr_parameter", map);
        bundle.putString("key_fcr_name", smartDeviceType == SmartDeviceType.SollatekGBR4 ? "FTB Parameter" : "FCR Parameter");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Nothing happens when receivedData is null. The first three bytes of the reply are dropped
     * before decoding. A reply shorter than three bytes makes copyOfRange throw, because its from
     * index would pass its to index.
     */
    private void parseFDEParameterData(ByteArrayOutputStream receivedData) {
        if (receivedData != null) {
            byte[] data = receivedData.toByteArray();
            data = Arrays.copyOfRange(data, 3, data.length);
            // Decodes with the platform default charset.
            String replyPayload = new String(data);

            Log.e(TAG, "parseFDEParameterData => " + replyPayload);

            Utils.parseFDEParameterData(replyPayload, fdeParameterListFromDevice);
            HashMap<String, List<SqLiteFDEParameterModel>> fdeParameterMap = new HashMap<>();
            String query = "select distinct fdeGroup from FDEParameterData";
            // Group names come from the table with "distinct", so each header is unique.
            // updateFDEParameterList relies on this to keep the list and map sizes equal.
            List<String> fdeGroup = new SqLiteFDEParameterModel().getFDEGroupHeader(DashBoardActivity.this, query);
            for (String groupHeader : fdeGroup) {
                String childDataQuery = "select distinct * from FDEParameterData where fdeGroup = '" + groupHeader + "'";
                Log.e(TAG, "parseFDEParameterData: childDataQuery => " + childDataQuery);
                fdeParameterMap.put(groupHeader, new SqLiteFDEParameterModel().load(DashBoardActivity.this, "fdeGroup = '" + groupHeader + "'"));
            }

            // Passes the same fdeGroup list, which updateFDEParameterList changes by inserting ""
            // at index 0.
            updateFDEParameterList(fdeParameterMap, fdeParameterListFromDevice, fdeGroup);
        }
    }

    /**
     * Copies device values into the database rows whose key matches, ignoring case. It then closes
     * the progress view and shows the grouped parameters. The header model is filled only as a
     * side effect of updateKeyValueFDE (the FW and DT keys).
     */
    private void updateFDEParameterList(HashMap<String, List<SqLiteFDEParameterModel>> fdeParameterMap,
                                        List<SollatekKeyValueModel> fdeParameterListFromDevice, List<String> groupHeaders) {

        //Add Empty Key For FDE data (Parameters without sections)
        groupHeaders.add(0, "");
        // The "" group starts empty, so index 0 in the loop below has no rows to update.
        fdeParameterMap.put("", new ArrayList<>());

        FDEHeaderModel fdeHeaderModel = new FDEHeaderModel();
        //First update the parameter list with the device value
        if (fdeParameterListFromDevice != null) {
            // Uses the map size as the bound for groupHeaders indexes. This is valid only while
            // every header is a distinct map key, with "" added to both.
            for (int i = 0; i < fdeParameterMap.size(); i++) {
                if (fdeParameterMap.get(groupHeaders.get(i)) != null) {
                    for (int j = 0; j < fdeParameterMap.get(groupHeaders.get(i)).size(); j++) {
                        SqLiteFDEParameterModel fdeParameterDbModel = fdeParameterMap.get(groupHeaders.get(i)).get(j);
                        // Every device entry is checked against every row. If the device sends a
                        // key twice, the later entry's value wins.
                        for (int k = 0; k < fdeParameterListFromDevice.size(); k++) {
                            SollatekKeyValueModel fdeKeyValueModel = fdeParameterListFromDevice.get(k);
                            if (fdeKeyValueModel != null && fdeParameterDbModel != null && //Normal Case
                                    fdeParameterDbModel.getKey().equalsIgnoreCase(fdeKeyValueModel.getKey())) { //If key matches

                                String modifiedValue = updateKeyValueFDE(fdeKeyValueModel.getKey(), fdeKeyValueModel.getValue(), fdeHeaderModel);
                                fdeParameterMap.get(groupHeaders.get(i)).get(j).setValue(modifiedValue);
                                Log.e(TAG, "updateFDEParameterList: key => " + fdeParameterDbModel.getKey() + " Value => " + modifiedValue);
                            }
                        }
                    }
                }
            }
        }
        // Runs even when no device list was given, so the dialog can still show the database
        // defaults.
        dismissProgress();
        showFDEParameterDialog(fdeHeaderModel, fdeParameterMap, groupHeaders);
    }

    //Converts a raw FDE parameter value into its display text; unknown keys and errors give ""
    private String updateKeyValueFDE(String key, String value, FDEHeaderModel fdeHeaderModel) {
        // Any exception gives "", including a NumberFormatException for a non-numeric value. Most
        // numeric keys arrive scaled by 10, and integer division truncates toward zero. For
        // example "235" gives 23 and "-295" gives -29.
        try {
            if (!TextUtils.isEmpty(key)) {
                // An empty key and any key not listed below also give "". The keys with empty
                // branches keep the raw value unchanged.
                if (key.equalsIgnoreCase("Re")) {
                    value = "N/A";
                } else if (key.equalsIgnoreCase("FW")) {
                    // FW and DT pass through unchanged but are also recorded in the header model.
                    fdeHeaderModel.setStrFirmwareVersion(value);
                } else if (key.equalsIgnoreCase("DT")) {
                    fdeHeaderModel.setStrModelId(value);
                } else if (key.equalsIgnoreCase("GV")) {
                } else if (key.equalsIgnoreCase("CID")) {
                } else if (key.equalsIgnoreCase("FWD")) {
                } else if (key.equalsIgnoreCase("FWT")) {
                } else if (key.equalsIgnoreCase("ADOM")) {
                } else if (key.equalsIgnoreCase("ADOL")) {
                } else if (key.equalsIgnoreCase("CCIV")) {
                } else if (key.equalsIgnoreCase("CCOV")) {
                } else if (key.equalsIgnoreCase("Ov")) {
                } else if (key.equalsIgnoreCase("DE")) {
                } else if (key.equalsIgnoreCase("Dst")) {
                } else if (key.equalsIgnoreCase("Det")) {
                } else if (key.equalsIgnoreCase("Civ")) {
                } else if (key.equalsIgnoreCase("Cov")) {
                } else if (key.equalsIgnoreCase("Cive")) {
                } else if (key.equalsIgnoreCase("Cove")) {
                } else if (key.equalsIgnoreCase("tc3")) {
                    // 0 maps to the Celsius string. Any other result maps to Fahrenheit.
                    value = (Integer.parseInt(value) / 10) == 0 ? getString(R.string.celsius) : getString(R.string.fernhit);
                } else if (key.equalsIgnoreCase("vc1")) {
                    value = (Integer.parseInt(value) / 10) == 1 ? "Enabled" : "Disabled";
                } else if (key.equalsIgnoreCase("vc2")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc3")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc4")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc5")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc6")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc7")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc8")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("tc2")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df2") || key.equalsIgnoreCase("tc1")) {
                    // The result after dividing by 10 selects the probe. For example "10" gives
                    // "Probe#1", and anything outside 0 to 2 gives "".
                    switch (Integer.parseInt(value) / 10) {
                        case 0:
                            value = "None";
                            break;
                        case 1:
                            value = "Probe#1";
                            break;
                        case 2:
                            value = "Probe#2";
                            break;
                        default:
                            value = "";
                            break;
                    }
                } else if (key.equalsIgnoreCase("df1") || key.equalsIgnoreCase("df3") || key.equalsIgnoreCase("df6") ||
                        key.equalsIgnoreCase("df22") || key.equalsIgnoreCase("p11") || key.equalsIgnoreCase("p21") ||
                        key.equalsIgnoreCase("dw1")) {
                    value = (Integer.parseInt(value) / 10) == 1 ? "Enabled" : "Disabled";
                } else if (key.equalsIgnoreCase("df4") || key.equalsIgnoreCase("df23")) {
                    // -29 after division means "N/A". For example "-290" and "-299" both give
                    // "N/A", while "-285" gives "-28".
                    if ((Integer.parseInt(value) / 10) == -29)
                        value = "N/A";
                    else value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df5") || key.equalsIgnoreCase("df12") || key.equalsIgnoreCase("df13") ||
                        key.equalsIgnoreCase("df14") || key.equalsIgnoreCase("td2") || key.equalsIgnoreCase("dw3") ||
                        key.equalsIgnoreCase("dw4") || key.equalsIgnoreCase("r217") || key.equalsIgnoreCase("r318") ||
                        key.equalsIgnoreCase("r317") || key.equalsIgnoreCase("r218")) {
                    // For these keys a result of 0 means "N/A".
                    if ((Integer.parseInt(value) / 10) == 0)
                        value = "N/A";
                    else value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df8") || key.equalsIgnoreCase("df16") || key.equalsIgnoreCase("df24")) {
                    int hex = Integer.parseInt(value);
                    // The cast to byte keeps only the low 8 bits of value/10. For example "2550"
                    // gives 255, which becomes -1, and "2560" becomes 0.
                    byte[] bytes = new byte[]{(byte) (hex / 10)};
                    BinaryReader binaryReader = new BinaryReader(bytes);
                    short df16 = (short) binaryReader.readShort();
                    // The -29 "N/A" rule applies only to df16 and df24. df8 always shows the
                    // number.
                    if ((key.equalsIgnoreCase("df16") || key.equalsIgnoreCase("df24")) && df16 == -29) {
                        value = "N/A";
                    } else {
                        binaryReader.close();
                        value = String.valueOf(df16);
                    }
                } else if (key.equalsIgnoreCase("df9")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df11") || key.equalsIgnoreCase("df17")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df15") ||
                        key.equalsIgnoreCase("r220") || key.equalsIgnoreCase("r320") ||
                        key.equalsIgnoreCase("r221") || key.equalsIgnoreCase("r321")
                ) {

                    // Unlike the other keys, this value is not divided by 10 before decoding. Its
                    // hex form is read as bytes. Integer.toHexString adds no leading zeros and
                    // uses two's complement for negatives. For example 250 gives "fa" and -1 gives
                    // "ffffffff".
                    int hex = Integer.parseInt(value);
                    Log.d(TAG, "updateKeyValueFDE: df15 => " + hex);
                    byte[] bytes = Utils.hexToBytes(Integer.toHexString(hex));
                    BinaryReader binaryReader = new BinaryReader(bytes);
                    short df15 = (short) binaryReader.readTwoByteShortBig();

                    Log.d(TAG, "updateKeyValueFDE: df15 => " + df15);

                    // A raw reading from -290 to -299 means "N/A". Otherwise one decimal place is
                    // kept, so 123 shows "12.3".
                    if ((df15 / 10) == -29) value = "N/A";
                    else {
                        float df15f = df15 / 10.0f;
                        value = String.valueOf(df15f);
                    }
                } else if (key.equalsIgnoreCase("df10")) {
                    // Only the exact results 16, 32 and 48 have names. For example "160" gives
                    // "Continuous", and anything else gives "".
                    switch (Integer.parseInt(value) / 10) {
                        case 16:
                            value = "Continuous";
                            break;
                        case 32:
                            value = "Real";
                            break;
                        case 48:
                            value = "Accumulated";
                            break;
                        default:
                            value = "";
                            break;
                    }
                } else if (key.equalsIgnoreCase("df25") || key.equalsIgnoreCase("df26")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("p12") || key.equalsIgnoreCase("p22")) {
                    // Only 0 is Passive. Any other result, negative values included, is Active.
                    if ((Integer.parseInt(value) / 10) == 0) {
                        value = "Passive";
                    } else {
                        value = "Active";
                    }
                } else if (key.equalsIgnoreCase("p13") || key.equalsIgnoreCase("p23")) {
                    // Only 0 is Compressor Off. Any other result is Compressor Cycle.
                    if ((Integer.parseInt(value) / 10) == 0) {
                        value = "Compressor Off";
                    } else {
                        value = "Compressor Cycle";
                    }
                } else if (key.equalsIgnoreCase("p14")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("p15")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("p24")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("p25")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("td1")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("td3")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("hw1")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("hw2")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("hw4")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("r22") || key.equalsIgnoreCase("r23") || key.equalsIgnoreCase("r25") ||
                        key.equalsIgnoreCase("r26") || key.equalsIgnoreCase("r28") || key.equalsIgnoreCase("r29") ||
                        key.equalsIgnoreCase("r211") || key.equalsIgnoreCase("r212") || key.equalsIgnoreCase("r214") ||
                        key.equalsIgnoreCase("r215") || key.equalsIgnoreCase("r32") || key.equalsIgnoreCase("r33") ||
                        key.equalsIgnoreCase("r35") || key.equalsIgnoreCase("r36") || key.equalsIgnoreCase("r38") ||
                        key.equalsIgnoreCase("r39") || key.equalsIgnoreCase("r311") || key.equalsIgnoreCase("r312") ||
                        key.equalsIgnoreCase("r314") || key.equalsIgnoreCase("r315")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("dw2") || key.equalsIgnoreCase("r216") || key.equalsIgnoreCase("r316")) {
                    // Only 0 is Off. Any other result is Normal.
                    value = (Integer.parseInt(value) / 10) == 0 ? "Off" : "Normal";
                } else if (key.equalsIgnoreCase("r21") || key.equalsIgnoreCase("r24") || key.equalsIgnoreCase("r27") ||
                        key.equalsIgnoreCase("r210") || key.equalsIgnoreCase("r213") || key.equalsIgnoreCase("r31") ||
                        key.equalsIgnoreCase("r34") || key.equalsIgnoreCase("r37") || key.equalsIgnoreCase("r310") ||
                        key.equalsIgnoreCase("r313")
                ) {
                    // Output mode codes 0 to 5. Any other result gives "".
                    switch (Integer.parseInt(value) / 10) {
                        case 0:
                            value = "Off";
                            break;
                        case 1:
                            value = "On";
                            break;
                        case 2:
                            value = "Cycling";
                            break;
                        case 3:
                            value = "Heater";
                            break;
                        case 4:
                            value = "On/Cycling";
                            break;
                        case 5:
                            value = "Same as Comp";
                            break;
                        default:
                            value = "";
                            break;
                    }
                } else if (key.equalsIgnoreCase("r222") ||
                        key.equalsIgnoreCase("r322")) {
                    // Load type codes 0 to 6, where 0 means "N/A". Any other result gives "".
                    int i = Integer.parseInt(value) / 10;
                    Log.d(TAG, "updateKeyValueFDE: key => " + key);
                    switch (i) {
                        case 0:
                            value = "N/A";
                            break;
                        case 1:
                            value = "Compressor";
                            break;
                        case 2:
                            value = "Evaporator Fan";
                            break;
                        case 3:
                            value = "Condenser Fan";
                            break;
                        case 4:
                            value = "Light";
                            break;
                        case 5:
                            value = "Heater";
                            break;
                        case 6:
                            value = "Other";
                            break;
                        default:
                            value = "";
                            break;
                    }
                } else {
                    value = "";
                }

            } else {
                value = "";
            }
        } catch (Exception e) {
            // Logged remotely, and the caller gets "" instead of the exception.
            MyBugfender.Log.e(TAG, e);
            value = "";
        }
        return value;
    }

    /**
     * Same flow as parseFDEParameterData: drop three bytes, decode with the default charset, parse
     * into the shared device list, then load rows grouped by gmc4v2Group. A null stream does
     * nothing, and a reply under three bytes throws.
     */
    private void parseGMC4V2ParameterData(ByteArrayOutputStream receivedData) {
        if (receivedData != null) {
            byte[] data = receivedData.toByteArray();
            data = Arrays.copyOfRange(data, 3, data.length);
            String replyPayload = new String(data);

            Log.e(TAG, "parseGMC4V2ParameterData => " + replyPayload);

            Utils.parseGMC4V2ParameterData(replyPayload, fdeParameterListFromDevice);

            HashMap<String, List<SqLiteGMC4V2ParameterModel>> gmc4v2ParameterMap = new HashMap<>();
            String query = "select distinct gmc4v2Group from GMC4V2ParameterData";
            List<String> gmc4v2Group = new SqLiteGMC4V2ParameterModel().getGMC4V2GroupHeader(DashBoardActivity.this, query);
            for (String groupHeader : gmc4v2Group) {
                String childDataQuery = "select distinct * from GMC4V2ParameterData where gmc4v2Group = '" + groupHeader + "'";
                Log.e(TAG, "parseGMC4V2ParameterData: childDataQuery => " + childDataQuery);
                gmc4v2ParameterMap.put(groupHeader, new SqLiteGMC4V2ParameterModel().load(DashBoardActivity.this, "gmc4v2Group = '" + groupHeader + "'"));
            }

            // The gmc4v2Group list is changed by the callee, which puts "" at index 0.
            updateGMC4V2ParameterList(gmc4v2ParameterMap, fdeParameterListFromDevice, gmc4v2Group);
        }
    }

    /**
     * Same matching as updateFDEParameterList: keys compared ignoring case, and a later duplicate
     * device key overwrites an earlier one. Values are converted by updateKeyValueGMC4V2, which
     * also fills the header model.
     */
    private void updateGMC4V2ParameterList(HashMap<String, List<SqLiteGMC4V2ParameterModel>> gmc4v2ParameterMap, List<SollatekKeyValueModel> gmc4v2ParameterListFromDevice, List<String> groupHeaders) {

        //Add Empty Key For GMC4V2 data (Parameters without sections)
        groupHeaders.add(0, "");
        // This empty "" entry keeps the map size equal to the header list size, which the loop
        // bound below depends on.
        gmc4v2ParameterMap.put("", new ArrayList<>());

        GMC4V2HeaderModel gmc4V2HeaderModel = new GMC4V2HeaderModel();
        //First update the parameter list with the device value
        if (gmc4v2ParameterListFromDevice != null) {
            for (int i = 0; i < gmc4v2ParameterMap.size(); i++) {
                if (gmc4v2ParameterMap.get(groupHeaders.get(i)) != null) {
                    for (int j = 0; j < gmc4v2ParameterMap.get(groupHeaders.get(i)).size(); j++) {
                        SqLiteGMC4V2ParameterModel gmc4v2ParameterDbModel = gmc4v2ParameterMap.get(groupHeaders.get(i)).get(j);
                        for (int k = 0; k < gmc4v2ParameterListFromDevice.size(); k++) {
                            SollatekKeyValueModel gmc4v2KeyValueModel = gmc4v2ParameterListFromDevice.get(k);
                            if (gmc4v2KeyValueModel != null && gmc4v2ParameterDbModel != null && //Normal Case
                                    gmc4v2ParameterDbModel.getKey().equalsIgnoreCase(gmc4v2KeyValueModel.getKey())) { //If key matches

                                String modifiedValue = updateKeyValueGMC4V2(gmc4v2KeyValueModel.getKey(), gmc4v2KeyValueModel.getValue(), gmc4V2HeaderModel);
                                gmc4v2ParameterMap.get(groupHeaders.get(i)).get(j).setValue(modifiedValue);
                                Log.e(TAG, "updateGMC4V2ParameterList: key => " + gmc4v2ParameterDbModel.getKey() + " Value => " + modifiedValue);
                            }
                        }
                    }
                }
            }
        }

        // Runs even when the device list is null, so the screen can open with the stored values.
        dismissProgress();
        showGMC4V2ParameterDialog(gmc4V2HeaderModel, gmc4v2ParameterMap, groupHeaders);
    }

    /**
     * Turns one raw key/value pair into display text. Most raw values arrive multiplied by 10 and
     * are scaled back with integer division, which truncates, so "125" shows as 12. Only FW and DT
     * write into the header model.
     */
    private String updateKeyValueGMC4V2(String key, String value, GMC4V2HeaderModel gmc4V2HeaderModel) {
        try {
            if (!TextUtils.isEmpty(key)) {
                if (key.equalsIgnoreCase("Re")) {
                    return "N/A";
                } else if (key.equalsIgnoreCase("FW")) {
                    gmc4V2HeaderModel.setStrFirmwareVersion(value);
                    return value;
                } else if (key.equalsIgnoreCase("DT")) {
                    gmc4V2HeaderModel.setStrModelId(value);
                    return value;
                } else if (key.equalsIgnoreCase("GV")) {
                    return value;
                } else if (key.equalsIgnoreCase("CID")) {
                    return value;
                } else if (key.equalsIgnoreCase("FWD")) {
                    return value;
                } else if (key.equalsIgnoreCase("FWT")) {
                    return value;
                } else if (key.equalsIgnoreCase("ADOM")) {
                    return value;
                } else if (key.equalsIgnoreCase("ADOL")) {
                    return value;
                } else if (key.equalsIgnoreCase("CCIV")) {
                    return value;
                } else if (key.equalsIgnoreCase("CCOV")) {
                    return value;
                } else if (key.equalsIgnoreCase("DE") || key.equalsIgnoreCase("Dst") || key.equalsIgnoreCase("Det") ||
                        key.equalsIgnoreCase("Civ") || key.equalsIgnoreCase("Cov") || key.equalsIgnoreCase("Cive") ||
                        key.equalsIgnoreCase("Cove")) {
                    return value;
                } else if (key.equalsIgnoreCase("tc3")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Any nonzero scaled value, such as raw 10, selects the fernhit string.
                    return (probeValue == 0) ? getString(R.string.celsius) : getString(R.string.fernhit);
                } else if (key.equalsIgnoreCase("tc4")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("Ov")) {
                    return value;
                } else if (key.equalsIgnoreCase("vc1") || key.equalsIgnoreCase("df1") || key.equalsIgnoreCase("df3") ||
                        key.equalsIgnoreCase("df6") || key.equalsIgnoreCase("df22") || key.equalsIgnoreCase("p11") ||
                        key.equalsIgnoreCase("p21") || key.equalsIgnoreCase("dw1")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Only a scaled value of exactly 1 (raw 10 to 19) reads as Enabled. Everything
                    // else reads as Disabled.
                    return (probeValue == 1) ? "Enabled" : "Disabled";
                } else if (key.equalsIgnoreCase("vc2") || key.equalsIgnoreCase("vc3") || key.equalsIgnoreCase("vc4") ||
                        key.equalsIgnoreCase("vc5") || key.equalsIgnoreCase("vc6") || key.equalsIgnoreCase("vc7") ||
                        key.equalsIgnoreCase("vc8") || key.equalsIgnoreCase("tc2") || key.equalsIgnoreCase("df11") ||
                        key.equalsIgnoreCase("df17") || key.equalsIgnoreCase("df9") || key.equalsIgnoreCase("p14") ||
                        key.equalsIgnoreCase("p15") || key.equalsIgnoreCase("p24") || key.equalsIgnoreCase("p25") ||
                        key.equalsIgnoreCase("td1") || key.equalsIgnoreCase("td3") || key.equalsIgnoreCase("hw1") ||
                        key.equalsIgnoreCase("hw2") || key.equalsIgnoreCase("r22") || key.equalsIgnoreCase("r23") ||
                        key.equalsIgnoreCase("r25") || key.equalsIgnoreCase("r26") || key.equalsIgnoreCase("r28") ||
                        key.equalsIgnoreCase("r29") || key.equalsIgnoreCase("r211") || key.equalsIgnoreCase("r212") ||
                        key.equalsIgnoreCase("r214") || key.equalsIgnoreCase("r215") || key.equalsIgnoreCase("r32") ||
                        key.equalsIgnoreCase("r33") || key.equalsIgnoreCase("r35") || key.equalsIgnoreCase("r36") ||
                        key.equalsIgnoreCase("r38") || key.equalsIgnoreCase("r39") || key.equalsIgnoreCase("r311") ||
                        key.equalsIgnoreCase("r312") || key.equalsIgnoreCase("r314") || key.equalsIgnoreCase("r315")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("hw4")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("df8") || key.equalsIgnoreCase("df16") || key.equalsIgnoreCase("df24")) {
                    int probeValue = Integer.parseInt(value);
                    // The byte cast keeps only the low 8 bits of the scaled value, so raw 2270
                    // scales to 227 and becomes -29.
                    BinaryReader reader = new BinaryReader(new byte[]{(byte) (probeValue / 10)});
                    short value2 = (short) reader.readShort();
                    // Only df16 and df24 treat -29 as N/A. df8 shows it as a number.
                    if ((key.equalsIgnoreCase("df16") || key.equalsIgnoreCase("df24")) && value2 == -29) {
                        return "N/A";
                    }
                    reader.close();
                    return String.valueOf(value2);
                } else if (key.equalsIgnoreCase("df15") || key.equalsIgnoreCase("r220") || key.equalsIgnoreCase("r320") ||
                        key.equalsIgnoreCase("r221") || key.equalsIgnoreCase("r321")) {
                    int probeValue = Integer.parseInt(value);
                    Log.d(TAG, "updateKeyValueFDE: df15 => " + probeValue);
                    // The raw value is not divided by 10 first. Its hex digits become bytes that
                    // readTwoByteShortBig turns into a signed short, so a short of -275 shows as
                    // -27.5.
                    short value2 = (short) new BinaryReader(Utils.hexToBytes(Integer.toHexString(probeValue))).readTwoByteShortBig();
                    Log.d(TAG, "updateKeyValueFDE: df15 => " + value2);
                    // Integer division truncates toward zero, so any short from -290 to -299 shows
                    // as N/A, while -289 shows as -28.9.
                    if (value2 / 10 == -29) {
                        return "N/A";
                    }
                    float f = value2 / 10.0F;
                    return String.valueOf(f);
                } else if (key.equalsIgnoreCase("df25") || key.equalsIgnoreCase("df26")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("df2") || key.equalsIgnoreCase("tc1")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Codes outside 0 to 2 show as an empty string, not N/A.
                    switch (probeValue) {
                        case 0:
                            return "None";
                        case 1:
                            return "Probe#1";
                        case 2:
                            return "Probe#2";
                        default:
                            return "";
                    }
                } else if (key.equalsIgnoreCase("df4") || key.equalsIgnoreCase("df23")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // This is compared after scaling, so raw values -290 through -299 show as N/A.
                    if (probeValue == -29) {
                        return "N/A";
                    }
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("df5") || key.equalsIgnoreCase("df12") || key.equalsIgnoreCase("df13") ||
                        key.equalsIgnoreCase("df14") || key.equalsIgnoreCase("td2") || key.equalsIgnoreCase("dw3") ||
                        key.equalsIgnoreCase("dw4") || key.equalsIgnoreCase("r217") || key.equalsIgnoreCase("r318") ||
                        key.equalsIgnoreCase("r317") || key.equalsIgnoreCase("r218")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Raw values from -9 to 9 scale to 0 and show as N/A.
                    if (probeValue == 0) {
                        return "N/A";
                    }
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("df10")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Raw values 160, 320 and 480 scale to these codes. Anything else shows as an
                    // empty string.
                    switch (probeValue) {
                        case 16:
                            return "Continuous";
                        case 32:
                            return "Real";
                        case 48:
                            return "Accumulated";
                        default:
                            return "";
                    }
                } else if (key.equalsIgnoreCase("p12") || key.equalsIgnoreCase("p22")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return (probeValue == 0) ? "Passive" : "Active";
                } else if (key.equalsIgnoreCase("p13") || key.equalsIgnoreCase("p23")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return (probeValue == 0) ? "Compressor Off" : "Compressor Cycle";
                } else if (key.equalsIgnoreCase("dw2") || key.equalsIgnoreCase("r216") || key.equalsIgnoreCase("r316")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Any nonzero scaled code reads as Normal, including negative ones.
                    return (probeValue != 0) ? "Normal" : "Off";
                } else if (key.equalsIgnoreCase("r21") || key.equalsIgnoreCase("r24") || key.equalsIgnoreCase("r27") ||
                        key.equalsIgnoreCase("r210") || key.equalsIgnoreCase("r213") || key.equalsIgnoreCase("r31") ||
                        key.equalsIgnoreCase("r34") || key.equalsIgnoreCase("r37") || key.equalsIgnoreCase("r310") ||
                        key.equalsIgnoreCase("r313")) {

                    int probeValue = Integer.parseInt(value) / 10;
                    // Codes outside 0 to 5 show as an empty string.
                    switch (probeValue) {
                        case 0:
                            return "Off";
                        case 1:
                            return "On";
                        case 2:
                            return "Cycling";
                        case 3:
                            return "Heater";
                        case 4:
                            return "On/Cycling";
                        case 5:
                            return "Same as Comp";
                        default:
                            return "";
                    }
                } else if (key.equalsIgnoreCase("r222") || key.equalsIgnoreCase("r322")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    Log.d(TAG, "updateKeyValueFDE: key => " + key);
                    switch (probeValue) {
                        case 0:
                            return "N/A";
                        case 1:
                            return "Compressor";
                        case 2:
                            return "Evaporator Fan";
                        case 3:
                            return "Condenser Fan";
                        case 4:
                            return "Light";
                        case 5:
                            return "Heater";
                        case 6:
                            return "Other";
                        default:
                            return "";
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }

        // Reached for an empty key, a key no branch matches, or any exception such as a
        // non-numeric value. The caller always gets "" rather than an error.
        return "";
    }

    /**
     * Expects at least 3 bytes. The first 3 are dropped before the rest is decoded as text, and a
     * shorter buffer makes copyOfRange throw. A null stream does nothing, so no progress dismissal
     * or dialog follows.
     */
    private void parseFFAParameterData(ByteArrayOutputStream outputStream) {
        if (outputStream != null) {
            byte[] rawData = outputStream.toByteArray();

            byte[] ffaparameterdata = Arrays.copyOfRange(rawData, 3, rawData.length);

            // This is decoded with the platform default charset, which is UTF-8 on Android.
            String ffaParameterData = new String(ffaparameterdata);
            Log.e(TAG, "parseFFAParameterData:ffaParameterData => " + ffaParameterData);
            List<SollatekKeyValueModel> keyvalueList = Utils.parseFFAParameterData(ffaParameterData);
            HashMap<String, List<SqLiteFFAParameterModel>> hashmap = new HashMap<>();
            List<String> sqLiteFFAGroupHeader = new SqLiteFFAParameterModel().getFFAGroupHeader(DashBoardActivity.this, "select distinct ffaGroup from FFAParameterData");
            for (String group : sqLiteFFAGroupHeader) {
                String childDataQuery = "select distinct * from FFAParameterData where ffaGroup = '" + group + "'";
                Log.e(TAG, "parseFFAParameterData: childDataQuery => " + childDataQuery);
                // Each group's rows are loaded for the current smartDeviceType, so that field must
                // be set before parsing.
                hashmap.put(group, new SqLiteFFAParameterModel().getFFAGroupListFromName(DashBoardActivity.this, childDataQuery, smartDeviceType));
            }

            updateValueInParameterList(hashmap, keyvalueList, sqLiteFFAGroupHeader);
        }
    }

    /**
     * Fills display values into the grouped parameter rows, then closes the progress indicator and
     * shows the dialog. It changes both the map and the caller's group list.
     */
    private void updateValueInParameterList(HashMap<String, List<SqLiteFFAParameterModel>> hashMap, List<SollatekKeyValueModel> keyvalueList, List<String> listGroupName) {
        FFAHeaderModel ffaHeaderModel = new FFAHeaderModel();
        // As long as no database group is named "", adding it to both the list and the map keeps
        // the map size equal to the list length. The loop below relies on that to find a name for
        // each index i.
        listGroupName.add(0, "");
        hashMap.put("", new ArrayList<>());
        if (keyvalueList != null) {
            for (int i = 0; i < hashMap.size(); i++) {
                if (hashMap.get(listGroupName.get(i)) != null) {
                    for (int j = 0; j < hashMap.get(listGroupName.get(i)).size(); j++) {
                        SqLiteFFAParameterModel ffaParameterModel = hashMap.get(listGroupName.get(i)).get(j);
                        for (int n = 0; n < keyvalueList.size(); n++) {
                            SollatekKeyValueModel keyValueModel = keyvalueList.get(n);
                            if (keyValueModel != null && ffaParameterModel != null) {
                                // op, count and subCnt entries are never matched against
                                // parameters, so they leave every row unchanged.
                                if (keyValueModel.getKey().equalsIgnoreCase("op")) {
                                    String value = keyValueModel.getValue();
                                } else if (keyValueModel.getKey().equalsIgnoreCase("count")) {
                                    String value = keyValueModel.getValue();
                                } else if (keyValueModel.getKey().equalsIgnoreCase("subCnt")) {
                                    String value = keyValueModel.getValue();
                                } else if (ffaParameterModel.getKey().equalsIgnoreCase(keyValueModel.getKey())) {
                                    String valueInDisplay = updateKeyValue(keyValueModel.getKey(), keyValueModel.getValue(), ffaHeaderModel);
                                    hashMap.get(listGroupName.get(i)).get(j).setValue(valueInDisplay);
                                    Log.e(TAG, "updateValueInParameterList: key => " + ffaParameterModel.getKey() + " Value => " + valueInDisplay);
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs even when keyvalueList is null, so the dialog then shows rows with whatever
        // values they already held.
        dismissProgress();
        showFFAParameterDialog(ffaHeaderModel, hashMap, listGroupName);
    }

    // Converts a raw (mostly hex) parameter value into its display text for the given key.
    private String updateKeyValue(String key, String value, FFAHeaderModel ffaHeaderModel) {
        // An empty key, an empty value, an unknown key, or an enumerated code with no label (for
        // example dtP = 3) all return "". A value that is not valid hex, or too long for an int,
        // makes parseInt throw NumberFormatException, and that reaches the caller.
        String var = "";
        if (!TextUtils.isEmpty(key)) {
            if (key.equalsIgnoreCase("tPS") || key.equalsIgnoreCase("dPS") || key.equalsIgnoreCase("cPS") || key.equalsIgnoreCase("aPS")
                    || key.equalsIgnoreCase("dF3") || key.equalsIgnoreCase("dF4") || key.equalsIgnoreCase("dF7") || key.equalsIgnoreCase("dF8")
                    || key.equalsIgnoreCase("dPE") || key.equalsIgnoreCase("dPt") || key.equalsIgnoreCase("Cd5") || key.equalsIgnoreCase("Cd6")) {

                if (!TextUtils.isEmpty(value)) {
                    // Only the low byte is kept, so "1F4" (500) shows as 244. After the mask the
                    // value is 0..255, so 0 shows "N/A" and every other value is printed as is.
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "N/A";
                    else if (selectedTemp > 0) {
                        var = String.valueOf(selectedTemp);
                    }
                }
            } else if (key.equalsIgnoreCase("Cd3") || key.equalsIgnoreCase("Cd4") || key.equalsIgnoreCase("LAd") || key.equalsIgnoreCase("dCO")
                    || key.equalsIgnoreCase("dCF") || key.equalsIgnoreCase("nCO") || key.equalsIgnoreCase("nCF") || key.equalsIgnoreCase("L1")
                    || key.equalsIgnoreCase("L2") || key.equalsIgnoreCase("d1") || key.equalsIgnoreCase("d2") || key.equalsIgnoreCase("Fd1")
                    || key.equalsIgnoreCase("Fd2") || key.equalsIgnoreCase("Fn1") || key.equalsIgnoreCase("Fn2") || key.equalsIgnoreCase("HAd")
                    || key.equalsIgnoreCase("FSt") || key.equalsIgnoreCase("Pt1") || key.equalsIgnoreCase("d3") || key.equalsIgnoreCase("d4")
                    || key.equalsIgnoreCase("d5") || key.equalsIgnoreCase("Cd0") || key.equalsIgnoreCase("Itd") || key.equalsIgnoreCase("dOt")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    var = String.valueOf(selectedTemp);
                }
            } else if (key.equalsIgnoreCase("mEt") || key.equalsIgnoreCase("nEt")) {

                if (!TextUtils.isEmpty(value)) {
                    int i1 = Integer.parseInt(value, 16);
                    // The full unmasked value is passed to the helper as a count of seconds.
                    var = Utils.getMinuteFromSecond(i1);
                }
            } else if (key.equalsIgnoreCase("bSd") || key.equalsIgnoreCase("mGd") || key.equalsIgnoreCase("bmGd") || key.equalsIgnoreCase("bnGd") || key.equalsIgnoreCase("mSd")) {
                if (!TextUtils.isEmpty(value)) {
                    int i1 = Integer.parseInt(value, 16);
                    var = Utils.getHourAndMinuteFromSecond(i1);
                }
            } else if (key.equalsIgnoreCase("dnI") || key.equalsIgnoreCase("dnO") || key.equalsIgnoreCase("dEI") || key.equalsIgnoreCase("dEO") || key.equalsIgnoreCase("dSI") || key.equalsIgnoreCase("dSO")
                    || key.equalsIgnoreCase("nnI") || key.equalsIgnoreCase("nnO") || key.equalsIgnoreCase("nEI") || key.equalsIgnoreCase("nEO") || key.equalsIgnoreCase("nSI")
                    || key.equalsIgnoreCase("Pdt") || key.equalsIgnoreCase("PdO") || key.equalsIgnoreCase("FH") || key.equalsIgnoreCase("FHd") || key.equalsIgnoreCase("HAt")
                    || key.equalsIgnoreCase("An") || key.equalsIgnoreCase("An2") || key.equalsIgnoreCase("An1") || key.equalsIgnoreCase("AS1")
                    || key.equalsIgnoreCase("AS2") || key.equalsIgnoreCase("ALL") || key.equalsIgnoreCase("ALU") || key.equalsIgnoreCase("nSO")) {
                if (!TextUtils.isEmpty(value)) {
                    // The cast to short reads the last four hex digits as a signed 16-bit value,
                    // and the division gives one decimal place. For example, "FF9C" becomes -100
                    // and shows "-10.0", while "00FA" shows "25.0".
                    var = String.valueOf(((float) (short) (Integer.parseInt(value, 16))) / 10);
                }
            } else if (key.equalsIgnoreCase("HdF")) {
                if (!TextUtils.isEmpty(value)) {
                    // Same signed 16-bit read as above, but integer division drops the fraction
                    // toward zero. "FFF1" is -15 and shows "-1"; "0019" is 25 and shows "2".
                    var = String.valueOf(((int) (short) (Integer.parseInt(value, 16))) / 10);
                }
            } else if (key.equalsIgnoreCase("dtP")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "Disabled";
                    else if (selectedTemp == 1) {
                        var = "Natural";
                    } else if (selectedTemp == 2) {
                        var = "Active";
                    }
                }
            } else if (key.equalsIgnoreCase("dF1")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "Real Time";
                    else if (selectedTemp == 1)
                        var = "Accumulated";
                    else if (selectedTemp == 2)
                        var = "Continuous";
                }
            } else if (key.equalsIgnoreCase("dF2") || key.equalsIgnoreCase("dF5") || key.equalsIgnoreCase("dF6") || key.equalsIgnoreCase("OH")
                    || key.equalsIgnoreCase("SC")) {
                if (!TextUtils.isEmpty(value)) {
                    short selectedTemp = (short) (Integer.parseInt(value, 16));
                    float temp = (float) selectedTemp;
                    // A signed raw value of exactly -410 (hex FE66) shows "N/A". Every other value
                    // is scaled by ten, so "00C8" shows "20.0".
                    if (selectedTemp == -410) {
                        var = "N/A";
                    } else {
                        var = String.valueOf(temp / 10);
                    }
                }
            } else if (key.equalsIgnoreCase("Ohd") || key.equalsIgnoreCase("SCd")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    // Integer division on the low byte, so "37" (55) shows "5".
                    int value1 = selectedTemp / 10;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("dF9")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "Normal";
                    else if (selectedTemp == 1)
                        var = "Frozen";
                    else if (selectedTemp == 2)
                        var = "Defrost";
                }
            } else if (key.equalsIgnoreCase("dPd") || key.equalsIgnoreCase("UPt") || key.equalsIgnoreCase("L0") || key.equalsIgnoreCase("L3") || key.equalsIgnoreCase("POF") ||
                    key.equalsIgnoreCase("SdE") || (key.equalsIgnoreCase("Fd0")) || key.equalsIgnoreCase("FC1") || key.equalsIgnoreCase("FC2") || key.equalsIgnoreCase("FC3") ||
                    key.equalsIgnoreCase("Fd") || key.equalsIgnoreCase("Ht") || key.equalsIgnoreCase("AnA") || key.equalsIgnoreCase("SEn") || key.equalsIgnoreCase("SEr")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "Disabled";
                    else
                        var = "Enabled";
                }
            } else if (key.equalsIgnoreCase("UHo") || key.equalsIgnoreCase("UHi") || key.equalsIgnoreCase("ULo") || key.equalsIgnoreCase("ULi")
            ) {
                if (!TextUtils.isEmpty(value)) {
                    // The compound division stays in short and drops the fraction toward zero.
                    // "FFF1" (-15) shows "-1", with no decimal point, unlike Hbt and Lbt below.
                    short value1 = (short) Integer.parseInt(value, 16);
                    value1 /= 10;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("Hbt") || key.equalsIgnoreCase("Lbt")) {
                if (!TextUtils.isEmpty(value)) {
                    float value1 = (float) ((short) Integer.parseInt(value, 16));
                    value1 /= 10;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("tSt") || key.equalsIgnoreCase("tFd")) {
                if (!TextUtils.isEmpty(value)) {
                    // Shown as a raw signed 16-bit number, with no scaling.
                    var = String.valueOf(((short) Integer.parseInt(value, 16)));
                }
            }else if (key.equalsIgnoreCase("SSd")) {
                if (!TextUtils.isEmpty(value)) {
                    float value1 = (float) ((short) Integer.parseInt(value, 16));
                    // Scaled by a thousand, so "0BB8" (3000) shows "3.0".
                    value1 /= 1000;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("ttU")) {
                if (!TextUtils.isEmpty(value)) {
                    short value1 = (short) Integer.parseInt(value, 16);
                    value1 /= 10;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("tbt")) {
                if (!TextUtils.isEmpty(value)) {
                    int value1 = Integer.parseInt(value, 16) & 0xFF;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("sn") || key.equalsIgnoreCase("FwVer") || key.equalsIgnoreCase("CustSn") || key.equalsIgnoreCase("HwVer")
                    || key.equalsIgnoreCase("SmNum") || key.equalsIgnoreCase("FrdgSn") || key.equalsIgnoreCase("ImeiNum")) {
                if (!TextUtils.isEmpty(value)) {
                    // For these three keys the value is also copied into the header model. That
                    // model must be non-null for them, but the other keys in this group never
                    // touch it.
                    if (key.equalsIgnoreCase("FwVer")) {
                        ffaHeaderModel.setStrFirmwareVersion(value);
                    } else if (key.equalsIgnoreCase("FrdgSn")) {
                        ffaHeaderModel.setStrCoolerId(value);
                    } else if (key.equalsIgnoreCase("sn")) {
                        ffaHeaderModel.setStrModelId(value);
                    }
                    var = value;
                }
            } else if ("tdU".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(value)) {
                    // Unlike every other key here, this value is parsed as decimal, not hex. Only
                    // exactly 1 means Celsius. As a side effect, the choice is saved to
                    // preferences before the label is built.
                    int selectedTemp = Integer.parseInt(value);
                    SPreferences.setCelsius(DashBoardActivity.this, (selectedTemp == 1));
                    var = getString((selectedTemp == 1) ? R.string.celsius : R.string.fernhit);
                }
            } else if ("PPS".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(value)) {
                    // No byte mask here, so the whole hex value counts. "100" shows 256, not 0.
                    int selectedTemp = Integer.parseInt(value, 16);
                    if (selectedTemp == 0)
                        var = "N/A";
                    else
                        var = String.valueOf(selectedTemp);
                }
            } else if ("ESL".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = Integer.parseInt(value, 16);
                    if (selectedTemp == 0)
                        var = "Disabled";
                    else
                        var = "Enabled";
                }
            } else if ("ndn".equalsIgnoreCase(key) || "lnd".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = Integer.parseInt(value, 16);
                    var = String.valueOf(selectedTemp);
                }
            }
        }
        return var;
    }

    /**
     * The model is filled in and the activity started inside the posted block, so the child and
     * header lists are attached before the model is serialized into the Intent.
     */
    private void showFFAParameterDialog(FFAHeaderModel ffaHeaderModels, HashMap<String, List<SqLiteFFAParameterModel>> ffaChildList, List<String> headerList) {
        runOnUiThread(() -> {
            ffaHeaderModels.setChildList(ffaChildList);
            ffaHeaderModels.setHeaderList(headerList);
            Intent intent = new Intent(DashBoardActivity.this, FFAParameterDialog.class);
            Bundle b = new Bundle();
            b.putSerializable("ffaHeaderModel", ffaHeaderModels);
            b.putSerializable("smartDeviceTypeForFFA", smartDeviceType);
            intent.putExtras(b);
            startActivity(intent);
        });
    }

    private void showFDEParameterDialog(FDEHeaderModel header, HashMap<String, List<SqLiteFDEParameterModel>> body, List<String> headerList) {
        // This try only covers posting the Runnable. An exception thrown while the dialog is built
        // runs later on the UI thread and is not caught here.
        try {
            runOnUiThread(() -> {
                header.setChildList(body);
                header.setHeaderList(headerList);
                // The activity is passed as the listener, so parameter taps come back to
                // onFDEParameterChanged and onResetDoorOpening.
                fdeParamsDialog = new FDEParamsDialog(DashBoardActivity.this, header, this);
                fdeParamsDialog.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void showGMC4V2ParameterDialog(GMC4V2HeaderModel header, HashMap<String, List<SqLiteGMC4V2ParameterModel>> body, List<String> headerList) {
        try {
            runOnUiThread(() -> {
                header.setChildList(body);
                header.setHeaderList(headerList);
                gmc4v2ParamsDialog = new GMC4V2ParamsDialog(DashBoardActivity.this, header, this);
                gmc4v2ParamsDialog.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onResetDoorOpening() {
        try {
            // The flag is set before the command is sent, so it is already true when the device
            // answers.
            isRemoteShutdown = true;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(1);
            bos.write(7);
            // Two-byte payload {0x01, 0x07}, with no direction byte, unlike setFDEParameters.
            FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onFDEParameterChanged(SqLiteFDEParameterModel model, boolean isRemoteShutdown) {
        try {
            // The caller's flag is always stored in the field, even when it is false, which clears
            // an earlier true.
            this.isRemoteShutdown = isRemoteShutdown;
            if (isRemoteShutdown) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(1);
                bos.write(19);
                // Two-byte payload {0x01, 0x13}, sent instead of opening the edit dialog.
                FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
            } else {
                // Everything in this block runs later on the UI thread. A parse failure in it is
                // not caught by the surrounding try.
                runOnUiThread(() -> {
                    fdeModel = model;
                    // A fresh binding is inflated on each call and replaces the field, so the
                    // field always points at the most recent dialog.
                    dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(DashBoardActivity.this), R.layout.dialog_fde_param_change, null, false);
                    final Dialog dialog = new Dialog(DashBoardActivity.this);
                    dialog.setContentView(dialogBinding.getRoot());
                    dialogBinding.txtParameterName.setText(model.getName());
                    dialogBinding.txtMinParameterValue.setText("Min: " + model.getMin());
                    dialogBinding.txtMaxParameterValue.setText("Max: " + model.getMax());

                    // Exact float comparison: decrement is disabled only when the value equals the
                    // minimum exactly. A value, min or max that is not numeric makes parseFloat
                    // throw.
                    if (Float.parseFloat(model.getValue()) == Float.parseFloat(model.getMin())) {
                        dialogBinding.btnDecrement.setEnabled(false);
                    } else {
                        dialogBinding.btnDecrement.setEnabled(true);
                    }

                    if (Float.parseFloat(model.getValue()) == Float.parseFloat(model.getMax())) {
                        dialogBinding.banIncrement.setEnabled(false);
                    } else {
                        dialogBinding.banIncrement.setEnabled(true);
                    }

                    dialogBinding.banIncrement.setOnClickListener(v -> {
                        // The progress indicator is shown before the command is sent. The edit
                        // dialog stays open after a step.
                        showProgress("Please wait...");
                        // A key with no match leaves position at 0, and index 0 is still sent.
                        // This key-to-index table is repeated in the decrement handler and in the
                        // GMC4V2 handlers, and all four must stay in step.
                        int position = 0;
                        if (model.getKey().equalsIgnoreCase("Ov")) {
                            position = 5;
                        } else if (model.getKey().equalsIgnoreCase("DE")) {
                            position = 6;
                        } else if (model.getKey().equalsIgnoreCase("Dst")) {
                            position = 13;
                        } else if (model.getKey().equalsIgnoreCase("Det")) {
                            position = 14;
                        } else if (model.getKey().equalsIgnoreCase("Civ")) {
                            position = 15;
                        } else if (model.getKey().equalsIgnoreCase("Cov")) {
                            position = 16;
                        } else if (model.getKey().equalsIgnoreCase("Cive")) {
                            position = 17;
                        } else if (model.getKey().equalsIgnoreCase("Cove")) {
                            position = 18;
                        }
                        setFDEParameters(position, true);
                    });
                    dialogBinding.btnDecrement.setOnClickListener(v -> {
                        showProgress("Please wait...");
                        int position = 0;
                        if (model.getKey().equalsIgnoreCase("Ov")) {
                            position = 5;
                        } else if (model.getKey().equalsIgnoreCase("DE")) {
                            position = 6;
                        } else if (model.getKey().equalsIgnoreCase("Dst")) {
                            position = 13;
                        } else if (model.getKey().equalsIgnoreCase("Det")) {
                            position = 14;
                        } else if (model.getKey().equalsIgnoreCase("Civ")) {
                            position = 15;
                        } else if (model.getKey().equalsIgnoreCase("Cov")) {
                            position = 16;
                        } else if (model.getKey().equalsIgnoreCase("Cive")) {
                            position = 17;
                        } else if (model.getKey().equalsIgnoreCase("Cove")) {
                            position = 18;
                        }
                        setFDEParameters(position, false);
                    });
                    dialogBinding.btnCancelParameterValue.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                });
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Payload is {0x01, position, direction}. For example, incrementing Dst sends 01 0D 00 and
     * decrementing it sends 01 0D 01.
     */
    private void setFDEParameters(int position, boolean isIncrement) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(1);
            bos.write(position);
            // 0 means step up and 1 means step down.
            bos.write(isIncrement ? 0 : 1);
            Log.d(TAG, "setFDEParameters: " + Utils.bytesToHex(bos.toByteArray()));
            FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onGMC4V2ParameterChanged(SqLiteGMC4V2ParameterModel model, boolean isRemoteShutDown) {
        try {
            // Same flag handling as the FDE path: the field always takes the caller's value.
            this.isRemoteShutdown = isRemoteShutDown;
            if (isRemoteShutDown) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(1);
                bos.write(19);
                // GMC4V2 sends its shutdown payload {0x01, 0x13} with the FDE parameter command.
                FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
            } else {
                runOnUiThread(() -> {
                    gmc4v2Model = model;
                    // The binding field is replaced on each call, the same way as the FDE dialog.
                    dialogBindingGmc4v2 = DataBindingUtil.inflate(LayoutInflater.from(DashBoardActivity.this), R.layout.dialog_gmc4v2_param_change, null, false);
                    final Dialog dialog = new Dialog(DashBoardActivity.this);
                    dialog.setContentView(dialogBindingGmc4v2.getRoot());
                    dialogBindingGmc4v2.txtParameterName.setText(model.getName());
                    dialogBindingGmc4v2.txtMinParameterValue.setText("Min: " + model.getMin());
                    dialogBindingGmc4v2.txtMaxParameterValue.setText("Max: " + model.getMax());

                    // Exact float comparison against the bounds; non-numeric text throws inside
                    // this UI-thread block.
                    if (Float.parseFloat(model.getValue()) == Float.parseFloat(model.getMin())) {
                        dialogBindingGmc4v2.btnDecrement.setEnabled(false);
                    } else {
                        dialogBindingGmc4v2.btnDecrement.setEnabled(true);
                    }

                    if (Float.parseFloat(model.getValue()) == Float.parseFloat(model.getMax())) {
                        dialogBindingGmc4v2.banIncrement.setEnabled(false);
                    } else {
                        dialogBindingGmc4v2.banIncrement.setEnabled(true);
                    }

                    dialogBindingGmc4v2.banIncrement.setOnClickListener(v -> {
                        showProgress("Please wait...");
                        // Same key-to-index table as the FDE handlers, and an unknown key sends
                        // index 0.
                        int position = 0;
                        if (model.getKey().equalsIgnoreCase("Ov")) {
                            position = 5;
                        } else if (model.getKey().equalsIgnoreCase("DE")) {
                            position = 6;
                        } else if (model.getKey().equalsIgnoreCase("Dst")) {
                            position = 13;
                        } else if (model.getKey().equalsIgnoreCase("Det")) {
                            position = 14;
                        } else if (model.getKey().equalsIgnoreCase("Civ")) {
                            position = 15;
                        } else if (model.getKey().equalsIgnoreCase("Cov")) {
                            position = 16;
                        } else if (model.getKey().equalsIgnoreCase("Cive")) {
                            position = 17;
                        } else if (model.getKey().equalsIgnoreCase("Cove")) {
                            position = 18;
                        }
                        setGMC4V2Parameters(position, true);
                    });
                    dialogBindingGmc4v2.btnDecrement.setOnClickListener(v -> {
                        showProgress("Please wait...");
                        int position = 0;
                        if (model.getKey().equalsIgnoreCase("Ov")) {
                            position = 5;
                        } else if (model.getKey().equalsIgnoreCase("DE")) {
                            position = 6;
                        } else if (model.getKey().equalsIgnoreCase("Dst")) {
                            position = 13;
                        } else if (model.getKey().equalsIgnoreCase("Det")) {
                            position = 14;
                        } else if (model.getKey().equalsIgnoreCase("Civ")) {
                            position = 15;
                        } else if (model.getKey().equalsIgnoreCase("Cov")) {
                            position = 16;
                        } else if (model.getKey().equalsIgnoreCase("Cive")) {
                            position = 17;
                        } else if (model.getKey().equalsIgnoreCase("Cove")) {
                            position = 18;
                        }
                        setGMC4V2Parameters(position, false);
                    });
                    dialogBindingGmc4v2.btnCancelParameterValue.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                });
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Builds the same three-byte layout as setFDEParameters and sends it with the same FDE
     * command.
     */
    private void setGMC4V2Parameters(int index, boolean isIncrement) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(1);
            bos.write(index);
            // 0 means step up and 1 means step down.
            bos.write(isIncrement ? 0 : 1);
            Log.d(TAG, "setGMC4V2Parameters: " + Utils.bytesToHex(bos.toByteArray()));
            FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private synchronized void executeCommand(Commands command, byte[] data, Integer mTimeout, boolean notify) {
        // Posting with no delay runs every command on the handler's thread in posting order.
        // mCurrentCommand is set and the timeout re-armed before sending, so a reply is always
        // matched to this command.
        mHandler.postDelayed(() -> {
            mCurrentCommand = command;
            // Any earlier timeout is removed first. A timeout of zero or less leaves no timeout at
            // all, and a null timeout throws when unboxed.
            mHandler.removeCallbacks(cancelCommand);
            if (mTimeout > 0) {
                mHandler.postDelayed(cancelCommand, mTimeout);
            }
            if (notify)
                sendUpdate("Executing command:" + command.toString(), true, false);
            // Without a manager, the command and its timeout are still recorded, but nothing is
            // sent.
            if (connectionManager == null) {
                return;
            }
            connectionManager.sendCommand(command, data);
        }, 0);
    }

    /**
     * Runs on the UI thread because it updates step messages and posts the next command.
     */
    private void handleFactorySetupCommandData(ArrayList<CommandDataModel> model, ByteArrayOutputStream stream) {
        runOnUiThread(() -> {

            // Only the first entry is checked, so an empty list throws here. A status other than 1
            // stops the sequence and drops the connection.
            CommandDataModel data = model.get(0);
            if (data.StatusId != 1) {
                sendStepMessage("Step failed");
                if (connectionManager != null)
                    connectionManager.disconnect(true);
                return;
            }
            byte[] serialNumberPrefix;
            // Each case is the ordinal of the command the device acknowledged
            switch (data.Command.ordinal()) {
                case 52:
                    if (isManualReadCurrentSensorData) {
                        sendStepMessage("Read current Sensor data");
                        executeCommand(Commands.CURRENT_SENSOR_DATA, null, 3 * 1000, false);
                    } else {
                        sendStepMessage("Setting Clock");
                        // getDevice is called without a null check on connectionManager, so this
                        // step needs an active manager.
                        executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), 3 * 1000, false);
                    }
                    break;
                case 2:
                    sendStepMessage("Setting Serial Number: " + newDeviceInfoModel.SerialNumber);
                    serialNumberPrefix = null;
                    try {
                        // The new process uses the first 8 characters of the shared prefix, which
                        // must be non-null and at least 8 long. Otherwise the model from
                        // newDeviceInfoModel is used.
                        serialNumberPrefix = SmartDeviceManager.toSerialNumber(isFactorySetupNewProcess ? Common.smartDeviceSerialPrefix.substring(0, 8).trim() : newDeviceInfoModel.Model, newDeviceInfoModel.HwMajor, newDeviceInfoModel.HwMinor, newDeviceInfoModel.SerialNumber);
                    } catch (IOException e) {
                        sendStepMessage("Error setting serial#");
                        MyBugfender.Log.e(TAG, e);
                    }

                    executeCommand(Commands.SET_SERIAL_NUMBER, serialNumberPrefix, 3 * 1000, false);
                    break;
                case 4:
                    sendStepMessage("Setting deep sleep mode");
                    executeCommand(Commands.SET_DEEP_SLEEP, null, 3 * 1000, true);
                    break;
                case 50:
                    isFactorySetupNewProcess = false;
                    sendStepMessage("Disconnecting...");
                    // The pending timeout is removed so it cannot fire during the 3 s wait before
                    // disconnecting.
                    mHandler.removeCallbacks(cancelCommand);
                    mHandler.postDelayed(() -> {
                        if (connectionManager != null)
                            connectionManager.disconnect(true);
                    }, 3 * 1000);
                    break;
                case 47:
                    sendStepMessage("Setting Clock");
                    executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), 3 * 1000, false);
                    break;
                case 12:
                    sendStepMessage("Erasing data");
                    executeCommand(Commands.ERASE_EVENT_DATA, null, 3 * 1000, true);
                    break;
                case 6:
                    sendStepMessage("Setting Mac Address: " + newDeviceInfoModel.MacAddress);
                    executeCommand(Commands.SET_MAC_ADDRESS, Common.hexStringToByteArray(newDeviceInfoModel.MacAddress), 3 * 1000, false);
                    break;
                case 14: {
                    if (isManualFactorySetup) {
                        sendStepMessage("Storing initial serial# information");
                        serialSetupRecord.save(DashBoardActivity.this);
                        // The next manually set up device takes the following serial number.
                        startingSerial++;
                    } else {
                        sendStepMessage("Updating serial# in backend: " + newDeviceInfoModel.SerialNumber);
                        serialNumberManager.updateDeviceSerial(newDeviceInfoModel.MacAddress, Common.smartDeviceSerialPrefix, new UpdateDeviceSerialCallback());
                    }
                    // The prefix is cleared once this device's serial is stored, so it is not
                    // reused for the next device.
                    Common.smartDeviceSerialPrefix = null;
                    sendStepMessage("Setting default major, minor and RSSI");
                    String serial = newDeviceInfoModel.SerialNumber;
                    // major and minor come from the last 8 digits of the serial number
                    String lastDigits = serial.substring(serial.length() - 8);
                    short major = Short.parseShort(lastDigits.substring(0, 4));
                    short minor = Short.parseShort(lastDigits.substring(4));
                    newDeviceInfoModel.Model.substring(4, 6);
                    // A serial whose digits give major 0 would produce major 0, so it is replaced
                    // with 1000. For example, ...00000345 gives major 1000 and minor 345.
                    if (major < 1) {
                        major = 1000;
                    }
                    if (connectionManager != null) {
                        byte[] data1 = connectionManager.setMajorMinor(major, minor, (byte) -62);
                        executeCommand(Commands.SET_MAJOR_MINOR_VERSION, data1, 3 * 1000, false);
                    }
                    break;
                }
                case 17:
                    // Model must be at least 6 characters long. Characters 4 and 5 decide between
                    // picture mode and erasing data.
                    if (newDeviceInfoModel.Model.substring(4, 6).equals("SV")) {
                        sendStepMessage("Enabling take picture mode");
                        executeCommand(Commands.ENABLE_TAKE_PICTURE, new byte[]{1}, 3 * 1000, true);
                    } else {
                        sendStepMessage("Erasing data");
                        executeCommand(Commands.ERASE_EVENT_DATA, null, 3 * 1000, true);
                    }
                    break;
            }

        });
    }

    @Override
    public void onImageDownloadProgress(SmartDevice device, int packetId, int packetCount) {

        Log.e(TAG, "onImageDownloadProgress: packetId => " + " packetCount => " + packetCount);
        // Every packet pushes the timeout 7 s further out, so the cancel fires only if packets
        // stop arriving.
        if (mHandler != null) {
            mHandler.removeCallbacks(cancelCommand);
            mHandler.postDelayed(cancelCommand, 7 * 1000);
        }
        runOnUiThread(() -> {
            // Packet 0 is counted as 1 so the first packet already shows progress. For example,
            // packet 50 of 200 gives 25%.
            int currentPacket = packetId == 0 ? packetId + 1 : packetId;
            float temp = currentPacket / (float) packetCount * 100.0f;
            int progress = (int) temp;
            Log.e(TAG, "onImageDownloadProgress: packetId => " + " packetCount => " + packetCount);
            // The size is the packet count times the packet size in KB. For example, 100 packets
            // of 240 bytes give 23.4375 KB, and 100 packets of 20 bytes give about 1.95 KB.
            showProgress((packetCount == 0 ? "0" : String.valueOf((float) packetCount * (connectionManager.is240BytesSupported() ? 240.0f : 20.0f) / 1024f)) + "KB Size Image Download " + progress + "%", false, false);
        });
    }

    @Override
    public void onImageDownloadCompleted(SmartDevice device, boolean isSuccess, ByteArrayOutputStream imageData) {

        Log.e(TAG, "onImageDownloadCompleted: ");
        runOnUiThread(() -> {

            // The download has ended either way, so the download timeout no longer applies.
            mHandler.removeCallbacks(cancelCommand);
            dismissProgress();

            if (isSuccess) {
                String path = SPreferences.getStoragePath(this);
                byte[] bytes = imageData.toByteArray();

                Utils.splitAndSave(bytes, path);

                FileOutputStream fileOutputStream = null;
                try {
                    // The old vision.jpg is deleted and then written with append off, so only the
                    // latest image is kept. The same bytes are also split and saved into the
                    // storage path.
                    FileUtils.deleteFile(new File(path, "vision.jpg"), null);
                    fileOutputStream = new FileOutputStream(path + File.separator + "vision.jpg", false);
                    fileOutputStream.write(bytes);
                } catch (IOException e) {
                    sendUpdate(e.toString(), false, false);
                    MyBugfender.Log.e(TAG, e);
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                }
                showImage();
            } else {
                Toast.makeText(this, "Image not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showImage() {
        // The flag is set before the image screen starts.
        isShowForImageCalibration = true;
        startActivity(new Intent(this, MainImageActivity.class));
    }

    private void changeDeviceSerialNumber() {
        // Serial editing is not offered for the three Sollatek types listed.
        if (smartDeviceType != SmartDeviceType.SollatekFFM2BB && smartDeviceType != SmartDeviceType.SollatekGMC4 && smartDeviceType != SmartDeviceType.SollatekGMC4V2) {
            isDevieSerialEdited = true;
            String txt = deviceSerialButton.getText().toString();
            // The button text is read as an 8-character model, then one digit each for HW major
            // and HW minor, then the serial. Text of 10 characters or fewer opens the dialog with
            // empty fields. The field order matches the arguments of toSerialNumber.
            if (txt.length() > 10) {
                String prefix = txt.substring(0, 8);
                String major = txt.substring(8, 9);
                String minor = txt.substring(9, 10);
                String serial = txt.substring(10);
                showInputCommand(Commands.SET_SERIAL_NUMBER, "Set Serial# of device",
                        new String[]{"Model", "HW Major(0-9)", "HW Minor(0-9)", "Serial#"},
                        new int[]{1, 2, 2, 2},
                        new Class[]{String.class, Byte.class, Byte.class, String.class}, new String[]{prefix, major, minor, serial});
            } else {
                showInputCommand(Commands.SET_SERIAL_NUMBER, "Set Serial# of device",
                        new String[]{"Model", "HW Major(0-9)", "HW Minor(0-9)", "Serial#"},
                        new int[]{1, 2, 2, 2},
                        new Class[]{String.class, Byte.class, Byte.class, String.class}, new String[]{"", "", "", ""});
            }

        }
    }

    private void setSSIDPasswordAndDoorStatus(ArrayList<CommandDataModel> mCommandDataModel) {
        runOnUiThread(() -> {
            // Results are told apart by Title, ignoring case. Entries with other titles or
            // commands are skipped.
            for (CommandDataModel command : mCommandDataModel) {
                if (command.Command == Commands.SET_WIFI_SSID_PASSWORD) {
                        if (command.Title.equalsIgnoreCase("Wifi ssid")) {

                            // Each successful SSID or password entry calls
                            // requestSSIDPasswordPackage, so a list with both succeeding calls it
                            // twice.
                            if (command.StatusId == 1) {
                                requestSSIDPasswordPackage();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("SSID is fail to update").show();
                            }
                        } else if (command.Title.equalsIgnoreCase("Wifi Password")) {
                            if (command.StatusId == 1) {
                                requestSSIDPasswordPackage();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("Password is fail to update").show();
                            }
                        } else if (command.Title.equalsIgnoreCase("Door Status")) {
                            if (command.StatusId == 1) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Success");
                                alert.setMessage("Door status updated successfully").show();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("Fail to update door status").show();
                            }
                        }
                }
            }
        });
    }

    private void getSSIDPassword(ArrayList<CommandDataModel> mCommandDataModel) {
        runOnUiThread(() -> {
            for (CommandDataModel command : mCommandDataModel) {
                if (command.Command == Commands.GET_WIFI_SSID_PASSWORD) {
                        if (command.Title.equalsIgnoreCase("Wifi ssid")) {

                            if (command.StatusId == 1) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Wifi SSID");
                                // String concatenation shows a null SSID as the text "null".
                                alert.setMessage("" + command.Data).show();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("Fail to get SSID").show();
                            }
                        } else if (command.Title.equalsIgnoreCase("Wifi Password")) {
                            if (command.StatusId == 1) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Wifi Password");
                                // Unlike the SSID, the password arrives as hex and is converted to
                                // ASCII before being shown.
                                alert.setMessage(Utils.hexToAscii(command.Data)).show();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DashBoardActivity.this);
                                alert.setPositiveButton(getString(R.string.ok), null);
                                alert.setTitle("Fail");
                                alert.setMessage("Fail to get Password").show();
                            }
                        }
                }
            }
        });
    }

    /**
     * Applies one batch of command results to the screen on the UI thread, then uses the command
     * of the last item to continue the read sequence, continue the set sequence, or end both. An
     * exception from any item is caught by the outer catch, which drops the remaining items and
     * also skips the reset and sequencing at the end.
     */
    private void updateDeviceDetailInfo(final ArrayList<CommandDataModel> dataList) {
        runOnUiThread(() -> {
            try {
                // Overwritten by every item, so after the loop it holds the command of the final
                // item. An empty list leaves it null, which matches neither chain and ends the
                // sequence.
                Commands lastCommand = null;
                // These persist across items of one batch. READ_EDDYSTONE value items are routed
                // by whatever sub_command_id and parameter_id arrived earlier, so those two items
                // must come before the values they describe.
                int subCommand = 0, parameterId = 0;
                for (CommandDataModel item : dataList) {

                    // Status items are echoed to the update log for every command.
                    if (item.Title.equalsIgnoreCase("Status")) {
                        sendUpdate("Result of " + item.Command + " is: " + item.Data, false, false);
                    }
                    lastCommand = item.Command;
                    // Only a status of 1 updates the field. 0, 1 and 2 map to Small, Medium and
                    // Large; any other value leaves the previous text.
                    if (item.Command == Commands.GET_CABINET_TYPE) {
                        if (item.Title.equalsIgnoreCase("cabinet_type") && item.StatusId == 1) {
                            if (item.Data.equalsIgnoreCase("0"))
                                cabinetLayout.setValue("Small");
                            else if (item.Data.equalsIgnoreCase("1"))
                                cabinetLayout.setValue("Medium");
                            else if (item.Data.equalsIgnoreCase("2"))
                                cabinetLayout.setValue("Large");
                        }
                    }

                    // Matched by title for any command, and checked before the per-command
                    // branches below.
                    if (item.Title.equalsIgnoreCase("emd_parameter_value")) {
                        if (sqLiteEMDParameterModel != null) {
                            Log.e(TAG, "Emd Parameters value => " + item.Data);
                            sqLiteEMDParameterModel.setParameterValue(item.Data);
                            sqLiteEMDParameterModel.updateEmdParameterValue(DashBoardActivity.this);
                        }
                        // The index advances even when sqLiteEMDParameterModel is null, so the EMD
                        // chain keeps moving past parameters it could not store.
                        emdParameterIndex += 1;
                        sendEmdParameterCommand();
                        // This returns from the whole runnable, not just the loop. Remaining items
                        // are ignored, the image-table state is not reset and neither handler is
                        // posted, so sendEmdParameterCommand alone drives what comes next.
                        return;
                    } else if (item.Command == Commands.READ_GLOBAL_TX_POWER && smartDeviceType != SmartDeviceType.StockGateway) {
                        if (item.Title.equalsIgnoreCase("global_tx_power")) {
                            globalTxPowerLayout.setVisibility(View.VISIBLE);
                            globalTxPowerLayout.setValue(item.Data);
                        }
                    } else if (item.Command == Commands.GET_INSIGMA_FRAME_POWER_SAVING_PARA) {
                        if (item.Title.equalsIgnoreCase("advertisement_interval_power_saving")) {
                            advertisementIntervalPowerSavingLayout.setValue(item.Data);
                        } else if (item.Title.equalsIgnoreCase("global_tx_power_saving")) {
                            globalTxPowerSavingLayout.setValue(item.Data);
                        }
                    }

                    if (item.Command == Commands.GET_COOLER_LOCK_DAYS) {
                        if (item.Title.equalsIgnoreCase("Cooler Lock Days")) {
                            coolerLockDaysLayout.setValue(item.Data);
                            // init* fields hold the last value read from or confirmed by the
                            // device. Other parts of the screen can compare against them or
                            // restore them.
                            initCoolerLockDaysValue = item.Data;
                        }
                    }

                    // LoRa fields are matched by title alone, whatever command produced the item.
                    if (item.Title.equalsIgnoreCase("LoRa Packet Sending Interval")) {
                        txtLoRaPacketSendingIntervalValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("ADR")) {
                        enableDisableADRSwitch.setChecked(item.Data.equalsIgnoreCase("1"));
                    } else if (item.Title.equalsIgnoreCase("Message Type")) {
                        // Only "1" means Confirm; every other value, including empty, shows
                        // Unconfirm.
                        txtMessageTypeValue.setText(item.Data.equalsIgnoreCase("1") ? "Confirm" : "Unconfirm");
                    } else if (item.Title.equalsIgnoreCase("Node Activation")) {
                        // Only "1" means ABP; every other value shows OTAA.
                        txtNodeActivationValue.setText(item.Data.equalsIgnoreCase("1") ? "ABP" : "OTAA");
                    } else if (item.Title.equalsIgnoreCase("LoRa Device Address")) {
                        txtDeviceAddressValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("LoRa Network ID")) {
                        txtNetworkIdValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Device EUI")) {
                        txtDeviceEUIValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Application EUI")) {
                        txtApplicationEUIValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Application Session Key")) {
                        txtApplicationSessionKeyValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Network Session Key")) {
                        txtNetworkSessionKeyValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Application Key")) {
                        txtApplicationKeyValue.setText(item.Data);
                    }
                    // Guide box and sensor values are matched by title for any command. Each one
                    // also records the baseline used by the set results below.
                    if (item.Title.equalsIgnoreCase("guide_box_length")) {
                        initBoxLengthValue = item.Data;
                        containerLengthTxt.setText(item.Data);
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width")) {
                        initBoxWidthValue = item.Data;
                        boxWidthTxt.setText(item.Data);
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width_two")) {
                        boxWidthTxt2.setText(item.Data);
                        initBoxWidthValue2 = item.Data;
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width_three")) {
                        boxWidthTxt3.setText(item.Data);
                        initBoxWidthValue3 = item.Data;
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width_four")) {
                        boxWidthTxt4.setText(item.Data);
                        initBoxWidthValue4 = item.Data;
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width_five")) {
                        boxWidthTxt5.setText(item.Data);
                        initBoxWidthValue5 = item.Data;
                    }

                    if (item.Title.equalsIgnoreCase("sensor_read_time")) {
                        sensorTimeTxt.setText(item.Data);
                        initSensorReadTimeValue = item.Data;
                    }
                    if (item.Title.equalsIgnoreCase("no_sensor_used")) {
                        noSensorTxt.setText(item.Data);
                        initNoSensorValue = item.Data;
                    }
                    // Write result for the guide box. On success, the values on screen become the
                    // new baseline. On any other status, the fields are restored to the last
                    // confirmed values, which undoes edits that were shown before the write.
                    if (item.Title.equalsIgnoreCase("set_guide_box_parameter")) {
                        if (item.StatusId == 1) {
                            initBoxLengthValue = containerLengthTxt.getText().toString();
                            initBoxWidthValue = boxWidthTxt.getText().toString();
                            initBoxWidthValue2 = boxWidthTxt2.getText().toString();
                            initBoxWidthValue3 = boxWidthTxt3.getText().toString();
                            initBoxWidthValue4 = boxWidthTxt4.getText().toString();
                            initBoxWidthValue5 = boxWidthTxt5.getText().toString();
                        } else {
                            containerLengthTxt.setText(initBoxLengthValue);
                            boxWidthTxt.setText(initBoxWidthValue);
                            boxWidthTxt2.setText(initBoxWidthValue2);
                            boxWidthTxt3.setText(initBoxWidthValue3);
                            boxWidthTxt4.setText(initBoxWidthValue4);
                            boxWidthTxt5.setText(initBoxWidthValue5);
                        }
                    }
                    // Same accept-or-restore rule as the guide box, for the sensor read time.
                    if (item.Title.equalsIgnoreCase("set_sensor_read_time")) {
                        if (item.StatusId == 1) {
                            initSensorReadTimeValue = sensorTimeTxt.getText().toString();
                        } else {
                            sensorTimeTxt.setText(initSensorReadTimeValue);
                        }
                    }
                    // Eddystone results are ignored entirely for StockSensor and StockGateway
                    // devices.
                    if (item.Command == Commands.READ_EDDYSTONE && smartDeviceType != SmartDeviceType.StockSensor && smartDeviceType != SmartDeviceType.StockGateway) {
                        if (item.Title.equalsIgnoreCase("sub_command_id")) {
                            // A non-numeric id throws, and the outer catch drops the rest of the
                            // batch.
                            subCommand = Integer.parseInt(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("parameter_id")) {
                            parameterId = Integer.parseInt(item.Data);
                        }

                        // Sub-command 1 with parameter 1 carries the enable flags. It shows the
                        // beacon configuration panes and hides smartDeviceConfigLayout. Flags
                        // compare with "1" exactly; anything else reads as off.
                        if (subCommand == 1 && parameterId == 1) {
                            eddyStoneIbeaconConfigurationLayout.setVisibility(View.VISIBLE);
                            smartDeviceConfigLayout.setVisibility(View.GONE);
                            eddyStoneIbeaconConfigurationLayout.setVisibility(View.VISIBLE);
                            eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.VISIBLE);
                            eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.VISIBLE);
                            eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.VISIBLE);
                            if (item.Title.equalsIgnoreCase("enable_ibeacon")) {
                                enableIBeaconLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_uid")) {
                                enableEddystoneUidLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_url")) {
                                enableEddystoneUrlLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_tlm")) {
                                enableEddystoneTlmLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_ibeacon_power_saving_mode")) {
                                switchIBeaconPowerSavingMode.setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_uid_power_saving_mode")) {
                                switchEddystoneUIDPowerSavingMode.setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_url_power_saving_mode")) {
                                switchEddystoneURLPowerSavingMode.setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_tlm_power_saving_mode")) {
                                switchEddystoneTLMPowerSavingMode.setChecked(item.Data.equals("1"));
                            }
                        }
                        // Sub-commands 2 to 5 fill the iBeacon, Eddystone UID, URL and TLM fields.
                        // Parameter 3 is the transmit-power and interval group in each.
                        if (subCommand == 2) {
                            if (parameterId == 1) {
                                if (item.Title.equalsIgnoreCase("ibeacon_uuid")) {
                                    iBeaconUUIDLayout.setValue(item.Data);
                                }
                            }

                            if (parameterId == 2) {
                                if (item.Title.equalsIgnoreCase("major")) {
                                    iBeaconMajorLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("minor")) {
                                    iBeaconMinorLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("rssi")) {
                                    iBeaconRSSILayout.setValue(item.Data);
                                }
                            }

                            if (parameterId == 3) {
                                if (item.Title.equalsIgnoreCase("broadcast_tx_power")) {
                                    iBeaconBroadcastTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("advertising_interval")) {
                                    iBeaconAdvtIntervalLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_power_tx")) {
                                    iBeaconEnergySavingTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_advertising_interval")) {
                                    iBeaconEnergySavingIntervalLayout.setValue(item.Data);
                                }
                            }
                        }

                        if (subCommand == 3) {
                            if (parameterId == 1) {
                                if (item.Title.equalsIgnoreCase("uid_namespace")) {
                                    // Trimmed because these text values are shown without leading
                                    // or trailing whitespace. The numeric fields are shown as
                                    // received.
                                    eddystoneUidNamespaceLayout.setValue(item.Data.trim());
                                }
                                if (item.Title.equalsIgnoreCase("uid_instance")) {
                                    eddystoneUidInstanceLayout.setValue(item.Data.trim());
                                }
                            }
                            if (parameterId == 3) {
                                if (item.Title.equalsIgnoreCase("broadcast_tx_power")) {
                                    eddystoneUidBroadcastTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("advertising_interval")) {
                                    eddystoneUidAdvtIntervalLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_power_tx")) {
                                    eddystoneUidEnergySavingTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_advertising_interval")) {
                                    eddystoneUidEnergySavingIntervalLayout.setValue(item.Data);
                                }
                            }
                        }

                        if (subCommand == 4) {
                            if (parameterId == 1) {
                                if (item.Title.equalsIgnoreCase("eddystone_url")) {
                                    eddystoneUrlLayout.setValue(item.Data.trim());
                                }
                            }
                            if (parameterId == 3) {
                                if (item.Title.equalsIgnoreCase("broadcast_tx_power")) {
                                    eddystoneUrlBroadcastTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("advertising_interval")) {
                                    eddystoneUrlAdvtIntervalLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_power_tx")) {
                                    eddystoneUrlEnergySavingTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_advertising_interval")) {
                                    eddystoneUrlEnergySavingIntervalLayout.setValue(item.Data);
                                }
                            }
                        }

                        if (subCommand == 5) {
                            if (parameterId == 3) {
                                if (item.Title.equalsIgnoreCase("broadcast_tx_power")) {
                                    eddystoneTlmBroadcastTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("advertising_interval")) {
                                    eddystoneTlmAdvtIntervalLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_power_tx")) {
                                    eddystoneTlmEnergySavingTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_advertising_interval")) {
                                    eddystoneTlmEnergySavingIntervalLayout.setValue(item.Data);
                                }
                            }
                        }
                    }

                    if (item.Command == Commands.READ_DIAGNOSTIC_EVENT_INTERVAL) {
                        if (item.Title.equalsIgnoreCase("diagnostic_event_interval")) {
                            diagnosticLayout.setValue(item.Data);
                            initDiagnosticValue = item.Data;
                        }
                    }

                    if (item.Command == Commands.READ_BATTERY_MODE_TIMEOUT) {
                        if (item.Title.equalsIgnoreCase("battery_mode_timeout")) {
                            batteryModeTimeoutLayout.setValue(item.Data);
                            initBatteryModeTimeoutValue = item.Data;
                        }
                    }

                    if (item.Command == Commands.GET_CHANGE_LOG) {
                        if (item.Title.equalsIgnoreCase("operation_change_log_value")) {
                            operationChangeLogLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            initEnableOperationChangeLog = item.Data.equals("1");
                        }
                        if (item.Title.equalsIgnoreCase("relay_change_log_value")) {
                            relayChangeLogLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            initEnableRelayChangeLog = item.Data.equals("1");
                        }
                    }

                    if (item.Command == Commands.EVENT_COUNT) {
                        if (item.Title.equalsIgnoreCase("current_event_index")) {
                            currentEventIndexLayout.setValue(item.Data);
                            // A non-numeric index throws, and the outer catch ends the batch
                            // before the sequence advances.
                            currentIndexValue = Integer.parseInt(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("range_of_event_id")) {
                            lastReadIndexLayout.setValue(item.Data);
                            lastReadIndexValue = Integer.parseInt(item.Data);
                        }
                    } else if (item.Command == Commands.GET_SMART_HUB_WIFI_BLE_MAC) {
                        if (item.Title.equalsIgnoreCase("BLE MACAddress")) {
                            BLEMacAddress = item.Data;
                        }
                    } else if (item.Command == Commands.READ_CONFIGURATION_PARAMETER) {
                        if (item.Title.equalsIgnoreCase("advertising_period_milliseconds")) {
                            advertisementFrequencyLayout.setValue(item.Data);
                            initAddsPeriodInterval = item.Data;
                        }
                        if (item.Title.equalsIgnoreCase("movement_threshold_g_value")) {
                            movementGLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("periodic_interval_in_minutes")) {
                            heartBeatLayout.setValue(item.Data);
                            initHeartBeatValue = item.Data;
                        }
                        if (item.Title.equalsIgnoreCase("movement_threshold_time")) {
                            movementTimeLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("temperature_out_of_threshold")) {
                            temperatureLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("light_out_of_threshold")) {
                            ambientLightLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("humidity_out_of_threshold")) {
                            humidityLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("environment_interval_in_minutes")) {
                            environmentLayout.setValue(item.Data);
                            initEnvironmentValue = item.Data;
                            Log.e(TAG, "run: initEnvironmentValue => " + initEnvironmentValue);
                        }
                    } else if (item.Command == Commands.READ_CAMERA_SETTING) {
                        if (item.Title.equalsIgnoreCase("brightness")) {
                            brightnessCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("contrast")) {
                            contrastCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("saturation")) {
                            saturationCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("shutter_speed")) {
                            shutterSpeedCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("camera_quality")) {
                            cameraQualityCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("effect")) {
                            effectsCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("light_mode")) {
                            lightModeCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("camera_clock")) {
                            cameraClockCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("cdly")) {
                            cdlyCamOneLayout.setValue(item.Data);

                            // For these camera types, the cdly field is relabelled as the image
                            // rotation angle. For camera one, the relabel is tied to the cdly
                            // item.
                            if (lastConnectedSmartDevice != null && (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON)) {
                                cdlyCamOneLayout.setLabel(getString(R.string.image_rotation_angle));
                            }

                        }
                        if (item.Title.equalsIgnoreCase("Drive")) {
                            driveCamOneLayout.setValue(item.Data);
                        }
                    } else if (item.Command == Commands.READ_CAMERA2_SETTING) {
                        if (item.Title.equalsIgnoreCase("brightness")) {
                            brightnessCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("contrast")) {
                            contrastCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("saturation")) {
                            saturationCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("shutter_speed")) {
                            shutterSpeedCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("camera_quality")) {
                            cameraQualityCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("effect")) {
                            effectsCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("light_mode")) {
                            lightModeCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("camera_clock")) {
                            cameraClockCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("cdly")) {
                            cdlyCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Drive")) {
                            driveCamTwoLayout.setValue(item.Data);
                            // For camera two, the same relabel is tied to the Drive item, so it
                            // happens only when a Drive item arrives in the batch.
                            if (lastConnectedSmartDevice != null && (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON)) {
                                cdlyCamTwoLayout.setLabel(getString(R.string.image_rotation_angle));
                            }
                        }
                    } else if (item.Command == Commands.READ_GYROSCOPE_DATA) {
                        if (item.Title.equalsIgnoreCase("angle_1_door_open_image_trigger")) {
                            angle1_image_trigger_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("angle_2_door_open_image_trigger")) {
                            angle2_image_trigger_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("door_open_angle_1")) {
                            door_open_angle1_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("door_open_angle_2")) {
                            door_close_angle2_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("trigger_delta")) {
                            trigger_delta_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("image_capture_mode")) {
                            image_capture_mode_txt.setText(item.Data);
                            // The mode is stored before OnImageCaptureModeChange runs, so the
                            // handler sees the new value.
                            image_capture_mode = Integer.parseInt(item.Data);

                            OnImageCaptureModeChange();
                        }
                        if (item.Title.equalsIgnoreCase("cam_sequence")) {
                            cam_sequence_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("door_open_count")) {
                            doorOpenCountLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("current_door_open_count")) {
                            currentDoorOpenCountLayout.setValue(item.Data);
                        }
                        // Selects the tab whose index equals the option and enables only that one
                        // of tabs 0 to 4. A value outside 0 to 4 leaves all five disabled.
                        if (item.Title.equalsIgnoreCase("image_capture_enable_option")) {
                            imageCaptureEnableOption.setValue(item.Data);
                            int value = Integer.parseInt(item.Data);
                            setCurrentTab(value);
                            for (int i = 0; i < 5; i++) {
                                enableDisableTabs(i, i == value);
                            }
                        }
                        // One per-slot count is mirrored into the tab, day-time tab, single-time
                        // and count fields so they always agree after a read.
                        if (item.Title.equalsIgnoreCase("image_capture_per_time_slot")) {
                            imageCapturePerSlotTimeTab.setValue(item.Data);
                            imageCapturePerSlotDayTimeTab.setValue(item.Data);
                            imageSingleTimeCaptureOptionLayout.setValue(item.Data);
                            imageCaptureCountLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Image Capture Interval")) {
                            imageCaptureIntervalLayout.setValue(item.Data);
                        }

                    } else if (item.Command == Commands.GET_IMAGE_CAPTURE_COUNT) {
                        if (item.Title.equalsIgnoreCase("Image Capture Count")) {
                            imageCaptureCountLayout.setValue(item.Data);
                        }
                    } else if (item.Command == Commands.READ_ENERGY_SAVING_VALUE) {
                        // Every item of this command writes to the same text view, so the last
                        // item's value is the one shown.
                        beacon_Energy_Saving_Start_Time_text.setText(item.Data);
                    } else if (item.Command == Commands.READ_IMAGE_FILE_TABLE) {
                        // Counted per batch and reset to 0 after the loop, so the first two items
                        // of every READ_IMAGE_FILE_TABLE batch are skipped and only the third
                        // onward builds rows.
                        imageTableRowCount++;
                        if (imageTableRowCount > 2) {
                            Resources r = getResources();
                            // Zero dip is 0 px. Every cell below takes this width together with
                            // weight 1f, so the cells share the row width equally.
                            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
                            if (item.Title.equals("image_number")) {
                                ImageNumber = item.Data;
                            }
                            // A change of image_number starts a new row, and that item itself adds
                            // no cell. Later items with the same number add value cells until
                            // image_sequence_number closes the row with the download and delete
                            // icons and inserts it.
                            if (!ImageNumber.equals(oldImageNumber)) {
                                tbRowForImageFileTable = new TableRow(this);
                                oldImageNumber = ImageNumber;
                            } else {
                                if (item.Title.equals("image_sequence_number")) {
                                    TextView txtImageSeqNo = new TextView(this);
                                    txtImageSeqNo.setText(item.Data);
                                    txtImageSeqNo.setGravity(Gravity.CENTER);
                                    txtImageSeqNo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                                            1f));
                                    txtImageSeqNo.getLayoutParams().width = (int) dp;
                                    tbRowForImageFileTable.addView(txtImageSeqNo);

                                    ImageView imgDownload = new ImageView(this);
                                    imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.download));
                                    imgDownload.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                                            1f));
                                    imgDownload.getLayoutParams().height = TableRow.LayoutParams.WRAP_CONTENT;
                                    int downloadImagePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, r.getDisplayMetrics());
                                    imgDownload.getLayoutParams().width = (int) dp;
                                    imgDownload.setPadding(downloadImagePadding, downloadImagePadding, downloadImagePadding, downloadImagePadding);
                                    idsForImageDownload++;
                                    imgDownload.setId(idsForImageDelete + 1);
                                    imgDownload.setOnClickListener(view -> {
                                        // The image number is read from child index 2 of the row.
                                        // Cells are added in the order items arrive, so the
                                        // device's item order decides which value sits in the
                                        // third cell.
                                        TableRow tbImageRow = (TableRow) view.getParent();
                                        final TextView txtImageNo = (TextView) tbImageRow.getChildAt(2);
                                        FetchData(Commands.READ_IMAGE_SPECIFIC_SEQUENCE, Common.getIntBytes(Integer.parseInt(txtImageNo.getText().toString())));
                                    });
                                    tbRowForImageFileTable.addView(imgDownload);

                                    ImageView imgDelete = new ImageView(this);
                                    imgDelete.setImageDrawable(getResources().getDrawable(R.drawable.delete));
                                    // Pre-increment before negating: a counter at 0 gives this
                                    // icon id -1, and the next one -2.
                                    imgDelete.setId(-++idsForImageDelete);
                                    imgDelete.setOnClickListener(view -> {
                                        TableRow tbImageRow = (TableRow) view.getParent();
                                        final TextView txtImageNo = (TextView) tbImageRow.getChildAt(2);
                                        // Only delete sets showCommandPopup; the download handler
                                        // above leaves it as it is.
                                        showCommandPopup = true;
                                        FetchData(Commands.DELETE_IMAGE, Common.getIntBytes(Integer.parseInt(txtImageNo.getText().toString())));
                                    });
                                    imgDelete.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                                            1f));
                                    imgDelete.getLayoutParams().width = (int) dp;
                                    imgDelete.setPadding(downloadImagePadding, downloadImagePadding, downloadImagePadding, downloadImagePadding);
                                    tbRowForImageFileTable.addView(imgDelete);
                                    // The row is attached only here, so a row whose
                                    // image_sequence_number item never arrives is never shown.
                                    imageTableContainer.addView(tbRowForImageFileTable, rowCount + 1);
                                } else {
                                    TextView txtValue = new TextView(this);
                                    txtValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                                            1f));
                                    txtValue.setText(item.Data);
                                    txtValue.setTextColor(Color.BLACK);
                                    txtValue.getLayoutParams().width = (int) dp;
                                    tbRowForImageFileTable.addView(txtValue);
                                }
                            }
                        }
                    } else if (item.Command == Commands.FIRMWARE_DETAIL) {
                        if (item.Title.equalsIgnoreCase("Firmware")) {
                            this.firmwareLbl.setText(item.Data);
                            // Every stored ping row for this MAC address gets the new firmware
                            // version. The address is trimmed before matching. Double.valueOf
                            // throws on a non-numeric value, leaving the rows after the failing
                            // one unsaved.
                            List<SqLiteSmartDevicePingModel> sqLiteSmartDevicePingModelList = new SqLiteSmartDevicePingModel().load(this.getApplicationContext(), " DeviceMacAddress = ?", new String[]{
                                    lastConnectedSmartDevice.getAddress().trim()
                            });
                            for (SqLiteSmartDevicePingModel sqLiteSmartDevicePingModel : sqLiteSmartDevicePingModelList) {
                                sqLiteSmartDevicePingModel.setId(sqLiteSmartDevicePingModel.getId());
                                sqLiteSmartDevicePingModel.setFirmwareVersion(Double.valueOf(item.Data));
                                sqLiteSmartDevicePingModel.save(this.getApplicationContext());
                            }
                            float firmware = Float.parseFloat(item.Data);
                            // The energy-saving layout is only ever made visible here, never
                            // hidden, so it stays shown after switching to a device that does not
                            // support it.
                            if (Utils.isEnergySavingParameterSupported(smartDeviceType, firmware))
                                energySavingLayout.setVisibility(View.VISIBLE);
                            checkFirmwareVersion(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stm_firmware")) {
                            this.stmFirmwareTxt.setText(item.Data);

                            // Parsed back from the text just set, so this is item.Data. A
                            // non-numeric value throws and the outer catch ends the batch.
                            float stmFirmwareValue = Float.parseFloat(this.stmFirmwareTxt.getText().toString());
                            SqLiteSmartDeviceTypeModel model = new SqLiteSmartDeviceTypeModel();
                            String smartDeviceSerialPrefix = this.lastConnectedSmartDevice.getSerialNumberPrefix();
                            List<SqLiteSmartDeviceTypeModel> models = model.load(this.getApplicationContext(), " SerialNumberPrefix = ?", new String[]{
                                    smartDeviceSerialPrefix
                            });

                            // Stays 0 when connectionManager is null. Any non-zero installed
                            // version then differs and shows the update icon, for example 0.0
                            // against 1.2.
                            float latestStmFirmwareVersion = 0.0F;
                            // The first row with a matching serial number prefix is used. With no
                            // matching row, the icon is hidden.
                            if (models.size() > 0) {
                                SqLiteSmartDeviceTypeModel type = models.get(0);
                                if (connectionManager != null) {
                                    // An STM type of 1 is compared with the STM2 column of the
                                    // device-type row; every other type uses the plain STM column.
                                    if (connectionManager.getSTMType() == 1) {
                                        latestStmFirmwareVersion = type.getLatestSTM2Firmware();
                                    } else {
                                        latestStmFirmwareVersion = type.getLatestSTMFirmware();
                                    }
                                }
                                // Exact float comparison, so any difference shows the icon,
                                // including an installed version higher than the stored latest.
                                if (latestStmFirmwareVersion != stmFirmwareValue) {
                                    findViewById(R.id.stm_update_icon).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.stm_update_icon).setVisibility(View.GONE);
                                }
                            } else {
                                findViewById(R.id.stm_update_icon).setVisibility(View.GONE);
                            }
                        }
                    } else if (smartDeviceType != SmartDeviceType.SollatekFFM2BB && smartDeviceType != SmartDeviceType.SollatekGMC4 && smartDeviceType != SmartDeviceType.SollatekGMC4V2 && item.Command == Commands.GET_SERIAL_NUMBER_OF_DEVICE) {
                        deviceSerialButton.setText(item.Data);
                    } else if (item.Command == Commands.CURRENT_TIME) {
                        if (item.Title.equalsIgnoreCase("time_of_device")) {
                            currentTimeLayout.setValue(item.Data);
                            Calendar lastTimeSynchronizeCalender = Calendar.getInstance();
                            // The device time is shown with the phone time at which it was read.
                            // This replaces the plain value set just above.
                            String output = (item.Data + " at " + getCurrentDate(lastTimeSynchronizeCalender.getTimeInMillis()));
                            currentTimeLayout.setValue(output);
                        }

                        // Slot 1 also feeds the single-time start field. The raw value is kept in
                        // the static Utils fields, which outlive this screen.
                        if (item.Title.equalsIgnoreCase("image_1_enable_date")) {
                            imageTimeOneDayTimeTab.setValue(item.Data);
                            imageTimeOneTimeTab.setValue(Common.getFormattedTimeString(item.Data));
                            Utils.imageTimeOneTimeTab = item.Data;
                            Utils.imageSingleTimeImageStartTimeLayout = item.Data;
                            imageSingleTimeImageStartTimeLayout.setValue(Common.getFormattedTimeString(item.Data));
                        }

                        // Slot 2 also feeds the single-time end field.
                        if (item.Title.equalsIgnoreCase("image_2_enable_date")) {
                            imageTimeTwoDayTimeTab.setValue(item.Data);
                            imageTimeTwoTimeTab.setValue(Common.getFormattedTimeString(item.Data));
                            Utils.imageTimeTwoTimeTab = item.Data;
                            Utils.imageSingleTimeImageEndTimeLayout = item.Data;
                            imageSingleTimeImageEndTimeLayout.setValue(Common.getFormattedTimeString(item.Data));
                        }

                        if (item.Title.equalsIgnoreCase("image_3_enable_date")) {
                            imageTimeThreeDayTimeTab.setValue(item.Data);
                            imageTimeThreeTimeTab.setValue(Common.getFormattedTimeString(item.Data));
                            Utils.imageTimeThreeTimeTab = item.Data;
                        }

                        if (item.Title.equalsIgnoreCase("image_capture_per_time_slot_1")) {
                            // Kept as ints for later use. A non-numeric value throws and ends the
                            // batch.
                            imageCaptureTimeSlotOneValue = Integer.parseInt(item.Data);
                            Log.d(TAG, "updateDeviceDetailInfo: imageCaptureTimeSlotOneValue => " + imageCaptureTimeSlotOneValue);
                        }
                        if (item.Title.equalsIgnoreCase("image_capture_per_time_slot_2")) {
                            imageCaptureTimeSlotTwoValue = Integer.parseInt(item.Data);
                            Log.d(TAG, "updateDeviceDetailInfo: imageCaptureTimeSlotTwoValue => " + imageCaptureTimeSlotTwoValue);
                        }
                        if (item.Title.equalsIgnoreCase("image_capture_per_time_slot_3")) {
                            imageCaptureTimeSlotThreeValue = Integer.parseInt(item.Data);
                            Log.d(TAG, "updateDeviceDetailInfo: imageCaptureTimeSlotThreeValue => " + imageCaptureTimeSlotThreeValue);
                        }
                    } else if (item.Command == Commands.SET_REAL_TIME_CLOCK) {
                        sendUpdate("SET_REAL_TIME_CLOCK == Success", true, false);
                        FetchData(Commands.CURRENT_TIME, null);
                    } else if (lastCommand == Commands.ERASE_EVENT_DATA) {
                        sendUpdate("ERASE_EVENT_DATA ::" + item.Title + "::" + item.Data, true, false);
                        FetchData(Commands.EVENT_COUNT, null);
                    }


                    // Keyed on lastCommand, which is the current item's command, so every item of
                    // a GET_SH_APN batch passes through these title checks.
                    if (lastCommand == Commands.GET_SH_APN) {
                        if (item.Title.equalsIgnoreCase("Network Priority 1")) {
                            int networkPriority = Integer.parseInt(item.Data);
                            // The cached field is updated before the selection, so a second item
                            // with the same value in the batch is a no-op.
                            if (DashBoardActivity.this.networkPriorityOne != networkPriority) {
                                DashBoardActivity.this.networkPriorityOne = networkPriority;
                                // Priorities 0 to 3 select the matching dropdown entry; any other
                                // value selects entry 4. The dropdown is touched only when the
                                // value differs from the cached field, so a read that repeats the
                                // cached value leaves the current selection alone.
                                if (DashBoardActivity.this.networkPriorityOne > -1 && DashBoardActivity.this.networkPriorityOne < 4) {
                                    DashBoardActivity.this.networkPriorityOneLayout.getDropdownView().setSelection(DashBoardActivity.this.networkPriorityOne);
                                } else {
                                    DashBoardActivity.this.networkPriorityOneLayout.getDropdownView().setSelection(4);
                                }
                            }
                        }
                        if (item.Title.equalsIgnoreCase("Network Priority 2")) {
                            int networkPriority = Integer.parseInt(item.Data);
                            if (DashBoardActivity.this.networkPriorityTwo != networkPriority) {
                                DashBoardActivity.this.networkPriorityTwo = networkPriority;
                                if (DashBoardActivity.this.networkPriorityTwo > -1 && DashBoardActivity.this.networkPriorityTwo < 4) {
                                    DashBoardActivity.this.networkPriorityTwoLayout.getDropdownView().setSelection(DashBoardActivity.this.networkPriorityTwo);
                                } else {
                                    DashBoardActivity.this.networkPriorityTwoLayout.getDropdownView().setSelection(4);
                                }
                            }
                        }
                        if (item.Title.equalsIgnoreCase("Network Priority 3")) {
                            int networkPriority = Integer.parseInt(item.Data);
                            if (DashBoardActivity.this.networkPriorityThree != networkPriority) {
                                DashBoardActivity.this.networkPriorityThree = networkPriority;
                                if (DashBoardActivity.this.networkPriorityThree > -1 && DashBoardActivity.this.networkPriorityThree < 4) {
                                    DashBoardActivity.this.networkPriorityThreeLayout.getDropdownView().setSelection(DashBoardActivity.this.networkPriorityThree);
                                } else {
                                    DashBoardActivity.this.networkPriorityThreeLayout.getDropdownView().setSelection(4);
                                }
                            }
                        }
                        if (item.Title.equalsIgnoreCase("Smart Gateway APN")) {
                            this.mShApnValueTextView.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Smart Gateway URL")) {
                            this.mShUrlValueTextView.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Username for APN")) {
                            this.txtSHUsernameValue.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Password for APN")) {
                            this.txtSHPasswordValue.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("GPRS Interval")) {
                            gprsIntervalLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("GPS Interval")) {
                            wifiIntervalLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("GPS without motion Interval")) {
                            wifiWithoutMotionLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("GPS with motion Interval")) {
                            wifiWithMotionLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Motion Stop Interval")) {
                            wifiWithMotionStopIntervalLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_interval")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_INTERVAL");
                            this.mScanIntervalTextView.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_on_time")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_ON_TIME");
                            this.mScanOnTimeTextView.setText(item.Data);
                            if (Utils.isGatewayParametersSupported(smartDeviceType)) {
                                txtScanOnTimeValue.setText(item.Data);
                            }
                        }
                        if (item.Title.equalsIgnoreCase("battery_powered")) {
                            // Each numeric field has its own try, so one non-numeric value blanks
                            // only that field instead of ending the batch through the outer catch.
                            try {
                                tgBatteryPoweredValue = Integer.parseInt(item.Data);
                                // 0 means no battery-powered functionality; any other number means
                                // it is allowed.
                                txtBatteryPoweredValue.setText(tgBatteryPoweredValue == 0 ? "No Battery Powered Functionality" : "Allow Battery Powered Functionality");
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                                txtBatteryPoweredValue.setText("");
                            }
                        }
                        if (item.Title.equalsIgnoreCase("ping_clear_time")) {
                            try {
                                tgPingClearTimeValue = Integer.parseInt(item.Data);
                                txtPingClearTimeValue.setText(item.Data);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                                txtPingClearTimeValue.setText("");
                            }
                        }
                        if (item.Title.equalsIgnoreCase("event_chunk_size")) {
                            try {
                                eventChunkSizeValue = Integer.parseInt(item.Data);
                                txtEventChunkSizeValue.setText(item.Data);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                                // A failed parse shows "-" here, while battery powered and ping
                                // clear time show an empty string.
                                txtEventChunkSizeValue.setText("-");
                            }
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_start_time_1")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_START_TIME_1");
                            this.scanStartTime1Txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_start_time_2")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_START_TIME_2");
                            this.scanStartTime2Txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_start_time_3")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_START_TIME_3");
                            this.scanStartTime3Txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_start_time_4")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_START_TIME_4");
                            this.scanStartTime4Txt.setText(item.Data);
                        }

                        if (item.Title.equalsIgnoreCase("key_gprs_upload_time_1")) {
                            gprsUploadTimeOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("key_gprs_upload_time_2")) {
                            gprsUploadTimeTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("key_gprs_upload_time_3")) {
                            gprsUploadTimeThreeLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("key_gprs_upload_time_4")) {
                            gprsUploadTimeFourLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("key_number_of_days")) {
                            gprsUploadNumberOfDayLayout.setValue(item.Data);
                        }

                    }

                    // The save button is disabled for every item of a calibrate result. Any status
                    // other than 1 shows the failure toast, whatever the title.
                    if (lastCommand == Commands.SET_CALIBRATE_DEVICE) {
                        saveButton.setEnabled(false);
                        MyBugfender.Log.d(TAG, "SET_CALIBRATE_DEVICE StatusId => " + item.StatusId);
                        if (item.StatusId == 1) {
                            if (item.Title.equalsIgnoreCase("set_guide_box_width_and_length")) {
                                showToast("Guide width and length updated!");
                            } else if (item.Title.equalsIgnoreCase("set_calibrate")) {
                                showToast("SmartDevice Calibrated!");
                            }
                        } else {
                            MyBugfender.Log.d(TAG, "SET_CALIBRATE_DEVICE failed");
                            showToast("SmartDevice Calibration failed!");
                        }
                    }
                    if (lastCommand == Commands.GET_PIR_COUNTS) {
                        if (item.Title.equalsIgnoreCase("PIR Counts")) {
                            // 0 shows Health Interval; any other number shows At End of day.
                            pirCountLayout.setValue(Integer.parseInt(item.Data) == 0 ? "Health Interval" : "At End of day");
                        }

                    }
                }
                // Per-batch image-table state is cleared so the next READ_IMAGE_FILE_TABLE batch
                // starts skipping and numbering from scratch. Rows already built stay in
                // imageTableContainer.
                imageTableRowCount = 0;
                oldImageNumber = null;
                ImageNumber = null;
                rowCount = 0;
                sendUpdate("Completed " + lastCommand + " Execution", false, false);
                // Read commands continue the read sequence, set commands continue the set sequence, anything else ends both.
                if (lastCommand == Commands.FIRMWARE_DETAIL || lastCommand == Commands.EVENT_COUNT || lastCommand == Commands.GET_SMART_HUB_WIFI_BLE_MAC || lastCommand == Commands.READ_CONFIGURATION_PARAMETER || lastCommand == Commands.READ_CAMERA_SETTING || lastCommand == Commands.READ_CAMERA2_SETTING || lastCommand == Commands.READ_GYROSCOPE_DATA || lastCommand == Commands.READ_ENERGY_SAVING_VALUE || lastCommand == Commands.READ_IMAGE_FILE_TABLE || lastCommand == Commands.CURRENT_TIME || lastCommand == Commands.READ_EDDYSTONE || lastCommand == Commands.READ_GLOBAL_TX_POWER || lastCommand == Commands.GET_SERIAL_NUMBER_OF_DEVICE || lastCommand == Commands.READ_DIAGNOSTIC_EVENT_INTERVAL || lastCommand == Commands.READ_BATTERY_MODE_TIMEOUT || lastCommand == Commands.GET_CHANGE_LOG || lastCommand == Commands.GET_INSIGMA_FRAME_POWER_SAVING_PARA || lastCommand == Commands.GET_LORA_TAG_CONFIGURATION || lastCommand == Commands.GET_SH_APN || lastCommand == Commands.GUIDE_BOX_LENGTH_AND_WIDTH || lastCommand == Commands.GET_COOLER_LOCK_DAYS || lastCommand == Commands.GET_PIR_COUNTS || lastCommand == Commands.GET_SOCIAL_DISTANCING || lastCommand == Commands.GET_IMAGE_CAPTURE_COUNT || lastCommand == Commands.GET_CABINET_TYPE) {

                    // Progress is shown again before the next read step if something dismissed it
                    // mid-sequence.
                    if (!isShowing()) {
                        showProgress("");
                    }
                    mGetHandler.post(nextStep);
                } else if (lastCommand == Commands.SET_CABINET_TYPE || lastCommand == Commands.SET_INTERVAL || lastCommand == Commands.MODIFY_LAST_READ_EVENT_INDEX || lastCommand == Commands.ENABLE_TAKE_PICTURE || lastCommand == Commands.SET_STANDBY_MODE || lastCommand == Commands.SET_CAMERA_SETTING || lastCommand == Commands.SET_CAMERA2_SETTING || lastCommand == Commands.SET_DOOR_OPEN_ANGLE || lastCommand == Commands.SET_SENSOR_THRESHOLD || lastCommand == Commands.SET_ADVERTISING_PERIOD || lastCommand == Commands.SET_IBEACON_UUID || lastCommand == Commands.SET_MAJOR_MINOR_VERSION || lastCommand == Commands.SET_SERIAL_NUMBER || lastCommand == Commands.SET_MAC_ADDRESS || lastCommand == Commands.SET_VALIDATE_PASSWORD || lastCommand == Commands.SET_EDDYSTONE || lastCommand == Commands.SET_GLOBAL_TX_POWER || lastCommand == Commands.SET_DOOR_OPEN_COUNT || lastCommand == Commands.SET_ENERGY_SAVING_MODE || lastCommand == Commands.WRITE_BATTERY_MODE_TIMEOUT || lastCommand == Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA || lastCommand == Commands.SET_CHANGE_LOG || lastCommand == Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL || lastCommand == Commands.SET_LORA_TAG_CONFIGURATION || lastCommand == Commands.SET_SH_APN || lastCommand == Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH || lastCommand == Commands.SET_COOLER_LOCK_DAYS || lastCommand == Commands.SET_PIR_COUNTS || lastCommand == Commands.SET_SOCIAL_DISTANCING || lastCommand == Commands.SET_IMAGE_CAPTURE_COUNT) {
                    // The change flag is cleared once this set command completes, whatever the
                    // status of its items.
                    if (lastCommand == Commands.SET_IMAGE_CAPTURE_COUNT) {
                        isImageCaptureCountChanged = false;
                        Log.d(TAG, "Image Capture Count Set Successfully");
                    }
                    mHandlerSetCommand.post(nextStepSetCommands);
                } else {
                    // Any command not in either list, or a null lastCommand, stops both sequences,
                    // drops their pending steps and dismisses progress.
                    isDeviceDetailRunning = false;
                    mGetHandler.removeCallbacks(executeCurrentStep);
                    mHandlerSetCommand.removeCallbacks(executeCurrentStepSetCommands);
                    dismissProgress();
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });
    }

    private boolean isImageCaptureCountSupported() {
        // IceCamVision needs firmware 1.01 or later, while IceCamAON qualifies at any firmware.
        return (smartDeviceType == SmartDeviceType.IceCamVision && connectionManager.getFirmwareNumberFloat() >= 1.01F)
                || (smartDeviceType == SmartDeviceType.IceCamAON);
    }

    private boolean isImageCapturePerTimeSlotSupported() {
        return (smartDeviceType == SmartDeviceType.PencilSmartVision)
                || (smartDeviceType == SmartDeviceType.SingleCam);
    }

    private void checkFirmwareVersion(String splittedFirmware) {
        // The group starts hidden, so any type that matches no branch below stays hidden.
        camTwoGroup.setVisibility(View.GONE);
        if (SmartDeviceType.isSmartVision(smartDeviceType)) {
            // Double.parseDouble throws NumberFormatException on non-numeric firmware text, and
            // this method does not catch it.
            if (Double.parseDouble(splittedFirmware) >= Utils.carema2MinFirmware && (smartDeviceType == SmartDeviceType.SmartVisionV6R2 || smartDeviceType == SmartDeviceType.SmartVisionV7R1 || smartDeviceType == SmartDeviceType.PencilSmartVision)) {
                camTwoGroup.setVisibility(View.VISIBLE);
            }

            // IceCam types show the second camera group whatever their firmware.
            if (smartDeviceType == SmartDeviceType.IceCamVision || smartDeviceType == SmartDeviceType.IceCamAON) {
                camTwoGroup.setVisibility(View.VISIBLE);
            }

            // This check comes last so SingleCam always ends hidden, even if an earlier branch set
            // the group visible.
            if (smartDeviceType == SmartDeviceType.SingleCam) {
                camTwoGroup.setVisibility(View.GONE);
            }
        }
    }

    private void setBLEScanInterval() {
        try {
            if (isBLEScanIntervalChanged) {
                // The command is sent only when Utils.isNaN returns nonzero. Otherwise the step is
                // skipped and the sequence continues.
                if (Utils.isNaN(txtBleScanIntervalValue.getText().toString()) != 0) {

                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                    // The first byte picks the field inside SET_SOCIAL_DISTANCING: 0x01 scan
                    // interval, 0x02 distance, 0x03 reference RSSI, 0x04 scan window, 0x05 ignored
                    // MAC, 0x06 chip role.
                    outputData.write(0x01);

                    BinaryReader.writeUInt16(outputData, Integer.parseInt(txtBleScanIntervalValue.getText().toString()));

                    MyBugfender.Log.d(TAG, "setBLEScanInterval Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setSocialDistance() {
        try {
            if (isSocialDistanceChanged) {
                if (Utils.isNaN(txtSocialDistanceValue.getText().toString()) != 0) {
                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                    outputData.write(0x02);

                    BinaryReader.writeUInt16(outputData, Integer.parseInt(txtSocialDistanceValue.getText().toString()));
                    MyBugfender.Log.d(TAG, "setSocialDistance Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setReferenceRSSI() {
        try {
            if (isReferenceRSSIChanged) {
                if (Utils.isNaN(txtReferenceRSSIValue.getText().toString()) != 0) {

                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                    outputData.write(0x03);
                    // Only the low 8 bits are sent, so a negative RSSI goes out as two's
                    // complement; for example -59 becomes 197 (0xC5). Empty text sends 0.
                    outputData.write(!TextUtils.isEmpty(txtReferenceRSSIValue.getText().toString()) ? Integer.parseInt(txtReferenceRSSIValue.getText().toString()) : 0);

                    MyBugfender.Log.d(TAG, "setReferenceRSSI Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setScanWindow() {
        try {
            if (isScanWidowChanged) {
                if (Utils.isNaN(txtScanWindowValue.getText().toString()) != 0) {

                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                    outputData.write(0x04);

                    // The scan window is a single byte, so values above 255 wrap; for example 300
                    // is sent as 44 (0x2C).
                    outputData.write(Integer.parseInt(txtScanWindowValue.getText().toString()));

                    MyBugfender.Log.d(TAG, "setScanWindow Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setIgnoreMacAddress() {
        try {
            // This step has no Utils.isNaN check. The text goes straight to hexToBytes, and any
            // exception is caught and the sequence continues.
            if (isIgnoreMacAddressChanged) {
                ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                outputData.write(0x05);
                outputData.write(Utils.hexToBytes(txtMacAddressValue.getText().toString()));

                MyBugfender.Log.d(TAG, "setIgnoreMacAddress Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setChipRole() {
        try {
            if (isChipRoleChanged) {
                if (Utils.isNaN(txtChipRoleValue.getText().toString()) != 0) {

                    ByteArrayOutputStream outputData = new ByteArrayOutputStream();

                    outputData.write(0x06);

                    String chipRoleValue = txtChipRoleValue.getText().toString();
                    // Only "Scanner" (any case) maps to 0x00. Any other text is sent as 0x01.
                    outputData.write(chipRoleValue.equalsIgnoreCase("Scanner") ? 0x00 : 0x01);

                    MyBugfender.Log.d(TAG, "setChipRole Hex Data => " + Utils.bytesToHex(outputData.toByteArray()), 4);

                    FetchData(Commands.SET_SOCIAL_DISTANCING, outputData.toByteArray());
                } else {
                    mHandlerSetCommand.post(nextStepSetCommands);
                }
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setCabinetType() {
        try {
            // Skipped unless the cabinet selection changed. The name is matched against the
            // CabinetType names ignoring case.
            if (isCabinetValuesChanged) {
                String cabinetType = cabinetLayout.getValue();

                int value = -1;

                if (cabinetType.equalsIgnoreCase(CabinetType.SMALL.name())) {
                    value = 0;
                } else if (cabinetType.equalsIgnoreCase(CabinetType.MEDIUM.name())) {
                    value = 1;
                } else if (cabinetType.equalsIgnoreCase(CabinetType.LARGE.name())) {
                    value = 2;
                }

                ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                // ByteArrayOutputStream.write keeps only the low 8 bits, so an unmatched cabinet
                // name (value still -1) goes out as byte 0xFF rather than 0, 1 or 2.
                outputData.write(11);
                outputData.write(value);

                FetchData(Commands.SET_CABINET_TYPE, outputData.toByteArray());

            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * Unlike the other steps, this one has no changed flag and sends whenever the fields parse.
     */
    private void setGPRSUploadTime() {
        try {
            String timeOne = gprsUploadTimeOneLayout.getValue();
            String timeTwo = gprsUploadTimeTwoLayout.getValue();
            String timeThree = gprsUploadTimeThreeLayout.getValue();
            String timeFour = gprsUploadTimeFourLayout.getValue();
            String numberOfDay = gprsUploadNumberOfDayLayout.getValue();

            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            outputData.write(8);

            // Each upload slot is text such as "14:30", sent as hour then minute, one byte each
            // (0x0E 0x1E). Text without ':' throws here and is caught below, so the whole command
            // is skipped.
            if (!TextUtils.isEmpty(timeOne) && !timeOne.equalsIgnoreCase("--:--")) {
                int val1 = Integer.parseInt(timeOne.split(":")[0]);
                int val2 = Integer.parseInt(timeOne.split(":")[1]);
                outputData.write(val1);
                outputData.write(val2);
            } else {
                // An empty or "--:--" slot is sent as -1 through writeUInt16 in place of hour and
                // minute, so the later slots keep their positions.
                BinaryReader.writeUInt16(outputData, -1);
            }

            if (!TextUtils.isEmpty(timeTwo) && !timeTwo.equalsIgnoreCase("--:--")) {
                int val1 = Integer.parseInt(timeTwo.split(":")[0]);
                int val2 = Integer.parseInt(timeTwo.split(":")[1]);
                outputData.write(val1);
                outputData.write(val2);
            } else {
                BinaryReader.writeUInt16(outputData, -1);
            }

            if (!TextUtils.isEmpty(timeThree) && !timeThree.equalsIgnoreCase("--:--")) {
                int val1 = Integer.parseInt(timeThree.split(":")[0]);
                int val2 = Integer.parseInt(timeThree.split(":")[1]);
                outputData.write(val1);
                outputData.write(val2);
            } else {
                BinaryReader.writeUInt16(outputData, -1);
            }

            if (!TextUtils.isEmpty(timeFour) && !timeFour.equalsIgnoreCase("--:--")) {
                int val1 = Integer.parseInt(timeFour.split(":")[0]);
                int val2 = Integer.parseInt(timeFour.split(":")[1]);
                outputData.write(val1);
                outputData.write(val2);
            } else {
                BinaryReader.writeUInt16(outputData, -1);
            }

            // A non-numeric day count throws, so no upload time is sent at all and the sequence
            // moves on.
            outputData.write(Integer.parseInt(numberOfDay));

            byte[] bytes = outputData.toByteArray();
            Log.e(TAG, "setGPRSUploadTime => " + Utils.bytesToHex(bytes));
            FetchData(Commands.SET_SH_APN, bytes);
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * Runs only while the PIR layout is visible. "Health Interval" sends 0; any other or empty
     * choice sends 1.
     */
    private void updatePirCounts() {
        if (pirCountLayout.getVisibility() == View.VISIBLE) {
            int value = 1;

            if (!TextUtils.isEmpty(pirCountLayout.getValue()) && pirCountLayout.getValue().equalsIgnoreCase("Health Interval")) {
                value = 0;
            }
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            outputData.write(4);
            outputData.write(value);
            byte[] bytes = outputData.toByteArray();

            FetchData(Commands.SET_PIR_COUNTS, bytes);
        } else {
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraPacketSettings() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();

            // Sub-command 0x01 layout: interval, two zero fields, ADR flag, message type
            // ("Confirm" = 1, anything else 0), activation ("ABP" = 1, anything else 0), device
            // address, network id. Every field is positional, so the device reads them by order.
            outputData.write(0x01);
            BinaryReader.writeUInt16(outputData, Integer.parseInt(txtLoRaPacketSendingIntervalValue.getText().toString()));
            BinaryReader.writeUInt16(outputData, 0);
            BinaryReader.writeUInt16(outputData, 0);
            outputData.write(enableDisableADRSwitch.isChecked() ? 1 : 0);
            outputData.write(txtMessageTypeValue.getText().toString().equalsIgnoreCase("Confirm") ? 1 : 0);
            outputData.write(txtNodeActivationValue.getText().toString().equalsIgnoreCase("ABP") ? 1 : 0);
            byte[] deviceAddressInHex = Utils.hexToBytes(txtDeviceAddressValue.getText().toString());
            // Utils.swap4Bytes is applied to the array before it is written, so the device address
            // must be converted, then swapped, then written in that order.
            Utils.swap4Bytes(deviceAddressInHex);
            outputData.write(deviceAddressInHex);
            outputData.write(Utils.hexToBytes(txtNetworkIdValue.getText().toString()));
            byte[] bytes = outputData.toByteArray();
            Log.e(TAG, "setLoraPacketSettings: Hex => " + Utils.bytesToHex(bytes));
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraEUISettings() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            // The device EUI and application EUI are appended with no separator, so the device
            // tells them apart only by their byte lengths.
            outputData.write(0x02);

            outputData.write(Utils.hexToBytes(txtDeviceEUIValue.getText().toString()));
            outputData.write(Utils.hexToBytes(txtApplicationEUIValue.getText().toString()));

            byte[] bytes = outputData.toByteArray();
            Log.e(TAG, "setLoraEUISettings: Hex => " + Utils.bytesToHex(bytes));
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraAppSessionKey() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            // The first byte selects the LoRa field: 0x01 packet settings, 0x02 EUIs, 0x03 app
            // session key, 0x04 network session key, 0x05 application key.
            outputData.write(0x03);

            outputData.write(Utils.hexToBytes(txtApplicationSessionKeyValue.getText().toString()));

            byte[] bytes = outputData.toByteArray();
            // The key itself is not logged, only the payload length
            Log.e(TAG, "setLoraAppSessionKey: length => " + bytes.length);
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraNetworkSessionKey() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            outputData.write(0x04);

            outputData.write(Utils.hexToBytes(txtNetworkSessionKeyValue.getText().toString()));

            byte[] bytes = outputData.toByteArray();
            // The key itself is not logged, only the payload length
            Log.e(TAG, "setLoraNetworkSessionKey: length => " + bytes.length);
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setLoraApplicationKey() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            outputData.write(0x05);

            outputData.write(Utils.hexToBytes(txtApplicationKeyValue.getText().toString()));

            byte[] bytes = outputData.toByteArray();
            // The key itself is not logged, only the payload length
            Log.e(TAG, "setLoraApplicationKey: length => " + bytes.length);
            FetchData(Commands.SET_LORA_TAG_CONFIGURATION, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setSensorReadTimeCommand() {
        try {
            // If initSensorReadTimeValue is null, this throws and the catch below posts the next
            // step, so nothing is sent.
            if (initSensorReadTimeValue.equalsIgnoreCase(sensorTimeTxt.getText().toString())) {
                sendUpdate("Stand by mode : Sensor Read Time Command is not changed, moving to next step;", false, true);
                mHandlerSetCommand.post(nextStepSetCommands);
                return;
            }

            ByteArrayOutputStream outputData = new ByteArrayOutputStream();

            // Sub-command 0x02 shares SET_GUIDE_BOX_LENGTH_AND_WIDTH with the box size command,
            // which uses sub-command 0x00.
            outputData.write(0x02);
            BinaryReader.writeUInt16(outputData, Integer.parseInt(sensorTimeTxt.getText().toString()));

            FetchData(Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH, outputData.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateBoxWidthAndLengthCommand() {
        try {
            ByteArrayOutputStream outputData = new ByteArrayOutputStream();
            // Sub-command 0x00: length and width go first, then any extra widths, each one byte.
            outputData.write(0x00);

            BinaryReader.writeUInt16(outputData, Integer.parseInt(containerLengthTxt.getText().toString()));
            BinaryReader.writeUInt16(outputData, Integer.parseInt(boxWidthTxt.getText().toString()));

            // StockGateway is tested first, so it always gets three extra width bytes even if
            // isMultipleBoxWidthSupported would also be true for it. The order of these branches
            // decides the payload length.
            if (smartDeviceType == SmartDeviceType.StockGateway) {
                outputData.write(Integer.parseInt(boxWidthTxt2.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt3.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt4.getText().toString()));
            } else if (Utils.isMultipleBoxWidthSupported(Utils.smartDeviceForDashboardActivity.getSmartDeviceType(), connectionManager.getFirmwareNumberFloat())) {
                outputData.write(Integer.parseInt(boxWidthTxt2.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt3.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt4.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt5.getText().toString()));
            } else if (smartDeviceType == SmartDeviceType.StockSensorIR) {
                outputData.write(Integer.parseInt(boxWidthTxt2.getText().toString()));
                outputData.write(Integer.parseInt(boxWidthTxt3.getText().toString()));
            }

            byte[] bytes = outputData.toByteArray();
            MyBugfender.Log.d(TAG, "updateBoxWidthAndLengthCommand => " + Utils.bytesToHex(bytes));
            FetchData(Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH, bytes);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setOperationLogChangeValue() {
        // 2 - Operation
        if (isOperationChangeLogValueChanged) {
            try {
                ByteArrayOutputStream outputData = new ByteArrayOutputStream();
                // The first byte selects the log type within SET_CHANGE_LOG (0x02 operation, 0x03
                // relay). The second byte is 1 when the switch is on.
                outputData.write(0x02);

                outputData.write(operationChangeLogLayout.getSwitchView().isChecked() ? 0x01 : 0x00);
                FetchData(Commands.SET_CHANGE_LOG, outputData.toByteArray());
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        } else {
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setRelayLogChangeValue() {
        if (isRelayChangeLogValueChanged) {
            try {
                ByteArrayOutputStream outputData = new ByteArrayOutputStream();

                outputData.write(0x03);
                outputData.write(relayChangeLogLayout.getSwitchView().isChecked() ? 0x01 : 0x00);
                FetchData(Commands.SET_CHANGE_LOG, outputData.toByteArray());
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } else {
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    //endregion

    //region Overridden Methods

    private void updateEddystoneBroadcast(int eddyStonProfile, CharSequence value1, CharSequence value2, CharSequence value3, CharSequence value4) {
        String value1Str = value1.toString();
        String value2Str = value2.toString();
        String value3Str = value3.toString();
        String value4Str = value4.toString();

        // The 3 in this status text is the same constant written as the second payload byte.
        sendUpdate("Eddystone " + eddyStonProfile + "_" + 3 + " running", false, false);
        // Field types for the four values, in the order they are appended to the payload.
        Class[] classes = new Class[]{Byte.class, Short.class, Byte.class, Short.class};
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so eddyStonProfile must fit
        // in one byte.
        params.write(eddyStonProfile);
        params.write(3);
        // An empty field is sent as "0" rather than rejected. A false return ends this method
        // early, and the posted next step keeps the sequence from stalling on this command.
        if (!writeByte(classes[0], null, params, Commands.SET_EDDYSTONE, null, false, value1Str.equals("") ? "0" : value1Str)) {
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        if (!writeByte(classes[1], null, params, Commands.SET_EDDYSTONE, null, false, value2Str.equals("") ? "0" : value2Str)) {
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        if (!writeByte(classes[2], null, params, Commands.SET_EDDYSTONE, null, false, value3Str.equals("") ? "0" : value3Str)) {
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        if (!writeByte(classes[3], null, params, Commands.SET_EDDYSTONE, null, false, value4Str.equals("") ? "0" : value4Str)) {
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        // Only reached when all four values were appended, so the payload is always the two header
        // bytes plus the four encoded values.
        byte[] byteArray = params.toByteArray();
        FetchData(Commands.SET_EDDYSTONE, byteArray);

    }

    @Override
    public void onUpdate(SmartDevice device, String message) {
        sendUpdate(message, false, true);
    }

    /**
     * Connection changes are reported as plain status messages. This method does nothing else with
     * the isConnected flag.
     */
    @Override
    public void onConnectStateChange(SmartDevice device, String message, Boolean isConnected) {
        onUpdate(device, message);
    }

    /**
     * Fills the details panel for lastConnectedSmartDevice, sets which sections are visible for
     * its type, then starts the read steps from firmwareDetail. Later checks in this method can
     * override earlier ones, so block order matters. One example: thresholdsLayout can be shown in
     * the type chain and then hidden again for SmartHub and SmartTrack devices.
     */
    private void getDeviceDetailInfo() {
        // Without a connected device there is nothing to show, so the panel and the read steps are
        // left as they are.
        if (lastConnectedSmartDevice == null) {
            return;
        }
        isDeviceDetailRunning = true;
        // These sections start hidden on every call, so a section shown for a previous device type
        // does not carry over. The feature checks below show them again where supported.
        mShApnRootLayout.setVisibility(View.GONE);
        mMainPowerTaskRootLayout.setVisibility(View.GONE);
        mBatteryPowerTaskRootLayout.setVisibility(View.GONE);
        pirCountLayout.setVisibility(View.GONE);
        gatewayParametersLayout.setVisibility(View.GONE);
        energySavingLayout.setVisibility(View.GONE);
        // Shown by default. The Eddystone branch below hides it again.
        smartDeviceConfigLayout.setVisibility(View.VISIBLE);
        deviceDetailsLayout.setVisibility(View.VISIBLE);
        deviceSerialButton.setText(lastConnectedSmartDevice.getName());
        standByModeSwitchLayout.getSwitchView().setChecked(initEnableStandbyMode);
        deviceMacTxt.setText(lastConnectedSmartDevice.getAddress());
        beaconUUIDTxt.setText(lastConnectedSmartDevice.getIbeaconUUID());
        beaconMajorTxt.setText(lastConnectedSmartDevice.getMajor() + "");
        beaconMinorTxt.setText(lastConnectedSmartDevice.getMinor() + "");
        txPowerTxt.setText(lastConnectedSmartDevice.getCalibratedTxPower() + "");
        if (SmartDeviceType.isSmartVision(smartDeviceType)) {
            stmFwView.setVisibility(View.VISIBLE);
            stmFirmwareLbl.setVisibility(View.VISIBLE);
            stmFirmwareTxt.setVisibility(View.VISIBLE);
            takePictureLayout.setVisibility(View.VISIBLE);
            camOneGroup.setVisibility(View.VISIBLE);
            if (smartDeviceType==SmartDeviceType.IceCamVision || smartDeviceType==SmartDeviceType.IceCamAON){
                visionConfigLayout.setVisibility(View.GONE);
            }else {
                visionConfigLayout.setVisibility(View.VISIBLE);
            }
            // isTakePictureEnable returns a Boolean that may be null. Null counts as disabled,
            // which avoids an unboxing NullPointerException.
            initEnablePicture = lastConnectedSmartDevice.isTakePictureEnable() != null && lastConnectedSmartDevice.isTakePictureEnable();
            takePictureLayout.getSwitchView().setChecked(initEnablePicture);
            eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);

        } else if (smartDeviceType == SmartDeviceType.SollatekJEA) {
            stmFwView.setVisibility(View.VISIBLE);
            stmFirmwareLbl.setVisibility(View.VISIBLE);
            stmFirmwareTxt.setVisibility(View.VISIBLE);
            takePictureLayout.setVisibility(View.GONE);
            camOneGroup.setVisibility(View.GONE);
            visionConfigLayout.setVisibility(View.GONE);
            eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);

        } else if (smartDeviceType == SmartDeviceType.Eddystone) {
            stmFwView.setVisibility(View.GONE);
            stmFirmwareLbl.setVisibility(View.GONE);
            stmFirmwareTxt.setVisibility(View.GONE);
            takePictureLayout.setVisibility(View.GONE);
            camOneGroup.setVisibility(View.GONE);
            visionConfigLayout.setVisibility(View.GONE);
            smartDeviceConfigLayout.setVisibility(View.GONE);
        } else {
            stmFwView.setVisibility(View.GONE);
            stmFirmwareLbl.setVisibility(View.GONE);
            stmFirmwareTxt.setVisibility(View.GONE);
            takePictureLayout.setVisibility(View.GONE);
            camOneGroup.setVisibility(View.GONE);
            visionConfigLayout.setVisibility(View.GONE);
            eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
            eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);
        }

        // Decided after the type chain above, so STM DFU support alone controls this row, whatever
        // the branch did to the other STM views.
        if (Utils.isSTMDfuSupported(smartDeviceType)) {
            stmFirmwareLayout.setVisibility(View.VISIBLE);
        } else {
            stmFirmwareLayout.setVisibility(View.GONE);
        }


        // Only ever made visible here, never hidden. For other types it keeps whatever state it
        // already had.
        if (smartDeviceType == SmartDeviceType.SollatekGBR1 || smartDeviceType == SmartDeviceType.SollatekGBR4 || smartDeviceType==SmartDeviceType.SollatekGBR3 || smartDeviceType == SmartDeviceType.SollatekJEA) {
            batteryModeTimeoutLayout.setVisibility(View.VISIBLE);
        }
        if (Utils.isEnvironmentIntervalSupported(smartDeviceType)) {
            environmentLayout.setVisibility(View.VISIBLE);
        } else {
            environmentLayout.setVisibility(View.GONE);
        }

        // Set here from standby support, but GMC4 and GMC4V2 hide it again further down.
        standByModeSwitchLayout.setVisibility(Utils.isStandbyModeSupported(smartDeviceType) ? View.VISIBLE : View.GONE);

        if (Utils.isPIRCommandSupported(smartDeviceType)) {
            pirCountLayout.setVisibility(View.VISIBLE);
        }

        // The firmware number must be a decimal string. Float.parseFloat throws on null or
        // non-numeric text, and that would abort the rest of this setup.
        if (!Utils.isEddystoneiBeaconPowerSavingSupported(smartDeviceType, Float.parseFloat(connectionManager.getFirmwareNumber()))) {
            iBeaconEnergySavingTxLayout.setVisibility(View.GONE);
            iBeaconEnergySavingIntervalLayout.setVisibility(View.GONE);
            eddystoneUidBroadcastTxLayout.setVisibility(View.GONE);
            eddystoneUidEnergySavingIntervalLayout.setVisibility(View.GONE);
            eddystoneUrlEnergySavingTxLayout.setVisibility(View.GONE);
            eddystoneUrlEnergySavingIntervalLayout.setVisibility(View.GONE);
            eddystoneTlmEnergySavingTxLayout.setVisibility(View.GONE);
            eddystoneTlmEnergySavingIntervalLayout.setVisibility(View.GONE);
        }
        // Runs after the initial reset, so these power task sections stay hidden for Sollatek
        // gateways.
        if (SmartDeviceType.isSollatekGatewayDevices(smartDeviceType)) {
            // Hide the power task sections for Sollatek gateway devices
            mMainPowerTaskRootLayout.setVisibility(View.GONE);
            mBatteryPowerTaskRootLayout.setVisibility(View.GONE);
        }

        if (SmartDeviceType.isSmartHub(smartDeviceType)) {
            currentEventIndexLayout.setVisibility(View.GONE);
            lastReadIndexLayout.setVisibility(View.GONE);
            advertisementFrequencyLayout.setVisibility(View.VISIBLE);
            heartBeatLayout.setVisibility(View.GONE);
        }
        if (smartDeviceType == SmartDeviceType.SmartEnergyMeter || smartDeviceType == SmartDeviceType.SollatekFDE) {
            thresholdsLayout.setVisibility(View.GONE);
        } else if (smartDeviceType == SmartDeviceType.SollatekGBR4 || smartDeviceType == SmartDeviceType.SollatekFFMB || smartDeviceType == SmartDeviceType.SollatekGBR1 || smartDeviceType==SmartDeviceType.SollatekGBR3 || smartDeviceType == SmartDeviceType.SollatekJEA || smartDeviceType == SmartDeviceType.ImberaCMD) {
            thresholdsLayout.setVisibility(View.GONE);
            energySavingLayout.setVisibility(View.VISIBLE);
        } else if (smartDeviceType == SmartDeviceType.SollatekFFM2BB || smartDeviceType == SmartDeviceType.SollatekFFX || smartDeviceType == SmartDeviceType.SollatekFFXV2 || smartDeviceType == SmartDeviceType.SollatekFFXY || smartDeviceType == SmartDeviceType.SollatekFFXYV2 || smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
            thresholdsLayout.setVisibility(View.GONE);
            stmFwView.setVisibility(View.VISIBLE);
            stmFirmwareLbl.setVisibility(View.VISIBLE);
            stmFirmwareTxt.setVisibility(View.VISIBLE);
        } else {
            // Beacons have no heartbeat, thresholds or event indexes, so those rows are hidden.
            if (SmartDeviceType.isSmartBeacon(smartDeviceType) || SmartDeviceType.isThirdPartyBeacon(smartDeviceType)) {
                heartBeatLayout.setVisibility(View.GONE);
                thresholdsLayout.setVisibility(View.GONE);
                lastReadIndexLayout.setVisibility(View.GONE);
                currentEventIndexLayout.setVisibility(View.GONE);

            } else {
                thresholdsLayout.setVisibility(View.VISIBLE);
            }
        }

        if (smartDeviceType == SmartDeviceType.IceCamVision || smartDeviceType == SmartDeviceType.IceCamAON) {
            temperatureLayout.setVisibility(View.GONE);
            ambientLightLayout.setVisibility(View.GONE);
            humidityLayout.setVisibility(View.GONE);
        }


        if (Utils.isBatteryPoweredSupported(smartDeviceType)) {
            layoutBatteryPowered.setVisibility(View.VISIBLE);
            batteryPoweredView.setVisibility(View.VISIBLE);
        } else {
            layoutBatteryPowered.setVisibility(View.GONE);
            batteryPoweredView.setVisibility(View.GONE);
        }

        if (Utils.isGatewayParametersSupported(smartDeviceType)) {
            gatewayParametersLayout.setVisibility(View.VISIBLE);
        } else {
            gatewayParametersLayout.setVisibility(View.GONE);
        }

        if (smartDeviceType == SmartDeviceType.SmartTagLoRa) {
            smartTagLoRaLayout.setVisibility(View.VISIBLE);
        }

        // Placed after the SmartHub block, so SmartTrack devices get the event index rows back
        // even if an earlier check hid them.
        if (smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G) {
            currentEventIndexLayout.setVisibility(View.VISIBLE);
            lastReadIndexLayout.setVisibility(View.VISIBLE);
            advertisementFrequencyLayout.setVisibility(View.VISIBLE);
            heartBeatLayout.setVisibility(View.GONE);
            layoutEventChunkSize.setVisibility(View.GONE);
            layoutScanOnTime.setVisibility(View.GONE);
            layoutPingClearTime.setVisibility(View.GONE);

        }
        // Rebuilds the image table for the current device type before the camera settings are
        // reset.
        clearImageTableView();

        resetCamera2Settings();

        // Hides thresholds regardless of the earlier type chain, which may have shown them in its
        // final else branch.
        if (SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G) {
            thresholdsLayout.setVisibility(View.GONE);
        }

        // StockGateway uses the same shared views as the sensors but also hides the sensor time
        // row.
        if (smartDeviceType == SmartDeviceType.StockSensor || smartDeviceType == SmartDeviceType.StockSensorIR) {
            hideViewsForStockSensorDevice();
            showViewForStockSensorAndGateway();
        } else if (smartDeviceType == SmartDeviceType.StockGateway) {
            hideViewsForStockGatewayDevice();
            showViewForStockSensorAndGateway();
            sensorTimeLayout.setVisibility(View.GONE);
        }

        if (smartDeviceType == SmartDeviceType.SollatekGMC4 || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
            standByModeSwitchLayout.setVisibility(View.GONE);
        }

        if (Utils.isGPRSNetworkSearchingSequenceSupported(smartDeviceType)) {
            findViewById(R.id.gprsSearchingSequenceLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gprsSearchingSequenceLayout).setVisibility(View.GONE);
        }
        if (smartDeviceType==SmartDeviceType.PencilSmartVision||smartDeviceType==SmartDeviceType.SingleCam||smartDeviceType==SmartDeviceType.SmartVisionV6R2){
            hideAndShowTabs(3,View.VISIBLE);
        }else if (smartDeviceType==SmartDeviceType.IceCamVision || smartDeviceType==SmartDeviceType.IceCamAON){
            hideAndShowTabs(3,View.VISIBLE);
            hideAndShowTabs(4,View.VISIBLE);

        }

        if (smartDeviceType == SmartDeviceType.DoitBeacon) {
            socialDistancingLayout.setVisibility(View.VISIBLE);
        } else {
            socialDistancingLayout.setVisibility(View.GONE);
        }

        if (Utils.isShUsernameAndPasswordSupported(smartDeviceType))
            mShApnRootLayout.setVisibility(View.VISIBLE);
        else mShApnRootLayout.setVisibility(View.GONE);

        // IceCam devices use three per-slot capture tabs. All other types use the single tab pair,
        // so exactly one set is visible.
        if (smartDeviceType == SmartDeviceType.IceCamAON || smartDeviceType==SmartDeviceType.IceCamVision) {
            cabinetLayout.setVisibility(View.VISIBLE);
            imageCapturePerSlotOneTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotTwoTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotThreeTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotOneDayTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotTwoDayTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotThreeDayTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotDayTimeTab.setVisibility(View.GONE);
        }else{
            cabinetLayout.setVisibility(View.GONE);
            imageCapturePerSlotOneTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotTwoTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotThreeTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotOneDayTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotTwoDayTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotThreeDayTimeTab.setVisibility(View.GONE);
            imageCapturePerSlotTimeTab.setVisibility(View.VISIBLE);
            imageCapturePerSlotDayTimeTab.setVisibility(View.VISIBLE);
        }

        if (smartDeviceType == SmartDeviceType.IceCamAON) {
            findViewById(R.id.gprsUploadTimeLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gprsUploadTimeLayout).setVisibility(View.GONE);
        }

        if (SmartDeviceType.isSmartHub(smartDeviceType)) {
            currentStep = processStep.firmwareDetail;
        } else {
            currentStep = processStep.firmwareDetail;
        }
        // Posted only after all visibility is settled, so the read steps run against the final
        // layout.
        mGetHandler.post(executeCurrentStep);
    }

    /**
     * Clears the image file table and, for Smart Vision devices, adds back only the header row.
     */
    private void clearImageTableView() {
        // On the first call the container is still null and the counters are already 0, so there
        // is nothing to clear.
        if (imageTableContainer != null) {
            imageTableContainer.removeAllViews();
            tbRowForImageFileTable = null;
            imageTableRowCount = 0;
            ImageNumber = null;
            oldImageNumber = null;
            idsForImageDelete = 0;
            idsForImageDownload = 0;
            rowCount = 0;
        }
        // Non-vision devices get no table. Returning here skips the header, and the container
        // lookup stays as it was.
        if (SmartDeviceType.isSmartVision(smartDeviceType)) {
            imageFileTableLayout.setVisibility(View.VISIBLE);
        } else {
            imageFileTableLayout.setVisibility(View.GONE);
            return;
        }
        imageTableContainer = findViewById(R.id.imageTableLayout);
        TableRow.LayoutParams rowParms;
        TextView textViewForTableColumn;
        TableRow tableRow = new TableRow(this);
        // One header per column. The loop bound of 5 must match this array's length.
        String[] columns = new String[]{"Status", "Size", "Sequence#", "Download", "Delete"};
        for (int i = 0; i < 5; i++) {
            rowParms = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            // Equal weight gives the five columns equal widths.
            rowParms.weight = 1;
            textViewForTableColumn = new TextView(this);
            textViewForTableColumn.setLayoutParams(rowParms);
            textViewForTableColumn.setText(columns[i]);
            textViewForTableColumn.setTextColor(Color.WHITE);
            textViewForTableColumn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tableRow.addView(textViewForTableColumn);
        }
        // rowCount is 0 at this point, so the header is always the first row.
        imageTableContainer.addView(tableRow, rowCount);
    }

	private void showViewForStockSensorAndGateway() {
		if (lastConnectedSmartDevice == null) {
			return;
		}
		// Reveals the first N box width rows for counts 1 to 5. Any other count changes nothing,
		// and rows are never hidden here.
		if (lastConnectedSmartDevice.getBoxWidthCount() == 1) {
			boxWidthLayout.setVisibility(View.VISIBLE);
		} else if (lastConnectedSmartDevice.getBoxWidthCount() == 2) {
			boxWidthLayout.setVisibility(View.VISIBLE);
			boxWidthLayout2.setVisibility(View.VISIBLE);
		} else if (lastConnectedSmartDevice.getBoxWidthCount() == 3) {
			boxWidthLayout.setVisibility(View.VISIBLE);
			boxWidthLayout2.setVisibility(View.VISIBLE);
			boxWidthLayout3.setVisibility(View.VISIBLE);
		} else if (lastConnectedSmartDevice.getBoxWidthCount() == 4) {
			boxWidthLayout.setVisibility(View.VISIBLE);
			boxWidthLayout2.setVisibility(View.VISIBLE);
			boxWidthLayout3.setVisibility(View.VISIBLE);
			boxWidthLayout4.setVisibility(View.VISIBLE);
		} else if (lastConnectedSmartDevice.getBoxWidthCount() == 5) {
			boxWidthLayout.setVisibility(View.VISIBLE);
			boxWidthLayout2.setVisibility(View.VISIBLE);
			boxWidthLayout3.setVisibility(View.VISIBLE);
			boxWidthLayout4.setVisibility(View.VISIBLE);
			boxWidthLayout5.setVisibility(View.VISIBLE);
		}
	}

	private void hideViewsForStockSensorDevice() {
		smartDeviceConfigLayout.setVisibility(View.GONE);
		heartBeatLayout.setVisibility(View.GONE);
		energySavingLayout.setVisibility(View.GONE);
		eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
		eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
		eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
		eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);
		thresholdsLayout.setVisibility(View.GONE);
		camOneGroup.setVisibility(View.GONE);
		camTwoGroup.setVisibility(View.GONE);
		visionConfigLayout.setVisibility(View.GONE);
		imageFileTableLayout.setVisibility(View.GONE);
		imageCaptureEnableOptionLayout.setVisibility(View.GONE);
		// The stock sensor keeps its scanning parameters visible, unlike the gateway.
		mScanningParamLayout.setVisibility(View.VISIBLE);
		stockSensorLayout.setVisibility(View.VISIBLE);
		scanning_start_time_layout.setVisibility(View.GONE);
	}

	private void hideViewsForStockGatewayDevice() {
		smartDeviceConfigLayout.setVisibility(View.GONE);
		currentEventIndexLayout.setVisibility(View.GONE);
		lastReadIndexLayout.setVisibility(View.GONE);
		heartBeatLayout.setVisibility(View.GONE);
		// The heartbeat separator view is not covered by heartBeatLayout, so it is hidden
		// separately.
		findViewById(R.id.heartBeatView).setVisibility(View.GONE);
		advertisementFrequencyLayout.setVisibility(View.GONE);
		advertisementIntervalPowerSavingLayout.setVisibility(View.GONE);
		globalTxPowerLayout.setVisibility(View.GONE);
		environmentLayout.setVisibility(View.GONE);
		stmFwView.setVisibility(View.GONE);
		energySavingLayout.setVisibility(View.GONE);
		eddyStoneIbeaconConfigurationLayout.setVisibility(View.GONE);
		eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.GONE);
		eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.GONE);
		eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.GONE);
		thresholdsLayout.setVisibility(View.GONE);
		camOneGroup.setVisibility(View.GONE);
		camTwoGroup.setVisibility(View.GONE);
		visionConfigLayout.setVisibility(View.GONE);
		imageFileTableLayout.setVisibility(View.GONE);
		imageCaptureEnableOptionLayout.setVisibility(View.GONE);
		// The gateway also hides scanning parameters, index fields, advertisement, power,
		// environment and STM firmware views. Only stockSensorLayout remains shown.
		mScanningParamLayout.setVisibility(View.GONE);
		stockSensorLayout.setVisibility(View.VISIBLE);
		scanning_start_time_layout.setVisibility(View.GONE);
	}

	private void updateEddystoneUrlCommand() {
		if (!isEddystoneUrlValuesChanged) {
			sendUpdate("Eddystone URL is not changed, moving to next step;", false, false);
			mHandlerSetCommand.post(nextStepSetCommands);
			return;
		}
		sendUpdate("Eddystone 4_1 running", false, false);
		byte[] dataUrl = new byte[19];
		// URL frame layout in 19 bytes: [0]=4 and [1]=1 are the sub-command, [2] the scheme prefix
		// code, then the url body, one domain code byte and the text that followed the domain, in
		// 16 bytes together.
		dataUrl[0] = 4;;
		dataUrl[1] = 1;;
		String url = eddystoneUrlLayout.getValue();
		int pos = 0;
		byte prefixCode = 0;
		// Strip the scheme prefix from the url and remember its code.
		for (int i = 0; i < Utils.urlSchemePrefix.length; i++) {
			pos = url.indexOf(Utils.urlSchemePrefix[i]);
			if (pos > (-1)) {
				prefixCode = (byte) i;
				url = url.replace(Utils.urlSchemePrefix[i], "");
			}
		}
		String urlAppend = "";
		pos = -1;
		int domainCode = -1;
		// Split the url at the first known domain code and remember its index
		for (int i = 0; i < Utils.urlDomainCode.length; i++) {
			pos = url.indexOf(Utils.urlDomainCode[i]);
			if (pos > (-1)) {
				urlAppend = (url.substring(pos + Utils.urlDomainCode[i].length(),url.length()));
				url = url.substring(0,pos);
				domainCode = i;
				break;
			}
		}
		dataUrl[2] = prefixCode;
		// For eiot.co urls, the text after the first "/" is replaced by its Utils.encodeSerial
		// value before the body is copied.
		if (url.indexOf("eiot.co")>(-1)) {
			if (url.indexOf("/")> (-1)) {
				String serialNumberPart = url.substring(url.indexOf("/")+1);
				if (!serialNumberPart.equalsIgnoreCase("")) {
					String _serial_no = String.valueOf(Utils.encodeSerial(url.substring(url.indexOf("/")+1).trim()));
					url = url.replace(serialNumberPart,_serial_no);
				}

			}
		}
		int len = 0;
		byte[] urlArray = url.getBytes();
		len = Math.min(urlArray.length, domainCode > (-1) ? 15 : 16);
		// Copy the url body, at most 16 bytes, or 15 when a domain code byte follows it
		System.arraycopy(urlArray, 0, dataUrl, 3, len);
		// Add the domain code byte after the url body.
		if (domainCode > (-1)) {
			// A domain code other than 0 is always written. Index 0 is written only when text
			// follows it. Index 0 with nothing after becomes 0x07.
			if (!urlAppend.equalsIgnoreCase("") && !urlAppend.isEmpty() && urlAppend.length() != 0 || domainCode != 0) {
				dataUrl[len + 3] = (byte) domainCode;
			} else {
				dataUrl[len + 3] = (byte) 0x07;
			}

		}
		// This condition is true exactly when urlAppend is not empty.
		if (!urlAppend.equalsIgnoreCase("") || !urlAppend.isEmpty() || urlAppend.length()>0) {
			int serialPartLength = 0;
			String serialNumberAppend = urlAppend;
			if (url.indexOf("eiot.co") > (-1)) {
				String _serialNumber = String.valueOf(Utils.encodeSerial(urlAppend));
				serialNumberAppend = _serialNumber;
			}

			urlArray = serialNumberAppend.getBytes();
			serialPartLength = urlArray.length;
			// The tail is cut to fit the 19-byte frame. For example, a 10-byte body leaves 19 -
			// (10 + 4) = 5 bytes for it.
			if ((serialPartLength+(len+4))> 19) {
				serialPartLength = 19-(len+4);
			}
			// Copy the part after the domain code, cut to the remaining space
			System.arraycopy(urlArray, 0, dataUrl, len + 4, serialPartLength);
		}


		FetchData(Commands.SET_EDDYSTONE,dataUrl);
	}

	private void updateEddystoneUid() {
		if (!isEddystoneUidValuesChanged) {
			sendUpdate("Eddystone UID is not changed, moving to next step;", false, false);
			mHandlerSetCommand.post(nextStepSetCommands);
			return;
		}
		try {
			sendUpdate("Eddystone 3_1 running", false, false);
			// Dashes are stripped so formatted ids can be typed in.
			String uidNamespace = eddystoneUidNamespaceLayout.getValue().replace("-", "");
			String uidInstance = eddystoneUidInstanceLayout.getValue().replace("-", "");
			byte[] dataUid = new byte[19];
			dataUid[0] = 3;
			dataUid[1] = 1;

			byte[] uuidNS = Utils.hexToBytes(uidNamespace);
			// The namespace is padded with zeros or cut to 10 bytes, and the instance to 6. That
			// gives 2 + 10 + 6 = 18, so the last byte of the 19-byte frame stays 0.
			uuidNS = Arrays.copyOf(uuidNS, 10);

			byte[] uuidInst = Utils.hexToBytes(uidInstance);
			uuidInst = Arrays.copyOf(uuidInst, 6);
			System.arraycopy(uuidNS, 0, dataUid, 2, uuidNS.length);
			System.arraycopy(uuidInst, 0, dataUid, uuidNS.length + 2, uuidInst.length);
			FetchData(Commands.SET_EDDYSTONE, dataUid);
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
			mHandlerSetCommand.post(nextStepSetCommands);
		}
	}

	private void updateEddystoneIbeaconMajorMinor() {
		try {
			if (!isEddystoneIbeaconMajorMinorValuesChanged) {
				sendUpdate("Eddystone Ibeacon Major/Minor/RSSI is not changed, moving to next step;", false, false);
				mHandlerSetCommand.post(nextStepSetCommands);
				return;
			}
			String major = iBeaconMajorLayout.getValue();
			String minor = iBeaconMinorLayout.getValue();
			String RSSI = iBeaconRSSILayout.getValue();

			sendUpdate("Eddystone 2_2 running", false, false);

			// Only index 2 is used below, as the RSSI type passed to writeByte.
			Class[] arrayOfClasses = {Short.class, Short.class, Byte.class};
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			// The header 2,2 selects the iBeacon major/minor/RSSI sub-command.
			byteOutputStream.write(2);
			byteOutputStream.write(2);

			/**
			 * Major values format : UINt16_t * 2;
			 * Minor values format : UINt16_t * 2;
			 * iBeacon RSSI format : UINt8_t * 1;
			 */

			// Major and minor are written little-endian
			byte[] majorBytes = new byte[2];
			// An empty field counts as 0. Non-numeric text throws and ends in the outer catch.
			// Only the low 16 bits are kept. For example, 258 is written as 0x02, 0x01.
			int majorValue = Integer.parseInt(major.equals("") ? "0" : major);
			majorBytes[0] = (byte) (majorValue & 0xff);
			majorBytes[1] = (byte) (majorValue >> 8 & 0xff);
			try {
				byteOutputStream.write(majorBytes);
			} catch (IOException e) {
				MyBugfender.Log.e(TAG, e);
			}
			byte[] minorBytes = new byte[2];
			int minorValue = Integer.parseInt(minor.equals("") ? "0" : minor);
			minorBytes[0] = (byte) (minorValue & 0xff);
			minorBytes[1] = (byte) (minorValue >> 8 & 0xff);
			try {
				byteOutputStream.write(minorBytes);
			} catch (IOException e) {
				MyBugfender.Log.e(TAG, e);
			}
			// If writeByte rejects the RSSI, nothing is sent and the sequence moves on.
			if (!writeByte(arrayOfClasses[2], null, byteOutputStream, Commands.SET_EDDYSTONE, null, false, RSSI.equals("") ? "0" : RSSI)) {
				mHandlerSetCommand.post(nextStepSetCommands);
				return;
			}
			byte[] byteArray = byteOutputStream.toByteArray();
			FetchData(Commands.SET_EDDYSTONE, byteArray);
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
			mHandlerSetCommand.post(nextStepSetCommands);
		}
	}

	private void updateEddystoneIbeaconUUID() {
		if (!isEddystoneIbeaconUUIDValuesChanged) {
			sendUpdate("Eddystone Ibeacon UUID is not changed, moving to next step;", false, false);
			mHandlerSetCommand.post(nextStepSetCommands);
			return;
		}
		try {
			sendUpdate("Eddystone 2_1 running", false, false);
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			// The header 2,1 is followed by every byte hexToBytes returns. The length is not
			// checked here.
			byteOutputStream.write(2);
			byteOutputStream.write(1);
			byteOutputStream.write(Utils.hexToBytes(iBeaconUUIDLayout.getValue().replace("-", "")));
			byte[] byteArray = byteOutputStream.toByteArray();
			FetchData(Commands.SET_EDDYSTONE, byteArray);
		} catch (Exception e) {
			MyBugfender.Log.e(TAG, e);
			mHandlerSetCommand.post(nextStepSetCommands);
		}
	}

	private void updateEddystoneFrameType() {
		// A change to either the enable flags or the power-saving flags resends the whole frame,
		// with all four enable bytes.
		if (!isEddystoneFrameTypeValuesChanged && !isEddystoneFramePowerSavingChanged) {
			sendUpdate("Eddystone Frame Types is not changed, moving to next step;", false, false);
			mHandlerSetCommand.post(nextStepSetCommands);
			return;
		}
		sendUpdate("Eddystone 1_1 running", false, false);
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		byteOutputStream.write(1);
		byteOutputStream.write(1);
		// The enable bytes go in a fixed order: iBeacon, Eddystone UID, URL, TLM, each as 1 or 0.
		if (enableIBeaconLayout.getSwitchView().isChecked()) {
			byteOutputStream.write(1);
		} else {
			byteOutputStream.write(0);
		}
		if (enableEddystoneUidLayout.getSwitchView().isChecked()) {
			byteOutputStream.write(1);
		} else {
			byteOutputStream.write(0);
		}
		if (enableEddystoneUrlLayout.getSwitchView().isChecked()) {
			byteOutputStream.write(1);
		} else {
			byteOutputStream.write(0);
		}
		if (enableEddystoneTlmLayout.getSwitchView().isChecked()) {
			byteOutputStream.write(1);
		} else {
			byteOutputStream.write(0);
		}

		// The four power-saving bytes are appended only when the device type and firmware number
		// support them. They use the same frame order as the enable bytes, so the frame is 6 or 10
		// bytes long.
		if (Utils.isPowerSavingModeFramesSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
			// Power saving mode flags are appended when supported
			if (switchIBeaconPowerSavingMode.isChecked()) {
				byteOutputStream.write(1);
			}else {
				byteOutputStream.write(0);
			}
			if (switchEddystoneUIDPowerSavingMode.isChecked()) {
				byteOutputStream.write(1);
			}else {
				byteOutputStream.write(0);
			}
			if (switchEddystoneURLPowerSavingMode.isChecked()) {
				byteOutputStream.write(1);
			}else {
				byteOutputStream.write(0);
			}
			if (switchEddystoneTLMPowerSavingMode.isChecked()) {
				byteOutputStream.write(1);
			}else {
				byteOutputStream.write(0);
			}
		}

		byte[] byteArray = byteOutputStream.toByteArray();
		Log.e(TAG, "updateEddystoneFrameType: Frames Data => "+Utils.bytesToHex(byteArray));
		FetchData(Commands.SET_EDDYSTONE, byteArray);
	}

    private void updateImageCaptureEnableOption() {

        try {
            Commands command = Commands.SET_DOOR_OPEN_COUNT;
            if (isImageCaptureEnableOptionChanged) {
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                // Every field below is parsed before the switch, so all of them must hold integers
                // even when the chosen mode does not use them. A failure here is handled by the
                // outer catch, not the inner one.
                int mode = Integer.parseInt(imageCaptureEnableOption.getValue());
                int doorOpenMode = Integer.parseInt(imageCaptureEnableOption.getValue());
                //CameraEnableOption - 1 byte
                ByteBuffer imageCaptureEnableOptionByte = ByteBuffer.allocate(1);
                //Door Open Count - 1 byte
                byte doorOpenCount = (byte) Integer.parseInt(doorOpenCountLayout.getValue());
                ByteBuffer doorOpenCountByte = ByteBuffer.allocate(1);
                // These (byte) casts and the one above keep only the low 8 bits, so an entry of
                // 300 is sent as 44.
                byte perSlotCapturePerDay = (byte) Integer.parseInt(imageCapturePerSlotTimeTab.getValue());
                byte perDaySlotPerDay = (byte) Integer.parseInt(imageCapturePerSlotDayTimeTab.getValue());
                byte singleTimeOption = (byte) Integer.parseInt(imageSingleTimeCaptureOptionLayout.getValue());
                ByteBuffer singleTimeOptionByte = ByteBuffer.allocate(1);
                // a failure while building the payload moves on to the next step without sending it
                try {
                    // The layout for every mode is a door count byte, an info byte, three UInt32
                    // slots and one option byte. Modes 1 and 2 add three images-per-slot bytes.
                    // With 4-byte slots, modes 0, 3 and 4 give 15 bytes and modes 1 and 2 give 18.
                    switch (mode) {
                        // Mode 0 keeps the same size as modes 3 and 4 by zero-filling the three
                        // time slots and the option byte.
                        case 0:
                            doorOpenCountByte.order(ByteOrder.LITTLE_ENDIAN);
                            doorOpenCountByte.put(doorOpenCount);
                            dataStream.write(doorOpenCountByte.array());
                            //write Info Byte
                            imageCaptureEnableOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            imageCaptureEnableOptionByte.put((byte) Integer.parseInt(imageCaptureEnableOption.getValue()));
                            dataStream.write(imageCaptureEnableOptionByte.array());
                            //No Need to write Date Times
                            BinaryReader.writeUInt32(dataStream, 0);
                            BinaryReader.writeUInt32(dataStream, 0);
                            BinaryReader.writeUInt32(dataStream, 0);
                            dataStream.write(new byte[]{0});
                            break;
                        case 2:
                            //write Door Count
                            doorOpenCountByte.order(ByteOrder.LITTLE_ENDIAN);
                            doorOpenCountByte.put(doorOpenCount);
                            dataStream.write(doorOpenCountByte.array());
                            //write Info Byte
                            imageCaptureEnableOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            imageCaptureEnableOptionByte.put((byte) Integer.parseInt(imageCaptureEnableOption.getValue()));
                            dataStream.write(imageCaptureEnableOptionByte.array());
                            //write Date Times
                            Long oneSlotDayTime = DateUtils.getSeconds(imageTimeOneDayTimeTab.getValue(), TimeZone.getDefault());
                            Long twoSlotDayTime = DateUtils.getSeconds(imageTimeTwoDayTimeTab.getValue(), TimeZone.getDefault());
                            Long threeSlotDayTime = DateUtils.getSeconds(imageTimeThreeDayTimeTab.getValue(), TimeZone.getDefault());
                            BinaryReader.writeUInt32(dataStream, oneSlotDayTime);
                            BinaryReader.writeUInt32(dataStream, twoSlotDayTime);
                            BinaryReader.writeUInt32(dataStream, threeSlotDayTime);
                            //write SlotCapturePerDay
                            singleTimeOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            singleTimeOptionByte.put(perDaySlotPerDay);
                            dataStream.write(singleTimeOptionByte.array());
                            //write Images per Slot
                            dataStream.write(Integer.parseInt(imageCapturePerSlotOneDayTimeTab.getValue()));
                            dataStream.write(Integer.parseInt(imageCapturePerSlotTwoDayTimeTab.getValue()));
                            dataStream.write(Integer.parseInt(imageCapturePerSlotThreeDayTimeTab.getValue()));
                            break;
                        case 1:
                            //write Door Count
                            doorOpenCountByte.order(ByteOrder.LITTLE_ENDIAN);
                            doorOpenCountByte.put(doorOpenCount);
                            dataStream.write(doorOpenCountByte.array());
                            //write Info Byte
                            imageCaptureEnableOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            imageCaptureEnableOptionByte.put((byte) Integer.parseInt(imageCaptureEnableOption.getValue()));
                            dataStream.write(imageCaptureEnableOptionByte.array());
                            //write Date Times
                            String[] splitOne = imageTimeOneTimeTab.getValue().split(":");
                            String[] splitTwo = imageTimeTwoTimeTab.getValue().split(":");
                            String[] splitThree = imageTimeThreeTimeTab.getValue().split(":");
                            String oneTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitOne[0]), Integer.parseInt(splitOne[1].replace("AM", "").replace("PM", "").trim()), splitOne[1].split(" ")[1].trim());
                            String twoTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitTwo[0]), Integer.parseInt(splitTwo[1].replace("AM", "").replace("PM", "").trim()), splitTwo[1].split(" ")[1].trim());
                            String threeTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitThree[0]), Integer.parseInt(splitThree[1].replace("AM", "").replace("PM", "").trim()), splitThree[1].split(" ")[1].trim());
                            // The seconds are computed in the phone's default time zone, so the
                            // same entry gives different values on phones set to different zones.
                            Long oneSlotTime = DateUtils.getSeconds(oneTime, TimeZone.getDefault());
                            Long twoSlotTime = DateUtils.getSeconds(twoTime, TimeZone.getDefault());
                            Long threeSlotTime = DateUtils.getSeconds(threeTime, TimeZone.getDefault());
                            BinaryReader.writeUInt32(dataStream, oneSlotTime);
                            BinaryReader.writeUInt32(dataStream, twoSlotTime);
                            BinaryReader.writeUInt32(dataStream, threeSlotTime);
                            //write SlotCapturePerDay
                            singleTimeOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            // Mode 1 sends the per-slot capture count here, where mode 2 sends the
                            // per-day one.
                            singleTimeOptionByte.put(perSlotCapturePerDay);
                            dataStream.write(singleTimeOptionByte.array());
                            //write Images per Slot
                            dataStream.write(Integer.parseInt(imageCapturePerSlotOneTimeTab.getValue()));
                            dataStream.write(Integer.parseInt(imageCapturePerSlotTwoTimeTab.getValue()));
                            dataStream.write(Integer.parseInt(imageCapturePerSlotThreeTimeTab.getValue()));

                            break;
                        case 3:
                            //Door Count
                            dataStream.write(0);
                            //write Info Byte
                            dataStream.write(3);
                            // Mode 3 forces door count 0 and info byte 3. It puts the interval in
                            // the first UInt32 slot, zeros in the other two, and the capture count
                            // in the option byte.
                            BinaryReader.writeUInt32(dataStream, (long) Integer.parseInt(imageCaptureIntervalLayout.getValue()));
                            BinaryReader.writeUInt32(dataStream, 0);
                            BinaryReader.writeUInt32(dataStream, 0);
                            singleTimeOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            singleTimeOptionByte.put((byte) Integer.parseInt(imageCaptureCountLayout.getValue()));
                            dataStream.write(singleTimeOptionByte.array());
                            break;
                        case 4:
                            //write Door Count
                            doorOpenCountByte.order(ByteOrder.LITTLE_ENDIAN);
                            doorOpenCountByte.put(doorOpenCount);
                            dataStream.write(doorOpenCountByte.array());
                            //write Info Byte
                            imageCaptureEnableOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            imageCaptureEnableOptionByte.put((byte) Integer.parseInt(imageCaptureEnableOption.getValue()));
                            dataStream.write(imageCaptureEnableOptionByte.array());
                            //write Date Times
                            String[] splitStartTime = imageSingleTimeImageStartTimeLayout.getValue().split(":");
                            String[] splitEndTime = imageSingleTimeImageEndTimeLayout.getValue().split(":");
                            String startTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitStartTime[0]), Integer.parseInt(splitStartTime[1].replace("AM", "").replace("PM", "").trim()), splitStartTime[1].split(" ")[1].trim());
                            String endTime = Utils.getCurrentDateWithCustomTIme(Integer.parseInt(splitEndTime[0]), Integer.parseInt(splitEndTime[1].replace("AM", "").replace("PM", "").trim()), splitEndTime[1].split(" ")[1].trim());
                            Long startSlotTime = DateUtils.getSeconds(startTime, TimeZone.getDefault());
                            Long endSlotTime = DateUtils.getSeconds(endTime, TimeZone.getDefault());
                            BinaryReader.writeUInt32(dataStream, startSlotTime);
                            BinaryReader.writeUInt32(dataStream, endSlotTime);
                            BinaryReader.writeUInt32(dataStream, 0);
                            //write SlotCapturePerDay
                            singleTimeOptionByte.order(ByteOrder.LITTLE_ENDIAN);
                            singleTimeOptionByte.put(singleTimeOption);
                            dataStream.write(singleTimeOptionByte.array());
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                    mHandlerSetCommand.post(nextStepSetCommands);
                    return;
                }
                // FetchData sends whatever dataStream holds. For a mode not listed in the switch,
                // that is an empty payload.
                FetchData(command, dataStream.toByteArray());
            } else {
                sendUpdate("Skipping " + command + " Door Open Config is not changed..", false, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void updateImageCaptureCount() {

        try {
            if (isImageCaptureCountChanged) {
                // Sends only when Utils.isNaN returns nonzero for the value. Otherwise it moves on
                // without a status update.
                if (Utils.isNaN(imageCaptureCountLayout.getValue()) != 0) {
                    ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    // Only the low 8 bits of the count are written.
                    dataStream.write(Integer.parseInt(imageCaptureCountLayout.getValue()));
                    MyBugfender.Log.d(TAG, "updateImageCaptureCount Hex Data => " + Utils.bytesToHex(dataStream.toByteArray()), 4);
                    FetchData(Commands.SET_IMAGE_CAPTURE_COUNT, dataStream.toByteArray());
                } else
                    mHandlerSetCommand.post(nextStepSetCommands);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateGlobalTxPower() {
        if (isGlobalTxPowerChanged) {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // Two fixed leading bytes, 1 and 1, come before the power value that writeByte
            // appends.
            dataStream.write(1);
            dataStream.write(1);
            if (writeByte(Byte.class, null, dataStream, Commands.SET_GLOBAL_TX_POWER, null, false, globalTxPowerLayout.getValue())) {
                byte[] data = dataStream.toByteArray();
                FetchData(Commands.SET_GLOBAL_TX_POWER, data);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.SET_GLOBAL_TX_POWER + " Global Tx Power is not changed..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setCoolerLockDays() {
        try {
            // A null baseline or a non-integer field throws here, and the catch below moves on to
            // the next step. The comparison ignores case.
            if (!initCoolerLockDaysValue.equalsIgnoreCase(coolerLockDaysLayout.getValue())) {
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                // The payload is byte 5 followed by the days as UInt16, 3 bytes in all.
                dataStream.write(5);
                BinaryReader.writeUInt16(dataStream, Integer.parseInt(coolerLockDaysLayout.getValue()));
                byte[] data = dataStream.toByteArray();
                Log.e(TAG, "setCoolerLockDays => " + Utils.bytesToHex(data));
                FetchData(Commands.SET_COOLER_LOCK_DAYS, data);
            } else {
                sendUpdate("Skipping " + Commands.SET_COOLER_LOCK_DAYS + " Cooler Lock Days value is not changes..", false, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void setBatteryModeTimeout() {
        // There is no try block here, so a null baseline throws NullPointerException out of this
        // method instead of moving on.
        if (!initBatteryModeTimeoutValue.equalsIgnoreCase(batteryModeTimeoutLayout.getValue())) {
            Commands command = Commands.WRITE_BATTERY_MODE_TIMEOUT;
            Class<?> mClasses[] = new Class<?>[]{Short.class};
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // Leading byte 0 comes before the Short timeout. updateDiagnosticEventInterval uses
            // leading byte 1 before its Short value.
            dataStream.write(0);
            if (writeByte(mClasses[0], null, dataStream, command, null, false, batteryModeTimeoutLayout.getValue())) {
                byte[] data = dataStream.toByteArray();
                Log.e(TAG, "setBatteryModeTimeout => " + Utils.bytesToHex(data));
                FetchData(command, data);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.WRITE_BATTERY_MODE_TIMEOUT + " Battery mode timeout is not changes..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateDiagnosticEventInterval() {
        if (!initDiagnosticValue.equalsIgnoreCase(diagnosticLayout.getValue())) {
            Commands command = Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL;
            Class<?> mClasses[] = new Class<?>[]{Short.class};
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            dataStream.write(1);
            if (writeByte(mClasses[0], null, dataStream, command, null, false, diagnosticLayout.getValue())) {
                byte[] data = dataStream.toByteArray();
                Log.e(TAG, "updateDiagnosticEventInterval => " + Utils.bytesToHex(data));
                FetchData(command, data);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL + " Diagnostics interval is not changes..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateAdvertisingIntervalPowerSavingModeCommand() {
        // This is gated only by isGlobalTxPowerSavingChanged, not by comparing the interval field,
        // so an edit to the interval alone is not sent.
        if (isGlobalTxPowerSavingChanged) {
            Commands command = Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA;
            Class<?> mClasses[] = new Class<?>[]{Short.class};
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // The payload is byte 1, the interval as Short, then the power-saving Tx power as
            // Byte. Both writes must succeed, or nothing is sent and the step moves on.
            dataStream.write(1);
            if (writeByte(mClasses[0], null, dataStream, command, null, false, advertisementIntervalPowerSavingLayout.getValue())) {
                if (writeByte(Byte.class, null, dataStream, command, null, false, globalTxPowerSavingLayout.getValue())) {
                    byte[] data = dataStream.toByteArray();
                    Log.e(TAG, "updateAdvertisingIntervalPowerSavingModeCommand: data => " + Utils.bytesToHex(data));
                    FetchData(command, data);
                } else
                    mHandlerSetCommand.post(nextStepSetCommands);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA + " Global Tx Power is not changed..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateHeartBeatIntervalCommand() {
        // This skips, with no status update, only when heartbeat and environment are both
        // unchanged. A change in either one resends both.
        if (initHeartBeatValue.equalsIgnoreCase(heartBeatLayout.getValue()) && initEnvironmentValue.equalsIgnoreCase(environmentLayout.getValue())) {
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            // When the firmware supports the environment interval, the baseline moves to the new
            // value here. updateEnvironmentIntervalCommand then sees no change and skips.
            // Otherwise the baseline stays old, and that step sends the environment value by
            // itself.
            if (Utils.isSupportedEnvironmentEventInterval(smartDeviceType, connectionManager.getFirmwareNumber()))
                initEnvironmentValue = environmentLayout.getValue();
            // The baselines are updated before the write is sent, so on a later pass this step
            // treats these values as unchanged even if this write did not take effect.
            initHeartBeatValue = heartBeatLayout.getValue();
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // The payload is the heartbeat value followed by the environment value. The
            // environment value is written even when the firmware check above fails. Both
            // writeByte calls must succeed, or nothing is sent and the sequence moves on.
            if (writeByte(Byte.class, null, dataStream, Commands.SET_INTERVAL, null, false, initHeartBeatValue)) {
                if (writeByte(Byte.class, null, dataStream, Commands.SET_INTERVAL, null, false, environmentLayout.getValue())) {
                    byte[] data = dataStream.toByteArray();
                    Log.e(TAG, "updateHeartBeatIntervalCommand => " + Utils.bytesToHex(data));
                    FetchData(Commands.SET_INTERVAL, data);
                } else
                    mHandlerSetCommand.post(nextStepSetCommands);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * There is no change check, so this always sends. The payload is byte 3, then the GPRS and
     * Wi-Fi intervals as UInt16, 5 bytes in all. A non-integer field moves on to the next step
     * without sending.
     */
    private void updateMainPowerTaskInterval() {
        try {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            dataStream.write(3);
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(gprsIntervalLayout.getValue()));
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(wifiIntervalLayout.getValue()));
            byte[] data = dataStream.toByteArray();
            Log.e(TAG, "updateMainPowerTaskInterval => " + Utils.bytesToHex(data));
            FetchData(Commands.SET_SH_APN, data);
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * This always sends: byte 4, then three UInt16 intervals, 7 bytes in all. It uses the same
     * SET_SH_APN command as updateMainPowerTaskInterval, and the leading byte is what differs
     * between the two.
     */
    private void updateBatteryPowerTaskInterval() {
        try {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            dataStream.write(4);
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(wifiWithoutMotionLayout.getValue()));
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(wifiWithMotionLayout.getValue()));
            BinaryReader.writeUInt16(dataStream, Integer.parseInt(wifiWithMotionStopIntervalLayout.getValue()));
            byte[] data = dataStream.toByteArray();
            Log.e(TAG, "updateBatteryPowerTaskInterval => " + Utils.bytesToHex(data));
            FetchData(Commands.SET_SH_APN, data);
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateEnvironmentIntervalCommand() {
        // This sends the environment value alone. updateHeartBeatIntervalCommand may already have
        // moved initEnvironmentValue to the current value, in which case this step skips.
        if (!initEnvironmentValue.equalsIgnoreCase(environmentLayout.getValue())) {
            Commands command = Commands.SET_INTERVAL;
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            if (writeByte(Byte.class, null, dataStream, command, null, false, environmentLayout.getValue())) {
                byte[] data = dataStream.toByteArray();
                FetchData(command, data);
            } else
                mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            sendUpdate("Skipping " + Commands.SET_INTERVAL + " Environment interval is not changes..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * Returns -1 when the field does not parse as an int, so -1 doubles as the "invalid input"
     * marker.
     */
    private int getLastReadEventId() {
        try {
            return Integer.parseInt(lastReadIndexLayout.getValue());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return -1;
        }
    }

    private void updateLastReadIndexCommand() {
        // If the stored value is also -1 and the field is unparsable, the two compare equal and
        // this step is skipped as unchanged.
        if (lastReadIndexValue == getLastReadEventId()) {
            sendUpdate("Skipping " + Commands.MODIFY_LAST_READ_EVENT_INDEX + " is not changed..",
                    false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            // An unparsable index stops here without sending and without posting the next step.
            if (getLastReadEventId() == -1) {
                return;
            }
            Class<?>[] valuesClass = {Short.class};
            Commands command = Commands.MODIFY_LAST_READ_EVENT_INDEX;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Unlike the other builders, a failed encode here still advances the sequence.
            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    lastReadIndexLayout.getValue())) {
                mHandlerSetCommand.post(nextStepSetCommands);
                return;
            }
            FetchData(command, baos.toByteArray());
        }
    }

    private void updateEnablePictureCommand() {
        // SmartTagV2R1 and SmartTagV3R3 skip every camera-related step: picture enable, both
        // camera settings and door angle.
        if (smartDeviceType == SmartDeviceType.SmartTagV2R1
                || smartDeviceType == SmartDeviceType.SmartTagV3R3
        ) {
            sendUpdate("Skipping : " + Commands.ENABLE_TAKE_PICTURE, false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            if (initEnablePicture == takePictureLayout.getSwitchView().isChecked()) {
                sendUpdate("Enable picuture : " + Commands.ENABLE_TAKE_PICTURE +
                        " : is not changed, moving to next step;", false, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            } else {
                // The payload is a single byte, 1 for on and 0 for off.
                if (takePictureLayout.getSwitchView().isChecked()) {
                    FetchData(Commands.ENABLE_TAKE_PICTURE, new byte[]{1});
                    latestTakePictureValue = "true";
                } else {
                    FetchData(Commands.ENABLE_TAKE_PICTURE, new byte[]{0});
                    latestTakePictureValue = "false";
                }
            }
        }
    }

    /**
     * This step is the same as the picture toggle, but it has no device-type exclusion.
     */
    private void updateStandByModeCommand() {
        if (initEnableStandbyMode == standByModeSwitchLayout.getSwitchView().isChecked()) {
            sendUpdate("Stand by mode : " + Commands.SET_STANDBY_MODE +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            if (standByModeSwitchLayout.getSwitchView().isChecked()) {
                FetchData(Commands.SET_STANDBY_MODE, new byte[]{1});
                latestStandByValue = "true";
            } else {
                FetchData(Commands.SET_STANDBY_MODE, new byte[]{0});
                latestStandByValue = "false";
            }
        }
    }

    private void updateCameraValues() {
        if (smartDeviceType == SmartDeviceType.SmartTagV2R1 ||
                smartDeviceType == SmartDeviceType.SmartTagV3R3
        ) {
            sendUpdate("Skipping : " + Commands.SET_CAMERA_SETTING, false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else if (!isCameraValuesChanged) {
            sendUpdate("Camera values : " + Commands.SET_CAMERA_SETTING +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            // This is the field encoding for the first camera. Index i of this array encodes the
            // i-th value written below, so the types and the write order must change together.
            // Shutter speed and cdly are Short; all other fields are Byte.
            Class<?>[] valuesClass = {Byte.class, Byte.class, Byte.class, Short.class, Byte.class,
                    Byte.class, Byte.class, Byte.class, Short.class, Byte.class};
            Commands command = Commands.SET_CAMERA_SETTING;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // If any field fails to encode, the method returns without sending and without posting
            // the next step.
            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    brightnessCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false,
                    contrastCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false,
                    saturationCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[3], null, baos, command, null, false,
                    shutterSpeedCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[4], null, baos, command, null, false,
                    cameraQualityCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[5], null, baos, command, null, false,
                    effectsCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[6], null, baos, command, null, false,
                    lightModeCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[7], null, baos, command, null, false,
                    cameraClockCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[8], null, baos, command, null, false,
                    cdlyCamOneLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[9], null, baos, command, null, false,
                    driveCamOneLayout.getValue())) {
                return;
            }

            FetchData(command, baos.toByteArray());
        }
    }

    private void updateEnergySavingIntervalValue() {
        try {
            // Only the device types listed here get the energy-saving command. Every other type is
            // skipped and the sequence advances.
            if (SmartDeviceType.isThirdPartyBeacon(smartDeviceType)
                    || smartDeviceType == SmartDeviceType.SmartBeaconV1R1
                    || smartDeviceType == SmartDeviceType.SmartTag2G
                    || smartDeviceType == SmartDeviceType.SmartTag3G
                    || smartDeviceType == SmartDeviceType.SmartTag4G
                    || smartDeviceType == SmartDeviceType.SmartTag4GV2
                    || smartDeviceType == SmartDeviceType.SmartTagM4G
                    || smartDeviceType == SmartDeviceType.SmartTag5GS
                    || smartDeviceType == SmartDeviceType.SmartTag5G
                    || smartDeviceType == SmartDeviceType.SmartTagAON
                    || smartDeviceType == SmartDeviceType.SmartTagSwire
                    || smartDeviceType == SmartDeviceType.SmartVisionV6R2
                    || smartDeviceType == SmartDeviceType.SmartVisionV7R1
                    || smartDeviceType == SmartDeviceType.SingleCam
                    || smartDeviceType == SmartDeviceType.PencilSmartVision
                    || smartDeviceType == SmartDeviceType.IceCamVision
                    || smartDeviceType == SmartDeviceType.IceCamAON
                    || smartDeviceType == SmartDeviceType.SollatekGBR4
                    || smartDeviceType == SmartDeviceType.SollatekFFMB
                    || smartDeviceType == SmartDeviceType.SollatekFFM2BB
                    || smartDeviceType == SmartDeviceType.SollatekGBR1
                    || smartDeviceType == SmartDeviceType.SollatekGBR3
                    || smartDeviceType == SmartDeviceType.SollatekJEA
                    || smartDeviceType == SmartDeviceType.SollatekGMC4
                    || smartDeviceType == SmartDeviceType.ImberaCMD
                    || smartDeviceType == SmartDeviceType.SmartTag3G_V3
                    || smartDeviceType == SmartDeviceType.SmartTag4G_V3
                    || smartDeviceType == SmartDeviceType.SmartTag4GS_V3
                    || smartDeviceType == SmartDeviceType.SmartTag5GS_V3
                    || smartDeviceType == SmartDeviceType.SmartTag5G_V3
                    || smartDeviceType == SmartDeviceType.TemperatureTracker
                    || smartDeviceType == SmartDeviceType.DoitBeacon

            ) {

                if (isEnergySavingIntervalChanged) {
                    Class<?>[] valuesClass = {Byte.class, Short.class, Short.class};
                    Commands command = Commands.SET_ENERGY_SAVING_MODE;
                    byte[] parameters;
                    String sStartTime = beacon_Energy_Saving_Start_Time_text.getText().toString();
                    // "--:--" means no window is set. The first byte is 1 and both time fields are
                    // filled with 0xFF.
                    if (sStartTime.equalsIgnoreCase("--:--")) {
                        parameters = new byte[]{1, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

                    } else {
                        // text is "HH:mm-HH:mm"; start and end are sent as minutes of the day
                        String[] sTime = sStartTime.split("-");
                        int iSHour = Integer.parseInt(sTime[0].split(":")[0]);
                        int iSMinute = Integer.parseInt(sTime[0].split(":")[1]);
                        int iEHour = Integer.parseInt(sTime[1].split(":")[0]);
                        int iEMinute = Integer.parseInt(sTime[1].split(":")[1]);

                        // Times become minutes since midnight. For example, "08:30-17:45" gives
                        // start 8*60+30 = 510 and end 17*60+45 = 1065.
                        int StartTimeInMinute = (iSHour * 60) + iSMinute;
                        int EndTimeInMinure = (iEHour * 60) + iEMinute;

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The first field is always "1" whenever a window is sent.
                        if (!writeByte(valuesClass[0], null, baos, command, null, false,
                                "1")) {
                            return;
                        }

                        if (!writeByte(valuesClass[1], null, baos, command, null, false,
                                Integer.toString(StartTimeInMinute))) {
                            return;
                        }

                        if (!writeByte(valuesClass[2], null, baos, command, null, false,
                                Integer.toString(EndTimeInMinure))) {
                            return;
                        }
                        parameters = baos.toByteArray();
                    }

                    FetchData(command, parameters);

                } else {
                    sendUpdate("Energy saving mode : " + Commands.SET_ENERGY_SAVING_MODE +
                            " : is not changed, moving to next step;", false, false);
                    mHandlerSetCommand.post(nextStepSetCommands);
                }

            } else {
                sendUpdate("Skipping : " + Commands.SET_ENERGY_SAVING_MODE,
                        false, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            // A malformed time string throws here. It is logged and the sequence moves on without
            // sending.
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * The door-angle text fields are sent as five Byte values.
     */
    private void updateDoorAngleValues() {
        if (smartDeviceType == SmartDeviceType.SmartTagV2R1 ||
                smartDeviceType == SmartDeviceType.SmartTagV3R3
        ) {
            sendUpdate("Skipping : " + Commands.SET_DOOR_OPEN_ANGLE, false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else if (!isDoorAngleValuesChanged) {
            sendUpdate("Camera2 values : " + Commands.SET_DOOR_OPEN_ANGLE +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            Class<?>[] valuesClass = {Byte.class, Byte.class, Byte.class, Byte.class, Byte.class};
            Commands command = Commands.SET_DOOR_OPEN_ANGLE;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The wire order is: close angle 2, trigger delta, open angle 1, image capture mode,
            // camera sequence. This is not the order the fields are declared in.
            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    door_close_angle2_txt.getText().toString())) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false,
                    trigger_delta_txt.getText().toString())) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false,
                    door_open_angle1_txt.getText().toString())) {
                return;
            }

            if (!writeByte(valuesClass[3], null, baos, command, null, false,
                    image_capture_mode_txt.getText().toString())) {
                return;
            }

            if (!writeByte(valuesClass[4], null, baos, command, null, false,
                    cam_sequence_txt.getText().toString())) {
                return;
            }

            FetchData(command, baos.toByteArray());
        }
    }

    /**
     * This mirrors updateCameraValues with the second camera's fields and SET_CAMERA2_SETTING. The
     * type array and field order must stay identical to the first camera's.
     */
    private void updateCamera2Values() {
        if (smartDeviceType == SmartDeviceType.SmartTagV2R1 ||
                smartDeviceType == SmartDeviceType.SmartTagV3R3
        ) {
            sendUpdate("Skipping : " + Commands.SET_CAMERA2_SETTING, false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else if (!isCamera2ValuesChanged) {
            sendUpdate("Camera2 values : " + Commands.SET_CAMERA2_SETTING +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            Class<?>[] valuesClass = {Byte.class, Byte.class, Byte.class, Short.class, Byte.class,
                    Byte.class, Byte.class, Byte.class, Short.class, Byte.class};
            Commands command = Commands.SET_CAMERA2_SETTING;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    brightnessCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false,
                    contrastCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false,
                    saturationCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[3], null, baos, command, null, false,
                    shutterSpeedCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[4], null, baos, command, null, false,
                    cameraQualityCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[5], null, baos, command, null, false,
                    effectsCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[6], null, baos, command, null, false,
                    lightModeCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[7], null, baos, command, null, false,
                    cameraClockCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[8], null, baos, command, null, false,
                    cdlyCamTwoLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[9], null, baos, command, null, false,
                    driveCamTwoLayout.getValue())) {
                return;
            }

            FetchData(command, baos.toByteArray());
        }
    }

    /**
     * No device type is excluded here. Only the change flag decides whether this is sent.
     */
    private void updateThresholdValues() {
        if (!isThresholdValuesChanged) {
            sendUpdate("Threshold values : " + Commands.SET_SENSOR_THRESHOLD +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            Commands command = Commands.SET_SENSOR_THRESHOLD;
            // Temperature and ambient light are encoded as Short. Humidity, movement G and
            // movement time are encoded as Byte.
            Class<?>[] valuesClass = {Short.class, Short.class, Byte.class, Byte.class, Byte.class};
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    temperatureLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false,
                    ambientLightLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false,
                    humidityLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[3], null, baos, command, null, false,
                    movementGLayout.getValue())) {
                return;
            }

            if (!writeByte(valuesClass[4], null, baos, command, null, false,
                    movementTimeLayout.getValue())) {
                return;
            }

            FetchData(command, baos.toByteArray());
        }
    }

    private void updateAdvertisingCommand() {
        // The comparison is on text, ignoring case. A numerically equal value typed differently,
        // such as "05" against "5", counts as a change and is sent.
        if (initAddsPeriodInterval.equalsIgnoreCase(advertisementFrequencyLayout.getValue())) {
            sendUpdate("Advertising values : " + Commands.SET_ADVERTISING_PERIOD +
                    " : is not changed, moving to next step;", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            Commands command = Commands.SET_ADVERTISING_PERIOD;
            Class<?>[] valuesClass = {Short.class};
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (!writeByte(valuesClass[0], null, baos, Commands.SET_ADVERTISING_PERIOD, null,
                    false, advertisementFrequencyLayout.getValue())) {
                return;
            }
            FetchData(command, baos.toByteArray());
        }
    }

    /**
     * Major and minor are encoded as Short and RSSI as Byte. All three are passed to writeByte as
     * decimal strings.
     */
    private void updateBeaconDetailsCommands() {
        if (isMinorMajorValuesChanged) {
            Class<?>[] valuesClass = {Short.class, Short.class, Byte.class};
            Commands command = Commands.SET_MAJOR_MINOR_VERSION;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (!writeByte(valuesClass[0], null, baos, command, null, false, "" +
                    selectedBeaconMajor)) {
                return;
            }

            if (!writeByte(valuesClass[1], null, baos, command, null, false, "" +
                    selectedBeaconMinor)) {
                return;
            }

            if (!writeByte(valuesClass[2], null, baos, command, null, false, "" +
                    selectedBeaconRssi)) {
                return;
            }
            FetchData(command, baos.toByteArray());
        } else {
            sendUpdate("Skipping " + Commands.SET_MAJOR_MINOR_VERSION + " Command; value is not " +
                    "changed..", false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateSerialNumber() {
        // Serial number and MAC steps run only when a new device info model is present.
        if (newDeviceInfoModel == null) {
            sendUpdate("Skipping " + Commands.SET_SERIAL_NUMBER + " Command; value is not changed..",
                    false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }

        Commands command = Commands.SET_SERIAL_NUMBER;
        byte[] value = null;
        sendUpdate("Setting Serial Number: " + newDeviceInfoModel.SerialNumber, false, false);
        try {
            // The serial payload is built from model, hardware major, hardware minor and serial
            // number together.
            value = SmartDeviceManager.toSerialNumber(newDeviceInfoModel.Model,
                    newDeviceInfoModel.HwMajor, newDeviceInfoModel.HwMinor,
                    newDeviceInfoModel.SerialNumber);
        } catch (IOException e) {
            sendUpdate("Error setting serial#", false, false);
            MyBugfender.Log.e(TAG, e);
        }
        FetchData(command, value);
    }

    /**
     * data is encoded as a Date. When the device supports it, a Short time-zone offset in minutes
     * is appended to the same payload.
     */
    private void updateDateAndTimeCommand(String data) {
        // Without a connection manager, this returns without sending and without posting the next
        // step.
        if (connectionManager == null) {
            return;
        }
        Class<?>[] valuesClass = {Date.class};
        Commands command = Commands.SET_REAL_TIME_CLOCK;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!writeByte(valuesClass[0], null, baos, command, null, false,
                data)) {
            return;
        }

        // valuesClass is replaced so that the offset uses the Short encoding, not Date.
        if (SmartDeviceUtils.isTimeZoneOffsetSupported(connectionManager.getDevice())) {
            valuesClass = new Class<?>[]{Short.class};
            Calendar cal = Calendar.getInstance();
            // The offset covers the zone offset plus the daylight-saving offset in effect now,
            // converted from milliseconds to minutes. UTC+5:30 gives 19,800,000 / 60,000 = 330.
            // UTC+1 in summer gives (3,600,000 + 3,600,000) / 60,000 = 120. Zones west of UTC give
            // negative values, for example UTC-5 gives -300.
            int offset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 1000);
            if (!writeByte(valuesClass[0], null, baos, command, null, false,
                    Integer.toString(offset))) {
                return;
            }
        }
        FetchData(command, baos.toByteArray());
    }

    private void updateMacAddress() {
        if (newDeviceInfoModel == null) {
            sendUpdate("Skipping " + Commands.SET_MAC_ADDRESS + " Command; value is not changed..",
                    false, false);
            mHandlerSetCommand.post(nextStepSetCommands);
            return;
        }
        sendUpdate("Setting MAC Address: " + newDeviceInfoModel.MacAddress, false, false);
        // The MAC address text is converted from hex into raw bytes before sending.
        FetchData(Commands.SET_MAC_ADDRESS, Common.hexStringToByteArray(newDeviceInfoModel.MacAddress));
    }

    /**
     * Twelve-hour time with AM or PM, English names and the default time zone.
     */
    private String getCurrentDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(time);
        return dateFormat.format(currentDate.getTime());
    }

    @Override
    public void onBackPressed() {
        // Scanning is stopped on every back press, even when the screen does not change.
        if (mScanner != null)
            mScanner.stopScanDevice();
        // While the messages panel is open, back only hides it and stays on this screen.
        if (mainActivityMessages.getVisibility() == View.VISIBLE) {
            mainActivityMessages.setVisibility(View.GONE);
        } else {
            if (deviceDetailsLayout.getVisibility() == View.VISIBLE) {
                // Callbacks are removed before the details are hidden, so no further device events
                // reach this screen.
                if (connectionManager != null)
                    connectionManager.onRemoveCallback();
                
                if (scrollView != null) {
                    // Scrolled back to the top so the details start at the top when shown again.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    scrollView.pageScroll(ScrollView.FOCUS_UP);
                }

                deviceDetailsLayout.setVisibility(View.GONE);
                bluetoothConnectDisconnectButton.setEnabled(false);
                saveButton.setEnabled(false);
                if(scanProgressBar != null)
                    mHandler.post(() -> scanProgressBar.setVisibility(android.view.View.GONE));

                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Puts the initial values and change flags back to empty, zero and false before a new set of
     * settings is read.
     */
    private void resetSettingsValues() {
        initHeartBeatValue = "";
        initEnvironmentValue = "";
        lastReadIndexValue = 0;

        initEnablePicture = false;
        isCameraValuesChanged = false;
        isCamera2ValuesChanged = false;

        isThresholdValuesChanged = false;

        initAddsPeriodInterval = "";
        isMinorMajorValuesChanged = false;
    }

    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int rssi, final int hintCorrection, final double distance, final String mode) {
    }

    @Override
    public void onDataProgress(SmartDevice smartDevice, int packetCount, int totalData) {
        // Packet progress is shown for every command except STM_DFU.
        if (mCurrentCommand != null && mCurrentCommand != Commands.STM_DFU) {
            String progressMessage = packetCount + "/" + totalData + " Data Downloading...";
            showProgress(progressMessage, true, false);
        }
    }

    private void dismissMyDialog() {
        try {
            // Dismissal runs on the UI thread, so this can be called from a device or scanner
            // callback thread.
            runOnUiThread(() -> {
                if (myDialog != null)
                    myDialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An index with no tab is ignored.
     */
    private void setCurrentTab(int tabIndex) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null)
            tab.select();
    }

    private void hideAndShowTabs(int tabIndex, int visibility) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null)
            tab.view.setVisibility(visibility);
    }

    private void enableDisableTabs(int tabIndex, boolean enableTab) {

        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null)
            tab.view.setEnabled(enableTab);
    }

    public static boolean writeByte(Class<?> classToCast, EditText editText, ByteArrayOutputStream bytes, Commands command, Spinner spinnerView, boolean spinnerEnabled, String value) {
        return writeByte(classToCast, editText, bytes, command, spinnerView, spinnerEnabled, value, -1);
    }

    /**
     * Encodes one setting value into bytes for the given command. An empty value is taken from the
     * spinner or the edit text instead. Returns false on any parse or write failure, which is
     * logged, or when a date converts to zero seconds.
     */
    public static boolean writeByte(Class<?> classToCast, EditText editText, ByteArrayOutputStream bytes, Commands command, Spinner spinnerView, boolean spinnerEnabled, String value, int radioGroupOptions) {
        try {
            if (TextUtils.isEmpty(value)) {
                if (spinnerEnabled) {
                    value = spinnerView.getSelectedItem().toString();
                } else {
                    value = editText.getText().toString();
                    // Only the first character is sent, as its decimal character code, so "A12"
                    // becomes "65" before the type-based encoding below; an empty field makes
                    // charAt throw, and writeByte then returns false.
                    if (command == Commands.SET_SERIAL_NUMBER && (radioGroupOptions == 1 || radioGroupOptions == 2)) {
                        //Send Model or Prefix in ASCII compatibility mode.
                        char prefix = value.charAt(0);
                        value = Integer.toString(prefix);
                    }
                }
            }

            // This command is tested before classToCast, so it is always written as an unsigned
            // 16-bit value whatever type the caller passes.
            if (command == Commands.WRITE_BATTERY_MODE_TIMEOUT) {
                int intValue = Integer.parseInt(value);
                BinaryReader.writeUInt16(bytes, intValue);

            } else if (classToCast == Float.class) {
                // Four bytes, little-endian, so 1.0 is sent as 00 00 80 3F.
                float floatValue = Float.parseFloat(value);
                ByteBuffer buffer = ByteBuffer.allocate(Float.BYTES);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putFloat(floatValue);
                bytes.write(buffer.array());
            } else if (classToCast == Integer.class) {
                if (command == Commands.DELETE_IMAGE || command == Commands.READ_IMAGE_SPECIFIC_SEQUENCE) {
                    int intValue = Integer.parseInt(value);
                    // These two commands take their bytes from Common.getIntBytes instead of the
                    // little-endian buffer used for other integers.
                    bytes.write(Common.getIntBytes(intValue));

                } else {
                    int intValue = Integer.parseInt(value);
                    ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // Little-endian, so 258 is sent as 02 01 00 00.
                    buffer.putInt(intValue);
                    bytes.write(buffer.array());
                }
            } else if (classToCast == Byte.class) {
                // The cast keeps only the low 8 bits, so 300 is sent as 44 (0x2C) and 200 as 0xC8.
                byte byteValue = (byte) Integer.parseInt(value);
                ByteBuffer buffer = ByteBuffer.allocate(Byte.BYTES);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.put(byteValue);
                bytes.write(buffer.array());

            } else if (classToCast == Short.class) {
                if (command == Commands.SET_MAJOR_MINOR_VERSION || command == Commands.MODIFY_LAST_READ_EVENT_INDEX
                        || command == Commands.READ_OLDEST_N_EVENT || command == Commands.SET_REAL_TIME_CLOCK ||
                        command == Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL || command == Commands.WRITE_BATTERY_MODE_TIMEOUT) {
                    int intValue = Integer.parseInt(value);
                    // Written low byte first and keeps only the low 16 bits, so 0x1234 gives 34
                    // 12, 70000 (0x11170) gives 70 11, and 65535 gives FF FF, a value
                    // Short.parseShort would reject.
                    bytes.write(new byte[]{(byte) (intValue & 0xFF), (byte) ((intValue >> 8) & 0xFF)});
                } else {
                    short shortValue = Short.parseShort(value);
                    ByteBuffer buffer = ByteBuffer.allocate(Short.BYTES);
                    // Camera settings go high byte first and every other command low byte first,
                    // so 258 (0x0102) is sent as 01 02 for the cameras and as 02 01 otherwise.
                    buffer.order((command == Commands.SET_CAMERA_SETTING || command == Commands.SET_CAMERA2_SETTING) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
                    buffer.putShort(shortValue);
                    bytes.write(buffer.array());
                }

            } else if (classToCast == Date.class) {
                long seconds = DateUtils.getSeconds(value, TimeZone.getDefault());
                // A date that converts to zero seconds is rejected and nothing is written for it.
                if (seconds == 0)
                    return false;

                BinaryReader.writeUInt32(bytes, seconds);

            } else if (command == Commands.SET_CHANGE_PASSWORD) {
                bytes.write(Common.getPassword(value));

            } else if (command == Commands.SET_MAC_ADDRESS) {
                bytes.write(Common.hexStringToByteArray(value));

            } else if (command == Commands.SET_GPS_LOCATION) {
                bytes.write(Common.getLatLong(value));

            } else if (command == Commands.SET_IBEACON_UUID) {
                // Dashes are removed so only the hex digits of the UUID are converted.
                bytes.write(Utils.hexToBytes(value.replace("-", "")));

            } else {
                // Any other command is sent as the raw bytes of the text in the platform default
                // charset.
                bytes.write(value.getBytes());
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
            return false;
        }

        return true;
    }

    /**
     * Chooses how processFirmwareFile starts the update: SmartHub scans for devices already in
     * DFU, the other mode first commands the connected device into DFU.
     * <p>
     * None is the neutral value next to the two device groupings. Reordering constants changes
     * ordinal values if anything stores or compares them.
     * <p>
     * Selects which device family a firmware update targets. None means no update is running.
     * <p>
     * None means scan results go through the normal connect and list handling instead of DFU.
     */
    public enum DfuMode {
        None,
        SmartTagOrVisionOrFFMB,
        SmartHub
    }

    /**
     * The serial number request reports back here. Success stores the returned device info and
     * starts the new-device scan labelled with its serial; on failure or progress updates only a
     * message is shown.
     */
    private class SerialNumberCallback implements ICallback<NewDeviceInfoModel, Throwable> {
        @Override
        public void onSuccess(NewDeviceInfoModel response) {
            newDeviceInfoModel = response;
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
     * Accepts an edit only if the whole text it would produce either matches the pattern or is
     * still a prefix that more typing could complete. With "[A-Z]{3}-[A-Z]{2}[0-9]{2}", typing
     * "AB" is kept, but "AB1" is dropped because the match fails before reaching the end of the
     * text. This lets partial entries through while typing, such as a lone "-" for the decimal
     * pattern "-?[0-9]+(\\.[0-9]?)?".
     */
    private class PartialRegexInputFilter implements InputFilter {

        private Pattern mPattern;

        PartialRegexInputFilter(String pattern) {
            mPattern = Pattern.compile(pattern);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Build the resulting text
            String existing = dest.subSequence(0, dstart).toString();
            String addition = source.subSequence(start, end).toString();
            String suffix = dest.subSequence(dend, dest.length()).toString();
            String result = existing + addition + suffix;

            Matcher matcher = mPattern.matcher(result);

            // If the match fails and it has not been marked as partial, filter out the addition
            return matcher.matches() || matcher.hitEnd() ? null : "";
        }
    }

    /**
     * Only progress messages from the serial update are shown. Success and failure produce no
     * message here.
     */
    private class UpdateDeviceSerialCallback implements ICallback<JSONObject, Throwable> {

        @Override
        public void onSuccess(JSONObject jsonObject) {
        }

        @Override
        public void onFailure(Throwable t) {
        }

        @Override
        public void onUpdate(String message) {
            sendUpdate(message, true, false);
        }
    }

    private enum processStep {
        firmwareDetail,
        getSerialNumberOfDevice,
        eventCount,
        readBLEMacAddress,
        readConfigurationParameter,
        readCameraSettings,
        readCamera2Settings,
        readGyroscopeData,
        getImageCaptureCount,
        readImageFileTable,
        readDeviceTime,
        readEnergySavingValues,
        readEddystoneFrameType,
        readEddystoneIbeaconUUID,
        readEddystoneIbeaconMajorMinor,
        readEddystoneIbeaconBrodcast,
        readEddystoneUid,
        readEddystoneUidBrodcast,
        readEddystoneUrl,
        readEddystoneUrlBrodcast,
        readEddystoneTlmBrodcast,
        globalTxPower,
        readDiagnosticEventInterval,
        readBatteryModeTimeOut,
        readSHAPN,
        readPowerSavingAdvtInterval,
        readSHURL,
        readSHUsername,
        readSHPassword,
        readMainPowerTaskInterval,
        readBatteryPowerTaskInterval,
        readOperationChangeLog,
        readRelayChangeLog,
        readScanInterval,
        readScanStartTime,
        readBoxLengthAndWidth,
        readSensorReadTime,
        readNoSensorUsed,
        readTGScanOnTime,
        readTGBatteryPowered,
        readTGPingClearTime,
        readEventChunkSize,
        readGPRSNetworkSequence,
        readLoraPacketSettings,
        readLoraEUISettings,
        readLoraAppSessionKey,
        readLoraNetworkSessionKey,
        readLoraAppKey,
        readPIRCounts,
        readCoolerLockDays,
        readBleScanInterval,
        readSocialDistance,
        readReferenceRSSI,
        readScanWindow,
        readIgnoreMacAddress,
        readChipRole,
        readCabinetType,
        readGPRSUploadTime,
        idle;
    }

    private enum processStepSetCommand {
        HEARTBEAT_INTERVAL,
        ENVIRONMENT_INTERVAL,
        LAST_READ_INDEX,
        ENABLE_PICTURE_COMMAND,
        STANDBY_MODE_COMMAND,
        CAMERA_VALUES_COMMAND,
        CAMERA2_VALUES_COMMAND,
        THRESHOLD_VALUES,
        ADVERTISING_COMMAND,
        SET_MAJOR_MINOR_VERSION,
        SET_SERIAL_NUMBER,
        SET_MAC_ADDRESS,
        ENERGY_SAVING_INTERVAL,
        DOOR_ANGLE_VALUES,
        EDDYSTONE_FRAME_TYPE,
        IBEACON_UUID,
        IBEACON_MAJOR_MINOR,
        IBEACON_BROADCAST,
        EDDYSTONE_UID,
        EDDYSTONE_UID_BROADCAST,
        EDDYSTONE_URL,
        EDDYSTONE_URL_BROADCAST,
        EDDYSTONE_TLM_BROADCAST,
        GLOBAL_TX_POWER,
        IMAGE_CAPTURE_ENABLE_OPTION,
        IMAGE_CAPTURE_COUNT,
        DIAGNOSTIC_EVENT_INTERVAL,
        BATTERY_MODE_TIMEOUT,
        POWER_SAVING_ADVT_INTERVAL,
        MAIN_POWER_TASK_INTERVAL,
        BATTERY_POWER_TASK_INTERVAL,
        OPERATION_LOG_VALUE,
        RELAY_LOG_VALUE,
        SCAN_INTERVAL_AND_TO_TIME,
        TG_SCAN_INTERVAL_AND_ON_TIME,
        TG_BATTERY_POWERED,
        TG_PING_CLEAR_TIME,
        EVENT_CHUNK_SIZE,
        SET_GPRS_SEARCHING_SEQUENCE,
        SCAN_START_TIME,
        GUIDE_BOX_WIDTH_AND_LENGTH,
        SENSOR_READ_TIME,
        LORA_PACKET_SETTINGS,
        LORA_EUI_SETTINGS,
        LORA_APP_SESSION_KEY,
        LORA_NETWORK_SESSION_KEY,
        LORA_APP_KEY,
        PIR_COUNTS,
        COOLER_LOCK_DAYS,
        BLE_SCAN_INTERVAL,
        SOCIAL_DISTANCE,
        REFERENCE_RSSI,
        SCAN_WINDOW,
        IGNORE_MAC_ADDRESS,
        CHIP_ROLE,
        SET_CABINET_TYPE,
        SET_GPRS_UPLOAD_TIME,
        IDLE
    }

    private enum gbrOneProcessStep{
        SET_POINT_NORMAL_MODE,
        DIFFERENTIAL_NORMAL_MODE,
        SET_POINT_ECO_MODE,
        DIFFERENTIAL_ECO_MODE,
        OFFSET_VALUE,
        DOOR_CLOSURE,
        FIRMWARE_VERSION,
        GUI_VERSION,
        DEVICE_TYPE,
        CUSTOMER_ID,
        FIRMWARE_DATE,
        FIRMWARE_TIME,
        DOOR_OPENING_MSB,
        DOOR_OPENING_LSB,
        CURRENT_CUT_IN_VALUE,
        CURRENT_CUT_OUT_VALUE,
        TITLE_SUMMARY_DESCRIPTION,
        DEFROST_START_TIME,
        DEFROST_END_TIME,
        CUT_IN_VALUE_NORMAL,
        CUT_OUT_VALUE_NORMAL,
        CUT_IN_VALUE_ECO,
        CUT_OUT_VALUE_ECO,
        IDLE
    }

    private class ParseEventTask extends AsyncTask<Void, Integer, ArrayList<BLETagModel>> {

        private ByteArrayOutputStream rawData;
        private SmartDevice device;
        ParseEventTask(SmartDevice smartDevice, ByteArrayOutputStream rawEventData) {
            rawData = rawEventData;
            device = smartDevice;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Parsing event data...");
        }

        @Override
        protected ArrayList<BLETagModel> doInBackground(Void... params) {
            final ArrayList<BLETagModel> dataList = new ArrayList<>();

            try {
                DataParserV2 dataParserV2 = new DataParserV2();
                byte[] bytesArray = rawData.toByteArray();
                // Records are 16 bytes each, and leftover bytes are ignored, so 50 bytes give 3
                // records and the last 2 bytes are dropped.
                int totalPackets = (bytesArray.length / 16);
                int counter = 0;

                for (int i = 0; i < totalPackets; i++) {
                    byte[] data = new byte[16];
                    System.arraycopy(bytesArray, counter, data, 0, data.length);
                    counter += 16;

                    SmartDevice.processListData(device, data, dataList, dataParserV2);

                    int p = i + 1;
                    publishProgress(p, totalPackets);
                }
            }catch(Exception ex){
                MyBugfender.Log.e(TAG, ex);
            }

            return dataList;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            String msg = String.format("%d/%d Parsing event data...", values[0], values[1]);
            showProgress(msg);
        }

        @Override
        protected void onPostExecute(ArrayList<BLETagModel> result) {
            super.onPostExecute(result);
            try {
                dismissProgress();

                if (isManualFactorySetup) {
                    // With no parsed events, the values of a new BLETagModel are stored on the
                    // setup record.
                    BLETagModel firstEvent = (result.size() > 0) ? result.get(0) : new BLETagModel();
                    serialSetupRecord.setRetrievedTemperature(firstEvent.getTemperatureValue());
                    serialSetupRecord.setRetrievedHumidity(firstEvent.getHumidityValue());
                    serialSetupRecord.setRetrievedLight(firstEvent.getAmbientlightValue());
                }

                CommandResultDialog commandResultDialog = new CommandResultDialog(DashBoardActivity.this, "Command Data", result);
                commandResultDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                commandResultDialog.show();

                // Cleared only after the result dialog has been shown.
                Utils.smartHubListResponse = false;

            }catch(Exception ex){
                MyBugfender.Log.e(TAG, ex);
            }
        }
    }

    //endregion
}
