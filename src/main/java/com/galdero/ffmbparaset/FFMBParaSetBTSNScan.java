/*
 * Checks the typed or scanned serial by converting it to a MAC address and shows that MAC under
 * the field. Next repeats the conversion and opens the fix screen picked in the radio group. That
 * screen receives the MAC and the trimmed serial, and this screen finishes. Scan results come back
 * through onActivityResult under SCANNER_BTSN_RESULT, which fills the field and runs the same
 * lookup so the user sees the MAC or an error at once. Logout from the menu goes through
 * FFMBUtils, which asks for confirmation first.
 */
package com.galdero.ffmbparaset;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.ActivityFfmbparamsetBtScanBinding;

/**
 * Start of the FFMB/FFXY parameter fix tools: the user types or scans a device's BT serial
 * number, which is turned into the device's MAC address, picks the fix to run, and Next opens
 * that screen with extras "MACADDRESS" and "BTSN". The fix screens come back here when done.
 */
public class FFMBParaSetBTSNScan extends BaseActivity {
    private static final String TAG = "FFMBParaSetBTSNScan";
    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    private static final int SCANNER_BTSN_RESULT = 21;

    private ActivityFfmbparamsetBtScanBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ffmbparamset_bt_scan);
        setLogoInActionBar(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            binding.toolBarLayout.subTitle.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            MyBugfender.Log.e(TAG, e);
        }

        binding.imgScanBTSN.setOnClickListener(v -> scanBTSN());
        binding.btnNext.setOnClickListener(v -> openParameterScreen());
    }

    private void scanBTSN() {
        // The scan window margins scale with the screen: on a 1080 x 1920 display, horizontal is
        // (int)(1080 / 1.2) = 900 and vertical is (int)(1920 / 1.5) = 1280.
        int horizontalMargin = (int) (getResources().getDisplayMetrics().widthPixels / 1.2F);
        int verticalMargin = (int) (getResources().getDisplayMetrics().heightPixels / 1.5F);
        CodeScannerUtils.startCodeScanner(this, SCANNER_BTSN_RESULT, 0, verticalMargin, horizontalMargin, "BARCODES_QR_CODE_MODE", true, false, AutoFocusMode.SAFE, -1, "Place a Smart Device SN Barcode inside rectangle to scan it");
    }

    /**
     * The MAC address of the typed BT serial number (shown under it), or null when the field is
     * not a BT serial number.
     */
    private String lookUpMacAddress() {
        String btsn = binding.edtBTSN.getText().toString().trim();
        // Cleared first so a failed lookup never leaves the previous serial's MAC on screen.
        binding.txtMacAddress.setText("");
        if (TextUtils.isEmpty(btsn)) {
            return null;
        }
        try {
            // Long.parseLong rejects anything that is not a whole number, for example letters or a
            // value past the long range; that exception and any thrown by the conversion land in
            // the catch and give null.
            String macAddress = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(btsn))).toUpperCase();
            binding.txtMacAddress.setText(String.format("%s : %s", getString(R.string.mac_address), macAddress));
            return macAddress;
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return null;
        }
    }

    private void openParameterScreen() {
        String macAddress = lookUpMacAddress();
        if (macAddress == null) {
            Toast.makeText(this, getString(R.string.bt_serial_number_invalid), Toast.LENGTH_LONG).show();
            return;
        }
        Class<?> screen;
        // Neither special button checked, including nothing checked at all (-1), falls through to
        // FFMBParameterSetActivity.
        int checkedId = binding.rgParameterScreen.getCheckedRadioButtonId();
        if (checkedId == R.id.rbFFMBD3Parameter) {
            screen = FFMBParameterD3Activity.class;
        } else if (checkedId == R.id.rbFFXYDdtParameter) {
            screen = FFXYParameterDDTSetActivity.class;
        } else {
            screen = FFMBParameterSetActivity.class;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("MACADDRESS", macAddress);
        // The serial is read again and trimmed the same way lookUpMacAddress trimmed it, so both
        // extras describe the same input.
        intent.putExtra("BTSN", binding.edtBTSN.getText().toString().trim());
        startActivity(intent);
        // The fix screen starts this screen again when it is done.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores other request codes, a cancelled scan, and a reply with no data, leaving the
        // field unchanged.
        if (requestCode == SCANNER_BTSN_RESULT && resultCode == RESULT_OK && intent != null) {
            binding.edtBTSN.setText(intent.getStringExtra("SCAN_RESULT"));
            // Called for its side effect as well: it writes the MAC label for the scanned serial.
            if (lookUpMacAddress() == null) {
                Toast.makeText(this, getString(R.string.bt_serial_number_invalid), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fix_ffa_menu, menu);
        // This screen is the tools' home already.
        menu.findItem(R.id.action_home_fix_ffa).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            // Passing false makes FFMBUtils show the yes/no dialog before logging out.
            FFMBUtils.Logout(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
