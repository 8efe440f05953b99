/*
 * Shows a filterable list of firmware-update records read from SQLite and lets the user rerun a
 * firmware update on a listed device over Bluetooth LE. Filter choices made in a side drawer are
 * collected into a FilteredItem. AsyncLogHistory turns that item into a SQL query on a background
 * thread, then replaces the RecyclerView adapter with the rows it gets back. Starting an update
 * builds a BluetoothLeScanner limited to the record's MAC; when the scan finishes with the device
 * found, a DFU object is created with this activity and connected. The DFU callbacks drive a
 * reusable progress dialog, save status 1 or 2 back into the record, and reload the list with the
 * current filter.
 */
package com.galdero.maindfuapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bugfender.sdk.MyBugfender;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.adapter.HistoryAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.dfu.DFU;
import com.galdero.dfu.callback.DFUCallback;
import com.galdero.dialog.devicefilter.FilteredItem;
import com.galdero.maindfuapp.carelconnection.EqualSpacingItemDecoration;
import com.galdero.maindfuapp.databinding.ActivityHistoryBinding;
import com.galdero.maindfuapp.databinding.DialogValidationDfuBinding;
import com.galdero.model.UploadState;
import com.galdero.utils.DatePickerUtils;
import com.galdero.utils.StartDFUCallback;
import com.galdero.utils.Utils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A single onClick serves every drawer control and the toolbar filter icon by switching on the
 * view id. The DFUCallback methods receive update results, and onStartDFUClick from
 * StartDFUCallback begins a device scan.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, DFUCallback, StartDFUCallback {

    private boolean isWorkingHoursValid = false;
    private int ClockInHour = 0;
    private int ClockInMinutes = 0;
    private int ClockOutHour = 0;
    private int ClockOutMinutes = 0;
    private Calendar clockInCalendarTime = null;
    private Calendar clockOutCalendarTime = null;
    private static final String TAG = "HistoryActivity";
    /**
     * Request code passed to the code scanner in handleScanner; onActivityResult reads the scanned
     * text only when the result carries this same code and RESULT_OK.
     */
    private static final int SCANNER_ASSEST_SERIAL_RESULT = 15;
    /**
     * Set in onCreate and cleared in onDestroy, so getHistoryActivity returns null whenever no
     * instance is alive.
     */
    private static HistoryActivity historyActivity = null;
    private ActivityHistoryBinding binding;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * The last applied filter, or null for none. AsyncLogHistory builds its default query from
     * null, and the reloads after a DFU result reuse this value so the list keeps the user's
     * filter.
     */
    private FilteredItem mFilteredItem;
    private Handler dfuHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by scannerCallback.onDeviceFound and reset by onStartDFUClick before each scan.
     * onScanFinished reads the flag to choose between the not-found alert and connecting; the DFU
     * dialog and the retry path read the device.
     */
    private boolean isDeviceFound = false;
    private SmartDevice smartDeviceDFU = null;
    /**
     * Copied from the chosen record so the not-found alert can name the address that was searched
     * for.
     */
    private String deviceMACAddress = "";
    private BluetoothLeScanner mScanner = null;
    /**
     * Passed unchanged as the scan length to startScanDevice.
     */
    private int SCAN_DURATION = 30000;
    private DialogValidationDfuBinding dfuBinding;
    /**
     * The history record the current update was started from; onDFUSuccess and onDFUFailure write
     * their outcome into it and save it.
     */
    private SqliteFWUpdate sqliteFWUpdate=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_history);
        setLogoInActionBar(binding.toolBarLayout.toolbar);
        historyActivity = this;
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, 0, 0);
        binding.drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            // The subtitle shows "v" plus the installed versionName. The lookup of this app's own
            // package sits in a try block only because getPackageInfo declares
            // NameNotFoundException.
            binding.toolBarLayout.subTitle.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // mFilteredItem is still null here, so initFilterView ends in resetFilter, which sets the
        // default controls and itself starts a history load before the one below.
        initFilterView();

        binding.filterLayout.chkApplyAdvanceFilter.setOnClickListener(this);
        binding.filterLayout.txtAdvanceFilterLabel.setOnClickListener(this);
        binding.historyLayout.imgFilter.setOnClickListener(this);


        binding.historyLayout.recyclerViewHistory.addItemDecoration(new EqualSpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.size_10)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.historyLayout.recyclerViewHistory.setLayoutManager(linearLayoutManager);

        setUI();


        // Loads history with no filter: every record whose status is not 0, newest first.
        new AsyncLogHistory(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initFilterView() {

        // The advanced group starts hidden; applyPreviousFilter or resetFilter at the end of this
        // method settles its final visibility.
        binding.filterLayout.advanceFilterGroup.setVisibility(View.GONE);
        binding.filterLayout.advanceFilterGroup.setOnClickListener(this);
        binding.filterLayout.txtStartDate.setOnClickListener(this);
        binding.filterLayout.txtEndDate.setOnClickListener(this);
        binding.filterLayout.txtResetLabel.setOnClickListener(this);
        binding.filterLayout.imgBarcodeScan.setOnClickListener(this);

        binding.filterLayout.btnFilterApply.setOnClickListener(this);

        // Switching between serial and MAC clears the typed value and swaps the hint. Any code
        // that selects one of these radio buttons must therefore set the text afterwards, or the
        // text is wiped.
        binding.filterLayout.rgSearchOption.setOnCheckedChangeListener((radioGroup, i) -> {

            binding.filterLayout.edtSearchOptionValue.setText("");

            if (i == R.id.rdSerialNumber) {
                binding.filterLayout.edtSearchOptionValue.setHint(getString(R.string.enter_serial_number));
            } else {
                binding.filterLayout.edtSearchOptionValue.setHint(getString(R.string.enter_mac_address));
            }
        });

        // Each date view keeps its chosen time in millis as a Long tag. The date pickers and
        // btnFilterApply read these tags, and a null tag means no date is chosen.
        if (mFilteredItem != null && mFilteredItem.startDate > 0) {
            binding.filterLayout.txtStartDate.setTag(mFilteredItem.startDate);
            binding.filterLayout.txtStartDate.setText(DatePickerUtils.getDate(mFilteredItem.startDate));
        }

        if (mFilteredItem != null && mFilteredItem.endDate > 0) {
            binding.filterLayout.txtEndDate.setTag(mFilteredItem.endDate);
            binding.filterLayout.txtEndDate.setText(DatePickerUtils.getDate(mFilteredItem.endDate));
        }

        applyPreviousFilter();

    }

    /**
     * Copies mFilteredItem back into the drawer controls, or restores every default through
     * resetFilter when no filter is stored.
     */
    private void applyPreviousFilter() {

        if (mFilteredItem != null) {

            binding.filterLayout.chkDFUSuccess.setChecked(mFilteredItem.isDFUSuccessSelected);
            binding.filterLayout.chkDFUFail.setChecked(mFilteredItem.isDFUFailSelected);

            if (!TextUtils.isEmpty(mFilteredItem.dfuTimeOrderBy)) {
                if (mFilteredItem.dfuTimeOrderBy.equalsIgnoreCase("ASC")) {
                    binding.filterLayout.rdAsc.setChecked(true);
                } else {
                    binding.filterLayout.rdDesc.setChecked(true);
                }
            }

            if (mFilteredItem.isAdvanceFilterOn) {
                binding.filterLayout.advanceFilterGroup.setVisibility(View.VISIBLE);
                binding.filterLayout.txtAdvanceFilterLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0);
            } else {
                binding.filterLayout.txtAdvanceFilterLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
                binding.filterLayout.advanceFilterGroup.setVisibility(View.GONE);
            }

            // The radio button is set before the search text below, because checking it fires the
            // group listener, which clears the text field.
            if (mFilteredItem.isMacOrSerial) {
                binding.filterLayout.rdMacAddress.setChecked(true);
            } else {
                binding.filterLayout.rdSerialNumber.setChecked(true);
            }

            if (!TextUtils.isEmpty(mFilteredItem.macAddressOrSerial)) {
                binding.filterLayout.edtSearchOptionValue.setText(mFilteredItem.macAddressOrSerial);
            } else {
                binding.filterLayout.edtSearchOptionValue.setText("");

            }
        } else {
            resetFilter();
        }

    }

    /**
     * Puts the controls back to their defaults (both statuses, newest first, advanced off, serial
     * search, no dates), hides the keyboard, closes the drawer, drops the stored filter and
     * reloads the unfiltered list.
     */
    private void resetFilter() {

        binding.filterLayout.chkDFUSuccess.setChecked(true);
        binding.filterLayout.chkDFUFail.setChecked(true);

        binding.filterLayout.rdDesc.setChecked(true);

        binding.filterLayout.chkApplyAdvanceFilter.setChecked(false);
        binding.filterLayout.txtAdvanceFilterLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
        binding.filterLayout.advanceFilterGroup.setVisibility(View.GONE);

        // If serial was not already selected, checking rdSerialNumber fires the group listener,
        // which clears the field and sets the serial hint. The text is also cleared explicitly
        // below for the case where serial was already checked and no listener call happens.
        binding.filterLayout.rdSerialNumber.setChecked(true);
        binding.filterLayout.rdMacAddress.setChecked(false);

        binding.filterLayout.edtSearchOptionValue.setText(null);

        binding.filterLayout.txtStartDate.setTag(null);
        binding.filterLayout.txtStartDate.setText(getString(R.string.start_date));

        binding.filterLayout.txtEndDate.setTag(null);
        binding.filterLayout.txtEndDate.setText(getString(R.string.end_date));

        com.zendeto.androidlelibrary.config.Utils.hideSoftKeyboard(binding.filterLayout.edtSearchOptionValue);
        binding.drawerLayout.closeDrawer(GravityCompat.END);
        mFilteredItem = null;

        new AsyncLogHistory(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the instance set in onCreate, or null before onCreate and after onDestroy.
     */
    public static HistoryActivity getHistoryActivity() {
        return historyActivity;
    }

    /**
     * Shows the app-wide UploadState on the UI thread as "datetime > address > status", using the
     * serial number in preference to the MAC. When there is no state, or both values are empty,
     * the status view is left as it was.
     */
    public synchronized void setUI() {
        runOnUiThread(() -> {
            eBestIoTApp app = (eBestIoTApp) getApplicationContext();
            if (app != null) {
                UploadState uploadState = app.getUploadState();
                if (uploadState != null) {
                    String addr = "";
                    if (!TextUtils.isEmpty(uploadState.getSerialNumber())) {
                        addr = uploadState.getSerialNumber();
                    } else if (!TextUtils.isEmpty(uploadState.getMAC())) {
                        addr = uploadState.getMAC();
                    }

                    if (!TextUtils.isEmpty(addr)) {
                        binding.historyLayout.txtStatus.setVisibility(View.VISIBLE);
                        binding.historyLayout.txtStatus.setText(String.format("%s > %s > %s", uploadState.getDatetime(), addr, uploadState.getStatus()));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.zendeto.androidlelibrary.config.Utils.hideSoftKeyboard(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The checkbox has already toggled itself by the time the click arrives, so its new
            // state chooses the group visibility and the arrow; the setChecked calls only repeat
            // that state.
            case R.id.chkApplyAdvanceFilter:

                if (binding.filterLayout.chkApplyAdvanceFilter.isChecked()) {
                    binding.filterLayout.advanceFilterGroup.setVisibility(View.VISIBLE);
                    binding.filterLayout.txtAdvanceFilterLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0);
                    binding.filterLayout.chkApplyAdvanceFilter.setChecked(true);
                } else {
                    binding.filterLayout.advanceFilterGroup.setVisibility(View.GONE);
                    binding.filterLayout.txtAdvanceFilterLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
                    binding.filterLayout.chkApplyAdvanceFilter.setChecked(false);
                }

                break;

            // Tapping the label toggles the group from its current visibility and moves the
            // checkbox with it, so the advanced flag read at apply time matches the open section.
            case R.id.txtAdvanceFilterLabel:
                if (binding.filterLayout.advanceFilterGroup.getVisibility() == View.VISIBLE) {
                    binding.filterLayout.advanceFilterGroup.setVisibility(View.GONE);
                    binding.filterLayout.txtAdvanceFilterLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
                    binding.filterLayout.chkApplyAdvanceFilter.setChecked(false);
                } else {
                    binding.filterLayout.advanceFilterGroup.setVisibility(View.VISIBLE);
                    binding.filterLayout.txtAdvanceFilterLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0);
                    binding.filterLayout.chkApplyAdvanceFilter.setChecked(true);
                }
                break;

            case R.id.txtStartDate:

                Long endDate = (Long) binding.filterLayout.txtEndDate.getTag();

                DatePickerUtils.displayDatePicker(HistoryActivity.this, null,
                        endDate == null ? getTodayDate(0, 0, 0, true).getTimeInMillis() : endDate,
                        (Long) binding.filterLayout.txtStartDate.getTag(),
                        (view, year, month, dayOfMonth) -> {

                            // A start pick is built at 00:00:00.000 of the chosen day.
                            Calendar calendar = getTodayDate(year, month, dayOfMonth, true);
                            // A start pick is refused only when the stored end, which is 23:59:59
                            // of its day, is earlier. Choosing the same day for both passes,
                            // because 00:00 is before 23:59:59.
                            if (binding.filterLayout.txtEndDate.getTag() != null && (Long) binding.filterLayout.txtEndDate.getTag() < calendar.getTimeInMillis()) {
                                showToast("Start Date must be less than End Date");
                            } else {
                                binding.filterLayout.txtStartDate.setText(DatePickerUtils.getDate(calendar.getTimeInMillis()));
                                binding.filterLayout.txtStartDate.setTag(calendar.getTimeInMillis());
                            }
                        });

                break;

            case R.id.txtEndDate:

                Long startDate = (Long) binding.filterLayout.txtStartDate.getTag();

                DatePickerUtils.displayDatePicker(HistoryActivity.this, startDate,
                        getTodayDate(0, 0, 0, true).getTimeInMillis(),
                        (Long) binding.filterLayout.txtEndDate.getTag(),
                        (view, year, month, dayOfMonth) -> {
                            // An end pick is built at 23:59:59 of the chosen day, so a start and
                            // an end on one day together cover that whole day.
                            Calendar calendar = getTodayDate(year, month, dayOfMonth, false);
                            if (binding.filterLayout.txtStartDate.getTag() != null && (Long) binding.filterLayout.txtStartDate.getTag() > calendar.getTimeInMillis()) {
                                showToast("Start Date must be less than End Date");
                            } else {
                                binding.filterLayout.txtEndDate.setText(DatePickerUtils.getDate(calendar.getTimeInMillis()));
                                binding.filterLayout.txtEndDate.setTag(calendar.getTimeInMillis());
                            }
                        });
                break;

            case R.id.txtResetLabel:

                resetFilter();

                break;

            case R.id.imgBarcodeScan:
                handleScanner(v);
                break;

            case R.id.imgFilter:

                if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    binding.drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    binding.drawerLayout.openDrawer(GravityCompat.END);
                }
                break;

            case R.id.btnFilterApply:

                // Takes a snapshot of the drawer controls in a fresh FilteredItem; any field not
                // set below keeps FilteredItem's own default.
                FilteredItem item = new FilteredItem();
                item.isDFUSuccessSelected = binding.filterLayout.chkDFUSuccess.isChecked();
                item.isDFUFailSelected = binding.filterLayout.chkDFUFail.isChecked();
                item.isAdvanceFilterOn = binding.filterLayout.chkApplyAdvanceFilter.isChecked();

                // -1 means no button in the group is checked. dfuTimeOrderBy then stays unset, and
                // the filtered query gets no ORDER BY.
                if (binding.filterLayout.rgDownloadTime.getCheckedRadioButtonId() != -1) {
                    item.dfuTimeOrderBy = binding.filterLayout.rgDownloadTime.getCheckedRadioButtonId() == R.id.rdAsc ? "ASC" : "DESC";
                }

                // The search value is stored only when a search type is selected and the trimmed
                // text is non-empty; otherwise no MAC or serial condition reaches the query.
                if (binding.filterLayout.rgSearchOption.getCheckedRadioButtonId() != -1 && !TextUtils.isEmpty(binding.filterLayout.edtSearchOptionValue.getText().toString().trim())) {
                    if (binding.filterLayout.rgSearchOption.getCheckedRadioButtonId() == R.id.rdMacAddress) {
                        item.isMacOrSerial = true;
                        item.macAddressOrSerial = binding.filterLayout.edtSearchOptionValue.getText().toString().trim();
                    } else {
                        item.isMacOrSerial = false;
                        item.macAddressOrSerial = binding.filterLayout.edtSearchOptionValue.getText().toString().trim();
                    }

                }

                // Dates are copied only when chosen. The query adds a date range only when both
                // start and end are above zero, so a lone start or end date has no effect.
                if (binding.filterLayout.txtStartDate.getTag() != null) {
                    item.startDate = (Long) binding.filterLayout.txtStartDate.getTag();
                }

                if (binding.filterLayout.txtEndDate.getTag() != null) {
                    item.endDate = (Long) binding.filterLayout.txtEndDate.getTag();
                }

                ///*** * Close the filter drawer
                binding.drawerLayout.closeDrawer(GravityCompat.END);

                // Stored before the load, so later DFU results reload the list with this same
                // filter.
                mFilteredItem = item;

                Log.i(HistoryActivity.class.getName(), "" + mFilteredItem.isDFUSuccessSelected + mFilteredItem.isDFUFailSelected +
                        mFilteredItem.dfuTimeOrderBy + mFilteredItem.macAddressOrSerial + mFilteredItem.startDate + mFilteredItem.endDate + mFilteredItem.selectedUser);

                new AsyncLogHistory(mFilteredItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;
        }

    }


    /**
     * Hides the keyboard and opens the code scanner with request code
     * SCANNER_ASSEST_SERIAL_RESULT; the scanned text comes back through onActivityResult.
     */
    public void handleScanner(View view) {
        com.zendeto.androidlelibrary.config.Utils.hideSoftKeyboard(view);

        // The frame values come from the screen size. On a 1080 by 1920 pixel screen, w is 1080 /
        // 1.5 = 720 and y is 1920 / 2.1 = 914 after the int cast truncates.
        int w = (int) (getResources().getDisplayMetrics().widthPixels / 1.5f);
        int x = 0;
        int y = (int) (getResources().getDisplayMetrics().heightPixels / 2.1f);
        CodeScannerUtils.startCodeScanner(
                this,
                SCANNER_ASSEST_SERIAL_RESULT,
                x,
                y,
                w,
                "BARCODES_QR_CODE_MODE",
                true,
                false,
                AutoFocusMode.SAFE,
                -1,
                "Place a Barcode or QR inside rectangle to scan it."
        );
    }

    /**
     * Builds a Calendar from today with the given fields applied. A zero year or day keeps
     * today's value for it; the month (0 is January) applies whenever a year is given. A start
     * date is set to 00:00:00.000 and an end date to 23:59:59.000, so a start and end on the same
     * day still pass the start-before-end check.
     */
    private Calendar getTodayDate(int year, int month, int dayOfMonth, boolean isStartDate) {
        Calendar calendar = Calendar.getInstance();
        if (year > 0) {
            calendar.set(Calendar.YEAR, year);
        }
        // Month 0 is January, so without a year it can't be told apart from "not given". A nonzero
        // month is applied on its own, while month 0 is applied only together with a year.
        if (year > 0 || month > 0) {
            calendar.set(Calendar.MONTH, month);
        }
        if (dayOfMonth > 0) {
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }

        if (isStartDate) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    private void showToast(String message) {
        Toast.makeText(HistoryActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, getClass().getSimpleName() + " onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // A cancelled scan, or a result for another request code, leaves the search field
        // untouched.
        if (requestCode == SCANNER_ASSEST_SERIAL_RESULT && resultCode == RESULT_OK) {
            String barcode_qr_code = data.getStringExtra("SCAN_RESULT");
            MyBugfender.Log.d(TAG, "QR OR Barcode Scanned Serial OR MAC : " + barcode_qr_code);
            // Serial numbers lose their leading zeros before entry, so a scanned "000123" becomes
            // "123"; MAC values are entered exactly as scanned.
            if (binding.filterLayout.rdSerialNumber.isChecked()) {
                binding.filterLayout.edtSearchOptionValue.setText(removeLeadingZeros(barcode_qr_code));
            } else {
                binding.filterLayout.edtSearchOptionValue.setText(barcode_qr_code);
            }
        }
    }

    /**
     * Parses the text as an int and prints it back, which drops leading zeros: "0042" gives "42"
     * and "0000" gives "0". Text that isn't a decimal int, or lies outside the int range, such as
     * "A042" or "99999999999", throws and is returned unchanged.
     */
    private String removeLeadingZeros(String data) {
        try {
            data = String.valueOf(Integer.valueOf(Integer.parseInt(data)));
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Stops the scanner, closes the DFU dialog and releases the DFU before the static reference is
     * cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanner != null) {
            mScanner.onDestroy();
        }
        dismissDfuDialog();
        destroyDFU();
        historyActivity = null;
    }


    /**
     * Listener for the scan started in onStartDFUClick. A match only records the device and stops
     * scanning; connecting is left to onScanFinished.
     */
    private ScannerCallback scannerCallback = new ScannerCallback() {
        @Override
        public void onDeviceFound(BluetoothLeScanner mManUtility, BluetoothLeDeviceStore mDeviceStore, SmartDevice mDevice, Context context, boolean showCustomScanList, SmartDeviceModel smartDeviceModel) {
            smartDeviceDFU = mDevice;
            isDeviceFound = true;
            if (mScanner != null) {
                mScanner.stopScanDevice();
            }
        }

        @Override
        public void onScanFinished(BluetoothLeScanner mManUtility, BluetoothLeDeviceStore mDeviceStore, Context context, boolean isDataEmpty) {
            // Posted to the UI thread because it dismisses the progress view and may show dialogs.
            runOnUiThread(() -> {
                dismissProgress();
                if (!isDeviceFound) {
                    Utils.displayAlertDialog(
                            HistoryActivity.this,
                            false,
                            getString(R.string.application_name),
                            deviceMACAddress + " Device not found while scanning.",
                            getString(R.string.ok),
                            (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            },
                            null
                    );
                } else {
                    // A fresh DFU replaces any earlier one. When an unassigned-device record
                    // exists, its static MAC is passed through reverseMac for gateway device types
                    // and used as stored for others; without such a record no MAC is set. The BLE
                    // password is looked up by address before connecting.
                    getDFU();
                    if (dfu != null) {
                        SqLiteUnassignedDeviceModel mModel = com.zendeto.androidlelibrary.config.Utils.getUnassignedDeviceModel(getApplicationContext(), smartDeviceDFU.getAddress());
                        if (mModel != null) {
                            if (SmartDeviceType.isGateway(smartDeviceDFU.getSmartDeviceTypeId())) {
                                dfu.setDFUMacAddress(com.zendeto.androidlelibrary.config.Utils.reverseMac(mModel.getStaticMac()));
                            } else {
                                dfu.setDFUMacAddress(mModel.getStaticMac());
                            }
                        }

                        smartDeviceDFU.setPassword(com.zendeto.androidlelibrary.config.Utils.getBLEPassword(getApplicationContext(), smartDeviceDFU.getAddress()));

                        dfu.connect(smartDeviceDFU);
                    }
                }
            });
        }

        @Override
        public void onScanFailed(BluetoothLeScanner mManUtility, BluetoothLeDeviceStore smartDeviceStore, Context mContext, boolean showCustomList, int errorCode) {
            runOnUiThread(() -> {
                // Any scan failure shows the library's text for the error code, and pressing OK
                // ends the process with System.exit(0).
                Utils.displayAlertDialog(
                        HistoryActivity.this,
                        false,
                        getString(R.string.application_name),
                        BluetoothLeScanner.scanFailureToString(errorCode) + " ,Please relaunch app again",
                        getString(R.string.ok),
                        (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            System.exit(0);
                        },
                        null
                );
            });
        }
    };


    @Override
    public void onStartDFUClick(View view, SqliteFWUpdate smartDevice) {
        // The chosen record and its MAC are stored first, because the scan callbacks and the DFU
        // results read these fields.
        sqliteFWUpdate=smartDevice;
        deviceMACAddress = smartDevice.getDeviceMac();
        // The tapped view is hidden for 300 ms and then shown again. new Handler() binds to the
        // current thread's looper, which is the main thread for a click.
        view.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(() -> {
            view.setVisibility(View.VISIBLE);
        }, 300);

        Toast.makeText(getApplicationContext(), "DFU : " + sqliteFWUpdate.getDeviceMac(), Toast.LENGTH_SHORT).show();

        boolean isBluetoothOn = BluetoothUtils.isBluetoothOn(HistoryActivity.this);
        boolean isBluetoothSupported = BluetoothUtils.isBluetoothLeSupported(HistoryActivity.this);

        if (isBluetoothOn && isBluetoothSupported) {
            // A new scanner is built for every start request; its device store is emptied and it
            // is limited to the record's MAC address.
            mScanner = new BluetoothLeScanner(TAG, scannerCallback, HistoryActivity.this, true, false);

            mScanner.getDeviceStore().clear();

            mScanner.setSpecificMacAddressForScanning(sqliteFWUpdate.getDeviceMac());

            showProgress(getString(R.string.scanning));
            // Cleared before scanning so a device found by an earlier scan can't be taken as this
            // scan's result.
            smartDeviceDFU = null;
            isDeviceFound = false;

            mScanner.startScanDevice(SCAN_DURATION, true, ScanType.SollatekFDEOnlyDevices);

        } else BluetoothUtils.askUserToEnableBluetoothIfNeeded(HistoryActivity.this);
    }


    @Override
    public void onDFUSuccess(SmartDevice device, float fwVersion, String message) {
        MyBugfender.Log.d(TAG, device.getAddress() + " : " + fwVersion + " : " + message);
        // The dialog and the DFU are released first. The record then gets the current time, the
        // device RSSI, the new firmware version, status 1 and an empty message, and is flagged as
        // not uploaded before it is saved.
        dismissDfuDialog();
        destroyDFU();

        if(sqliteFWUpdate!=null){
            sqliteFWUpdate.setDateTime(System.currentTimeMillis());
            sqliteFWUpdate.setRssi(device.getRssi());
            sqliteFWUpdate.setNewFW(fwVersion);
            sqliteFWUpdate.setStatus(1);
            sqliteFWUpdate.setMessage("");
            sqliteFWUpdate.setUploaded(false);
            sqliteFWUpdate.save(getApplicationContext());
        }
        // Reloads with the current filter but without the progress view, so the new status appears
        // in the list.
        new AsyncLogHistory(mFilteredItem,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Utils.displayAlertDialog(
                HistoryActivity.this,
                false,
                getString(R.string.application_name),
                device.getAddress() + " : " + message,
                getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                },
                null
        );

    }

    @Override
    public void onDFUProgress(SmartDevice device, int progress) {
        runOnUiThread(() -> {
            // The progress number is formatted into the updating_firmware string; the bar itself
            // stays indeterminate, so this text is the only progress figure shown.
            dfuProgressDialog(String.format(getString(R.string.updating_firmware), progress));
        });
    }

    @Override
    public void onDFUFailure(SmartDevice device, String message) {
        // On failure the record gets the time, the RSSI and status 2. Its message is replaced only
        // when the new one is non-empty, so an earlier message otherwise stays, and its firmware
        // version is not changed.
        dismissDfuDialog();
        destroyDFU();
        if(sqliteFWUpdate!=null){
            sqliteFWUpdate.setDateTime(System.currentTimeMillis());
            sqliteFWUpdate.setRssi(device.getRssi());
            sqliteFWUpdate.setStatus(2);
            if(!TextUtils.isEmpty(message)){
                sqliteFWUpdate.setMessage(message);
            }
            sqliteFWUpdate.setUploaded(false);
            sqliteFWUpdate.save(getApplicationContext());
        }
        new AsyncLogHistory(mFilteredItem,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        showDFUFailedPopUp(message);
    }

    @Override
    public void onDFUStatusUpdate(SmartDevice device, String message) {
        Log.e("HistoryActivity", "onDFUStatusUpdate: message => " + message);
        // Status text goes into the same dialog as progress, which is created on the first call.
        dfuProgressDialog(message);
    }

    @Override
    public void onDFUFileMissing(SmartDevice device, String message) {
        // A missing firmware file closes the dialog and reports the message, but leaves the DFU
        // instance and the record unchanged.
        dismissDfuDialog();
        showFirmwareFileMissingPopUp(message);
    }


    private void showFirmwareFileMissingPopUp(String message) {
        runOnUiThread(() -> {
            Utils.displayAlertDialog(
                    this,
                    false,
                    getString(R.string.application_name),
                    message,
                    getString(R.string.ok),
                    (dialog, which) -> {
                        dialog.dismiss();
                    }
            );
        });
    }


    private void showDFUFailedPopUp(String message) {
        runOnUiThread(() -> {
            // Retry repeats the connect steps of onScanFinished on the same smartDeviceDFU without
            // scanning again. Close releases the DFU through destroyDFU, whose null check covers
            // the case where onDFUFailure has already released it.
            Utils.displayAlertDialog(
                    this,
                    false,
                    getString(R.string.application_name),
                    message,
                    getString(R.string.retry),
                    (dialog, which) -> {
                        dialog.dismiss();
                        getDFU();
                        if (dfu != null) {
                            SqLiteUnassignedDeviceModel mModel = com.zendeto.androidlelibrary.config.Utils.getUnassignedDeviceModel(getApplicationContext(), smartDeviceDFU.getAddress());
                            if (mModel != null) {
                                if (SmartDeviceType.isGateway(smartDeviceDFU.getSmartDeviceTypeId())) {
                                    dfu.setDFUMacAddress(com.zendeto.androidlelibrary.config.Utils.reverseMac(mModel.getStaticMac()));
                                } else {
                                    dfu.setDFUMacAddress(mModel.getStaticMac());
                                }
                            }

                            smartDeviceDFU.setPassword(com.zendeto.androidlelibrary.config.Utils.getBLEPassword(this, smartDeviceDFU.getAddress()));

                            dfu.connect(smartDeviceDFU);
                        }
                    },
                    getString(R.string.close),
                    (dialog, which) -> {
                        dialog.dismiss();
                        destroyDFU();
                    }
            );
        });
    }


    /**
     * At most one DFU instance is held; getDFU replaces it and destroyDFU releases it.
     */
    private DFU dfu = null;
    private Dialog dfuDialog = null;

    /**
     * Releases any previous DFU before building a new one with this activity, which implements
     * DFUCallback. If construction throws, the error is logged and dfu stays null, which is why
     * every caller checks it.
     */
    private void getDFU() {
        try {
            if (dfu != null) {
                dfu.onDestroy();
                dfu = null;
            }
            dfu = new DFU(HistoryActivity.this, HistoryActivity.this);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }


    private void dfuProgressDialog(String message) {
        try {
            // Built on first use and then reused. dismissDfuDialog only hides the dialog, so later
            // calls take the else branch and refresh the same views. Both branches read
            // smartDeviceDFU, so a null device throws into the catch and no dialog is shown.
            if (dfuDialog == null && dfuBinding == null) {
                dfuBinding = DataBindingUtil.inflate(LayoutInflater.from(HistoryActivity.this), R.layout.dialog_validation_dfu, null, false);
                dfuDialog = new Dialog(HistoryActivity.this, R.style.WideDialog);
                dfuDialog.setContentView(dfuBinding.getRoot());
                dfuDialog.setCancelable(false);
                dfuDialog.setCanceledOnTouchOutside(false);
                dfuDialog.setTitle(getString(R.string.device_fw_upgrade));
                dfuBinding.txtWarning.setText(getString(R.string.dfu_waring));
                dfuBinding.txtDeviceName.setText(String.format("%s : %s", getString(R.string.device_name), smartDeviceDFU.getName()));
                dfuBinding.txtDeviceAddress.setText(String.format("%s : %s", getString(R.string.device_address), smartDeviceDFU.getAddress()));
                dfuBinding.txtDeviceFWVersion.setVisibility(View.GONE);
                dfuBinding.txtStatus.setText(message);
                dfuBinding.dfuProgressBar.setIndeterminate(true);
            } else {
                dfuBinding.txtWarning.setText(getString(R.string.dfu_waring));
                dfuDialog.setTitle(getString(R.string.device_fw_upgrade));
                dfuBinding.txtDeviceName.setText(String.format("%s : %s", getString(R.string.device_name), smartDeviceDFU.getName()));
                dfuBinding.txtDeviceAddress.setText(String.format("%s : %s", getString(R.string.device_address), smartDeviceDFU.getAddress()));
                dfuBinding.txtDeviceFWVersion.setVisibility(View.GONE);
                dfuBinding.txtStatus.setText(message);
                dfuBinding.dfuProgressBar.setIndeterminate(true);
            }

            dfuDialog.show();

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Only hides the dialog; dfuDialog and dfuBinding are kept for the next dfuProgressDialog
     * call.
     */
    private void dismissDfuDialog() {
        if (dfuDialog != null && dfuDialog.isShowing()) {
            dfuDialog.dismiss();
        }
    }

    private void destroyDFU() {
        if (dfu != null) {
            dfu.onDestroy();
            dfu = null;
        }
    }


    /**
     * Builds the history query from filteredItem on a background thread and swaps in a new adapter
     * when it completes; a null filteredItem selects the unfiltered query.
     */
    private class AsyncLogHistory extends AsyncTask<Void, Void, List<SqliteFWUpdate>> {
        private FilteredItem filteredItem = null;
        /**
         * onPreExecute and onPostExecute show and hide the progress view only when this is true.
         * The one-argument constructor sets it to true, and the reloads after a DFU result pass
         * false.
         */
        boolean showProgress=true;

        AsyncLogHistory(FilteredItem filteredItem) {
            this.filteredItem = filteredItem;
            showProgress=true;
        }
        AsyncLogHistory(FilteredItem filteredItem,boolean showProgress) {
            this.filteredItem = filteredItem;
            this.showProgress=showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(showProgress)
                showProgress(null);
        }

        protected List<SqliteFWUpdate> doInBackground(Void... arg0) {

            String query;

            // With no filter, rows with status 0 are skipped and the rest come newest first.
            if (filteredItem == null) {
                query = "SELECT * FROM FWUpdate WHERE status <> 0 ORDER BY strftime('%Y-%m-%d %H:%M:%S',datetime(cast(updateDateTime as int)/1000, 'unixepoch')) DESC";
            } else {

                if (filteredItem.isAdvanceFilterOn) {

                    //**** * start-> Status *****//
                    String statusQuery = "";
                    // Success maps to status 1 and failure to status 2, the values onDFUSuccess
                    // and onDFUFailure save. With both boxes checked, the clause reads " status =
                    // 1 OR status = 2".
                    statusQuery = filteredItem.isDFUSuccessSelected == true ? " status = 1" : "";

                    if (filteredItem.isDFUFailSelected) {
                        if (TextUtils.isEmpty(statusQuery)) {
                            statusQuery += " status = 2";
                        } else {
                            statusQuery += " OR status = 2";
                        }
                    }
                    //**** * end-> Status *****//

                    query = "SELECT * FROM FWUpdate WHERE  status = -1";

                    // When neither box is checked, the query keeps the status = -1 condition,
                    // which selects neither success nor failure rows.
                    if (!TextUtils.isEmpty(statusQuery)) {
                        // The parentheses keep the OR together. With both statuses and a MAC, the
                        // query reads "WHERE ( status = 1 OR status = 2) AND deviceMAC LIKE
                        // 'AB%'", so the MAC condition applies to both statuses.
                        String statusQuery2 = "SELECT * FROM FWUpdate WHERE (" + statusQuery + ")";
                        query = statusQuery2;
                    }

                    //*** * MACACTAddress *****//
                    // single quotes are doubled so the search text stays inside the SQL literal
                    if (filteredItem.isMacOrSerial) {
                        // The pattern ends in %, making this a prefix match: "AB:CD" finds every
                        // MAC that starts with AB:CD.
                        if (!TextUtils.isEmpty(filteredItem.macAddressOrSerial))
                            query += " AND deviceMAC LIKE '" + filteredItem.macAddressOrSerial.replace("'", "''") + "%'";
                    } else {
                        if (!TextUtils.isEmpty(filteredItem.macAddressOrSerial))
                            query += " AND deviceSN LIKE '" + (filteredItem.macAddressOrSerial.replace("'", "''")) + "%'";
                    }
                    //*** * end MACACTAddress *****//

                    // selected date is in millis and is compared as a local calendar day

                    if (filteredItem.startDate > 0 && filteredItem.endDate > 0) {
                        // Only the local calendar day is compared, because 'localtime' after
                        // 'unixepoch' shifts to the device time zone and the format drops the time.
                        // For example, 90000000 ms becomes 90000 s, one day and one hour past the
                        // epoch, and is shifted to local time before its day is compared. BETWEEN
                        // is inclusive at both ends.
                        query += " AND strftime('%Y-%m-%d',datetime(cast(" + "updateDateTime" + " as int)/1000, 'unixepoch', 'localtime')) BETWEEN strftime('%Y-%m-%d',datetime(cast("
                                + filteredItem.startDate + " as int)/1000, 'unixepoch', 'localtime')) AND strftime('%Y-%m-%d',datetime(cast("
                                + filteredItem.endDate + " as int)/1000, 'unixepoch', 'localtime'))";

                    }

                    // The formatted fields are zero-padded and of fixed width, so sorting the text
                    // sorts by time. With no order chosen, no ORDER BY is added and SQLite leaves
                    // the row order unspecified.
                    if (!TextUtils.isEmpty(filteredItem.dfuTimeOrderBy)) {
                        query += " ORDER BY strftime('%Y-%m-%d %H:%M:%S',datetime(cast(" + "updateDateTime" + " as int)/1000, 'unixepoch')) " + filteredItem.dfuTimeOrderBy;
                    }

                } else {

                    //**** * start-> Status *****//
                    String statusQuery = "";
                    // Without the advanced filter, only the status and the order apply; any stored
                    // MAC, serial or dates are ignored.
                    statusQuery = filteredItem.isDFUSuccessSelected == true ? " status = 1" : "";

                    if (filteredItem.isDFUFailSelected) {
                        if (TextUtils.isEmpty(statusQuery)) {
                            statusQuery += " status = 2";
                        } else {
                            statusQuery += " OR status = 2";
                        }
                    }
                    //**** * end-> Status *****//


                    if (!TextUtils.isEmpty(statusQuery)) {
                        String statusQuery2 = "SELECT * FROM FWUpdate WHERE (" + statusQuery + ")";
                        query = statusQuery2;
                    } else {
                        query = "SELECT * FROM FWUpdate WHERE  status = -1";
                    }


                    if (!TextUtils.isEmpty(filteredItem.dfuTimeOrderBy)) {
                        query += " ORDER BY strftime('%Y-%m-%d %H:%M:%S',datetime(cast(" + "updateDateTime" + " as int)/1000, 'unixepoch')) " + filteredItem.dfuTimeOrderBy;
                    }
                }

            }
            // The finished query string is handed to getFWUpdateHistory, which runs here on the
            // background thread.
            return new SqliteFWUpdate().getFWUpdateHistory(getApplicationContext(),
                    query);

        }

        protected void onPostExecute(List<SqliteFWUpdate> list) {
            super.onPostExecute(list);
            if(showProgress)
                dismissProgress();
            // A null result is counted as 0 items. A new HistoryAdapter is created on every load
            // and receives this activity, which implements StartDFUCallback.
            binding.historyLayout.txtTotalItems.setText(String.format(Locale.ENGLISH, "Total Items (%d)", list != null ? list.size() : 0));
            HistoryAdapter adapter = new HistoryAdapter(list, HistoryActivity.this);
            binding.historyLayout.recyclerViewHistory.setAdapter(adapter);
        }
    }
}
