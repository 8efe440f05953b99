package com.galdero.maindfuapp;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Dashboard for a connected smart device. The Eddystone/iBeacon update methods form a sequence
 * driven by mHandlerSetCommand. On the skip and error paths they post nextStepSetCommands
 * themselves so the sequence keeps moving.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener,
        ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

	private static final String TAG;
	private SmartDeviceManager connectionManager;
	private SmartDevice lastConnectedSmartDevice;

	private Group camOneGroup;
	private Group camTwoGroup;
	private Handler mHandlerSetCommand;
	private Runnable nextStepSetCommands;
	// layouts
	private LinearLayout smartDeviceConfigLayout;
	private LinearLayout thresholdsLayout;
	private LinearLayout eddyStoneIbeaconUidConfigurationLayout;
	private LinearLayout eddyStoneIbeaconUrlConfigurationLayout;
	private LinearLayout eddyStoneIbeaconTlmConfigurationLayout;
	private LinearLayout eddyStoneIbeaconConfigurationLayout;
	private LinearLayout energySavingLayout;
	private LinearLayout visionConfigLayout;
	private LinearLayout imageFileTableLayout;
	private LinearLayout imageCaptureEnableOptionLayout;
	private LayoutConnectionField heartBeatLayout;

	private LinearLayout stockSensorLayout;
	private LinearLayout scanning_start_time_layout;
	private LinearLayout mScanningParamLayout;
	private View stmFwView;
	private RelativeLayout boxWidthLayout;
	private RelativeLayout boxWidthLayout2;
	private RelativeLayout boxWidthLayout3;
	private RelativeLayout boxWidthLayout4;
	private RelativeLayout boxWidthLayout5;
	private LayoutConnectionField currentEventIndexLayout;
	private LayoutConnectionField lastReadIndexLayout;
	private LayoutConnectionField advertisementFrequencyLayout;
	private LayoutConnectionField advertisementIntervalPowerSavingLayout;
	private LayoutConnectionField globalTxPowerLayout;
	private LayoutConnectionField environmentLayout;


	// eddystone and iBeacon fields
	private LayoutConnectionField eddystoneUidNamespaceLayout;
	private LayoutConnectionField eddystoneUidInstanceLayout;
	private LayoutConnectionField eddystoneUrlLayout;
	private LayoutConnectionField iBeaconUUIDLayout;
	private LayoutConnectionField iBeaconMajorLayout;
	private LayoutConnectionField iBeaconMinorLayout;
	private LayoutConnectionField iBeaconRSSILayout;

	private LayoutConnectionField enableEddystoneUidLayout;
	private LayoutConnectionField enableEddystoneUrlLayout;
	private LayoutConnectionField enableEddystoneTlmLayout;
	private LayoutConnectionField enableIBeaconLayout;

	private SwitchCompat switchEddystoneUIDPowerSavingMode;
	private SwitchCompat switchEddystoneURLPowerSavingMode;
	private SwitchCompat switchEddystoneTLMPowerSavingMode;
	private SwitchCompat switchIBeaconPowerSavingMode;


	private boolean isEddystoneFrameTypeValuesChanged;
	private boolean isEddystoneFramePowerSavingChanged;
	private boolean isEddystoneUidValuesChanged;
	private boolean isEddystoneUrlValuesChanged;
	private boolean isEddystoneIbeaconUUIDValuesChanged;
	private boolean isEddystoneIbeaconMajorMinorValuesChanged;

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
		// code, then up to 16 bytes of url body, one domain code byte, and the text that followed
		// the domain.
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
		dataUrl[2] = (byte) prefixCode;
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
		len = urlArray.length > 16 ? 16 : urlArray.length;
		// Copy the url body, at most 16 bytes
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
}
