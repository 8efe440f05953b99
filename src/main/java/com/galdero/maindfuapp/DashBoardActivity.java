package com.galdero.maindfuapp;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import com.google.android.material.tabs.TabLayout;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.networkUtils.webservice.SerialNumberManager;
import com.zendeto.androidlelibrary.sqlite.SqLiteEMDParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.adapter.MessageListAdapter;
import com.galdero.adapter.SetupSmartTrackListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.common.Message;
import com.galdero.maindfuapp.databinding.DashboardActivityBinding;
import com.galdero.maindfuapp.databinding.DialogDfuProcessBinding;
import com.galdero.maindfuapp.databinding.DialogFdeParamChangeBinding;
import com.galdero.maindfuapp.databinding.DialogGmc4v2ParamChangeBinding;
import com.galdero.maindfuapp.dialog.CustomComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomDateTimePicker;
import com.galdero.maindfuapp.dialog.CustomNumberComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomNumberMultipleComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomNumberSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomStringDialog;
import com.galdero.maindfuapp.views.LayoutConnectionField;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    /**
     * Declared static final with no initializer, so the language requires exactly one assignment
     * in a static initializer block of this class. Constructors and instance code can never set
     * it.
     */
    private static final String TAG;
    /**
     * Static, so the value is shared by every instance of this activity. It survives an instance
     * being destroyed and recreated for as long as the process lives. It is null until first
     * assigned.
     */
    private static String latestStandByValue;
    /**
     * Shares the same static lifetime as latestStandByValue: one value per process, not per screen
     * instance, and null until first assigned.
     */
    private static String latestTakePictureValue;

    /**
     * The two codes only need to differ from each other and from any other code handled by the
     * same result callback. The values carry no other meaning.
     */
    private final static int SCANNER_ASSET_SERIAL_RESULT = 5;//random
    private final static int SCANNER_SMART_DEVICE_RESULT = 6;//random

    /**
     * None is the neutral value next to the two device groupings. Reordering constants changes
     * ordinal values if anything stores or compares them.
     */
    public enum DfuMode {
        None,
        SmartTagOrVisionOrFFMB,
        SmartHub
    }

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
    private SmartDeviceManager connectionManager;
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
     */
    private final Runnable cancelCommand;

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
    private boolean showCommandPopup;
    private ProgressDialog myDialog;

    private ProgressBar scanProgressBar;
    private Dialog scanDialog;

    private Dialog commandDialog;
    private DialogDfuProcessBinding dfuBinding;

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
    private SmartDeviceType smartDeviceType;
    private boolean isInstalling;
    private boolean isWaitingForCaptureImage;
    private SerialNumberManager serialNumberManager;
    /**
     * Final instance field, assigned once during construction. Unlike the static fields it can
     * hold a different value in each activity instance.
     */
    private final String setupDeviceType;

    private boolean isReselectNeeded;

    private Commands mCurrentCommand;

    private NewDeviceInfoModel newDeviceInfoModel;
    private String dfuFilePath;
    private DfuMode dfuMode;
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

    private boolean isManualReadCurrentSensorData;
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
    private String message;

    //-------DFU-----------------------------------------------------------------------------------
    private boolean isForCalibrationProcess;
    /**
     * Starts at 0 on a new activity instance. Nothing in these declarations resets it between
     * runs.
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
     */
    private int stmDfuPacketSequence;
    private int stmOffsetPosition;
    private int shApnPacketSequence;
    private int shUsernameAndPasswordPacketSequence;
    private boolean isForSetSHUrl;
    private boolean isForSetSHUsername;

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
     * Not created here. Null until a list is assigned.
     */
    private List<SqLiteEMDParameterModel> sqLiteEMDParameterModelList;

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
    private boolean initEnableStandbyMode;

    /**
     * Every flag in this group starts false by default. Each one becomes true only when code
     * assigns it, and stays true until explicitly cleared.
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
    private String initAddsPeriodInterval;
    private String BLEMacAddress;
    private boolean isMinorMajorValuesChanged;
    /**
     * Both index values start at 0 on a new instance.
     */
    private int lastReadIndexValue;
    private int currentIndexValue;
    /**
     * An instance field, not a static constant: each constructor must assign it once, and it then
     * holds that value for the life of this activity instance.
     */
    private final int MAX_PAGE_DATA_SIZE;

    /**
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
    private boolean isDeviceDiagnosticsModuleAccess;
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

}
