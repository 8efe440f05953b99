package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.model.SollatekKeyValueModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteEMDParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashBoardActivity extends BaseActivity
		implements View.OnClickListener, ScannerCallback,
        SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

	private static final String TAG = DashBoardActivity.class.getSimpleName();
	private SmartDevice lastConnectedSmartDevice;
	private boolean isMenuCommand = false;
	private Handler mFCRGetHandler;
	private boolean isDeviceDetailRunning;
	private boolean isInstalling;
	private boolean isManualFactorySetup;
	private boolean isWaitingForCaptureImage;
	private boolean isImageCalibration;
	private boolean isForSetSHUrl = false;
	private boolean isForSetSHUsername = false;
	private boolean isSSID;
	private boolean showCommandPopup;
	private List<SqLiteEMDParameterModel> sqLiteEMDParameterModelList;
	private int emdParameterIndex;
	private NewDeviceInfoModel newDeviceInfoModel;
	/**
	 * Pages of the SSID or password waiting to be sent, filled by calculateSSIDPasswordData.
	 */
	private ArrayList<byte[]> byteRequestData;
	/**
	 * Index of the next page to send, from 0 up to totalPage.
	 */
	private int currentPage;
	private int totalPage;
    private DfuMode dfuMode;
    private File stmDfuFile;
    private SmartDeviceType smartDeviceType;
    private int stmDfuPacketSequence;
    private TextView stmFirmwareTxt;
	/**
	 * Posted to mFCRGetHandler to run the next step of a stepped parameter read.
	 */
	private Runnable gbrNextStep;
	private gbrOneProcessStep gbrOneProcessReadStep;
	private List<SollatekKeyValueModel> fdeParameterListFromDevice;

	/**
	 * Selects which device family a firmware update targets. None means no update is running.
	 */
	public enum DfuMode {
	    None, SmartTagOrVisionOrFFMB, SmartHub
    }

    private SmartDeviceManager connectionManager;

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
}
