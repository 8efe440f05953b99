/*
 * Fills one list row per cooler of a store with the cooler's smart device, its gateway and, for
 * two- and three-door coolers, the child door records, and turns the row buttons into association
 * and removal flows. An association button opens a selector dialog of device kinds, and each kind
 * opens a Bluetooth scan dialog. Picking a scanned device asks for confirmation and then either
 * connects through the SmartDeviceManager or, for hub-type devices, creates the association
 * straight away, online through StoreDetailsActivity or offline in the local SQLite tables. A
 * removal asks for confirmation, calls a delete API on an io thread, moves the device back to the
 * unassigned table and blanks the cooler's fields. The static Utils.CoolerSerial carries the
 * chosen cooler id from the selector dialog to the confirmation and association steps, so it has
 * to be set before a scan list item is tapped.
 */
package com.galdero.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.Gson;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;
import com.galdero.association.AssociationViewPager;
import com.galdero.association.MultiDoorSelection;
import com.galdero.association.model.BaseCoolerModel;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.Constants;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.StoreDetailsActivity;
import com.galdero.maindfuapp.databinding.CoolerList1Binding;
import com.galdero.maindfuapp.databinding.DeviceAssociationTypeSelectorBinding;
import com.galdero.maindfuapp.databinding.SollatekDeviceAssociationTypeSelectorBinding;
import com.galdero.maindfuapp.dialog.CabinetTypeSelectionDialog;
import com.galdero.model.RemoveAssociationModel;
import com.galdero.networkUtils.VHApiCallbackImpl;
import com.galdero.utils.DialogUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backed by the same list that is passed to super, so getItem(position) and
 * this.list.get(position) both read one shared list.
 */
public class CoolerListAdapter extends ArrayAdapter<BaseCoolerModel> {

    /**
     * Log tag for every MyBugfender error call in this class.
     */
    private static final String TAG = CoolerListAdapter.class.getName();
    /**
     * Used for inflating the selector dialogs and for the child-door SQLite queries. It holds the
     * same object as appContext.
     */
    private final Context context;
    /**
     * Set from the same constructor argument as context. chooseCabinetType casts it to
     * BaseActivity, so with a non-activity context that step throws, logs and stops.
     */
    private final Context appContext;
    /**
     * Hosts every dialog. openScanDialog casts it to ScannerCallback, and
     * createSmartHubAssociation casts it to StoreDetailsActivity when the network is up.
     */
    private BaseActivity parentActivity;
    /**
     * Read by position in removeGatewayAssociation, both when the confirmation is built and again
     * when OK is pressed.
     */
    private List<BaseCoolerModel> list;
    /**
     * Concatenated as a number into the offline cooler lookup in createSmartHubAssociation, so
     * only coolers of this store can be updated there.
     */
    private int storeId = 0;
    /**
     * Only read in the scan list click listener; when it is null the scroll-to-top step is
     * skipped.
     */
    private ScrollView scrollView = null;
    /**
     * Set to the tapped position by removeGatewayAssociation and reset to 0 by
     * removeSmartDeviceAssociation.
     */
    private int coolerRecordIndex = 0;
    /**
     * Receives the BLE connect call for every device kind that is not a hub type.
     */
    private SmartDeviceManager connectionManager;
    /**
     * Replaced by a new Dialog on each openScanDialog call. dismissDialogStopScan closes whichever
     * one is current.
     */
    private Dialog scanDialog;
    /**
     * Holds the subscription of the removal request in flight. It is disposed on success or error.
     */
    private Disposable removeAssocationDisposable = null;

    /**
     * The layout resource id passed to super is 0 because getView inflates its own binding and
     * never uses the ArrayAdapter default row.
     */
    public CoolerListAdapter(int storeId, List<BaseCoolerModel> list, Context context, BaseActivity parentActivity, SmartDeviceManager connectionManager) {
        super(context, 0, list);
        this.context = context;
        this.storeId = storeId;
        this.list = list;
        this.appContext = context;
        this.parentActivity = parentActivity;
        new AlertDialog.Builder(this.parentActivity).setTitle("INSTALL");
        coolerRecordIndex = 0;
        this.connectionManager = connectionManager;
        // Empties the shared static Utils.views collection each time an adapter is built.
        Utils.views.clear();
    }

    /**
     * Reuses the data binding stored in the view tag, then writes every text field, falling back
     * to "-" when a value is empty. Visibility is set per typeOfCooler, from 0 to 3. For any other
     * value none of the branches run, so a recycled row keeps its previous visibility. Click
     * listeners are rebound on every call so that they capture this position's cooler.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        CoolerList1Binding rowView;
        View view;
        // A fresh row is inflated without attaching it to the parent, because the ListView
        // attaches the returned view itself. The binding is stored in the tag so that later
        // recycles can skip the inflate.
        if (cnvtView == null) {
            rowView = DataBindingUtil.inflate(LayoutInflater.from(prnt.getContext()), R.layout.cooler_list_1, prnt, false);
            view = rowView.getRoot();
            view.setTag(rowView);
        } else {
            // A recycled row always comes from this adapter, so its tag holds the
            // CoolerList1Binding set when it was first inflated.
            rowView = (CoolerList1Binding) cnvtView.getTag();
            view = cnvtView;
        }

        String serialNoLabel = "Serial #";

        rowView.txtSerialNumberLabel.setText(serialNoLabel);
        rowView.txtMacAddressLabel.setText("Mac");
        rowView.txtDeviceModelLabel.setText("Model");
        rowView.txtDoorNumberLabel.setText("Door No");

        // A null item leaves the row as it was, which for a recycled view means the previous
        // cooler's text and buttons stay on screen.
        if (getItem(position) != null) {
            SqLiteCoolerModel coolerObj = getItem(position).getSqLiteCoolerModel();
            if (coolerObj != null) {
                // TextUtils.isEmpty is true for both null and "", so either one shows "-".
                rowView.txtCoolerSerialNumber.setText(TextUtils.isEmpty(coolerObj.getCoolerId()) ? "-" : coolerObj.getCoolerId());
                rowView.txtTechnicalId.setText(TextUtils.isEmpty(coolerObj.getTechnicalId()) ? "-" : coolerObj.getTechnicalId());
                rowView.txtCoolerModel.setText(TextUtils.isEmpty(coolerObj.getCoolerType()) ? "-" : coolerObj.getCoolerType());
                rowView.txtDeviceSerialNumber.setText(TextUtils.isEmpty(coolerObj.getSmartDeviceSerial()) ? "-" : coolerObj.getSmartDeviceSerial());
                rowView.txtMacAddress.setText(TextUtils.isEmpty(coolerObj.getSmartDeviceMac()) ? "-" : coolerObj.getSmartDeviceMac());
                rowView.txtDeviceTypeName.setText(TextUtils.isEmpty(coolerObj.getTagType()) ? "-" : coolerObj.getTagType());
                // A door number of 0 is shown as "-". The gateway door field reuses the same
                // number, so both fields always agree.
                rowView.txtDoorNumber.setText(coolerObj.getDoorNumber() == 0 ? "-" : String.valueOf(coolerObj.getDoorNumber()));
                rowView.txtGatewayDoorNumber.setText(coolerObj.getDoorNumber() == 0 ? "-" : String.valueOf(coolerObj.getDoorNumber()));
                rowView.txtGatewaySerialNumber.setText(TextUtils.isEmpty(coolerObj.getControllerId()) ? "-" : coolerObj.getControllerId());
                // The gateway MAC is always shown as "-", because the cooler record holds only the
                // controller id and type.
                rowView.txtGatewayMacAddress.setText("-");
                rowView.txtGatewayDeviceTypeName.setText(TextUtils.isEmpty(coolerObj.getControllerType()) ? "-" : coolerObj.getControllerType());

                // Single-door layout with no door label. Each slot's close icon appears only when
                // that slot has an id, and the general associate button shows until both ids are
                // filled. For example, serial "S1" with controller "" gives a visible close button
                // for the smart device, a hidden gateway button and a visible associate button.
                if (coolerObj.getTypeOfCooler() == 0) {
                    rowView.smartDeviceGroup.setVisibility(View.VISIBLE);
                    rowView.gatewayGroup.setVisibility(View.VISIBLE);
                    rowView.visionDoorTwoGroup.setVisibility(View.GONE);
                    rowView.visionDoorThreeGroup.setVisibility(View.GONE);

                    rowView.btnUpdateVisionDoorTwoAssociation.setVisibility(View.GONE);
                    rowView.btnUpdateVisionDoorThreeAssociation.setVisibility(View.GONE);
                    rowView.txtDoorInformation.setText("-");

                    // trim() makes a serial that is only whitespace count as empty, which hides
                    // the close button.
                    if (TextUtils.isEmpty(coolerObj.getSmartDeviceSerial().trim())) {
                        rowView.btnUpdateSmartDeviceAssociation.setImageResource(android.R.color.transparent);
                        rowView.btnUpdateSmartDeviceAssociation.setVisibility(View.GONE);
                    } else {
                        rowView.btnUpdateSmartDeviceAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                        rowView.btnUpdateSmartDeviceAssociation.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(coolerObj.getControllerId().trim())) {
                        rowView.btnUpdateGatewayAssociation.setImageResource(android.R.color.transparent);
                        rowView.btnUpdateGatewayAssociation.setVisibility(View.GONE);
                    } else {
                        rowView.btnUpdateGatewayAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                        rowView.btnUpdateGatewayAssociation.setVisibility(View.VISIBLE);
                    }

                    // The associate button is the only way to add a device in this layout, so it
                    // stays visible while either slot is empty.
                    if (!TextUtils.isEmpty(coolerObj.getSmartDeviceSerial().trim()) && !TextUtils.isEmpty(coolerObj.getControllerId().trim())) {
                        rowView.btnAssociateDevice.setVisibility(View.GONE);
                    } else {
                        rowView.btnAssociateDevice.setVisibility(View.VISIBLE);
                    }
                } else if(coolerObj.getTypeOfCooler() == 1){
                    rowView.smartDeviceGroup.setVisibility(View.VISIBLE);
                    rowView.gatewayGroup.setVisibility(View.VISIBLE);
                    rowView.visionDoorTwoGroup.setVisibility(View.GONE);
                    rowView.visionDoorThreeGroup.setVisibility(View.GONE);

                    rowView.btnUpdateVisionDoorTwoAssociation.setVisibility(View.GONE);
                    rowView.btnUpdateVisionDoorThreeAssociation.setVisibility(View.GONE);
                    rowView.txtDoorInformation.setText("1-D");


                    if (TextUtils.isEmpty(coolerObj.getSmartDeviceSerial().trim())) {
                        rowView.btnUpdateSmartDeviceAssociation.setImageResource(android.R.color.transparent);
                        rowView.btnUpdateSmartDeviceAssociation.setVisibility(View.GONE);
                    } else {
                        rowView.btnUpdateSmartDeviceAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                        rowView.btnUpdateSmartDeviceAssociation.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(coolerObj.getControllerId().trim())) {
                        rowView.btnUpdateGatewayAssociation.setImageResource(android.R.color.transparent);
                        rowView.btnUpdateGatewayAssociation.setVisibility(View.GONE);
                    } else {
                        rowView.btnUpdateGatewayAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                        rowView.btnUpdateGatewayAssociation.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(coolerObj.getSmartDeviceSerial().trim()) && !TextUtils.isEmpty(coolerObj.getControllerId().trim())) {
                        rowView.btnAssociateDevice.setVisibility(View.GONE);
                    } else {
                        rowView.btnAssociateDevice.setVisibility(View.VISIBLE);
                    }
                }else if(coolerObj.getTypeOfCooler() == 2){
                    rowView.smartDeviceGroup.setVisibility(View.VISIBLE);
                    rowView.gatewayGroup.setVisibility(View.VISIBLE);
                    rowView.visionDoorTwoGroup.setVisibility(View.VISIBLE);
                    rowView.visionDoorThreeGroup.setVisibility(View.GONE);

                    rowView.btnUpdateVisionDoorTwoAssociation.setVisibility(View.VISIBLE);
                    rowView.btnUpdateVisionDoorThreeAssociation.setVisibility(View.GONE);
                    rowView.txtDoorInformation.setText("2-D");
                    rowView.btnAssociateDevice.setVisibility(View.GONE);


                    if (TextUtils.isEmpty(coolerObj.getSmartDeviceSerial().trim())) {
                        rowView.btnUpdateSmartDeviceAssociation.setImageResource(R.drawable.ic_update_association);
                        rowView.btnUpdateSmartDeviceAssociation.setVisibility(View.VISIBLE);
                    } else {
                        rowView.btnUpdateSmartDeviceAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                        rowView.btnUpdateSmartDeviceAssociation.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(coolerObj.getControllerId().trim())) {
                        rowView.btnUpdateGatewayAssociation.setImageResource(R.drawable.ic_update_association);
                        rowView.btnUpdateGatewayAssociation.setVisibility(View.VISIBLE);
                    } else {
                        rowView.btnUpdateGatewayAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                        rowView.btnUpdateGatewayAssociation.setVisibility(View.VISIBLE);
                    }
                }
                else if(coolerObj.getTypeOfCooler() == 3){
                    rowView.smartDeviceGroup.setVisibility(View.VISIBLE);
                    rowView.gatewayGroup.setVisibility(View.VISIBLE);
                    rowView.visionDoorTwoGroup.setVisibility(View.VISIBLE);
                    rowView.visionDoorThreeGroup.setVisibility(View.VISIBLE);

                    rowView.btnUpdateVisionDoorTwoAssociation.setVisibility(View.VISIBLE);
                    rowView.btnUpdateVisionDoorThreeAssociation.setVisibility(View.VISIBLE);
                    rowView.txtDoorInformation.setText("3-D");
                    rowView.btnAssociateDevice.setVisibility(View.GONE);


                    if (TextUtils.isEmpty(coolerObj.getSmartDeviceSerial().trim())) {
                        rowView.btnUpdateSmartDeviceAssociation.setImageResource(R.drawable.ic_update_association);
                        rowView.btnUpdateSmartDeviceAssociation.setVisibility(View.VISIBLE);
                    } else {
                        rowView.btnUpdateSmartDeviceAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                        rowView.btnUpdateSmartDeviceAssociation.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(coolerObj.getControllerId().trim())) {
                        rowView.btnUpdateGatewayAssociation.setImageResource(R.drawable.ic_update_association);
                        rowView.btnUpdateGatewayAssociation.setVisibility(View.VISIBLE);
                    } else {
                        rowView.btnUpdateGatewayAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                        rowView.btnUpdateGatewayAssociation.setVisibility(View.VISIBLE);
                    }
                }

                // Each render runs one SQLite lookup per extra door. When the child record is
                // missing, only the button icon is set and the door text fields are left
                // unchanged.
                if (coolerObj.getTypeOfCooler() == 2 || coolerObj.getTypeOfCooler() == 3) {
                    SqLiteCoolerModel doorTwoRecord = checkIfChildAssetIsCreated(context, coolerObj, "_2");
                    if (doorTwoRecord == null) {
                        rowView.btnUpdateVisionDoorTwoAssociation.setImageResource(R.drawable.ic_update_association);
                        rowView.btnUpdateVisionDoorTwoAssociation.setVisibility(View.VISIBLE);
                    } else {
                        rowView.txtVisionDoorTwoSerialNumber.setText(TextUtils.isEmpty(doorTwoRecord.getSmartDeviceSerial()) ? "-" : doorTwoRecord.getSmartDeviceSerial());
                        rowView.txtVisionDoorTwoMacAddress.setText(TextUtils.isEmpty(doorTwoRecord.getSmartDeviceMac()) ? "-" : doorTwoRecord.getSmartDeviceMac());
                        rowView.txtVisionDoorTwoDeviceTypeName.setText(TextUtils.isEmpty(doorTwoRecord.getTagType()) ? "-" : doorTwoRecord.getTagType());
                        rowView.txtVisionDoorTwoDoorNumber.setText(doorTwoRecord.getDoorNumber() == 0 ? "-" : String.valueOf(doorTwoRecord.getDoorNumber()));

                        // The child door's button follows the same rule as the main slots: an
                        // update icon when the child has no serial, a close icon when it has one.
                        if (TextUtils.isEmpty(doorTwoRecord.getSmartDeviceSerial().trim())) {
                            rowView.btnUpdateVisionDoorTwoAssociation.setImageResource(R.drawable.ic_update_association);
                            rowView.btnUpdateVisionDoorTwoAssociation.setVisibility(View.VISIBLE);
                        } else {
                            rowView.btnUpdateVisionDoorTwoAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                            rowView.btnUpdateVisionDoorTwoAssociation.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only three-door coolers query the "_3" child record.
                    if (coolerObj.getTypeOfCooler() == 3) {
                        SqLiteCoolerModel doorThreeRecord = checkIfChildAssetIsCreated(context, coolerObj, "_3");
                        if (doorThreeRecord == null) {
                            rowView.btnUpdateVisionDoorThreeAssociation.setImageResource(R.drawable.ic_update_association);
                            rowView.btnUpdateVisionDoorThreeAssociation.setVisibility(View.VISIBLE);
                        } else {
                            rowView.txtVisionDoorThreeSerialNumber.setText(TextUtils.isEmpty(doorThreeRecord.getSmartDeviceSerial()) ? "-" : doorThreeRecord.getSmartDeviceSerial());
                            rowView.txtVisionDoorThreeMacAddress.setText(TextUtils.isEmpty(doorThreeRecord.getSmartDeviceMac()) ? "-" : doorThreeRecord.getSmartDeviceMac());
                            rowView.txtVisionDoorThreeDeviceTypeName.setText(TextUtils.isEmpty(doorThreeRecord.getTagType()) ? "-" : doorThreeRecord.getTagType());
                            rowView.txtVisionDoorThreeDoorNumber.setText(doorThreeRecord.getDoorNumber() == 0 ? "-" : String.valueOf(doorThreeRecord.getDoorNumber()));

                            if (TextUtils.isEmpty(doorThreeRecord.getSmartDeviceSerial().trim())) {
                                rowView.btnUpdateVisionDoorThreeAssociation.setImageResource(R.drawable.ic_update_association);
                                rowView.btnUpdateVisionDoorThreeAssociation.setVisibility(View.VISIBLE);
                            } else {
                                rowView.btnUpdateVisionDoorThreeAssociation.setImageResource(R.drawable.ic_baseline_close_24);
                                rowView.btnUpdateVisionDoorThreeAssociation.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // The position is stored in each button tag because
                // onClickForAssociationOrUpdateButton, showSollatekAssociation and
                // removeGatewayAssociation read it back with an (int) cast to find the row item.
                rowView.btnAssociateDevice.setTag(position);
                rowView.btnUpdateSmartDeviceAssociation.setTag(position);
                rowView.btnUpdateGatewayAssociation.setTag(position);
                rowView.btnUpdateVisionDoorTwoAssociation.setTag(position);
                rowView.btnUpdateVisionDoorThreeAssociation.setTag(position);
                // The serial is tested at click time, not at render time, so a value that changed
                // after drawing picks the right action. An empty serial opens the selector with
                // associationType 1, and an assigned one asks to remove it.
                rowView.btnUpdateSmartDeviceAssociation.setOnClickListener(v -> {
                    if(TextUtils.isEmpty(coolerObj.getSmartDeviceSerial().trim())) {
                        onClickForAssociationOrUpdateButton(v, coolerObj, 1, coolerObj.getTypeOfCooler());
                    } else{
                        removeSmartDeviceAssociation(coolerObj, position);
                    }
                });
                // Removal here goes through the view tag position and later sends the controller
                // id as SerialNumber, unlike the smart device path, which uses the captured record
                // and its MAC.
                rowView.btnUpdateGatewayAssociation.setOnClickListener(v -> {
                    if(TextUtils.isEmpty(coolerObj.getControllerId().trim())) {
                        onClickForAssociationOrUpdateButton(v, coolerObj, 1, coolerObj.getTypeOfCooler());
                    } else{
                        removeGatewayAssociation(v);
                    }
                });
                // associationType 0 marks a first association from the general button. The
                // selector dialog enables buttons from the cooler's existing tag and controller
                // types.
                rowView.btnAssociateDevice.setOnClickListener(v -> {
                    onClickForAssociationOrUpdateButton(v, coolerObj, 0, coolerObj.getTypeOfCooler());
                });
                // The child record is looked up again at click time, so a door created after the
                // row was drawn is found. With no child the parent record is sent with door number
                // 2. An empty child serial starts the association on the child, and an assigned
                // one removes the child's association.
                rowView.btnUpdateVisionDoorTwoAssociation.setOnClickListener(v -> {
                    SqLiteCoolerModel doorTwoRecord = checkIfChildAssetIsCreated(context, coolerObj, "_2");
                    if (doorTwoRecord == null) {
                        startAssociationProcess(coolerObj, 2, coolerObj.getTypeOfCooler());
                    } else {
                        if (TextUtils.isEmpty(doorTwoRecord.getSmartDeviceSerial().trim())) {
                            startAssociationProcess(doorTwoRecord, 2, coolerObj.getTypeOfCooler());
                        } else {
                            removeSmartDeviceAssociation(doorTwoRecord, position);
                        }
                    }
                });
                // Mirrors the door-two listener with the "_3" suffix and door number 3.
                rowView.btnUpdateVisionDoorThreeAssociation.setOnClickListener(v -> {
                    SqLiteCoolerModel doorThreeRecord = checkIfChildAssetIsCreated(context, coolerObj, "_3");
                    if (doorThreeRecord == null) {
                        startAssociationProcess(coolerObj, 3, coolerObj.getTypeOfCooler());
                    } else {
                        if (TextUtils.isEmpty(doorThreeRecord.getSmartDeviceSerial().trim())) {
                            startAssociationProcess(doorThreeRecord, 3, coolerObj.getTypeOfCooler());
                        } else {
                            removeSmartDeviceAssociation(doorThreeRecord, position);
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Looks up the child asset record of a multi door cooler for the given door suffix.
     * @return the child record, or null if none exists
     */
    private SqLiteCoolerModel checkIfChildAssetIsCreated(Context context, SqLiteCoolerModel coolerObj, String ids) {
        // Builds the child id by adding the suffix to both halves of the parent's CoolerId around
        // "---". For example, "C100---T55" with "_2" becomes "C100_2---T55_2", and the query also
        // requires ParentAssetId to equal the parent's asset id. When CoolerId has no "---", split
        // returns one element and coolerIds[1] throws. The catch logs it and returns null, so
        // callers treat the door as not created.
        try {
            String[] coolerIds = coolerObj.getCoolerId().split("---");
            String suffixCoolerId = coolerIds.length > 0 ? coolerIds[0] : "";
            String whereClause = "ParentAssetId = ? and CoolerId = ?";
            String childCoolerId = suffixCoolerId + ids + "---" + coolerIds[1] + ids;
            List<SqLiteCoolerModel> list = new SqLiteCoolerModel().list(context, 0, whereClause,
                    new String[]{String.valueOf(coolerObj.getAssetId()), childCoolerId});
            // When several children match, the first row returned by the list call is used.
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
            return null;
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
            return null;
        }
    }

    /**
     * Shows the device-kind selector for one row. The set of enabled kinds depends on
     * typeOfCooler, associationType, which row button was tapped, and the tag and controller types
     * already stored on the cooler. Every kind button closes this dialog and then opens a scan
     * dialog or a follow-up screen.
     */
    private void onClickForAssociationOrUpdateButton(View v, SqLiteCoolerModel coolerObj, int associationType, int typeOfCooler) {

        // Returns early on a repeated fast tap, so that two selector dialogs cannot be stacked for
        // one press.
        if (Utils.isDoubleTappedIgnore()) {
            return;
        }

        final DeviceAssociationTypeSelectorBinding rowViews = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.device_association_type_selector, null, false);
        final Dialog assDialog = new Dialog(parentActivity);
        // The tag must be the Integer set in getView; any other tag type throws ClassCastException
        // here.
        final int pos = (int) v.getTag();
        assDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assDialog.setContentView(rowViews.getRoot());
        // The layout parameters are prepared now but applied only after show(), at the end of this
        // method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(assDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        rowViews.deviceAssociationSelectorDialogTitle.setText("Association Type");
        rowViews.deviceAssociationSelectorDialogCancel.setOnClickListener(v9 -> {
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        // The cooler is read from the adapter by position. Its id goes into the static
        // Utils.CoolerSerial, which getAssociationMessage and checkConnection read later, after
        // this dialog is gone.
        SqLiteCoolerModel coolerObject = getItem(pos).getSqLiteCoolerModel();
        Utils.CoolerSerial = coolerObject.getCoolerId();
        // For a three-door cooler with associationType above 1, everything is disabled except the
        // vision button.
        if (typeOfCooler == 3 && associationType > 1){
            enableDisable(rowViews, false,false);
            rowViews.visionAssociation.setEnabled(true);
        } else if ((typeOfCooler == 2 || typeOfCooler == 3) && (associationType == 0 || associationType == 1)){
            if (v.getId() == R.id.btnUpdateSmartDeviceAssociation){
                enableDisable(rowViews, false,false);
                rowViews.visionAssociation.setEnabled(true);
            }
            else if (v.getId() == R.id.btnUpdateGatewayAssociation){
                enableDisable(rowViews, true,false);
                rowViews.sollatekAssociation.setEnabled(true);
            }
        } else{
            // Single-door coolers are gated by what is already stored. With both types set, every
            // button is disabled. With only a tag type, the isEnabled group and the nested
            // selector are enabled, since isEmpty(controllerType) is true in that branch. With
            // only a controller type, the vision group is enabled. With neither, all buttons are
            // enabled.
            if (!TextUtils.isEmpty(coolerObject.getTagType()) && !TextUtils.isEmpty(coolerObject.getControllerType())) {
                enableDisable(rowViews, false,false);
            } else if (!TextUtils.isEmpty(coolerObject.getTagType())) {
                enableDisable(rowViews, TextUtils.isEmpty(coolerObject.getControllerType()),false);
                rowViews.sollatekAssociation.setEnabled(TextUtils.isEmpty(coolerObject.getControllerType()));
            } else if (!TextUtils.isEmpty(coolerObject.getControllerType())) {
                enableDisable(rowViews, false, TextUtils.isEmpty(coolerObject.getTagType()));
            } else {
                enableDisable(rowViews, true,true);
            }
        }

        // Each kind button opens its scan dialog before closing this one. The dismiss is wrapped
        // so that a failure there is only logged and the scan still runs.
        rowViews.tagAssociation.setOnClickListener(v1 -> {
            openScanDialog("Smart Tag Association", ScanType.SmartTagInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.smartTagAon.setOnClickListener(v1 -> {
            openScanDialog("Smart Tag AON Association", ScanType.SmartTagAONInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.temperatureTracker.setOnClickListener(v1 -> {
            openScanDialog("Temperature Tracker Association", ScanType.TemperatureTrackerInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        // A one-door cooler scans for a vision device. Other cooler types open the association
        // screen for the record captured in getView, with the same associationType.
        rowViews.visionAssociation.setOnClickListener(v1 -> {
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }

            if (typeOfCooler == 1){
                openScanDialog("Smart Vision Association", ScanType.SmartVisionInstallation);
                return;
            }

            startAssociationProcess(coolerObj, associationType, typeOfCooler);
        });

        // Closes the selector before opening the ice cam scan, the reverse of the order used by
        // most other kind buttons.
        rowViews.iceCamAssociation.setOnClickListener(v1 -> {

            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }

            String topTitle = "Ice Cam Association";
            openScanDialog(topTitle, ScanType.IceCamVisionInstallation);
        });

        rowViews.imberaCMDAssociation.setOnClickListener(v1 -> {
            String topTitle = "Imbera CMD Association";
            openScanDialog(topTitle, ScanType.ImberaInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        // Passes the original row button on, so the nested selector can read the same position tag
        // and view id.
        rowViews.sollatekAssociation.setOnClickListener(v2 -> {
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }

            showSollatekAssociation(v, coolerObj, associationType, typeOfCooler);
        });

        rowViews.beaconAssociation.setOnClickListener(v1 -> {
            String topTitle = "Smart Beacon Association";
            openScanDialog(topTitle, ScanType.SmartBeaconInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.hubAssociation.setOnClickListener(v1 -> {
            String topTitle = "Smart Hub Association";
            openScanDialog(topTitle, ScanType.SmartHubInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.temperatureGateway.setOnClickListener(v1 -> {
            String topTitle = "Temperature Gateway Association";
            openScanDialog(topTitle, ScanType.TemperatureGatewayInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.smartHubBat.setOnClickListener(v1 -> {
            String topTitle = "SmartHub Bat Association";
            openScanDialog(topTitle, ScanType.SmartHubBat);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.visionAonAssociation.setOnClickListener(v1 -> {
            String topTitle = "Ice Cam AON";
            openScanDialog(topTitle, ScanType.IceCam_AON);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.smartTrackOnAssociation.setOnClickListener(v1 -> {
            String topTitle = "Smart Track AON Association";
            openScanDialog(topTitle, ScanType.SmartTrackAONInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.smartTrackAON4G.setOnClickListener(v1 -> {
            String topTitle = "Smart TrackAON 4G \nAssociation";
            openScanDialog(topTitle, ScanType.SmartTrackAON4GInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        // Not cancelable, so the dialog closes only through its cancel button or one of the kind
        // buttons.
        assDialog.setCancelable(false);
        assDialog.show();
        // Applied after show() so the full-width, centred layout takes effect on the window now on
        // screen.
        assDialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens the door selection screen for a new association, or the association pager for an update.
     * @param coolerObject
     * @param associationType
     * @param typeOfCooler
     */
    private void startAssociationProcess(SqLiteCoolerModel coolerObject,
                                         int associationType,
                                         int typeOfCooler) {

        // Type 0 coolers go to MultiDoorSelection as a new association, and all other types go to
        // AssociationViewPager with key_update_association set to true. key_door_number carries
        // the door (2 or 3) from the door buttons, or the 0/1 associationType from the vision
        // path.
        Intent dialogIntent;
        if (typeOfCooler == 0) {
            dialogIntent = new Intent(appContext, MultiDoorSelection.class);
        } else {
            dialogIntent = new Intent(appContext, AssociationViewPager.class);
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("key_update_association", typeOfCooler != 0);
        bundle.putInt("key_door_number", associationType);        // for update
        // The cooler record travels as a Parcelable extra, so the target screen gets it from the
        // bundle and does not look it up again.
        bundle.putParcelable("key_cooler_id", coolerObject);
        dialogIntent.putExtras(bundle);

        // FLAG_ACTIVITY_NEW_TASK is what Android requires when startActivity is called on a
        // Context that is not an Activity. appContext is typed as a plain Context.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(dialogIntent);
    }

    /**
     * Splits the selector into two groups of seven buttons. isVisionEnabled drives the first seven
     * and isEnabled drives the rest. Callers then override single buttons, so this has to be
     * called before those overrides.
     */
    private void enableDisable(DeviceAssociationTypeSelectorBinding rowViews, boolean isEnabled,boolean isVisionEnabled) {
        rowViews.iceCamAssociation.setEnabled(isVisionEnabled);
        rowViews.beaconAssociation.setEnabled(isVisionEnabled);
        rowViews.tagAssociation.setEnabled(isVisionEnabled);
        rowViews.temperatureTracker.setEnabled(isVisionEnabled);
        rowViews.imberaCMDAssociation.setEnabled(isVisionEnabled);
        rowViews.visionAssociation.setEnabled(isVisionEnabled);
        rowViews.sollatekAssociation.setEnabled(isVisionEnabled);
        rowViews.hubAssociation.setEnabled(isEnabled);
        rowViews.smartTagAon.setEnabled(isEnabled);
        rowViews.visionAonAssociation.setEnabled(isEnabled);
        rowViews.temperatureGateway.setEnabled(isEnabled);
        rowViews.smartHubBat.setEnabled(isEnabled);
        rowViews.smartTrackOnAssociation.setEnabled(isEnabled);
        rowViews.smartTrackAON4G.setEnabled(isEnabled);
    }

    /**
     * Same split for the nested selector: isVisionEnabled drives five buttons and isEnabled drives
     * eight.
     */
    private void enableDisableSollatek(SollatekDeviceAssociationTypeSelectorBinding rowViews, boolean isEnabled, boolean isVisionEnabled) {
        rowViews.sollatekFFAAssociation.setEnabled(isVisionEnabled);
        rowViews.sollatekGBR1Association.setEnabled(isVisionEnabled);
        rowViews.sollatekGBR3Association.setEnabled(isVisionEnabled);
        rowViews.sollatekJEAAssociation.setEnabled(isVisionEnabled);
        rowViews.sollatekGBR4Association.setEnabled(isVisionEnabled);
        rowViews.sollatekFFM2BBAssociation.setEnabled(isEnabled);
        rowViews.sollatekFFXAssociation.setEnabled(isEnabled);
        rowViews.sollatekFFXV2Association.setEnabled(isEnabled);
        rowViews.sollatekFFXYAssociation.setEnabled(isEnabled);
        rowViews.sollatekFFXYV2Association.setEnabled(isEnabled);
        rowViews.sollatekFDEAssociation.setEnabled(isEnabled);
        rowViews.sollatekGMC4Association.setEnabled(isEnabled);
        rowViews.sollatekGMC4V2Association.setEnabled(isEnabled);
    }

    /**
     * Second-level selector with the same dialog setup and dismissal pattern as
     * onClickForAssociationOrUpdateButton. Each choice opens a scan dialog with its own ScanType.
     */
    private void showSollatekAssociation(View view, SqLiteCoolerModel coolerObject, int associationType, int typeOfCooler) {
        final Dialog assDialog = new Dialog(parentActivity);
        // The view passed in is the original row button, so its tag is the row position set in
        // getView.
        final int pos = (int) view.getTag();
        final SollatekDeviceAssociationTypeSelectorBinding rowViews = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sollatek_device_association_type_selector, null, false);
        assDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assDialog.setContentView(rowViews.getRoot());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(assDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        rowViews.deviceAssociationSelectorDialogTitle.setText(view.getContext().getString(R.string.lbl_sollatek_association_type));
        rowViews.deviceAssociationSelectorDialogCancel.setOnClickListener(v9 -> {
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        // Utils.CoolerSerial is set again from the adapter item, so the scan that follows uses
        // this row's cooler.
        SqLiteCoolerModel coolerObject1 = getItem(pos).getSqLiteCoolerModel();
        Utils.CoolerSerial = coolerObject1.getCoolerId();

        // && binds tighter than ||, so this reads "(type is neither 2 nor 3) or (associationType
        // is neither 0 nor 1)". For example, type 2 with associationType 1 is false and goes to
        // the button-id branch, while type 0 with any associationType is true and gates on the
        // stored types.
        if (typeOfCooler != 2 && typeOfCooler != 3 || associationType != 0 && associationType != 1){
            if (!TextUtils.isEmpty(coolerObject1.getTagType()) && !TextUtils.isEmpty(coolerObject1.getControllerType())) {
                enableDisableSollatek(rowViews, false,false);
            } else if (!TextUtils.isEmpty(coolerObject1.getTagType())) {
                // In this branch the controller type is already empty, so isEnabled is always true
                // and only the eight-button group is enabled.
                enableDisableSollatek(rowViews,TextUtils.isEmpty(coolerObject1.getControllerType()),false);
            } else if (!TextUtils.isEmpty(coolerObject1.getControllerType())) {
                enableDisableSollatek(rowViews, false,TextUtils.isEmpty(coolerObject1.getTagType()));
            } else {
                enableDisableSollatek(rowViews, true,true);
            }
        } else{
            // If the view id matches neither slot button, neither call runs and every button keeps
            // the state set by its layout.
            if (view.getId() == R.id.btnUpdateSmartDeviceAssociation){
                enableDisableSollatek(rowViews, false,false);
            }
            else if (view.getId() == R.id.btnUpdateGatewayAssociation){
                enableDisableSollatek(rowViews, true,false);
            }
        }


        // The nested kind buttons all open their scan dialog first and then close this selector.
        rowViews.sollatekFFAAssociation.setOnClickListener(v1 -> {
            String topTitle = "Sollatek FFM-B Association";
            openScanDialog(topTitle, ScanType.FFMBInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.sollatekGBR1Association.setOnClickListener(v1 -> {
            String topTitle = "Sollatek GBR1 Association";
            openScanDialog(topTitle, ScanType.GBR1Installation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.sollatekGBR3Association.setOnClickListener(v1 -> {
            String topTitle = "Sollatek GBR3 Association";
            openScanDialog(topTitle, ScanType.GBR3Installation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.sollatekJEAAssociation.setOnClickListener(v1 -> {
            String topTitle = "Sollatek JEA Association";
            openScanDialog(topTitle, ScanType.JEAInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.sollatekFFM2BBAssociation.setOnClickListener(v1 -> {
            String topTitle = "Sollatek FFM2BB Association";
            openScanDialog(topTitle, ScanType.FFM2BBInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.sollatekFFXAssociation.setOnClickListener(v1 -> {
            String topTitle = "Sollatek FFX Association";
            openScanDialog(topTitle, ScanType.FFXInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.sollatekFFXV2Association.setOnClickListener(v1 -> {
            String topTitle = "Sollatek FFXV2 Association";
            openScanDialog(topTitle, ScanType.FFXV2Installation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.sollatekFFXYAssociation.setOnClickListener(v1 -> {
            String topTitle = "Sollatek FFXY Association";
            openScanDialog(topTitle, ScanType.FFXYInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });


        rowViews.sollatekFFXYV2Association.setOnClickListener(v1 -> {
            String topTitle = "Sollatek FFXYV2 Association";
            openScanDialog(topTitle, ScanType.FFXYV2Installation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });


        rowViews.sollatekGBR4Association.setOnClickListener(v1 -> {
            String topTitle = "Sollatek GBR4 Association";
            openScanDialog(topTitle, ScanType.GBR4Installation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });


        rowViews.sollatekFDEAssociation.setOnClickListener(v1 -> {
            String topTitle = "Sollatek FDE Association";
            openScanDialog(topTitle, ScanType.FDEInstallation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });


        rowViews.sollatekGMC4Association.setOnClickListener(v1 -> {
            String topTitle = "Sollatek GMC4 Association";
            openScanDialog(topTitle, ScanType.GMC4Installation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });

        rowViews.sollatekGMC4V2Association.setOnClickListener(v1 -> {
            String topTitle = "Sollatek GMC4 V2 Association";
            openScanDialog(topTitle, ScanType.GMC4V2Installation);
            try {
                if (assDialog.isShowing()) {
                    assDialog.dismiss();
                }
            } catch (Exception ex) {

                MyBugfender.Log.e(TAG, ex);
            }
        });



        // Not cancelable, like the first selector, and its attributes are also applied only after
        // show().
        assDialog.setCancelable(false);
        assDialog.show();
        assDialog.getWindow().setAttributes(lp);

    }

    /**
     * Asks the user about the plugin, saves the choice with SPreferences.setPluginInfo and only
     * then calls checkConnection, so the saved choice is in place before the connection starts.
     */
    private void checkIfPluginConnected(SmartDevice device) {
        try {
            String message = "Does plugin connected with the device?";
            Common.choosePluginType(context, message,
                    (DialogInterface.OnClickListener) (dialogInterface, selectedValue) -> {
                        dialogInterface.dismiss();
                        SPreferences.setPluginInfo(context, selectedValue);
                        checkConnection(device);
                    });
        } catch (Exception exception) {
            MyBugfender.Log.e(TAG, exception);
        }
    }

    /**
     * Runs on the UI thread through the BaseActivity cast of appContext. The dismiss listener
     * fires however the dialog closes and saves whatever selectedValue holds at that point, so
     * checkConnection runs even without an explicit pick.
     */
    private void chooseCabinetType(SmartDevice device) {
        try {
            ((BaseActivity) appContext).runOnUiThread(() -> {
                CabinetTypeSelectionDialog distanceDialog = new CabinetTypeSelectionDialog(appContext,
                        "Cabinet Type",
                        "Cabinet Type",
                        0,
                        Constants.cabinetTypes);
                distanceDialog.setOnDismissListener(dialog1 -> {
                    int selectedValue = distanceDialog.selectedValue;
                    SPreferences.setCabinetType(appContext, selectedValue);
                    checkConnection(device);
                });
                distanceDialog.setCanceledOnTouchOutside(false);
                distanceDialog.show();
            });
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /*
     * Smart hubs and SmartTrack AON 4G devices are associated directly, all other devices are connected first
     */
    private void checkConnection(SmartDevice device) {
        // Hub types and the 4G track device skip the BLE connection. The scan is stopped, the type
        // name is read from SQLite, and the association is created directly for the cooler in
        // Utils.CoolerSerial.
        try {
            if (SmartDeviceType.isSmartHub(device.getSmartDeviceType()) || device.getSmartDeviceType() == SmartDeviceType.SmartTrackAON4G) {     // check for smartHub
                dismissDialogStopScan();
                String smartDeviceTypeKey = "";
                // With no matching type row the key stays "". With a row whose name is empty, the
                // device type's own string is used instead.
                List<SqLiteSmartDeviceTypeModel> smartDeviceTypeModels = new SqLiteSmartDeviceTypeModel().load(appContext, "SmartDeviceTypeId = ?", new String[]{String.valueOf(device.getSmartDeviceType().getSmartDeviceTypeId())});
                // get the smart device table data
                if (!smartDeviceTypeModels.isEmpty()) {
                    smartDeviceTypeKey = smartDeviceTypeModels.get(0).getName();
                    if (TextUtils.isEmpty(smartDeviceTypeKey)) {
                        smartDeviceTypeKey = device.getSmartDeviceType().getDeviceType();
                    }
                }

                // create Association for SmartHubType
                createSmartHubAssociation(device, Utils.CoolerSerial, smartDeviceTypeKey);
            } else {
                // Every other device kind goes through the BLE connection in connect.
                connect(device);
            }

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Builds the confirmation text for a scanned device. For the two vision kinds, a
     * door-calibration warning in HTML markup is put in front of the question. A null device gives
     * "".
     */
    private String getAssociationMessage(SmartDevice smartDevice) {
        if (smartDevice != null && smartDevice.getSmartDeviceType() != SmartDeviceType.PencilSmartVision &&
                smartDevice.getSmartDeviceType() != SmartDeviceType.SingleCam) {
            return "Are you sure to add association to " + Utils.CoolerSerial + "?";
        } else if (smartDevice != null) {
            return "<b><font color='#F40009'>The cooler door must be closed to set precise door calibration.</font></b>" +
                    "\nAre you sure to add association to " + Utils.CoolerSerial + "?";
        } else {
            return "";
        }
    }

    /**
     * Reads the tapped device from the static Common.mLeDeviceListAdapter, which openScanDialog
     * rebuilds for each scan. After confirmation, ice cam kinds pick a cabinet type first, one
     * controller kind answers the plugin question first, and the rest go straight to
     * checkConnection. All three paths end in checkConnection.
     */
    private AdapterView.OnItemClickListener deviceListItemClickListener = (parent, view, position, id) -> {
        try {
            final SmartDevice device = Common.mLeDeviceListAdapter.getItem(position);
            // The scroll step runs only when scrollView has been set.
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollView.pageScroll(ScrollView.FOCUS_UP);
            }
            DialogUtils.alertDialog(parentActivity, getAssociationMessage(device),
                    (dialogInterface, i) -> {
                        try {
                            if (device.getSmartDeviceType() == SmartDeviceType.IceCamVision ||
                                    device.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
                                chooseCabinetType(device);
                            } else if (device.getSmartDeviceType() == SmartDeviceType.SollatekFFXY) {
                                checkIfPluginConnected(device);
                            } else {
                                checkConnection(device);
                            }
                        } catch (Exception ex) {
                            MyBugfender.Log.e(TAG, ex);
                        }
                    },
                    "Okay",
                    (dialogInterface, i) -> dialogInterface.dismiss(),
                    "Cancel"
            );
        } catch (Exception ex) {
            ex.printStackTrace();
            MyBugfender.Log.e(TAG, ex);
        }
    };

    /**
     * Confirms and requests removal of a cooler's smart device association. hasAccess is true only
     * when the tag or controller type matches the vendor or controller check and the stored role
     * name equals "SalesRep" ignoring case. In that case the removal is refused with an info
     * dialog and no request is sent.
     */
    private void removeSmartDeviceAssociation(SqLiteCoolerModel coolerObj, int position) {
        try {

            boolean isConditionMet = (coolerObj.getControllerType().toLowerCase().contains("sollatek")
                    || coolerObj.getTagType().toLowerCase().contains("sollatek")
                    || coolerObj.getControllerType().equalsIgnoreCase("FreotecFDEx2-2BBW"));

            boolean hasAccess = isConditionMet && (SPreferences.getRoleName(appContext).equalsIgnoreCase("SalesRep"));

            if (hasAccess) {
                AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("You do not have permission to remove the association of sollatek devices.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> dialog.dismiss());
                alertDialog.show();
                return;
            }

            // The network is checked before confirming. requestRemoveAssociation checks it again,
            // because the connection can drop while the dialog is open.
            if (Utils.isNetworkAvailable(appContext)) {
                coolerRecordIndex = 0;
                AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
                alertDialog.setTitle("Info");
                String coolerSerial = coolerObj.getCoolerId();
                alertDialog.setMessage("Are you sure to remove association from " + coolerSerial + "?");
                // Passing false selects the smart device branch, so the request sends the MAC and
                // the later cleanup blanks the tag fields.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> requestRemoveAssociation(coolerObj, position, false));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {

                });
                alertDialog.show();
                // setCancelable still takes effect after show(), so the confirmation can only be
                // closed with its buttons.
                alertDialog.setCancelable(false);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("No internet connectivity - please retry when internet is available");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                });
                alertDialog.show();
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Removal for the gateway slot. The row is found from the button tag, and the position is
     * stored in both Utils.CoolerRecordIndex and coolerRecordIndex before the dialog opens.
     */
    private void removeGatewayAssociation(View view) {
        // call api to remove the association
        try {
            int position = (int) view.getTag();
            Utils.CoolerRecordIndex = position;
            coolerRecordIndex = position;
            if (Utils.isNetworkAvailable(appContext)) {
                AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("Are you sure to remove association from " + this.list.get(position).getSqLiteCoolerModel().getCoolerId() + "?");
                // The cooler is read from the list again when OK is pressed, so it reflects the
                // list's state at confirmation time.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                    SqLiteCoolerModel coolerObj = list.get(position).getSqLiteCoolerModel();
                    requestRemoveAssociation(coolerObj, position, true);
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {

                });
                alertDialog.show();
                alertDialog.setCancelable(false);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("No internet connectivity - please retry when internet is available");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                });
                alertDialog.show();
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Creates a hub-type association. When online, StoreDetailsActivity does the work; a host of
     * another type throws here, and checkConnection catches and logs it. When offline, the device
     * is recorded locally, its unassigned rows move to the whitelist under the cooler id, and the
     * matching cooler gets the device as its controller.
     */
    private void createSmartHubAssociation(SmartDevice smartDevice, String coolerSerial, String smartDeviceTypeKey) {
        if (Utils.isNetworkAvailable(appContext)) {
            ((StoreDetailsActivity) parentActivity).createAssociation(smartDevice, coolerSerial,
                    smartDeviceTypeKey, true);
        } else {
            String bleAddress = smartDevice.getAddress().trim();
            Common.CreateOfflineAssociation(bleAddress, coolerSerial, appContext, smartDevice.getSmartDeviceType());
            parentActivity.dismissProgress();
            List<SqLiteUnassignedDeviceModel> unassignedDevices = new SqLiteUnassignedDeviceModel().load(appContext,
                    " MacAddress = ?",
                    new String[]{bleAddress});
            // Each unassigned row with this MAC is copied into a whitelist row with PasswordFlag 0
            // and the cooler id, and then deleted, so the device is listed in only one of the two
            // tables.
            for (SqLiteUnassignedDeviceModel item : unassignedDevices) {
                SqLiteWhiteListDeviceModel obj = new SqLiteWhiteListDeviceModel();
                obj.setSmartDeviceId(item.getSmartDeviceId());
                obj.setSmartDeviceTypeId(item.getSmartDeviceTypeId());
                obj.setSerialNumber(item.getSerialNumber());
                obj.setMacAddress(item.getMacAddress());
                obj.setIBeaconUuid(item.getIBeaconUuid());
                obj.setIBeaconMajor(item.getIBeaconMajor());
                obj.setIBeaconMinor(item.getIBeaconMinor());
                obj.setEddystoneUid(item.getEddystoneUid());
                obj.setEddystoneNameSpace(item.getEddystoneNameSpace());
                obj.setEddystoneURL(item.getEddystoneURL());
                obj.setPrimarySASToken(item.getPrimarySASToken());
                obj.setSecondrySASToken(item.getSecondrySASToken());
                obj.setPasswordFlag(0);
                obj.setDefaultPassword(item.getDefaultPassword());
                obj.setPasswordGroup1(item.getPasswordGroup1());
                obj.setPasswordGroup2(item.getPasswordGroup2());
                obj.setPasswordGroup3(item.getPasswordGroup3());
                obj.setPasswordGroup4(item.getPasswordGroup4());
                obj.setPasswordGroup5(item.getPasswordGroup5());
                obj.setCoolerId(coolerSerial);
                obj.save(appContext);
                item.delete(appContext);
            }

            // Update the controller of the matching cooler
            SqLiteCoolerModel coolerfound = new SqLiteCoolerModel();
            // Matches a cooler of this store by the part of CoolerId before "---", by the whole
            // CoolerId or by TechnicalId. SQLite's SUBSTR starting at 0 returns one character
            // fewer than the length given. For "C100---T55", INSTR gives 5 and SUBSTR returns
            // "C100". Without a separator the length is LENGTH+1, which returns the whole id.
            String whereClause = "StoreId = " + storeId + " AND " + "(SUBSTR(CoolerId," +
                    "0,(CASE WHEN INSTR(CoolerId, '---') > 0 THEN INSTR(CoolerId, '---') ELSE" +
                    " (LENGTH(CoolerId)+1) END)) = ? OR CoolerId = ? OR TechnicalId = ?)";
            String serialArg = String.valueOf(coolerSerial);
            List<SqLiteCoolerModel> smartDevicesList = coolerfound.list(appContext, 0, whereClause,
                    new String[]{serialArg, serialArg, serialArg});
            // Only the first matching cooler is updated. When nothing matches, no message is
            // shown.
            if (!smartDevicesList.isEmpty()) {
                SqLiteCoolerModel coolerObj = smartDevicesList.get(0);
                coolerObj.setControllerId(smartDevice.getSerialNumber());
                coolerObj.setControllerType(smartDevice.getSmartDeviceType().getDeviceType());
                coolerObj.save(appContext);
                AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("Association added successfully");
                alertDialog.setCancelable(false);
                // The store screen is refreshed before the dialog shows, so the list redraws with
                // the new controller id.
                if (parentActivity instanceof StoreDetailsActivity) {
                    ((StoreDetailsActivity) parentActivity).updateScreen();
                }

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialogInterface, i) -> {
                });
                alertDialog.show();
                if (HomeActivity.homeActivity != null && !HomeActivity.homeActivity.isFinishing()) {
                    HomeActivity.homeActivity.onDataRefresh();
                }
            }
        }
    }

    /**
     * Closes the scan dialog and shows a progress indicator before connecting. Nothing in this
     * method dismisses that indicator, including the catch path.
     */
    private void connect(SmartDevice device) {
        try {
            dismissDialogStopScan();
            parentActivity.showProgress("");
            if (device != null) {
                // The BLE password is looked up by the trimmed MAC address before the connection
                // manager gets the device.
                device.setPassword(Utils.getBLEPassword(appContext, device.getAddress().trim(), null));
            }
            connectionManager.connect(device);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    private void openScanDialog(String topTitle, ScanType scanType) {
        try {

            // A new scanner replaces mScanner on every call, after the previous one is stopped and
            // destroyed. parentActivity must implement ScannerCallback, or the cast throws and the
            // dialog never opens.
            if (mScanner != null) {
                mScanner.stopScanDevice();
                mScanner.onDestroy();
            }
            mScanner = new BluetoothLeScanner("CoolerListAdapter",
                    (ScannerCallback) parentActivity, appContext, false, SPreferences.getIsLimitLocation(appContext));

            // Both states are read before the enable prompt. If Bluetooth was off, the method
            // returns even if the user switches it on from the prompt, and the kind button has to
            // be tapped again.
            boolean blueToothStatus = BluetoothUtils.isBluetoothOn(appContext);
            boolean blueToothLESupportedStatus = BluetoothUtils.isBluetoothLeSupported(appContext);
            BluetoothUtils.askUserToEnableBluetoothIfNeeded(parentActivity);
            if (blueToothStatus) {
                if (blueToothLESupportedStatus) {
                } else {
                    return;
                }
            } else {
                return;
            }
            // A new dialog replaces the old scanDialog reference on each call.
            scanDialog = new Dialog(parentActivity);

            // A freshly built dialog is not showing, so this stop call runs on every pass that
            // gets this far, before startScanDevice at the end.
            if (!scanDialog.isShowing() && mScanner != null) {
                mScanner.stopScanDevice();
            }

            scanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            scanDialog.setContentView(R.layout.device_scan_dialog);
            Window wind = scanDialog.getWindow();
            wind.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (topTitle != null && topTitle.length() > 0) {
                TextView title = scanDialog.findViewById(R.id.device_scan_dialog_title);
                title.setText(topTitle);
            }

            Button scanBarCodeBtn = scanDialog.findViewById(R.id.btnScanBarcode);
            scanBarCodeBtn.setOnClickListener(v -> {

                // The scan box is sized from the screen: the width divided by 1.5 and the height
                // divided by 2.1. For example, on a 1080x2340 screen this gives 720 by 1114
                // pixels, passed as vertical and then horizontal.
                int boxWidth = (int) (appContext.getResources().getDisplayMetrics().widthPixels/1.5F);
                int boxHeight = (int) (appContext.getResources().getDisplayMetrics().heightPixels/2.1F);
                int vertical = boxHeight;
                int horizontal = boxWidth;

                CodeScannerUtils.startCodeScanner(parentActivity,
                        96,
                        0,
                        vertical,
                        horizontal,
                        "BARCODES_QR_CODE_MODE",
                        true,
                        false, AutoFocusMode.SAFE,
                        -1,
                        "Place a Barcode or QR inside rectangle to scan it");
            });

            // The scanner's store is cleared, and the shared list adapter is rebuilt over its
            // device list. The scan fills that list, and deviceListItemClickListener reads from
            // the same static adapter.
            mScanner.getDeviceStore().clear();
            Common.mLeDeviceListAdapter = null;
            Common.mLeDeviceListAdapter = new LeDeviceListAdapter(parentActivity, mScanner.getDeviceStore().getDeviceList());
            final ListView deviceList = scanDialog.findViewById(R.id.device_scan_dialog_list);
            deviceList.setCacheColorHint(0);
            deviceList.setAdapter(null);
            deviceList.setAdapter(Common.mLeDeviceListAdapter);
            deviceList.setOnItemClickListener(deviceListItemClickListener);
            final ProgressBar pBar = scanDialog.findViewById(R.id.progressBar1);
            // The progress bar becomes visible when the scanner reports its status. The null check
            // covers a layout without that view.
            mScanner.setScanStatus(() -> {
                if (pBar != null) {
                    pBar.setVisibility(View.VISIBLE);
                }
            });

            TextView btnCancel = scanDialog.findViewById(R.id.device_scan_dialog_cancel);
            btnCancel.setOnClickListener(v -> dismissDialogStopScan());
            scanDialog.show();
            // Returning true consumes every key, not only back. Back alone stops the scan and
            // closes the dialog.
            scanDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialogStopScan();
                }
                return true;
            });
            mScanner.startScanDevice(-1,true, scanType);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    private void requestRemoveAssociation(SqLiteCoolerModel coolerObj, int position, boolean isForSmartHub) {
        // Repeats the network check at the moment OK is pressed, and shows an error dialog instead
        // of starting the request.
        if (!Utils.isNetworkAvailable(appContext)) {
            DialogUtils.errorDialog(parentActivity,
                    "Please connect to the working internet.",
                    (dialog, which) -> dialog.dismiss(),
                    "Okay");
            return;
        }
        // The request is built and sent on an io thread, and the result is delivered on the main
        // thread. onSubscribe runs on the calling thread, which is the dialog click on the main
        // thread, so the progress indicator can be shown there.
        Single.fromCallable(() -> createRemoveAssociationRequest(coolerObj, position, isForSmartHub))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<HttpModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        removeAssocationDisposable = d;
                        parentActivity.showProgress("");
                    }

                    @Override
                    public void onSuccess(HttpModel httpModel) {
                        disposeRemoveAssociation();
                        parentActivity.dismissProgress();
                        parseRemoveAssociationResponse(httpModel, isForSmartHub, position, coolerObj);
                    }

                    // On error the subscription is disposed and the progress indicator dismissed.
                    // No message is shown to the user.
                    @Override
                    public void onError(Throwable e) {
                        disposeRemoveAssociation();
                        parentActivity.dismissProgress();
                    }
                });
    }

    /**
     * Runs on the io thread. isForSmartHub chooses the device key: the controller id goes in
     * SerialNumber for the gateway, and the smart device MAC goes in MacAddress otherwise.
     */
    private HttpModel createRemoveAssociationRequest(SqLiteCoolerModel coolerObj,
                                                     int position, boolean isForSmartHub) {
        String baseUrl = Config.getBaseURL(appContext, SPreferences.getPrefix_Index(appContext));
        VHApiCallbackImpl callback = new VHApiCallbackImpl(baseUrl, appContext);
        Map<String, String> params = new HashMap<>();
        params.put("bdToken", SPreferences.getBdToken(appContext));
        params.put("userName", SPreferences.getUserName(appContext));
        params.put("CoolerId", coolerObj.getCoolerId());
        if (isForSmartHub) params.put("SerialNumber", coolerObj.getControllerId());
        else params.put("MacAddress", coolerObj.getSmartDeviceMac());
        return callback.callDeleteAssociation(baseUrl, params);
    }

    /**
     * Only disposes a subscription that exists and is still active, so calling it twice has no
     * further effect.
     */
    private void disposeRemoveAssociation() {
        if (removeAssocationDisposable != null && !removeAssocationDisposable.isDisposed()) {
            removeAssocationDisposable.dispose();
        }
    }

    /**
     * Checks the response in order: a null model, an explicit isSuccess of FALSE, an empty body,
     * then a parsed success of FALSE. Each of these shows an error dialog and returns. A null
     * isSuccess is not FALSE, so it passes on to the next check. After a success the device moves
     * back to the unassigned table, the cooler's fields are blanked and saved, and the rows
     * redraw.
     */
    private void parseRemoveAssociationResponse(HttpModel httpModel, boolean isForSmartHub,
                                                int position, SqLiteCoolerModel coolerObj) {
        try {
            if (httpModel == null) {
                DialogUtils.errorDialog(parentActivity,
                        appContext.getString(R.string.server_down_message),
                        (dialog, which) -> dialog.dismiss(),
                        "Okay");
                return;
            } else if (Boolean.FALSE.equals(httpModel.isSuccess())) {
                if (httpModel.getException() == null) {
                    DialogUtils.errorDialog(parentActivity,
                            appContext.getString(R.string.server_down_message),
                            (dialog, which) -> dialog.dismiss(),
                            "Okay");
                    Common.showAlertDialog(parentActivity, "", null, false);
                } else {
                    DialogUtils.errorDialog(parentActivity,
                            httpModel.getException().getMessage(),
                            (dialog, which) -> dialog.dismiss(),
                            "Okay");
                }
                return;
            } else if (TextUtils.isEmpty(httpModel.getResponse())) {
                DialogUtils.errorDialog(parentActivity,
                        appContext.getString(R.string.server_down_message),
                        (dialog, which) -> dialog.dismiss(),
                        "Okay");
                return;
            }

            // Malformed JSON makes Gson throw. The catch below only logs it, so the user sees no
            // dialog in that case.
            RemoveAssociationModel dataObject = new Gson().fromJson(httpModel.getResponse(), RemoveAssociationModel.class);
            if (Boolean.FALSE.equals(dataObject.getSuccess())) {
                DialogUtils.errorDialog(parentActivity,
                        dataObject.getMessage(),
                        (dialog, which) -> dialog.dismiss(),
                        "Okay");
                return;
            }

            // The whitelist row is found by serial: the controller id for the gateway, the smart
            // device serial otherwise. Its fields are copied into a new unassigned row with the
            // current user id, and then the whitelist row is deleted.
            List<SqLiteWhiteListDeviceModel> list = new SqLiteWhiteListDeviceModel().load(appContext,
                    " SerialNumber = ?",
                    new String[]{(isForSmartHub ? coolerObj.getControllerId() : coolerObj.getSmartDeviceSerial())});
            if (!list.isEmpty()) {
                SqLiteWhiteListDeviceModel oldObj = list.get(0);
                SqLiteUnassignedDeviceModel unassginedDevice = new SqLiteUnassignedDeviceModel();
                unassginedDevice.setSmartDeviceId(oldObj.getSmartDeviceId());
                unassginedDevice.setSmartDeviceTypeId(oldObj.getSmartDeviceTypeId());
                unassginedDevice.setSerialNumber(oldObj.getSerialNumber());
                unassginedDevice.setMacAddress(oldObj.getMacAddress());
                unassginedDevice.setIBeaconUuid(oldObj.getIBeaconUuid());
                unassginedDevice.setIBeaconMajor(oldObj.getIBeaconMajor());
                unassginedDevice.setIBeaconMinor(oldObj.getIBeaconMinor());
                unassginedDevice.setEddystoneUid(oldObj.getEddystoneUid());
                unassginedDevice.setEddystoneNameSpace(oldObj.getEddystoneNameSpace());
                unassginedDevice.setEddystoneURL(oldObj.getEddystoneURL());
                unassginedDevice.setPrimarySASToken(oldObj.getPrimarySASToken());
                unassginedDevice.setSecondrySASToken(oldObj.getSecondrySASToken());
                unassginedDevice.setUserId(SPreferences.getUserId(appContext));
                unassginedDevice.setDefaultPassword(oldObj.getDefaultPassword());
                unassginedDevice.setPasswordGroup1(oldObj.getPasswordGroup1());
                unassginedDevice.setPasswordGroup2(oldObj.getPasswordGroup2());
                unassginedDevice.setPasswordGroup3(oldObj.getPasswordGroup3());
                unassginedDevice.setPasswordGroup4(oldObj.getPasswordGroup4());
                unassginedDevice.setPasswordGroup5(oldObj.getPasswordGroup5());
                unassginedDevice.save(appContext);
                oldObj.delete(appContext);
            }

            // The gateway path clears the controller id and type. The smart device path clears the
            // MAC, serial and tag type, which makes getView show the association buttons again.
            if (isForSmartHub) {
                coolerObj.setControllerId("");
                coolerObj.setControllerType("");
            } else {
                coolerObj.setSmartDeviceMac("");
                coolerObj.setSmartDeviceSerial("");
                coolerObj.setTagType("");
            }
            coolerObj.save(appContext);

            if (isForSmartHub) {
                coolerObj.setControllerId("");
                coolerObj.setControllerType("");
            } else {
                coolerObj.setSmartDeviceMac("");
                coolerObj.setSmartDeviceSerial("");
                coolerObj.setTagType("");
            }

            coolerObj.save(appContext);

            DialogUtils.successDialog(parentActivity,
                    dataObject.getMessage(),
                    (dialog, which) -> dialog.dismiss());

            // The home screen is refreshed only while it exists and is not finishing.
            if (HomeActivity.homeActivity != null && !HomeActivity.homeActivity.isFinishing()) {
                HomeActivity.homeActivity.onDataRefresh();
            }

            // Redraws the rows, so the blanked fields and button icons become visible.
            notifyDataSetChanged();
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /*
     * stops Scanning for bluetooth connectivity
     */
    public void dismissDialogStopScan() {
        // Public so the host can stop scanning too. connect, checkConnection, the cancel button
        // and the back key also call it. It does nothing for a null scanner or a dialog that is
        // not showing.
        try {
            if (mScanner != null) {
                mScanner.stopScanDevice();
            }
            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.dismiss();

            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);

        }
    }

    /**
     * Null until the first openScanDialog call. From then on it holds the scanner that
     * openScanDialog most recently created and dismissDialogStopScan stops.
     */
    private BluetoothLeScanner mScanner;
}
