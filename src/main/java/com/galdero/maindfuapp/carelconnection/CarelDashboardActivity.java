/*
 * Connects to one Carel BLE device and lets the user view and edit its iBeacon and Eddystone
 * settings. onCreate takes the device from Utils.smartDeviceForDashboardActivity, shows its fields
 * and starts a connection through CarelUtils, which reports back through the CarelCallback
 * methods. Edits go through number and string dialogs that write new text into the views and
 * enable the save button. Saving compares each view with the device's stored values and writes
 * only the changed ones, spaced 600 ms apart on the main-thread handler. Status and connection
 * events are appended to mLogList, which the log button shows in ConnectionLogFragment.
 */
package com.galdero.maindfuapp.carelconnection;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.carel.carelbtlesdk.carelblediscover.carelbleobjects.CarelBLEDevice;
import com.insigmainc.thirdpartysdk.carel.CarelUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.base.BaseActivity;
import com.galdero.common.Message;
import com.galdero.connectionlog.ConnectionLogFragment;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.ActivityCarelDashBoardBinding;
import com.galdero.maindfuapp.dialog.CustomNumberSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomStringDialog;
import com.galdero.utils.FragmentHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class CarelDashboardActivity extends BaseActivity implements CarelCallback {

	private static final String TAG = "CarelDashboardActivity";

	private ActivityCarelDashBoardBinding binding;
	/**
	 * Created in onCreate and released in onDestroy; it holds the connection and supplies the
	 * connected CarelBLEDevice for saving.
	 */
	private CarelUtils carelUtils =null;
	/**
	 * Backing list for the log fragment; entries are only ever added here, never cleared.
	 */
	private ArrayList<Message> mLogList = new ArrayList<Message>();
	/**
	 * Main-looper handler that sequences the delayed save writes; its pending callbacks are
	 * removed in onDestroy.
	 */
	private Handler handler = null;
	/**
	 * The delayed write results are kept in fields because the lambdas cannot assign captured
	 * locals; handleSaveButtonClick resets all three before scheduling.
	 */
	private boolean majorMinorResult = false;
	private boolean namespaceResult = false;
	private boolean instanceResult = false;
	/**
	 * Device being edited; its stored values are the baseline each update method compares against,
	 * and a successful connection replaces it.
	 */
	private SmartDevice mSmartDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView; this enables the indeterminate progress shown during a
		// save.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		binding = DataBindingUtil.setContentView(this,R.layout.activity_carel_dash_board);
		setLogoInActionBar(binding.toolBarLayout.toolbar);
		binding.toolBarLayout.title.setText(getString(R.string.application_name));
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
			String appVersionName = pInfo.versionName;
			binding.toolBarLayout.subTitle.setText("v"+appVersionName);
		} catch (PackageManager.NameNotFoundException  e) {
			e.printStackTrace();
		}
		handler = new Handler(Looper.getMainLooper());
		// Save stays disabled until a dialog changes a value.
		enableSaveMenu(false);
		carelUtils = new CarelUtils();
		// Passes this activity as the CarelCallback, so connection and message events come back to
		// the overrides below.
		carelUtils.onCreate(this,false,this);
		mSmartDevice = Utils.smartDeviceForDashboardActivity;
		// The fields are filled before connecting, so the scanned values show even if the
		// connection fails; a null device leaves them empty and connectCarelDevice does nothing.
		setDevicesValue(mSmartDevice);
		connectCarelDevice();
	}



	/**
	 * Stores the device and fills the views in a task posted to the main looper, so it also works
	 * when called from the connection callback. The iBeacon rows are shown only for iBeacon
	 * devices, and each Eddystone row pair only when its value is non-empty. The Eddystone header
	 * is never hidden here, so it keeps whatever visibility it already had.
	 */
	private void setDevicesValue(SmartDevice mSmartDevice) {
		this.mSmartDevice = mSmartDevice;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (this.mSmartDevice != null) {
				binding.txtDeviceName.setText(this.mSmartDevice.getName());
				binding.txtDeviceMac.setText(this.mSmartDevice.getAddress());
				Log.i(TAG, "1");

				if (this.mSmartDevice.isIBeacon()) {
					binding.txtIBeaconLabel.setVisibility(View.VISIBLE);
					binding.txtUUIDLabel.setVisibility(View.VISIBLE);
					binding.txtUUIDValue.setVisibility(View.VISIBLE);
					binding.txtMajorLabel.setVisibility(View.VISIBLE);
					binding.txtMajorValue.setVisibility(View.VISIBLE);
					binding.txtMinorLabel.setVisibility(View.VISIBLE);
					binding.txtMinorValue.setVisibility(View.VISIBLE);

					binding.txtUUIDValue.setText(this.mSmartDevice.getIbeaconUUID());
					binding.txtMajorValue.setText(String.valueOf(this.mSmartDevice.getMajor()));
					binding.txtMinorValue.setText(String.valueOf(this.mSmartDevice.getMinor()));
				} else {
					binding.txtIBeaconLabel.setVisibility(View.GONE);
					binding.txtUUIDLabel.setVisibility(View.GONE);
					binding.txtUUIDValue.setVisibility(View.GONE);
					binding.txtMajorLabel.setVisibility(View.GONE);
					binding.txtMajorValue.setVisibility(View.GONE);
					binding.txtMinorLabel.setVisibility(View.GONE);
					binding.txtMinorValue.setVisibility(View.GONE);
				}

				// With no device model, the Eddystone rows keep their current visibility.
				if (this.mSmartDevice.getSmartDeviceModel() != null) {
					Log.i(TAG, "mSmartDevice.getSmartDeviceModel() != null");
					if (!TextUtils.isEmpty(this.mSmartDevice.getSmartDeviceModel().getEddyStoneNameSpace())) {
						Log.i(TAG, "mSmartDevice.getEddyStoneNameSpace() != null");
						binding.txtEddystoneLabel.setVisibility(View.VISIBLE);
						binding.txtNameSpaceLabel.setVisibility(View.VISIBLE);
						binding.txtNameSpaceValue.setVisibility(View.VISIBLE);
						binding.txtNameSpaceValue.setText(this.mSmartDevice.getSmartDeviceModel().getEddyStoneNameSpace());

					} else {
						binding.txtNameSpaceLabel.setVisibility(View.GONE);
						binding.txtNameSpaceValue.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(this.mSmartDevice.getSmartDeviceModel().getEddyStoneInstance())) {
						binding.txtEddystoneLabel.setVisibility(View.VISIBLE);
						binding.txtInstanceLabel.setVisibility(View.VISIBLE);
						binding.txtInstanceValue.setVisibility(View.VISIBLE);
						binding.txtInstanceValue.setText(this.mSmartDevice.getSmartDeviceModel().getEddyStoneInstance());

					} else {
						binding.txtInstanceLabel.setVisibility(View.GONE);
						binding.txtInstanceValue.setVisibility(View.GONE);
					}
				} else {
					Log.i(TAG, "mSmartDevice.getSmartDeviceModel() = null");
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button behaves like back, so an open log fragment is closed before the screen.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the log fragment if one is in the frame; only when the frame is empty
		// does the screen close.
		if(getSupportFragmentManager().findFragmentById(R.id.frame_layout)!=null){
			FragmentHelper.removeFragment(this,"ConnectionLogFragment");
		}else{
			super.onBackPressed();
		}
	}

	private void connectCarelDevice() {
		if (mSmartDevice != null) {
			addToLogList("Connecting...");
			// The white-list model for this MAC address is passed along with the device;
			// onCarelConnectionStateChanged dismisses the progress shown here.
			carelUtils.Connect(mSmartDevice, Utils.getWhiteListDeviceModel(getApplicationContext(), mSmartDevice.getAddress()));
			showProgress("");
		}
	}
	private void disconnectCarelDevice() {
		addToLogList("Disconnecting...");
		carelUtils.disconnect();
	}
	/**
	 * Toggles the log fragment: removes it if present, otherwise adds a new one built over the
	 * current mLogList.
	 */
	public void handleLogsButtonClick(View view) {
		if(getSupportFragmentManager().findFragmentById(R.id.frame_layout)!=null){
			FragmentHelper.removeFragment(this,"ConnectionLogFragment");
		}else{
			FragmentHelper.addFragment(this,R.id.frame_layout,"ConnectionLogFragment",ConnectionLogFragment.newInstance(mLogList));
		}
	}

	/**
	 * One button both connects and disconnects, choosing by the current connection state.
	 */
	public void handleConnectionButtonClick(View view) {
		if (!carelUtils.isDeviceConnected()) {
			connectCarelDevice();
		} else {
			disconnectCarelDevice();
		}
	}

	/**
	 * Writes edited values in a fixed order: UUID now, then major/minor, namespace and instance,
	 * each 600 ms after the one before, all on the main thread. The screen closes only if all four
	 * return true. Any failure shows its own toast and leaves the screen open. Without a connected
	 * device, it only shows a toast.
	 */
	public void handleSaveButtonClick(View view) {
		if(carelUtils !=null) {
			if (carelUtils.isDeviceConnected() && carelUtils.getCarelBLEDevice() != null) {
				CarelBLEDevice carelBLEDevice = carelUtils.getCarelBLEDevice();
				setSupportProgressBarIndeterminateVisibility(true);
				boolean uuidResult = updateUUid(carelBLEDevice);
				// Cleared before scheduling, so a result from an earlier save cannot count toward
				// this one.
				majorMinorResult = false;
				namespaceResult = false;
				instanceResult = false;

				// Introduce a delay of 600 milliseconds using Handler's postDelayed method
				handler.postDelayed(() -> {
					majorMinorResult = updatedMajorMinor(carelBLEDevice);

					// Introduce a delay of 600 milliseconds using another Handler's postDelayed method
					handler.postDelayed(() -> {
						namespaceResult = updateNamespace(carelBLEDevice);

						// Introduce another delay of 600 milliseconds using another Handler's postDelayed method
						handler.postDelayed(() -> {
							instanceResult = updateInstance(carelBLEDevice);

							setSupportProgressBarIndeterminateVisibility(false);

							if (majorMinorResult && uuidResult && namespaceResult && instanceResult) {
								showToast("Value saved successfully");
								finish();
							}
						}, 600); // Delay for updateInstance

					}, 600); // Delay for updateNamespace

				}, 600); // Delay for updatedMajorMinor

				// Runs right after the writes are scheduled, not after they finish, so the button
				// is already disabled while they run.
				enableSaveMenu(false);
			} else {
				showToast("Device is disconnected, please connect device first");
			}
		}
	}


	/**
	 * Sends only if the view differs from the stored UUID, ignoring case, and strips dashes so 32
	 * hex digits go to the device. A result of 1070 counts as success and any other code as
	 * failure; an unchanged value returns true without writing.
	 */
	private boolean updateUUid(CarelBLEDevice carelBLEDevice) {
		if (!mSmartDevice.getIbeaconUUID().equalsIgnoreCase(binding.txtUUIDValue.getText().toString())) {
			int errorCode = (Integer) carelBLEDevice.setNameProxUuid(binding.txtUUIDValue.getText().toString().replace("-", "")).first;
			if (errorCode != 1070) {
				showToast("Proximity UUID update failed.");
				return false;
			}
		}

		return true;
	}

	/**
	 * Compares both numbers as longs and, if either differs, writes the pair in one call; e.g.
	 * stored 1/2 with views 1/3 sends 1 and 3, with the same 1070 success rule.
	 */
	private boolean updatedMajorMinor(CarelBLEDevice carelBLEDevice) {
		if (mSmartDevice.getMajor() != Long.parseLong(binding.txtMajorValue.getText().toString()) ||
				mSmartDevice.getMinor() != Long.parseLong(binding.txtMinorValue.getText().toString())) {
			int errorCode = (Integer) carelBLEDevice.setMajorMinor(Long.parseLong(binding.txtMajorValue.getText().toString())
					, Long.parseLong(binding.txtMinorValue.getText().toString())).first;
			if (errorCode != 1070) {
				showToast("Major Minor update failed.");
				return false;
			}
		}

		return true;
	}

	private boolean updateNamespace(CarelBLEDevice carelBLEDevice) {
		// Skipped without a device model with a namespace. The text is sent as hex-decoded bytes.
		if (mSmartDevice.getSmartDeviceModel() != null && mSmartDevice.getSmartDeviceModel().getEddyStoneNameSpace() != null
				&& !mSmartDevice.getSmartDeviceModel().getEddyStoneNameSpace().equalsIgnoreCase(binding.txtNameSpaceValue.getText().toString())) {
			int errorCode = (Integer) carelBLEDevice.setNameSpace(Utils.hexToBytes(binding.txtNameSpaceValue.getText().toString())).first;
			if (errorCode != 1070) {
				showToast("Namespace update failed.");
				return false;
			}
		}

		return true;
	}

	/**
	 * Parses the view as a hexadecimal long, e.g. "00000000000A" becomes 10. It writes only when
	 * the text differs from the model's instance, ignoring case.
	 */
	private boolean updateInstance(CarelBLEDevice carelBLEDevice) {
		if (mSmartDevice.getSmartDeviceModel() != null && mSmartDevice.getSmartDeviceModel().getEddyStoneInstance() != null
				&& !mSmartDevice.getSmartDeviceModel().getEddyStoneInstance().equalsIgnoreCase(binding.txtInstanceValue.getText().toString())) {
			int errorCode = (Integer) carelBLEDevice.setInstance(Long.parseLong(binding.txtInstanceValue.getText().toString(), 16)).first;
			if (errorCode != 1070) {
				showToast("Instance update failed.");
				return false;
			}
		}

		return true;
	}

	// Enables or disables the save button.
	private void enableSaveMenu(boolean enabled) {
		binding.saveImagebutton.setEnabled(enabled);
	}

	/**
	 * Posted to the main looper; when connected, the button shows the disconnect image so the next
	 * press disconnects, and each state is also logged.
	 */
	private void setConnectionIcon(final boolean connected) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (connected) {
				addToLogList("Connected");
				binding.txtStatusValue.setText("Connected");
				binding.connectionImagebutton.setBackgroundResource(R.drawable.bluetooth_disconnect_normal);
			} else {
				addToLogList("Disconnected");
				binding.txtStatusValue.setText("Disconnected");
				binding.connectionImagebutton.setBackgroundResource(R.drawable.bluetooth_connect_selector);
			}
		});
	}

	@Override
	public void onCarelConnectionStateChanged(SmartDevice smartDevice, boolean isDetectingDevice,
											  boolean isConnected, boolean hasDetectionFailed) {
		// Every state change ends the connecting progress; only a successful connection refreshes
		// the fields, using the device the callback reports.
		dismissProgress();
		setConnectionIcon(isConnected);
		if (isConnected) {
			setDevicesValue(smartDevice);
		} else {
			// A plain disconnect is logged by setConnectionIcon; a failed detection adds a
			// separate entry.
			if (hasDetectionFailed) {
				addToLogList("Connection Failed");
			}
		}
	}

	/**
	 * The password and timestamp callbacks are only logged.
	 */
	@Override
	public void onNewPasswordSet(SmartDevice smartDevice, boolean isMatched) {
		Log.d(TAG, "onNewPasswordSet: ");
	}

	@Override
	public void onTimeStampChanged(SmartDevice smartDevice, boolean hasUpdated) {
		Log.d(TAG, "onTimeStampChanged: ");
	}

	@Override
	public void isPasswordFailed(SmartDevice smartDevice) {
		Log.d(TAG, "isPasswordFailed: ");
	}


	/**
	 * Entries get this activity's tag and the current time, unlike cooler messages, which use the
	 * single-argument Message constructor.
	 */
	private void addToLogList(String message) {
		Message s = new Message(TAG, Calendar.getInstance().getTime(), message);
		mLogList.add(s);
	}


	@Override
	public void onCarelCoolerMessage(SmartDevice smartDevice, String message) {
		Message sVMessage = new Message(message);
		mLogList.add(sVMessage);
	}

	@Override
	protected void onDestroy() {
		// Pending save steps are removed so none runs after destruction, and then CarelUtils is
		// shut down.
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		dismissProgress();
		if(carelUtils !=null) {
			carelUtils.onDestroy();
		}
	}

	/**
	 * Major and minor are limited to 0–65535, the range of an unsigned 16-bit value.
	 */
	public void writeMinorBT(View view) {
		displayCustomNumberSelectionDialog(binding.txtMinorValue, "Ibeacon Configuration", "Minor", 0, 65535);
	}

	public void writeMajorBT(View view) {
		displayCustomNumberSelectionDialog(binding.txtMajorValue, "Ibeacon Configuration", "Major", 0, 65535);
	}

	/**
	 * The maximum and minimum lengths match: the UUID takes exactly 32 hex digits without dashes,
	 * the namespace exactly 20 characters and the instance exactly 12.
	 */
	public void writeProxyUuid(View view) {
		displayCustomStringDialog(binding.txtUUIDValue, "Ibeacon Configuration", "UUID(Hex Only)", binding.txtUUIDValue.getText().toString().replace("-", ""), 32, 32, true);
	}

	public void writeNamespace(View view) {
		displayCustomStringDialog(binding.txtNameSpaceValue, "Eddystone Configuration", "Namespace", binding.txtNameSpaceValue.getText().toString(), 20, 20, false);
	}

	public void writeInstanceBT(View view) {
		displayCustomStringDialog(binding.txtInstanceValue, "Eddystone Configuration", "Instance", binding.txtInstanceValue.getText().toString(), 12, 12, false);
	}
	/**
	 * The dialog starts from the view's current text; on dismiss, a non-null selection replaces it
	 * and enables save, while a null selection leaves both unchanged.
	 */
	private void displayCustomNumberSelectionDialog(final TextView textView, String title, String message, int minValue, int maxValue) {
		CustomNumberSelectionDialog numberSelectionDialog = new CustomNumberSelectionDialog(this, title, message, textView.getText().toString());
		numberSelectionDialog.setMinValue(minValue);
		numberSelectionDialog.setMaxValue(maxValue);
		numberSelectionDialog.setOnDismissListener(dialog -> {
			if (numberSelectionDialog.selectedValue != null) {
				textView.setText(numberSelectionDialog.selectedValue);
				enableSaveMenu(true);
			}
		});
		numberSelectionDialog.show();
	}

	/**
	 * The maximum length comes before the minimum in the parameter list. UUID input is converted
	 * from hex to bytes and reformatted by SmartDevice.calculateUuidString before display. A
	 * conversion error is logged, and the view and save button stay unchanged.
	 */
	private void displayCustomStringDialog(final TextView textView, String title, String message,
										   String text, int maxTextLength, int minTextLength,
										   boolean changeToUUID) {
		CustomStringDialog customStringDialog = new CustomStringDialog(this, title, message, text, true, false, 0);
		customStringDialog.setMaxLength(maxTextLength);
		customStringDialog.setMinLength(minTextLength);
		customStringDialog.setOnDismissListener(dialog -> {
			String selectedValue = customStringDialog.selectedValue;
			if (selectedValue != null) {
				try {
					if (changeToUUID) {
						textView.setText(SmartDevice.calculateUuidString(Utils.hexToBytes(selectedValue)));
					} else {
						textView.setText(selectedValue);
					}
					enableSaveMenu(true);
				} catch (Exception exception) {
					MyBugfender.Log.e(TAG, exception);
				}
			}
		});
		customStringDialog.show();
	}


	/**
	 * A long toast is used for every save result and error message.
	 */
	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
