/*
 * Lists firmware-update (DFU) history rows from the local FWUpdate table and lets the user filter
 * them and retry an update on one device. Every filter path (quick buttons, a barcode scan, or the
 * end-side filter drawer) builds a FilteredItem, stores it in mFilteredItem, and starts
 * AsyncLogHistory. AsyncLogHistory turns the filter into SQL on a background thread and installs a
 * new adapter on the UI thread. The adapter reaches back through onStartDFUClick, which scans BLE
 * for the row's MAC, then creates a DFU object, connects, and handles its progress, success and
 * failure callbacks. Those callbacks save status 1 or 2 on the row and reload the list with the
 * same filter.
 */
package com.galdero.maindfuapp;

import android.app.Activity;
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
import com.galdero.adapter.HistoryAdapterNew;
import com.galdero.base.BaseActivity;
import com.galdero.dfu.DFU;
import com.galdero.dfu.callback.DFUCallback;
import com.galdero.dialog.devicefilter.FilteredItem;
import com.galdero.maindfuapp.carelconnection.EqualSpacingItemDecoration;
import com.galdero.maindfuapp.databinding.ActivityHistoryNewBinding;
import com.galdero.maindfuapp.databinding.DialogValidationDfuBinding;
import com.galdero.model.UploadState;
import com.galdero.utils.DatePickerUtils;
import com.galdero.utils.StartDFUCallback;
import com.galdero.utils.Utils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the single click listener for every view registered in onCreate and initFilterView, as
 * the DFU event sink, and as the start-DFU callback handed to HistoryAdapterNew. The shared fields
 * below carry state between the scan, DFU and dialog steps.
 */
public class HistoryActivityNew extends BaseActivity implements View.OnClickListener, DFUCallback, StartDFUCallback {

    private static final String TAG = "HistoryAdapterNew";
    /**
     * Request code for a scan started from the drawer's barcode icon; the result only fills the
     * search field, and the user still has to press Apply.
     */
    private static final int SCANNER_ASSEST_SERIAL_RESULT = 15;
    /**
     * Request code for a scan started from the history screen's barcode icon; the result filters
     * the list by serial at once.
     */
    private static final int ACTION_SCANNER_ASSEST_SERIAL_RESULT = 20;
    private ActivityHistoryNewBinding binding;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Set in onCreate and cleared in onDestroy, so other code reading it through
     * getHistoryNewActivity must handle null.
     */
    private static HistoryActivityNew historyActivityNew;
    /**
     * Last filter that was run; AsyncLogHistory reuses it after a DFU attempt. initFilterView
     * first runs while it is still null, which goes through resetFilter to showFailList, so from
     * then on it holds the fail-only filter or a later one.
     */
    private FilteredItem mFilteredItem;

    // START ---------------------------------------------> GLOBAL VARIABLE FOR WORKING HOURS
    private boolean isWorkingHoursValid = false;
    private int ClockInHour = 0;
    private int ClockInMinutes = 0;
    private int ClockOutHour = 0;
    private int ClockOutMinutes = 0;
    private Calendar clockInCalendarTime = null;
    private Calendar clockOutCalendarTime = null;
    // END -----------------------------------------------> GLOBAL VARIABLE FOR WORKING HOURS

    // START ---------------------------------------------> GLOBAL VARIABLE FOR DEVICE SCANNING FOR DFU
    private Handler dfuHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared before each scan and set by onDeviceFound; onScanFinished reads it to choose between
     * the "not found" alert and starting DFU.
     */
    private boolean isDeviceFound = false;
    /**
     * Device returned by the scan. It is used to connect, to fill the DFU dialog's name and
     * address, and again by the retry button without a new scan.
     */
    private SmartDevice smartDeviceDFU = null;
    /**
     * MAC of the row whose DFU was requested; only used in the "not found" message.
     */
    private String deviceMACAddress = "";
    /**
     * Replaced with a new scanner on every start-DFU tap; onDestroy releases the current one.
     */
    private BluetoothLeScanner mScanner = null;
    /**
     * Scan timeout in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
     */
    private int scanDuration = 30 * 1000;
    // END -----------------------------------------------> GLOBAL VARIABLE FOR DEVICE SCANNING FOR DFU

    private SqliteFWUpdate sqliteFWUpdate = null;
    /**
     * Created together with dfuDialog on the first dfuProgressDialog call; both are then reused
     * for the rest of the activity's life.
     */
    private DialogValidationDfuBinding dfuBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view below is reached through this binding, so it must be set before any other
        // setup step.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_history_new);
        setLogoInActionBar(binding.toolBarLayout.toolbar);

        historyActivityNew = this;
        // The two zero arguments pass no open/close description strings; syncState puts the toggle
        // into the drawer's current state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, 0, 0);
        binding.drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        // Shows "v" plus the installed versionName. If the package lookup fails, the error is only
        // printed and the subtitle keeps its layout text.
        try {
            binding.toolBarLayout.subTitle.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This runs before the RecyclerView is configured, yet it already starts a query through
        // showFailList. That is fine because onPostExecute is posted to the main looper and cannot
        // run until onCreate returns, and by then the layout manager is set.
        initFilterView();

        binding.historyLayout.txtTotalItems.setOnClickListener(this);
        binding.historyLayout.imgDFUSuccess.setOnClickListener(this);
        binding.historyLayout.imgDFUFail.setOnClickListener(this);
        binding.historyLayout.imgBarcodeSN.setOnClickListener(this);

        binding.filterLayout.chkApplyAdvanceFilter.setOnClickListener(this);
        binding.filterLayout.txtAdvanceFilterLabel.setOnClickListener(this);
        binding.historyLayout.imgFilter.setOnClickListener(this);

        // Adds equal spacing of the size_10 dimension, converted to pixels, around the history
        // cards.
        binding.historyLayout.recyclerViewHistory.addItemDecoration(new EqualSpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.size_10)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.historyLayout.recyclerViewHistory.setLayoutManager(linearLayoutManager);
        // Shows the last upload state on first display; setUI is public and synchronized so it can
        // also be called later.
        setUI();
    }

    /**
     * Prepares the drawer: advanced options start hidden, every control gets this activity as
     * click listener, and any saved date bounds are restored before the rest of the saved filter
     * is applied.
     */
    private void initFilterView() {
        binding.filterLayout.advanceFilterGroup.setVisibility(View.GONE);
        binding.filterLayout.advanceFilterGroup.setOnClickListener(this);

        binding.filterLayout.txtStartDate.setOnClickListener(this);
        binding.filterLayout.txtEndDate.setOnClickListener(this);
        binding.filterLayout.txtResetLabel.setOnClickListener(this);
        binding.filterLayout.imgBarcodeScan.setOnClickListener(this);
        binding.filterLayout.btnFilterApply.setOnClickListener(this);

        // Switching between serial and MAC clears the typed value and swaps the hint, so text
        // entered for one mode is never sent as the other.
        binding.filterLayout.rgSearchOption.setOnCheckedChangeListener((group, checkedId) -> {
            binding.filterLayout.edtSearchOptionValue.setText("");
            if (checkedId == R.id.rdSerialNumber) {
                binding.filterLayout.edtSearchOptionValue.setHint(getString(R.string.enter_serial_number));
            } else {
                binding.filterLayout.edtSearchOptionValue.setHint(getString(R.string.enter_mac_address));
            }
        });

        if (mFilteredItem != null) {
            // A bound of 0 means "not set". The tag holds the bound in epoch milliseconds as a
            // Long, and the date pickers and Apply read it back from there.
            if (mFilteredItem.startDate > 0) {
                binding.filterLayout.txtStartDate.setTag(mFilteredItem.startDate);
                binding.filterLayout.txtStartDate.setText(DatePickerUtils.getDate(mFilteredItem.startDate));
            }
        }

        if (mFilteredItem != null) {
            if (mFilteredItem.endDate > 0) {
                binding.filterLayout.txtEndDate.setTag(mFilteredItem.endDate);
                binding.filterLayout.txtEndDate.setText(DatePickerUtils.getDate(mFilteredItem.endDate));
            }
        }

        // Runs after the date tags are restored; with no saved filter it ends in resetFilter,
        // which also loads the fail list.
        applyPreviousFilter();
    }

    /**
     * Copies mFilteredItem back into the drawer widgets so reopening the drawer shows the active
     * filter. With no saved filter it falls back to the defaults in resetFilter.
     */
    private void applyPreviousFilter() {
        if (mFilteredItem != null) {
            binding.filterLayout.chkDFUSuccess.setChecked(mFilteredItem.isDFUSuccessSelected);
            binding.filterLayout.chkDFUFail.setChecked(mFilteredItem.isDFUFailSelected);

            // Any non-empty value other than "ASC" (case-insensitive) selects descending; an empty
            // value leaves the radio group as it is.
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

            // isMacOrSerial true means the search value is a MAC. Checking a radio here fires the
            // listener set in initFilterView, which clears the text, so the value must be restored
            // after this step.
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
     * Returns every drawer control to its default: both statuses, newest first, advanced options
     * off and hidden, serial mode, and no search text or dates. It then closes the drawer and
     * reloads the list.
     */
    private void resetFilter() {
        binding.filterLayout.chkDFUSuccess.setChecked(true);
        binding.filterLayout.chkDFUFail.setChecked(true);

        binding.filterLayout.rdDesc.setChecked(true);

        binding.filterLayout.chkApplyAdvanceFilter.setChecked(false);
        binding.filterLayout.txtAdvanceFilterLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
        binding.filterLayout.advanceFilterGroup.setVisibility(View.GONE);

        binding.filterLayout.rdSerialNumber.setChecked(true);
        binding.filterLayout.rdMacAddress.setChecked(false);

        binding.filterLayout.edtSearchOptionValue.setText(null);

        // A null tag means "no bound". Apply only copies a date whose tag is non-null.
        binding.filterLayout.txtStartDate.setTag(null);
        binding.filterLayout.txtStartDate.setText(getString(R.string.start_date));

        binding.filterLayout.txtEndDate.setTag(null);
        binding.filterLayout.txtEndDate.setText(getString(R.string.end_date));

        com.zendeto.androidlelibrary.config.Utils.hideSoftKeyboard(binding.filterLayout.edtSearchOptionValue);
        binding.drawerLayout.closeDrawer(GravityCompat.END);
        // Cleared only for the moment before showFailList, which immediately stores the fail-only
        // filter in its place.
        mFilteredItem = null;
        showFailList();
    }

    /**
     * Returns null before the first onCreate and after onDestroy.
     */
    public static HistoryActivityNew getHistoryNewActivity() {
        return historyActivityNew;
    }

    /**
     * Posts to the UI thread so it can be called from any thread. It reads the upload state held
     * by the application object and shows "datetime > id > status", using the serial number when
     * present and otherwise the MAC. When both are empty, the status line is left unchanged.
     */
    public synchronized void setUI() {
        runOnUiThread(() -> {
            eBestIoTApp eBestIoTApp = (eBestIoTApp) getApplicationContext();
            if (eBestIoTApp != null) {
                UploadState uploadState = eBestIoTApp.getUploadState();
                if (uploadState != null) {
                    String serialOrMac = "";
                    if (!TextUtils.isEmpty(uploadState.getSerialNumber())) {
                        serialOrMac = uploadState.getSerialNumber();
                    } else if (!TextUtils.isEmpty(uploadState.getMAC())) {
                        serialOrMac = uploadState.getMAC();
                    }
                    if (!TextUtils.isEmpty(serialOrMac)) {
                        binding.historyLayout.txtStatus.setVisibility(View.VISIBLE);
                        binding.historyLayout.txtStatus.setText(String.format("%s > %s > %s", uploadState.getDatetime(), serialOrMac, uploadState.getStatus()));
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any keyboard still open when returning to this screen, for example from the
        // scanner.
        com.zendeto.androidlelibrary.config.Utils.hideSoftKeyboard(this);
    }

    /**
     * Shows only failed updates (status 2), newest first. Advanced is on, but no search value or
     * dates are set, so only the status and the order reach the query.
     */
    private void showFailList() {
        binding.historyLayout.txtFilterStatus.setText("Filter : Fail DFU");
        FilteredItem filteredItem = new FilteredItem();
        filteredItem.isDFUSuccessSelected = false;
        filteredItem.isDFUFailSelected = true;
        filteredItem.isAdvanceFilterOn = true;
        filteredItem.dfuTimeOrderBy = "DESC";
        binding.drawerLayout.closeDrawer(GravityCompat.END);
        mFilteredItem = filteredItem;
        // Field values are joined with no separators, so the logged line is a run of values like
        // "falsetrueDESCnull00null".
        Log.i(HistoryActivityNew.class.getName(), "" + mFilteredItem.isDFUSuccessSelected + mFilteredItem.isDFUFailSelected + mFilteredItem.dfuTimeOrderBy + mFilteredItem.macAddressOrSerial + mFilteredItem.startDate + mFilteredItem.endDate + mFilteredItem.selectedUser);
        new AsyncLogHistory(mFilteredItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null argument shows every row with status 1 or 2. Otherwise the list is narrowed to
     * serials that start with the scanned value after leading zeros are stripped: a scan of
     * "000123" shows "Filter Barcode : 000123" but searches deviceSN LIKE '123%'.
     */
    private void showBarcodeSN(String stringExtra) {
        if (stringExtra == null) {
            binding.historyLayout.txtFilterStatus.setText("Filter : All Data");
        } else {
            binding.historyLayout.txtFilterStatus.setText("Filter Barcode : " + stringExtra);
            stringExtra = removeLeadingZeros(stringExtra);
        }
        FilteredItem filteredItem = new FilteredItem();
        filteredItem.isDFUSuccessSelected = true;
        filteredItem.isDFUFailSelected = true;
        filteredItem.isAdvanceFilterOn = true;
        filteredItem.dfuTimeOrderBy = "DESC";
        // isMacOrSerial false selects a serial-number search in the query.
        if (!TextUtils.isEmpty(stringExtra)) {
            filteredItem.isMacOrSerial = false;
            filteredItem.macAddressOrSerial = stringExtra.trim();
        }
        binding.drawerLayout.closeDrawer(GravityCompat.END);
        mFilteredItem = filteredItem;
        Log.i(HistoryActivityNew.class.getName(), "" + mFilteredItem.isDFUSuccessSelected + mFilteredItem.isDFUFailSelected + mFilteredItem.dfuTimeOrderBy + mFilteredItem.macAddressOrSerial + mFilteredItem.startDate + mFilteredItem.endDate + mFilteredItem.selectedUser);
        new AsyncLogHistory(mFilteredItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the total count clears any barcode narrowing and shows both statuses.
            case R.id.txtTotalItems:
                showBarcodeSN(null);
                break;

            // Success-only counterpart of showFailList, filtering on status 1.
            case R.id.imgDFUSuccess:
                binding.historyLayout.txtFilterStatus.setText("Filter : Success DFU");
                FilteredItem filteredItem = new FilteredItem();
                filteredItem.isDFUSuccessSelected = true;
                filteredItem.isDFUFailSelected = false;
                filteredItem.isAdvanceFilterOn = true;
                filteredItem.dfuTimeOrderBy = "DESC";
                binding.drawerLayout.closeDrawer(GravityCompat.END);
                mFilteredItem = filteredItem;
                Log.i(HistoryActivityNew.class.getName(), "" + mFilteredItem.isDFUSuccessSelected + mFilteredItem.isDFUFailSelected + mFilteredItem.dfuTimeOrderBy + mFilteredItem.macAddressOrSerial + mFilteredItem.startDate + mFilteredItem.endDate + mFilteredItem.selectedUser);
                new AsyncLogHistory(mFilteredItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            case R.id.imgDFUFail:
                showFailList();
                break;

            case R.id.imgBarcodeSN:
                handleScanner(view);
                break;

            // The filter drawer opens from the END side, which matches every closeDrawer call in
            // this class.
            case R.id.imgFilter:
                if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    binding.drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    binding.drawerLayout.openDrawer(GravityCompat.END);
                }
                break;

            // The click has already toggled the box, so the group's visibility and the arrow icon
            // follow its new state. Re-setting the same checked value changes nothing.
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

            // Tapping the label toggles the group and also sets the checkbox, keeping "advanced
            // on" equal to "group visible". Apply reads only the checkbox.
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
                // The end tag and the current start tag are passed to the picker. When no end date
                // is set, today at 00:00 is passed in place of the end tag.
                Long maxDate = (Long) binding.filterLayout.txtEndDate.getTag();
                DatePickerUtils.displayDatePicker(this, null, maxDate == null ? getTodayDate(0, 0, 0, true).getTimeInMillis() : maxDate, (Long) binding.filterLayout.txtStartDate.getTag(), (view1, year, monthOfYear, dayOfMonth) -> {
                    // Start bounds are the first millisecond of the picked day. A start later than
                    // the stored end (23:59:59 of its day) is rejected with a toast and the old
                    // start is kept.
                    Calendar todayDate = getTodayDate(year, monthOfYear, dayOfMonth, true);
                    if (binding.filterLayout.txtEndDate.getTag() != null) {
                        if ((Long) binding.filterLayout.txtEndDate.getTag() < todayDate.getTimeInMillis()) {
                            showToast("Start Date must be less than End Date");
                            return;
                        }
                    }
                    binding.filterLayout.txtStartDate.setText(DatePickerUtils.getDate(todayDate.getTimeInMillis()));
                    binding.filterLayout.txtStartDate.setTag(todayDate.getTimeInMillis());
                });
                break;

            case R.id.txtEndDate:
                // End bounds are 23:59:59 of the picked day. With start 5 March 00:00 and end 5
                // March, the check 5 March 00:00 > 5 March 23:59:59 is false, so picking the same
                // day for both is accepted.
                DatePickerUtils.displayDatePicker(this, (Long) binding.filterLayout.txtStartDate.getTag(), getTodayDate(0, 0, 0, true).getTimeInMillis(), (Long) binding.filterLayout.txtEndDate.getTag(), (view12, year, monthOfYear, dayOfMonth) -> {
                    Calendar todayDate = getTodayDate(year, monthOfYear, dayOfMonth, false);
                    if (binding.filterLayout.txtStartDate.getTag() != null) {
                        if ((Long) binding.filterLayout.txtStartDate.getTag() > todayDate.getTimeInMillis()) {
                            showToast("Start Date must be less than End Date");
                            return;
                        }
                    }
                    binding.filterLayout.txtEndDate.setText(DatePickerUtils.getDate(todayDate.getTimeInMillis()));
                    binding.filterLayout.txtEndDate.setTag(todayDate.getTimeInMillis());
                });
                break;

            case R.id.txtResetLabel:
                resetFilter();
                break;

            case R.id.imgBarcodeScan:
                handleScanner(view);
                break;

            // Builds a filter from the current drawer state. Search text and dates are copied
            // whether or not advanced is checked, but AsyncLogHistory only uses them when
            // isAdvanceFilterOn is true.
            case R.id.btnFilterApply:
                FilteredItem filteredItem1 = new FilteredItem();
                filteredItem1.isDFUSuccessSelected = binding.filterLayout.chkDFUSuccess.isChecked();
                filteredItem1.isDFUFailSelected = binding.filterLayout.chkDFUFail.isChecked();
                filteredItem1.isAdvanceFilterOn = binding.filterLayout.chkApplyAdvanceFilter.isChecked();

                // -1 means no radio is checked, which leaves dfuTimeOrderBy unset so the query has
                // no ORDER BY. Otherwise only "ASC" or "DESC" can reach the SQL from here.
                if (binding.filterLayout.rgDownloadTime.getCheckedRadioButtonId() != -1) {
                    filteredItem1.dfuTimeOrderBy = binding.filterLayout.rgDownloadTime.getCheckedRadioButtonId() == R.id.rdAsc ? "ASC" : "DESC";
                }

                if (binding.filterLayout.rgSearchOption.getCheckedRadioButtonId() != -1) {
                    // A blank or all-space value leaves macAddressOrSerial unset, so no LIKE
                    // clause is added; a non-blank value is stored trimmed.
                    if (!TextUtils.isEmpty(binding.filterLayout.edtSearchOptionValue.getText().toString().trim())) {
                        if (binding.filterLayout.rgSearchOption.getCheckedRadioButtonId() == R.id.rdMacAddress) {
                            filteredItem1.isMacOrSerial = true;
                            filteredItem1.macAddressOrSerial = binding.filterLayout.edtSearchOptionValue.getText().toString().trim();
                        } else {
                            filteredItem1.isMacOrSerial = false;
                            filteredItem1.macAddressOrSerial = binding.filterLayout.edtSearchOptionValue.getText().toString().trim();
                        }
                    }
                }

                if (binding.filterLayout.txtStartDate.getTag() != null) {
                    filteredItem1.startDate = (Long) binding.filterLayout.txtStartDate.getTag();
                }

                if (binding.filterLayout.txtEndDate.getTag() != null) {
                    filteredItem1.endDate = (Long) binding.filterLayout.txtEndDate.getTag();
                }

                binding.drawerLayout.closeDrawer(GravityCompat.END);
                mFilteredItem = filteredItem1;
                Log.i(HistoryActivityNew.class.getName(), "" + mFilteredItem.isDFUSuccessSelected + mFilteredItem.isDFUFailSelected + mFilteredItem.dfuTimeOrderBy + mFilteredItem.macAddressOrSerial + mFilteredItem.startDate + mFilteredItem.endDate + mFilteredItem.selectedUser);
                new AsyncLogHistory(mFilteredItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    /**
     * Opens the code scanner with a window sized from the screen. On a 1080 x 2160 screen, width
     * is 1080 / 1.5 = 720 and the top offset is (int) (2160 / 2.1) = 1028.
     */
    public void handleScanner(View v) {
        com.zendeto.androidlelibrary.config.Utils.hideSoftKeyboard(v);
        int width = (int) (this.getResources().getDisplayMetrics().widthPixels / 1.5f);
        int startTop = (int) (this.getResources().getDisplayMetrics().heightPixels / 2.1f);

        // The request code chosen here decides in onActivityResult whether the result only fills
        // the field (15) or filters immediately (20).
        int scannerResultActionNumber = (v.getId() == R.id.imgBarcodeSN) ? ACTION_SCANNER_ASSEST_SERIAL_RESULT : SCANNER_ASSEST_SERIAL_RESULT;

        CodeScannerUtils.startCodeScanner(
                this,
                scannerResultActionNumber,
                0,
                startTop,
                width,
                "BARCODES_QR_CODE_MODE",
                true,
                false,
                AutoFocusMode.SAFE,
                -1,
                "Place a Barcode or QR inside rectangle to scan it."
        );
    }

    /**
     * Builds a bound for the date filter. A year or day of zero or less leaves that field at the
     * current date, and the month (0 is January) applies whenever a year is given, so
     * (0, 0, 0, true) gives today at 00:00:00.000. Start bounds get
     * 00:00:00.000 and end bounds 23:59:59.000, so the same day picked for both still gives a
     * non-empty range.
     */
    private Calendar getTodayDate(int year, int month, int day, boolean isForStartDate) {
        Calendar calendar = Calendar.getInstance();
        if ((year > 0))
            calendar.set(Calendar.YEAR, year);
        if ((year > 0 || month > 0))
            calendar.set(Calendar.MONTH, month);
        if ((day > 0))
            calendar.set(Calendar.DATE, day);
        if (isForStartDate) {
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

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Only RESULT_OK results are read, so a cancelled scan, whose intent may carry no data,
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, getClass().getSimpleName() + " onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        switch (requestCode) {
            case SCANNER_ASSEST_SERIAL_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    String scannedBarcodeOrQRCode = intent.getStringExtra("SCAN_RESULT");
                    MyBugfender.Log.d(TAG, "QR OR Barcode Scanned Serial OR MAC : " + scannedBarcodeOrQRCode);
                    // Leading zeros are stripped only in serial mode; in MAC mode the scanned text
                    // is kept as is.
                    if (binding.filterLayout.rdSerialNumber.isChecked()) {
                        binding.filterLayout.edtSearchOptionValue.setText(removeLeadingZeros(scannedBarcodeOrQRCode));
                    } else {
                        binding.filterLayout.edtSearchOptionValue.setText(scannedBarcodeOrQRCode);
                    }
                }
                break;

            case ACTION_SCANNER_ASSEST_SERIAL_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    String scannedBarcodeOrQRCode = intent.getStringExtra("SCAN_RESULT");
                    MyBugfender.Log.d(TAG, "QR OR Barcode Scanned Serial OR MAC : " + scannedBarcodeOrQRCode);
                    // An empty scan is reported and the current list is kept; a non-empty scan
                    // replaces the filter through showBarcodeSN.
                    if (TextUtils.isEmpty(scannedBarcodeOrQRCode)) {
                        Toast.makeText(this, "Barcode contains blank value", Toast.LENGTH_LONG).show();
                    } else {
                        showBarcodeSN(scannedBarcodeOrQRCode);
                    }

                }
                break;
        }
    }

    /**
     * Strips leading zeros by parsing as int and printing it back: "00042" gives "42", "0000"
     * gives "0", and "-007" gives "-7". Text that is not a whole number in int range, such as
     * "12A" or "99999999999", is returned unchanged. Null makes parseInt throw, so null is
     * returned.
     */
    private String removeLeadingZeros(String zeroString) {
        try {
            int val = Integer.parseInt(zeroString);
            Integer valEndposition = Integer.valueOf(val);
            zeroString = valEndposition.toString();
        } catch (Exception e) {
            // Not a number: keep the value as it is
        }
        return zeroString;
    }

    /**
     * Runs one history query for a filter snapshot: SQL is built and read in doInBackground, then
     * a new adapter replaces the old one in onPostExecute. Runs go on the thread pool, so runs
     * started close together may finish in either order, and the adapter from the last one to
     * finish stays.
     */
    private class AsyncLogHistory extends AsyncTask<Void, Void, List<SqliteFWUpdate>> {

        private FilteredItem filteredItem;
        private boolean showProgress = false;

        /**
         * Used by the filter actions; it always shows the progress dialog while the query runs.
         */
        AsyncLogHistory(FilteredItem filteredItem) {
            this.filteredItem = filteredItem;
            showProgress = true;
        }

        /**
         * The DFU callbacks pass false, so the list refreshes behind the result dialog without a
         * progress overlay.
         */
        AsyncLogHistory(FilteredItem filteredItem, boolean isFromOnSuccessDFU) {
            this.filteredItem = filteredItem;
            showProgress = isFromOnSuccessDFU;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                showProgress(null);
            }
        }

        @Override
        protected List<SqliteFWUpdate> doInBackground(Void... voids) {
            String query = "";
            // With no filter, every row except status 0 is listed, newest first.
            if (filteredItem == null) {
                query = "SELECT * FROM FWUpdate WHERE status <> 0 ORDER BY strftime('%Y-%m-%d %H:%M:%S',datetime(cast(updateDateTime as int)/1000, 'unixepoch')) DESC";
            } else {
                if (filteredItem.isAdvanceFilterOn) {

                    String allQuery = "";

                    // Status terms: success gives "status = 1", fail gives "status = 2", and both
                    // give " status = 1 OR status = 2". The parentheses at the next step keep the
                    // later AND terms applied to both statuses.
                    if (filteredItem.isDFUSuccessSelected) {
                        allQuery = allQuery + " status = 1";
                    }

                    if (filteredItem.isDFUFailSelected) {
                        if (TextUtils.isEmpty(allQuery)) {
                            allQuery = allQuery + " status = 2";
                        } else {
                            allQuery = allQuery + " OR status = 2";
                        }

                    }

                    if (!TextUtils.isEmpty(allQuery)) {
                        query = "SELECT * FROM FWUpdate WHERE (" + allQuery + ")";
                    } else {
                        // With neither status selected, the query still has a WHERE clause, so the
                        // AND terms below can be appended in the same way.
                        query = "SELECT * FROM FWUpdate WHERE  status = -1";
                    }

                    if (filteredItem.isMacOrSerial) {
                        if (!TextUtils.isEmpty(filteredItem.macAddressOrSerial)) {
                            // The trailing % makes this a prefix match, so "AA:BB" matches every
                            // MAC starting with it. Single quotes are doubled so the value stays
                            // one SQL string literal.
                            query = query + " AND deviceMAC LIKE '" + filteredItem.macAddressOrSerial.replace("'", "''") + "%'";
                        }
                    } else {
                        if (!TextUtils.isEmpty(filteredItem.macAddressOrSerial)) {
                            // Serial prefix search: with both statuses and "123", the query is
                            // SELECT * FROM FWUpdate WHERE ( status = 1 OR status = 2) AND
                            // deviceSN LIKE '123%' ORDER BY ... DESC.
                            query = query + " AND deviceSN LIKE '" + filteredItem.macAddressOrSerial.replace("'", "''") + "%'";
                        }
                    }

                    // Both bounds are needed; a start or end date on its own is ignored. Stored
                    // times and bounds are in milliseconds, so they are divided by 1000 for
                    // 'unixepoch'. They are then reduced to 'YYYY-MM-DD' strings in local time before
                    // the string BETWEEN, so only the calendar day is compared.
                    if (filteredItem.startDate > 0 && filteredItem.endDate > 0) {
                        query = query + " AND strftime('%Y-%m-%d',datetime(cast(updateDateTime as int)/1000, 'unixepoch', 'localtime')) BETWEEN strftime('%Y-%m-%d',datetime(cast(" + filteredItem.startDate + " as int)/1000, 'unixepoch', 'localtime')) AND strftime('%Y-%m-%d',datetime(cast(" + filteredItem.endDate + " as int)/1000, 'unixepoch', 'localtime'))";
                    }

                    if (!TextUtils.isEmpty(filteredItem.dfuTimeOrderBy)) {
                        // Sorts on a 'YYYY-MM-DD HH:MM:SS' string built from updateDateTime in
                        // milliseconds; that fixed-width format sorts in time order.
                        // dfuTimeOrderBy is appended exactly as stored.
                        query = query + " ORDER BY strftime('%Y-%m-%d %H:%M:%S',datetime(cast(updateDateTime as int)/1000, 'unixepoch')) " + filteredItem.dfuTimeOrderBy;
                    }

                } else {

                    // Advanced off: the search value and dates are ignored even if set, so only
                    // status and order shape the query.
                    String allQuery = "";

                    if (filteredItem.isDFUSuccessSelected) {
                        allQuery = allQuery + " status = 1";
                    }

                    if (filteredItem.isDFUFailSelected) {
                        if (TextUtils.isEmpty(allQuery)) {
                            allQuery = allQuery + " status = 2";
                        } else {
                            allQuery = allQuery + " OR status = 2";
                        }

                    }

                    if (!TextUtils.isEmpty(allQuery)) {
                        query = "SELECT * FROM FWUpdate WHERE (" + allQuery + ")";
                    } else {
                        query = "SELECT * FROM FWUpdate WHERE  status = -1";
                    }

                    if (!TextUtils.isEmpty(filteredItem.dfuTimeOrderBy)) {
                        query = query + " ORDER BY strftime('%Y-%m-%d %H:%M:%S',datetime(cast(updateDateTime as int)/1000, 'unixepoch')) " + filteredItem.dfuTimeOrderBy;
                    }
                }
            }
            // The result may be null; onPostExecute counts it as 0 items and hands it to the
            // adapter as is.
            return new SqliteFWUpdate().getFWUpdateHistory(getApplicationContext(), query);
        }

        @Override
        protected void onPostExecute(List<SqliteFWUpdate> response) {
            super.onPostExecute(response);

            if (showProgress) {
                dismissProgress();
            }

            // Locale.ENGLISH keeps the count in ASCII digits whatever the device locale, e.g.
            // "Total Items (12)".
            binding.historyLayout.txtTotalItems.setText(String.format(Locale.ENGLISH, "Total Items (%d)", (response != null ? response.size() : 0)));
            HistoryAdapterNew historyAdapter = new HistoryAdapterNew(response, HistoryActivityNew.this);
            binding.historyLayout.recyclerViewHistory.setAdapter(historyAdapter);
        }
    }

    /**
     * Releases, in order, the scanner, the DFU dialog and the DFU connection object, then clears
     * the static reference so it no longer points at this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanner != null) {
            mScanner.onDestroy();
        }
        dismissDfuDialog();
        destroyDFU();
        historyActivityNew = null;
    }

    /**
     * Receives results of the single-MAC scan started in onStartDFUClick.
     */
    private ScannerCallback scannerCallback = new ScannerCallback() {
        @Override
        public void onDeviceFound(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore bluetoothLeDeviceStore, SmartDevice bleDevice, Context context, boolean z, SmartDeviceModel smartDeviceModel) {
            // The scan is limited to one MAC, so the first device reported is the target and
            // scanning is stopped right away.
            smartDeviceDFU = bleDevice;
            isDeviceFound = true;
            if (mScanner != null) {
                mScanner.stopScanDevice();
            }
        }

        @Override
        public void onScanFinished(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore bluetoothLeDeviceStore, Context context, boolean z) {
            // Runs on the UI thread because it shows dialogs and starts DFU. The scanning progress
            // is dismissed before either path.
            runOnUiThread(() -> {
                dismissProgress();
                if (!isDeviceFound) {
                    Utils.displayAlertDialog(HistoryActivityNew.this, false, getString(R.string.application_name), deviceMACAddress + " Device not found while scanning.", getString(R.string.ok), (dialog, which) -> dialog.dismiss(), null);
                } else {
                    // Starts from a new DFU object; getDFU leaves dfu null if construction throws,
                    // and that case is skipped.
                    getDFU();
                    if (dfu != null) {
                        SqLiteUnassignedDeviceModel model = com.zendeto.androidlelibrary.config.Utils.getUnassignedDeviceModel(getApplicationContext(), smartDeviceDFU.getAddress());
                        if (model != null) {
                            // With a stored model, gateways get the reversed static MAC as DFU
                            // address and other types get it unchanged. Without a model no DFU
                            // address is set before connecting.
                            if (SmartDeviceType.isGateway(smartDeviceDFU.getSmartDeviceTypeId())) {
                                dfu.setDFUMacAddress(com.zendeto.androidlelibrary.config.Utils.reverseMac(model.getStaticMac()));
                            } else {
                                dfu.setDFUMacAddress(model.getStaticMac());
                            }
                        }
                        // The device's BLE password is looked up by its address and set before
                        // connecting.
                        smartDeviceDFU.setPassword(com.zendeto.androidlelibrary.config.Utils.getBLEPassword(getApplicationContext(), smartDeviceDFU.getAddress()));
                        dfu.connect(smartDeviceDFU);
                    }
                }
            });
        }

        @Override
        public void onScanFailed(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore bluetoothLeDeviceStore, Context context, boolean z, int i) {
            // Shows the scan failure reason. Pressing OK ends the whole process with
            // System.exit(0).
            runOnUiThread(() -> Utils.displayAlertDialog(HistoryActivityNew.this, false, getString(R.string.application_name), BluetoothLeScanner.scanFailureToString(i) + " ,Please relaunch app again", getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                System.exit(0);
            }, null));
        }
    };

    /**
     * At most one DFU object is held; getDFU and destroyDFU release the current one before
     * dropping it.
     */
    private DFU dfu = null;
    /**
     * Built on the first progress or status event and reused afterwards; see dfuProgressDialog.
     */
    private Dialog dfuDialog = null;

    /**
     * Called from the adapter when the user starts DFU for a history row. It remembers the row so
     * a later result can be saved into it, then starts a scan for that row's MAC.
     */
    @Override
    public void onStartDFUClick(View view, SqliteFWUpdate sqliteFWUpdate) {
        this.sqliteFWUpdate = sqliteFWUpdate;
        deviceMACAddress = sqliteFWUpdate.getDeviceMac();

        // The button is hidden for 300 ms, and an invisible view gets no clicks, so a quick second
        // tap does nothing. The Handler belongs to the calling UI thread.
        view.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(() -> view.setVisibility(View.VISIBLE), 300);

        Toast.makeText(getApplicationContext(), "DFU : " + sqliteFWUpdate.getDeviceMac(), Toast.LENGTH_SHORT).show();

        boolean isBluetoothOn = BluetoothUtils.isBluetoothOn(this);
        boolean isBluetoothLeSupported = BluetoothUtils.isBluetoothLeSupported(this);

        // If Bluetooth is off or BLE is unsupported, the user is only asked to enable it; no scan
        // starts and the user must tap again.
        if (isBluetoothOn && isBluetoothLeSupported) {
            mScanner = new BluetoothLeScanner(TAG, scannerCallback, this, true, false);
            mScanner.getDeviceStore().clear();
            mScanner.setSpecificMacAddressForScanning(sqliteFWUpdate.getDeviceMac());
            showProgress(getString(R.string.scanning));
            // Cleared before starting, so onScanFinished cannot act on a device left over from an
            // earlier scan.
            smartDeviceDFU = null;
            isDeviceFound = false;
            mScanner.startScanDevice(scanDuration, true, ScanType.SollatekFDEOnlyDevices);
        } else {
            BluetoothUtils.askUserToEnableBluetoothIfNeeded(this);
        }

    }

    /**
     * Called when the update finishes. It closes the dialog, releases DFU, stores the row as
     * status 1 with the new firmware version, the current time and the RSSI, and reloads the list
     * with the active filter.
     */
    @Override
    public void onDFUSuccess(SmartDevice smartDevice, float v, String s) {
        MyBugfender.Log.d(TAG, smartDevice.getAddress() + " : " + v + " : " + s);

        dismissDfuDialog();
        destroyDFU();

        if (sqliteFWUpdate != null) {
            sqliteFWUpdate.setDateTime(System.currentTimeMillis());
            sqliteFWUpdate.setRssi(smartDevice.getRssi());
            sqliteFWUpdate.setNewFW(v);
            sqliteFWUpdate.setStatus(1);
            sqliteFWUpdate.setMessage("");
            // Resets the row's uploaded flag to false after the status change.
            sqliteFWUpdate.setUploaded(false);
            sqliteFWUpdate.save(getApplicationContext());
        }

        // Reloads with the same filter, so a row whose status now falls outside it drops out of
        // the list.
        new AsyncLogHistory(mFilteredItem, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Utils.displayAlertDialog(this, false, getString(R.string.application_name), smartDevice.getAddress() + " : " + s, getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
        }, null);
    }

    @Override
    public void onDFUProgress(SmartDevice smartDevice, int i) {
        runOnUiThread(() -> {
            dfuProgressDialog(String.format(getString(R.string.updating_firmware), i));
        });
    }

    @Override
    public void onDFUFailure(SmartDevice smartDevice, String s) {
        dismissDfuDialog();
        destroyDFU();
        if (sqliteFWUpdate != null) {
            sqliteFWUpdate.setDateTime(System.currentTimeMillis());
            sqliteFWUpdate.setRssi(smartDevice.getRssi());
            sqliteFWUpdate.setStatus(2);
            if (!TextUtils.isEmpty(s)) {
                sqliteFWUpdate.setMessage(s);
            }
            sqliteFWUpdate.setUploaded(false);
            sqliteFWUpdate.save(getApplicationContext());
        }
        new AsyncLogHistory(mFilteredItem, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Offers Retry and Close instead of a plain OK.
        showDFUFailedPopUp(s);
    }

    @Override
    public void onDFUStatusUpdate(SmartDevice smartDevice, String s) {
        Log.e(TAG, "onDFUStatusUpdate: message => " + s);
        dfuProgressDialog(s);
    }

    @Override
    public void onDFUFileMissing(SmartDevice smartDevice, String message) {
        dismissDfuDialog();
        showFirmwareFileMissingPopUp(message);
    }

    private void showFirmwareFileMissingPopUp(String message) {
        runOnUiThread(() -> {
            Utils.displayAlertDialog(this, false, getString(R.string.application_name), message,
                    getString(R.string.ok), (dialog, which) -> {
                        dialog.dismiss();
                    });
        });
    }

    /**
     * Retry repeats the connect steps from onScanFinished on the device found by the last scan,
     * without scanning again. Close releases the DFU object.
     */
    private void showDFUFailedPopUp(String message) {
        runOnUiThread(() -> {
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
                            SqLiteUnassignedDeviceModel model = com.zendeto.androidlelibrary.config.Utils.getUnassignedDeviceModel(getApplicationContext(), smartDeviceDFU.getAddress());
                            if (model != null) {
                                if (SmartDeviceType.isGateway(smartDeviceDFU.getSmartDeviceTypeId())) {
                                    dfu.setDFUMacAddress(com.zendeto.androidlelibrary.config.Utils.reverseMac(model.getStaticMac()));
                                } else {
                                    dfu.setDFUMacAddress(model.getStaticMac());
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
                    });
        });
    }

    /**
     * Releases any previous DFU before creating a new one so two never exist at once. Errors are
     * logged and leave dfu null, which every caller checks.
     */
    private void getDFU() {
        try {
            if (dfu != null) {
                dfu.onDestroy();
                dfu = null;
            }
            dfu = new DFU(this, this);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Creates the non-cancelable dialog on the first call; later calls only refresh its texts and
     * show it again. It reads smartDeviceDFU's name and address, so it relies on a scan having
     * found a device; any exception is logged instead of thrown.
     */
    private void dfuProgressDialog(String message) {
        try {
            if (dfuDialog == null && dfuBinding == null) {
                dfuBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dialog_validation_dfu, null, false);
                dfuDialog = new Dialog(this, R.style.WideDialog);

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
     * Only hides the dialog; the instance and its binding are kept for the next DFU attempt.
     */
    private void dismissDfuDialog() {
        if (dfuDialog != null && dfuDialog.isShowing()) {
            dfuDialog.dismiss();
        }
    }

    /**
     * Safe to call repeatedly: it does nothing when no DFU object is held.
     */
    private void destroyDFU() {
        if (dfu != null) {
            dfu.onDestroy();
            dfu = null;
        }
    }

}
