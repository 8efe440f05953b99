/*
 * Associates smart devices with the one to three doors of a cooler record taken from the launching
 * intent, either as a new association of every door or as the replacement of one door's device.
 * Local broadcasts carry each chosen device; the receiver stores its serial, type and derived MAC
 * per door, moves the swipe-locked pager on, and starts a background HTTP call on an upload or
 * update action. When the server accepts, per-door cooler rows are written to SQLite, the matching
 * unassigned device is moved to the white list, and a summary dialog leads back to HomeActivity.
 * Scanned barcodes become a MAC that is rebroadcast, and back or cancel asks before leaving.
 */
package com.galdero.association;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.Gson;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;
import com.galdero.association.adapter.ViewPagerAdapter;
import com.galdero.association.model.AssociationResponseModel;
import com.galdero.base.BaseActivity;
import com.galdero.common.CommonUtils;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.AssociationViewPagerLayoutBinding;
import com.galdero.maindfuapp.databinding.VisionAssociationPopUpBinding;
import com.galdero.networkUtils.VHApiCallbackImpl;
import com.galdero.utils.DialogUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Activity state is per instance: the per-door fields are filled by broadcasts and read later by
 * the request builders, the save methods and the summary dialog. The receiver must be registered
 * before any page broadcasts, which onCreate ensures by registering it right after the adapter is
 * set.
 */
public class AssociationViewPager extends BaseActivity {
    private static final String TAG = "AssociationViewPager";

    /**
     * Layout binding, assigned in onCreate and used by the receiver to move the pager, so no
     * broadcast may be handled before onCreate runs.
     */
    private AssociationViewPagerLayoutBinding binding;

    /**
     * Adapter built with the update flag and door count, so its page set matches the tabs that
     * onCreate later hides or relabels.
     */
    private ViewPagerAdapter adapter;

    /**
     * Request code passed to the code scanner and matched in onActivityResult; other request codes
     * are ignored there.
     */
    public static final int SCAN_BARCODE_VISION = 1616;

    /**
     * Cooler id with any "---" suffix removed, used as the root for the per-door ids; it stays
     * empty when the parcelled model has no cooler id.
     */
    private String baseCoolerId = "";

    /**
     * Number of doors from the intent, default 1; it decides how many per-door ids, request
     * entries, saved rows and summary groups there are, and any value outside 1 to 3 matches none
     * of those branches.
     */
    private int doorNumber = 0;

    /**
     * True for replacing one door's device, false for associating all doors; it picks the update
     * or upload path and which tabs are shown.
     */
    private boolean isNeedToUpdateAssociation = false;

    private LocalBroadcastManager broadcastManager = null;

    /**
     * The four action strings below are registered in registerLocationBroadCastReceiver and
     * compared case-insensitively in onReceive.
     */
    public static final String DOOR_CHANGE_ACTION = "com.eBestIoT.association.DOOR_CHANGE_ACTION";

    public static final String UPLOAD_ASSOCIATION_ACTION = "com.eBestIoT.association.UPLOAD_ASSOCIATION_ACTION";

    public static final String FINISH_ASSOCIATION_ACTION = "com.eBestIoT.association.FINISH_ASSOCIATION_ACTION";

    public static final String UPDATE_ASSOCIATION_ACTION = "com.eBestIoT.association.UPDATE_ASSOCIATION_ACTION";

    /**
     * Per-door cooler ids set in onCreate; for base "C100" and three doors they become "C100",
     * "C100_2" and "C100_3", and doors beyond doorNumber stay empty.
     */
    private String coolerIdOne = "";

    private String coolerIdTwo = "";

    private String coolerIdThree = "";

    /**
     * Device serials per door, filled from broadcast extras; each must parse as a long for the MAC
     * derivation in the receiver.
     */
    private String deviceIdOne = "";

    private String deviceIdTwo = "";

    private String deviceIdThree = "";

    /**
     * Device type names per door, stored as the tag type of the saved rows.
     */
    private String deviceTypeOne = "";

    private String deviceTypeTwo = "";

    private String deviceTypeThree = "";

    /**
     * MACs derived from the serials, sent in the request, shown in the summary and used to look up
     * unassigned devices for the white list.
     */
    private String macAddressOne = "";

    private String macAddressTwo = "";

    private String macAddressThree = "";

    /**
     * Last scanned MAC in upper case, reset to empty when the scanned text is not a numeric
     * serial.
     */
    private String scanMacAddress = "";

    /**
     * Cooler row received through the intent; its ids, types and asset ids are copied into every
     * saved association row.
     */
    private SqLiteCoolerModel sqLiteCoolerModel = null;

    /**
     * Sent by onActivityResult with the scanned MAC and current pager index; this activity does
     * not register a filter for it.
     */
    public static final String FILTER_DEVICE_ACTION = "com.eBestIoT.association.FILTER_DEVICE_ACTION";

    /**
     * Handles the four registered actions on the main thread; a serial that does not parse as a
     * long throws NumberFormatException, which nothing in this receiver catches.
     */
    private final BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (DOOR_CHANGE_ACTION.equalsIgnoreCase(intent.getAction())) {
                    // A missing door extra gives 0, which matches no branch, so only the pager
                    // step below runs and moves to the first page.
                    int door = intent.getIntExtra("key_door_number", 0);
                    if (door == 1) {
                        deviceIdOne = intent.getStringExtra("key_device_id");
                        deviceTypeOne = intent.getStringExtra("key_device_type_name");
                        macAddressOne = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(deviceIdOne)));
                        // Door one's MAC is also kept in preferences, as is door two's; both are
                        // cleared in onCreate and finishAssociationProcess, and door three has no
                        // such store.
                        SPreferences.setDoorOneMac(context, macAddressOne);
                    } else if (door == 2) {
                        deviceIdTwo = intent.getStringExtra("key_device_id");
                        deviceTypeTwo = intent.getStringExtra("key_device_type");
                        macAddressTwo = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(deviceIdTwo)));
                        SPreferences.setDoorTwoMac(context, macAddressTwo);
                    } else if (door == 3) {
                        deviceIdThree = intent.getStringExtra("key_device_id");
                        deviceTypeThree = intent.getStringExtra("key_device_type");
                        macAddressThree = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(deviceIdThree)));
                    }

                    // The page index equals the door just filled, so door 1 moves to the second
                    // tab and door 2 to the third; door 3 is the last page and in update mode the
                    // single visible tab must not change.
                    if (!isNeedToUpdateAssociation && door < 3) {
                        binding.viewPager.setCurrentItem(door);
                    }
                } else if (UPLOAD_ASSOCIATION_ACTION.equalsIgnoreCase(intent.getAction())) {
                    // Unlike the door-change case, the door comes from doorNumber rather than an
                    // extra, so this broadcast fills the last door before the upload is offered.
                    if (doorNumber == 1) {
                        deviceIdOne = intent.getStringExtra("key_device_id");
                        deviceTypeOne = intent.getStringExtra("key_device_type");
                        macAddressOne = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(deviceIdOne)));
                    } else if (doorNumber == 2) {
                        deviceIdTwo = intent.getStringExtra("key_device_id");
                        deviceTypeTwo = intent.getStringExtra("key_device_type");
                        macAddressTwo = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(deviceIdTwo)));
                    } else if (doorNumber == 3) {
                        deviceIdThree = intent.getStringExtra("key_device_id");
                        deviceTypeThree = intent.getStringExtra("key_device_type");
                        macAddressThree = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(deviceIdThree)));
                    }

                    // Proceed starts uploadAssociation; Terminate returns home without sending
                    // anything.
                    CommonUtils.successDialog(AssociationViewPager.this, "Confirmation",
                            "Do you want proceed?",
                            "Proceed", (dialog, which) -> {
                                dialog.dismiss();
                                uploadAssociation();
                            }, "Terminate", (dialog, which) -> {
                                dialog.dismiss();
                                finishAssociationProcess();
                            });

                } else if (FINISH_ASSOCIATION_ACTION.equalsIgnoreCase(intent.getAction())) {
                    finishAssociationProcess();
                } else if (UPDATE_ASSOCIATION_ACTION.equalsIgnoreCase(intent.getAction())) {
                    // Update broadcasts are ignored in new-association mode, so a stray update
                    // cannot replace a door during a full association.
                    if (isNeedToUpdateAssociation) {
                        int door = intent.getIntExtra("key_door_number", 0);
                        String deviceId = intent.getStringExtra("key_device_id");
                        String deviceType = intent.getStringExtra("key_device_type");
                        // The MAC is derived here from the serial, so updateAssociation receives
                        // serial, type, MAC and the door from the extra rather than from
                        // doorNumber.
                        String macAddress = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(deviceId)));
                        updateAssociation(deviceId, deviceType, macAddress, door);
                    }

                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the receiver is registered below, since onReceive
        // dereferences it.
        binding = DataBindingUtil.setContentView(this, R.layout.association_view_pager_layout);
        toolBarWithBackOption(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            // Subtitle shows "v" plus the installed version name; a lookup failure only leaves the
            // subtitle unset.
            binding.toolBarLayout.subTitle.setText(String.format("v%s", getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stale MACs from an earlier session are cleared before any door-change broadcast stores
        // new ones.
        SPreferences.setDoorOneMac(this, "");
        SPreferences.setDoorTwoMac(this, "");

        Intent intent = getIntent();
        if (intent != null) {
            doorNumber = intent.getIntExtra("key_door_number", 1);
            // The extras are read without a null check, so a launch without extras or without the
            // parcelled cooler model throws here or at getCoolerId below.
            sqLiteCoolerModel = intent.getExtras().getParcelable("key_cooler_id");
            isNeedToUpdateAssociation = intent.getBooleanExtra("key_update_association", false);
            String coolerId = sqLiteCoolerModel.getCoolerId();
            if (!TextUtils.isEmpty(coolerId)) {
                // Saved rows store the cooler id as "id---id", so "C100---C100" becomes "C100" and
                // a plain "C100" is used as is.
                if (coolerId.contains("---")) {
                    baseCoolerId = sqLiteCoolerModel.getCoolerId().split("---")[0];
                } else {
                    baseCoolerId = coolerId;
                }
            }
        }

        // Each door count keeps the ids of all lower doors, so the upload can send one entry per
        // door up to doorNumber.
        if (doorNumber == 1) {
            coolerIdOne = baseCoolerId;
        } else if (doorNumber == 2) {
            coolerIdOne = baseCoolerId;
            coolerIdTwo = baseCoolerId + "_2";
        } else if (doorNumber == 3) {
            coolerIdOne = baseCoolerId;
            coolerIdTwo = baseCoolerId + "_2";
            coolerIdThree = baseCoolerId + "_3";
        }

        binding.viewPager.setOffscreenPageLimit(0);
        // The adapter gets the same flag and door count that the tab handling below relies on.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), isNeedToUpdateAssociation, doorNumber);
        binding.viewPager.setAdapter(adapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        registerLocationBroadCastReceiver();
        // Swipes are locked and tabs disabled, so the page can only change through setCurrentItem
        // calls in the receiver.
        binding.viewPager.setSwipeLocked(true);
        setUntouchableTab();
        // In update mode only the tab of the door being replaced is visible and selected; the
        // pager index is doorNumber minus one.
        if (isNeedToUpdateAssociation) {
            if (doorNumber == 1) {
                coolerIdOne = baseCoolerId;
                // requireNonNull throws if the adapter supplies fewer than three tabs, which this
                // branch assumes.
                Objects.requireNonNull(binding.tabLayout.getTabAt(0)).view.setVisibility(View.VISIBLE);
                Objects.requireNonNull(binding.tabLayout.getTabAt(1)).view.setVisibility(View.GONE);
                Objects.requireNonNull(binding.tabLayout.getTabAt(2)).view.setVisibility(View.GONE);
                binding.viewPager.setCurrentItem(0);
            } else if (doorNumber == 2) {
                if (sqLiteCoolerModel != null) {
                    // A parent asset id of 0 gets the "_2" suffix added to the base id, otherwise
                    // the base id is used as is, since the received id already belongs to that
                    // door.
                    if (sqLiteCoolerModel.getParentAssetId() == 0) {
                        coolerIdTwo = baseCoolerId + "_2";
                    } else {
                        coolerIdTwo = baseCoolerId;
                    }
                }
                Objects.requireNonNull(binding.tabLayout.getTabAt(0)).view.setVisibility(View.GONE);
                Objects.requireNonNull(binding.tabLayout.getTabAt(1)).view.setVisibility(View.VISIBLE);
                Objects.requireNonNull(binding.tabLayout.getTabAt(2)).view.setVisibility(View.GONE);
                binding.viewPager.setCurrentItem(1);
            } else if (doorNumber == 3) {
                if (sqLiteCoolerModel != null) {
                    if (sqLiteCoolerModel.getParentAssetId() == 0) {
                        coolerIdThree = baseCoolerId + "_3";
                    } else {
                        coolerIdThree = baseCoolerId;
                    }
                }
                Objects.requireNonNull(binding.tabLayout.getTabAt(0)).view.setVisibility(View.GONE);
                Objects.requireNonNull(binding.tabLayout.getTabAt(1)).view.setVisibility(View.GONE);
                Objects.requireNonNull(binding.tabLayout.getTabAt(2)).view.setVisibility(View.VISIBLE);
                binding.viewPager.setCurrentItem(2);
            }
        } else {
            // For a new association, tabs beyond the door count are hidden; with three doors all
            // tabs stay visible.
            if (doorNumber == 1) {
                if (binding.tabLayout.getTabAt(1) != null && binding.tabLayout.getTabAt(2) != null) {
                    Objects.requireNonNull(binding.tabLayout.getTabAt(1)).view.setVisibility(View.GONE);
                    Objects.requireNonNull(binding.tabLayout.getTabAt(2)).view.setVisibility(View.GONE);
                }
            }
            if (doorNumber == 2) {
                if (binding.tabLayout.getTabAt(2) != null) {
                    Objects.requireNonNull(binding.tabLayout.getTabAt(2)).view.setVisibility(View.GONE);
                }
            }
        }

        // Only the tab for the last door (index doorNumber minus one) is relabelled; the other
        // tabs keep the adapter's titles.
        if (doorNumber == 1) {
            if (binding.tabLayout.getTabAt(0) != null) {
                binding.tabLayout.getTabAt(0).setText("Door 1");
            }
        } else if (doorNumber == 2) {
            if (binding.tabLayout.getTabAt(1) != null) {
                binding.tabLayout.getTabAt(1).setText("Door 2");
            }
        } else if (doorNumber == 3) {
            if (binding.tabLayout.getTabAt(2) != null) {
                binding.tabLayout.getTabAt(2).setText("Door 3");
            }
        }

        // The toolbar back arrow asks for confirmation instead of closing the screen directly.
        binding.toolBarLayout.toolbar.setNavigationOnClickListener(v -> cancelAssociationPopUp());
    }

    /**
     * Removes tab-selection listeners and disables every touchable view in the tab strip so taps
     * cannot switch pages.
     */
    private void setUntouchableTab() {
        binding.tabLayout.clearOnTabSelectedListeners();
        ArrayList<View> views = binding.tabLayout.getTouchables();
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    /**
     * One receiver is registered under four filters; LocalBroadcastManager.unregisterReceiver
     * removes all four at once in onDestroy.
     */
    private void registerLocationBroadCastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(localBroadCastReceiver,
                new IntentFilter(DOOR_CHANGE_ACTION));

        broadcastManager.registerReceiver(localBroadCastReceiver,
                new IntentFilter(UPLOAD_ASSOCIATION_ACTION));

        broadcastManager.registerReceiver(localBroadCastReceiver,
                new IntentFilter(FINISH_ASSOCIATION_ACTION));

        broadcastManager.registerReceiver(localBroadCastReceiver,
                new IntentFilter(UPDATE_ASSOCIATION_ACTION));
    }

    /**
     * The null check covers an onDestroy that runs before registration in onCreate was reached.
     */
    private void unregisterLocationBroadCastReceiver() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(localBroadCastReceiver);
        }
    }

    /**
     * Sends the replacement of one door's device on an io thread and hands the reply to
     * parseReplaceAssociationResponse on the main thread; without network it offers Retry, which
     * re-enters this method with the same arguments, or Cancel, which leaves the flow.
     */
    private void updateAssociation(final String deviceId, final String deviceType, final String macAddress, final int currentDoorNumber) {
        try {
            if (!Utils.isNetworkAvailable(this)) {
                dismissProgress();
                CommonUtils.errorDialog(this,
                        "Please connect to working internet", -1,
                        (dialog, which) -> {
                            dialog.dismiss();
                            showProgress("");
                            updateAssociation(deviceId, deviceType, macAddress, currentDoorNumber);
                        }, "Retry",
                        (dialog, which) -> {
                            dialog.dismiss();
                            finishAssociationProcess();
                        }, "Cancel");
                return;
            }
            // A door outside 1 to 3 leaves the cooler id empty and still sends the request.
            String currentCoolerId = "";
            if (currentDoorNumber == 1) {
                currentCoolerId = coolerIdOne;
            } else if (currentDoorNumber == 2) {
                currentCoolerId = coolerIdTwo;
            } else if (currentDoorNumber == 3) {
                currentCoolerId = coolerIdThree;
            }

            // An effectively final copy is needed because the id is captured by the callable and
            // the observer.
            String finalCoolerId = currentCoolerId;
            // subscribeOn moves the HTTP call to the io scheduler and observeOn delivers the
            // result on the main thread; a null result from the callable reaches onError as a
            // NullPointerException under RxJava 2.
            Single.fromCallable(() -> createUpdateAssociationRequest(finalCoolerId, deviceId, macAddress, currentDoorNumber))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<HttpModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Progress is shown as soon as the subscription starts, before the
                            // request runs.
                            updateAssociationDisposable = d;
                            showProgress("");
                        }

                        @Override
                        public void onSuccess(HttpModel httpModel) {
                            updateAssociationDisposable();
                            parseReplaceAssociationResponse(httpModel, finalCoolerId, deviceId, deviceType, macAddress, currentDoorNumber);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the progress is hidden and no message is shown, so the user
                            // stays on the current page.
                            updateAssociationDisposable();
                            dismissProgress();
                        }
                    });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Builds a one-entry list with the door's cooler id, serial, MAC and door number and posts it
     * to the configured server URL; any exception is logged and null is returned, which ends in
     * the observer's onError.
     */
    private HttpModel createUpdateAssociationRequest(String coolerId, String deviceId, String macAddress, int currentDoorNumber) {
        try {
            List<Map<String, Object>> listAdd = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("CoolerId", coolerId);
            map.put("Serial", deviceId);
            map.put("MacAddress", macAddress);
            map.put("DoorNo", currentDoorNumber);
            listAdd.add(map);

            return new VHApiCallbackImpl(SPreferences.getServerURL(this), this).callReplaceUpdate(SPreferences.getServerURL(this), listAdd);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return null;
    }

    /**
     * An HTTP success is parsed as JSON; the local rows change only when the body also reports
     * success, while the summary is shown in both cases. An HTTP failure shows the status and
     * body, and Okay closes this activity without going through finishAssociationProcess.
     */
    private void parseReplaceAssociationResponse(final HttpModel httpModel, String coolerId, String deviceId, String deviceType, String macAddress, int currentDoorNumber) {
        try {
            if (httpModel != null) {
                if (httpModel.isSuccess()) {
                    AssociationResponseModel response = new Gson().fromJson(httpModel.getResponse(), AssociationResponseModel.class);
                    /*
                     * Offline Update Assoc Table
                     * */
                    if (response.isSuccess()) {
                        saveReplaceAssociation(sqLiteCoolerModel, response.getAssetIdList(), coolerId, macAddress, deviceId, deviceType, currentDoorNumber);
                    }

                    dismissProgress();
                    // These fields are what showAssociationSummary reads in update mode, so they
                    // must be set before it is called.
                    this.deviceId = deviceId;
                    this.coolerId = coolerId;
                    showAssociationSummary(response.isSuccess());
                } else {
                    dismissProgress();
                    DialogUtils.errorDialog(this, ("Error : " + httpModel.getStatusCode()),
                            "" + httpModel.getResponse(),
                            (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            }, "Okay");
                }
            }
        } catch (final Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Builds the replacement row under the source row's id. When the source has parent asset id 0
     * it becomes the parent, the controller fields are blanked and the first server asset id is
     * used if present; otherwise the source's parent, controller and asset ids are kept.
     */
    private void saveReplaceAssociation(SqLiteCoolerModel sqLiteCoolerModel, List<Integer> assetIdList, String coolerId, String macAddress, String deviceId, String deviceType, int currentDoorNumber) {
        SqLiteCoolerModel sqLiteAssociationModel = new SqLiteCoolerModel();
        sqLiteAssociationModel.setId(sqLiteCoolerModel.getId());
        sqLiteAssociationModel.setSmartDeviceSerial(deviceId);
        if (sqLiteCoolerModel.getParentAssetId() == 0) {
            sqLiteAssociationModel.setParentAssetId(sqLiteCoolerModel.getAssetId());
            sqLiteAssociationModel.setControllerId("");
            sqLiteAssociationModel.setControllerType("");
            if (assetIdList != null && assetIdList.size() > 0) {
                sqLiteAssociationModel.setAssetId(assetIdList.get(0));
            }
        } else {
            sqLiteAssociationModel.setParentAssetId(sqLiteCoolerModel.getParentAssetId());
            sqLiteAssociationModel.setControllerId(sqLiteCoolerModel.getControllerId());
            sqLiteAssociationModel.setControllerType(sqLiteCoolerModel.getControllerType());
            sqLiteAssociationModel.setAssetId(sqLiteCoolerModel.getAssetId());
        }
        sqLiteAssociationModel.setTypeOfCooler(sqLiteCoolerModel.getTypeOfCooler());
        sqLiteAssociationModel.setDoorNumber(currentDoorNumber);
        sqLiteAssociationModel.setStoreId(sqLiteCoolerModel.getStoreId());
        sqLiteAssociationModel.setTagType(deviceType);
        sqLiteAssociationModel.setStatus("Assigned");
        // Stored as "id---id", the format onCreate splits to recover the base cooler id.
        sqLiteAssociationModel.setCoolerId(coolerId + "---" + coolerId);

        sqLiteAssociationModel.setCoolerType(sqLiteCoolerModel.getCoolerType());
        sqLiteAssociationModel.setTechnicalId(sqLiteCoolerModel.getTechnicalId());
        sqLiteAssociationModel.setEquipmentNumber(sqLiteCoolerModel.getEquipmentNumber());
        sqLiteAssociationModel.setSmartDeviceMac(macAddress);
        sqLiteAssociationModel.save(this);

        // Runs after the row is saved, so the device is moved to the white list only once its
        // association is stored.
        addUnassignedDeviceToWhiteList(macAddress, coolerId);
    }

    /**
     * Subscription of the running update call, replaced on each subscribe and disposed when its
     * result or error arrives.
     */
    private Disposable updateAssociationDisposable = null;

    /**
     * Serial and cooler id of the last successful update, kept for the summary dialog.
     */
    private String deviceId = "";

    private String coolerId = "";

    private void updateAssociationDisposable() {
        if (updateAssociationDisposable != null && !updateAssociationDisposable.isDisposed()) {
            updateAssociationDisposable.dispose();
        }
    }

    /**
     * Subscription of the running upload call, assigned in onSubscribe.
     */
    private Disposable uploadAssociationData = null;

    /**
     * Sends all doors' associations on an io thread and passes the reply to
     * parseAssociationResponse on the main thread; without network it offers Retry, which calls
     * itself again, or Cancel, which returns home.
     */
    private void uploadAssociation() {
        try {
            if (!Utils.isNetworkAvailable(this)) {
                dismissProgress();
                CommonUtils.errorDialog(this,
                        "Please connect to working internet", -1,
                        (dialog, which) -> {
                            dialog.dismiss();
                            showProgress("");
                            uploadAssociation();
                        }, "Retry",
                        (dialog, which) -> {
                            dialog.dismiss();
                            finishAssociationProcess();
                        }, "Cancel");
                return;
            }
            // The same scheduler pairing as in updateAssociation: the request runs on io and the
            // observer runs on the main thread.
            Single.fromCallable(this::createAssociationRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<HttpModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            uploadAssociationData = d;
                            showProgress("");
                        }

                        @Override
                        public void onSuccess(HttpModel httpModel) {
                            changePasswordDisposable();
                            parseAssociationResponse(httpModel);
                        }

                        @Override
                        public void onError(Throwable e) {
                            changePasswordDisposable();
                            dismissProgress();
                        }
                    });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void changePasswordDisposable() {
        if (uploadAssociationData != null && !uploadAssociationData.isDisposed()) {
            uploadAssociationData.isDisposed();
        }
    }

    /**
     * In new-association mode builds one entry per door from 1 up to doorNumber, so doorNumber 2
     * gives entries with DoorNo 1 and 2. In update mode, or after an exception, it returns null,
     * which the observer receives as an error.
     */
    private HttpModel createAssociationRequest() {
        try {
            List<Map<String, Object>> listAdd = new ArrayList<>();
            if (!isNeedToUpdateAssociation) {
                if (doorNumber == 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("CoolerId", coolerIdOne);
                    map.put("Serial", deviceIdOne);
                    map.put("MacAddress", macAddressOne);
                    map.put("DoorNo", 1);
                    listAdd.add(map);
                } else if (doorNumber == 2) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("CoolerId", coolerIdOne);
                    map.put("Serial", deviceIdOne);
                    map.put("MacAddress", macAddressOne);
                    map.put("DoorNo", 1);
                    listAdd.add(map);

                    map = new HashMap<>();
                    map.put("CoolerId", coolerIdTwo);
                    map.put("Serial", deviceIdTwo);
                    map.put("MacAddress", macAddressTwo);
                    map.put("DoorNo", 2);
                    listAdd.add(map);
                } else if (doorNumber == 3) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("CoolerId", coolerIdOne);
                    map.put("Serial", deviceIdOne);
                    map.put("MacAddress", macAddressOne);
                    map.put("DoorNo", 1);
                    listAdd.add(map);

                    map = new HashMap<>();
                    map.put("CoolerId", coolerIdTwo);
                    map.put("Serial", deviceIdTwo);
                    map.put("MacAddress", macAddressTwo);
                    map.put("DoorNo", 2);
                    listAdd.add(map);

                    map = new HashMap<>();
                    map.put("CoolerId", coolerIdThree);
                    map.put("Serial", deviceIdThree);
                    map.put("MacAddress", macAddressThree);
                    map.put("DoorNo", 3);
                    listAdd.add(map);

                }

                // The door count is sent alongside the list as a separate argument.
                return new VHApiCallbackImpl(SPreferences.getServerURL(this), this)
                        .callAddAssociationV2(SPreferences.getServerURL(this), listAdd, doorNumber);
            }

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Door one is always saved with saveAssociationOne and doors two and three with
     * saveAssociation, each given the server's asset id list; the summary follows whether or not
     * the body reports success.
     */
    private void parseAssociationResponse(final HttpModel httpModel) {
        if (httpModel != null) {
            try {
                if (httpModel.isSuccess()) {
                    AssociationResponseModel response = new Gson().fromJson(httpModel.getResponse(), AssociationResponseModel.class);
                    /*
                     * Offline Save
                     * */
                    if (response.isSuccess()) {
                        if (doorNumber == 1) {
                            saveAssociationOne(sqLiteCoolerModel, coolerIdOne, macAddressOne, deviceIdOne, deviceTypeOne);
                        } else if (doorNumber == 2) {
                            saveAssociationOne(sqLiteCoolerModel, coolerIdOne, macAddressOne, deviceIdOne, deviceTypeOne);
                            saveAssociation(sqLiteCoolerModel, response.getAssetIdList(), coolerIdTwo, macAddressTwo, deviceIdTwo, deviceTypeTwo, 2);
                        } else if (doorNumber == 3) {
                            saveAssociationOne(sqLiteCoolerModel, coolerIdOne, macAddressOne, deviceIdOne, deviceTypeOne);
                            saveAssociation(sqLiteCoolerModel, response.getAssetIdList(), coolerIdTwo, macAddressTwo, deviceIdTwo, deviceTypeTwo, 2);
                            saveAssociation(sqLiteCoolerModel, response.getAssetIdList(), coolerIdThree, macAddressThree, deviceIdThree, deviceTypeThree, 3);
                        }

                    }

                    dismissProgress();
                    showAssociationSummary(response.isSuccess());
                } else {
                    dismissProgress();
                    // A failed HTTP status closes this activity after Okay instead of returning
                    // home through finishAssociationProcess.
                    DialogUtils.errorDialog(this, ("Error : " + httpModel.getStatusCode()),
                            "" + httpModel.getResponse(),
                            (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            }, "Okay");
                }
            } catch (final Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    }

    /**
     * Saves door one under the source row's id with parent asset id 0 and door number 1, keeping
     * the source asset, controller and cooler details.
     */
    private void saveAssociationOne(SqLiteCoolerModel sqLiteCoolerModel, String coolerIdOne, String macAddressOne, String deviceIdOne, String deviceType) {
        SqLiteCoolerModel sqLiteAssociationModel = new SqLiteCoolerModel();
        sqLiteAssociationModel.setId(sqLiteCoolerModel.getId());
        sqLiteAssociationModel.setSmartDeviceSerial(deviceIdOne);
        sqLiteAssociationModel.setAssetId(sqLiteCoolerModel.getAssetId());
        sqLiteAssociationModel.setParentAssetId(0);
        sqLiteAssociationModel.setTypeOfCooler(sqLiteCoolerModel.getTypeOfCooler());
        sqLiteAssociationModel.setTagType(deviceType);
        sqLiteAssociationModel.setDoorNumber(1);
        sqLiteAssociationModel.setStoreId(sqLiteCoolerModel.getStoreId());
        sqLiteAssociationModel.setTagType(deviceType);
        sqLiteAssociationModel.setStatus("Assigned");
        sqLiteAssociationModel.setCoolerId(coolerIdOne + "---" + coolerIdOne);
        sqLiteAssociationModel.setCoolerType(sqLiteCoolerModel.getCoolerType());
        sqLiteAssociationModel.setTechnicalId(sqLiteCoolerModel.getTechnicalId());
        sqLiteAssociationModel.setEquipmentNumber(sqLiteCoolerModel.getEquipmentNumber());
        sqLiteAssociationModel.setSmartDeviceMac(macAddressOne);
        sqLiteAssociationModel.setControllerId(sqLiteCoolerModel.getControllerId());
        sqLiteAssociationModel.setControllerType(sqLiteCoolerModel.getControllerType());
        sqLiteAssociationModel.save(this);

        addUnassignedDeviceToWhiteList(macAddressOne, coolerIdOne);
    }

    /**
     * Builds a row for door two or three. The asset id is taken at index door minus one only when
     * the server list has more than one entry, so [501, 502, 503] gives 502 for door 2 and 503 for
     * door 3 with the source asset as parent; otherwise neither id is set. No row id is copied
     * from the source here.
     */
    private void saveAssociation(SqLiteCoolerModel sqLiteCoolerModel, List<Integer> assetIdList, String coolerId, final String macAddress, String deviceId, String deviceType, int door) {
        SqLiteCoolerModel sqLiteAssociationModel = new SqLiteCoolerModel();
        if (assetIdList != null) {
            if (assetIdList.size() > 1) {
                sqLiteAssociationModel.setAssetId(assetIdList.get((door - 1)));
                sqLiteAssociationModel.setParentAssetId(sqLiteCoolerModel.getAssetId());
            }
        }
        sqLiteAssociationModel.setSmartDeviceSerial(deviceId);
        sqLiteAssociationModel.setTypeOfCooler(sqLiteCoolerModel.getTypeOfCooler());
        sqLiteAssociationModel.setDoorNumber(door);
        sqLiteAssociationModel.setStoreId(sqLiteCoolerModel.getStoreId());
        sqLiteAssociationModel.setTagType(deviceType);
        sqLiteAssociationModel.setStatus("Assigned");
        sqLiteAssociationModel.setCoolerType(sqLiteCoolerModel.getCoolerType());
        sqLiteAssociationModel.setTechnicalId(sqLiteCoolerModel.getTechnicalId());
        sqLiteAssociationModel.setEquipmentNumber(sqLiteCoolerModel.getEquipmentNumber());
        sqLiteAssociationModel.setCoolerId(coolerId + "---" + coolerId);
        sqLiteAssociationModel.setSmartDeviceMac(macAddress);
        sqLiteAssociationModel.setControllerId(sqLiteCoolerModel.getControllerId());
        sqLiteAssociationModel.setControllerType(sqLiteCoolerModel.getControllerType());
        sqLiteAssociationModel.save(this);

        addUnassignedDeviceToWhiteList(macAddress, coolerId);
    }

    /**
     * Looks up unassigned devices by the upper-cased, trimmed MAC. Each match is copied into a
     * white-list row tied to the cooler id, with password flag 0, and then deleted from the
     * unassigned table; no match changes nothing, and a null MAC throws before the query.
     */
    private void addUnassignedDeviceToWhiteList(String macAddress, String coolerId) {
        SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
        List<SqLiteUnassignedDeviceModel> sqLiteUnassignedDeviceModelList = sqLiteUnassignedDeviceModel.load(getApplicationContext(), " MacAddress = ?", new String[]{macAddress.toUpperCase().trim()});
        for (SqLiteUnassignedDeviceModel uModel : sqLiteUnassignedDeviceModelList) {
            SqLiteWhiteListDeviceModel sqLiteWhiteListDeviceModel = new SqLiteWhiteListDeviceModel();
            sqLiteWhiteListDeviceModel.setSmartDeviceId(uModel.getSmartDeviceId());
            sqLiteWhiteListDeviceModel.setSmartDeviceTypeId(uModel.getSmartDeviceTypeId());
            sqLiteWhiteListDeviceModel.setSerialNumber(uModel.getSerialNumber());
            sqLiteWhiteListDeviceModel.setMacAddress(uModel.getMacAddress());
            sqLiteWhiteListDeviceModel.setIBeaconUuid(uModel.getIBeaconUuid());
            sqLiteWhiteListDeviceModel.setIBeaconMajor(uModel.getIBeaconMajor());
            sqLiteWhiteListDeviceModel.setIBeaconMinor(uModel.getIBeaconMinor());
            sqLiteWhiteListDeviceModel.setEddystoneUid(uModel.getEddystoneUid());
            sqLiteWhiteListDeviceModel.setEddystoneNameSpace(uModel.getEddystoneNameSpace());
            sqLiteWhiteListDeviceModel.setEddystoneURL(uModel.getEddystoneURL());
            sqLiteWhiteListDeviceModel.setPrimarySASToken(uModel.getPrimarySASToken());
            sqLiteWhiteListDeviceModel.setSecondrySASToken(uModel.getSecondrySASToken());
            sqLiteWhiteListDeviceModel.setPasswordFlag(0);
            sqLiteWhiteListDeviceModel.setDefaultPassword(uModel.getDefaultPassword());
            sqLiteWhiteListDeviceModel.setPasswordGroup1(uModel.getPasswordGroup1());
            sqLiteWhiteListDeviceModel.setPasswordGroup2(uModel.getPasswordGroup2());
            sqLiteWhiteListDeviceModel.setPasswordGroup3(uModel.getPasswordGroup3());
            sqLiteWhiteListDeviceModel.setPasswordGroup4(uModel.getPasswordGroup4());
            sqLiteWhiteListDeviceModel.setPasswordGroup5(uModel.getPasswordGroup5());
            sqLiteWhiteListDeviceModel.setCoolerId(coolerId);
            sqLiteWhiteListDeviceModel.save(this);
            uModel.delete(this);

        }
    }

    /**
     * In update mode one door group is shown, filled from the deviceId and coolerId fields with
     * the MAC derived again from the serial. Otherwise the groups up to doorNumber are shown, all
     * door fields are filled, and every door gets the same status.
     */
    private void showAssociationSummary(boolean isSuccess) {
        try {
            final Dialog dialog = new Dialog(this, R.style.WideDialog);
            VisionAssociationPopUpBinding visionAssociationPopUpBinding = DataBindingUtil.inflate(LayoutInflater.from(this),
                    R.layout.vision_association_pop_up, null, false);
            // Lets the device lock while the screen stays on with this dialog in front.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            dialog.setContentView(visionAssociationPopUpBinding.getRoot());
            if (isNeedToUpdateAssociation) {
                String status = isSuccess ? "Success" : "Failure";
                // deviceId must be a numeric serial here; a parse failure is caught below and no
                // summary appears.
                String macAddress = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(deviceId)));
                if (doorNumber == 1) {
                    visionAssociationPopUpBinding.groupDoorOne.setVisibility(View.VISIBLE);
                    visionAssociationPopUpBinding.txtCoolerIdOneValue.setText(coolerId);
                    visionAssociationPopUpBinding.txtDeviceIdOneValue.setText(String.format("%s (%s)", deviceId, macAddress));
                    visionAssociationPopUpBinding.txtStatusOneValue.setText(status);
                } else if (doorNumber == 2) {
                    visionAssociationPopUpBinding.groupDoorTwo.setVisibility(View.VISIBLE);
                    visionAssociationPopUpBinding.txtCoolerIdTwoValue.setText(coolerId);
                    visionAssociationPopUpBinding.txtDeviceIdTwoValue.setText(String.format("%s (%s)", deviceId, macAddress));
                    visionAssociationPopUpBinding.txtStatusTwoValue.setText(status);
                } else if (doorNumber == 3) {
                    visionAssociationPopUpBinding.groupDoorThree.setVisibility(View.VISIBLE);
                    visionAssociationPopUpBinding.txtCoolerIdThreeValue.setText(coolerId);
                    visionAssociationPopUpBinding.txtDeviceIdThreeValue.setText(String.format("%s (%s)", deviceId, macAddress));
                    visionAssociationPopUpBinding.txtStatusThreeValue.setText(status);
                }

            } else {
                if (doorNumber == 1) {
                    visionAssociationPopUpBinding.groupDoorOne.setVisibility(View.VISIBLE);
                } else if (doorNumber == 2) {
                    visionAssociationPopUpBinding.groupDoorOne.setVisibility(View.VISIBLE);
                    visionAssociationPopUpBinding.groupDoorTwo.setVisibility(View.VISIBLE);
                } else if (doorNumber == 3) {
                    visionAssociationPopUpBinding.groupDoorOne.setVisibility(View.VISIBLE);
                    visionAssociationPopUpBinding.groupDoorTwo.setVisibility(View.VISIBLE);
                    visionAssociationPopUpBinding.groupDoorThree.setVisibility(View.VISIBLE);
                }

                visionAssociationPopUpBinding.txtCoolerIdOneValue.setText(coolerIdOne);
                visionAssociationPopUpBinding.txtCoolerIdTwoValue.setText(coolerIdTwo);
                visionAssociationPopUpBinding.txtCoolerIdThreeValue.setText(coolerIdThree);

                visionAssociationPopUpBinding.txtDeviceIdOneValue.setText(String.format("%s (%s)", deviceIdOne, macAddressOne));
                visionAssociationPopUpBinding.txtDeviceIdTwoValue.setText(String.format("%s (%s)", deviceIdTwo, macAddressTwo));
                visionAssociationPopUpBinding.txtDeviceIdThreeValue.setText(String.format("%s (%s)", deviceIdThree, macAddressThree));
                String status = isSuccess ? "Success" : "Failure";
                visionAssociationPopUpBinding.txtStatusOneValue.setText(status);
                visionAssociationPopUpBinding.txtStatusTwoValue.setText(status);
                visionAssociationPopUpBinding.txtStatusThreeValue.setText(status);
            }

            // Done is the only way out of the summary, and it always goes home whether the status
            // is Success or Failure.
            visionAssociationPopUpBinding.btnAssociationSummaryDone.setOnClickListener(v -> {
                dialog.dismiss();
                finishAssociationProcess();
            });
            dialog.show();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Clears the stored door MACs, brings an existing HomeActivity to the top by clearing the
     * activities above it, and finishes this one.
     */
    private void finishAssociationProcess() {
        try {
            SPreferences.setDoorOneMac(this, "");
            SPreferences.setDoorTwoMac(this, "");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.association_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts the scanner and shows a short toast; the scan result arrives in onActivityResult
        // under SCAN_BARCODE_VISION.
        if (item.getItemId() == R.id.action_scan_barcode) {
            showBarcodeScanningScreen();
            Toast.makeText(this, "Barcode", Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == android.R.id.home) {
            cancelAssociationPopUp();
        }
        // The superclass still receives every item, including home after the confirmation dialog
        // has been opened.
        return super.onOptionsItemSelected(item);
    }

    private void showBarcodeScanningScreen() {
        // Width sets the top shade and height the left shade; a 1080 by 1920 screen gives top 720
        // and left 914.
        int topShadePadding = (int) (getResources().getDisplayMetrics().widthPixels / 1.5F);
        int leftShadePadding = (int) (getResources().getDisplayMetrics().heightPixels / 2.1F);

        // The request code lets onActivityResult recognise the scan result.
        CodeScannerUtils.startCodeScanner(this,
                SCAN_BARCODE_VISION, 0, leftShadePadding, topShadePadding, "BARCODES_QR_CODE_MODE",
                true, false, AutoFocusMode.SAFE,
                -1, "Place a Barcode or QR inside rectangle to scan it.");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with data is handled; cancelled scans and other request codes do
        // nothing.
        if (requestCode == SCAN_BARCODE_VISION) {
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    try {
                        String contents = data.getStringExtra("SCAN_RESULT");
                        try {
                            // The scanned text must be a decimal serial; text that is null or not
                            // numeric makes Long.parseLong throw, which leads to the "Not valid BT
                            // SN." dialog below.
                            scanMacAddress = Utils.getMacFormat(Utils.getSerialToMac(Long.parseLong(contents))).toUpperCase();
                            Intent intent = new Intent(FILTER_DEVICE_ACTION);
                            intent.putExtra("key_scan_mac_address", scanMacAddress);
                            // The current page index travels with the MAC so the matching door's
                            // page can filter its device list.
                            intent.putExtra("key_current_item", binding.viewPager.getCurrentItem());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            MyBugfender.Log.d(TAG, "contents => " + contents + " | scanMacAddress => " + scanMacAddress, Log.DEBUG);
                        } catch (Exception e) {
                            scanMacAddress = "";
                            MyBugfender.Log.e(TAG, e);
                            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                            alertDialog.setTitle("Info");
                            alertDialog.setMessage("Not valid BT SN.");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                            });
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only here, so broadcasts keep arriving while the activity
        // is stopped but not yet destroyed.
        super.onDestroy();
        unregisterLocationBroadCastReceiver();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back is consumed and replaced by the confirmation dialog, like the toolbar and menu home
        // actions.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAssociationPopUp();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside it; YES leaves through
     * finishAssociationProcess and NO keeps the current state. runOnUiThread lets it be called
     * from any thread.
     */
    private void cancelAssociationPopUp() {
        try {
            runOnUiThread(() -> {
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setTitle("Cancel Association");
                alertDialog.setMessage("Are you sure you want to cancel the association process?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                        (dialog, which) -> {
                            dialog.dismiss();
                            finishAssociationProcess();
                        });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                        (dialog, which) -> dialog.dismiss());
                alertDialog.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }
}
