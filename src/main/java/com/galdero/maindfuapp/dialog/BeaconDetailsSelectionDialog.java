package com.galdero.maindfuapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.R;

/**
 * Dialog showing a beacon's UUID and asking for its major, minor (0 to 65535 each) and RSSI at
 * 1 m (-128 to 127). The button2 handler checks the three values, stores them in majorVersion,
 * minorVersion and rssiValue and sets isValuesSet; the button1 handler closes it with isValuesSet
 * false.
 */
public class BeaconDetailsSelectionDialog extends AlertDialog {
    private static final int MAX_MAJOR_MINOR = 65535;
    public boolean isValuesSet = false;
    public int majorVersion;
    public int minorVersion;
    public int rssiValue;

    private Context context;
    private String title;
    private String uuid;

    public BeaconDetailsSelectionDialog(Context context, String title, String uuid, int major, int minor, int rssi) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.title = title;
        this.uuid = uuid;
        this.majorVersion = major;
        this.minorVersion = minor;
        this.rssiValue = rssi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove flag, as otherwise inputs on the dialog are not accepted
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.beacon_details_dialog);
        setTitle(title);
        setCancelable(false);

        TextView txtBeaconUuid = findViewById(R.id.txtBeaconUuid);
        EditText edtBeaconMajor = findViewById(R.id.edtBeaconMajor);
        EditText edtBeaconMinor = findViewById(R.id.edtBeaconMinor);
        EditText edtBeaconRssi = findViewById(R.id.edtBeaconRssi);

        txtBeaconUuid.setText(uuid);
        edtBeaconMajor.setText(String.valueOf(majorVersion));
        edtBeaconMinor.setText(String.valueOf(minorVersion));
        edtBeaconRssi.setText(String.valueOf(rssiValue));

        Button cancelButton = findViewById(R.id.button1);
        Button okButton = findViewById(R.id.button2);

        cancelButton.setOnClickListener(v -> {
            Common.hideSoftKeyboard(edtBeaconMajor);
            dismiss();
        });
        okButton.setOnClickListener(v -> {
            Common.hideSoftKeyboard(edtBeaconMajor);
            int major;
            int minor;
            int rssi;
            try {
                major = Integer.parseInt(edtBeaconMajor.getText().toString().trim());
                minor = Integer.parseInt(edtBeaconMinor.getText().toString().trim());
                rssi = Integer.parseInt(edtBeaconRssi.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(context, context.getString(R.string.beacon_details_not_numbers), Toast.LENGTH_SHORT).show();
                return;
            }
            // Major and minor go to the device as 16-bit values and the RSSI as one signed byte.
            if (major < 0 || major > MAX_MAJOR_MINOR || minor < 0 || minor > MAX_MAJOR_MINOR) {
                Toast.makeText(context, context.getString(R.string.beacon_details_major_minor_range), Toast.LENGTH_SHORT).show();
                return;
            }
            if (rssi < Byte.MIN_VALUE || rssi > Byte.MAX_VALUE) {
                Toast.makeText(context, context.getString(R.string.beacon_details_rssi_range), Toast.LENGTH_SHORT).show();
                return;
            }
            majorVersion = major;
            minorVersion = minor;
            rssiValue = rssi;
            isValuesSet = true;
            dismiss();
        });
    }
}
