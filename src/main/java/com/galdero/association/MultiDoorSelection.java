/*
 * Lets the user choose a cooler's door count during association and passes that choice on to
 * AssociationViewPager. The screen reads an update flag and a parcelled cooler model from its
 * intent, lists three door options in a RecyclerView, and gets the pick back through onDoorSelect.
 * The toolbar arrow, the home menu item and the hardware back key all go through one confirmation
 * dialog, and its YES returns to HomeActivity.
 */
package com.galdero.association;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.galdero.association.adapter.DoorSelectionAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.AssociationMultipleDoorSelectionBinding;

import java.util.ArrayList;
import java.util.List;

public class MultiDoorSelection extends BaseActivity implements DoorSelectionAdapter.OnDoorSelection {

    private static final String TAG = "MultiDoorSelection";
    private AssociationMultipleDoorSelectionBinding binding;
    /**
     * Copied from the incoming intent and forwarded unchanged to the next screen.
     */
    private boolean isNeedToUpdateAssociation = false;
    private String coolerId = "";
    /**
     * Stays null when no cooler model was passed, and is forwarded as it is.
     */
    private SqLiteCoolerModel sqLiteCoolerModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.association_multiple_door_selection);

        toolBarWithBackOption(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.toolBarLayout.subTitle.setText(String.format("v%s", versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Intent intentVal = getIntent();
            if (intentVal != null) {
                isNeedToUpdateAssociation = intentVal.getBooleanExtra("key_update_association", false);
                // With no extras getExtras() returns null and this line throws; the update flag is
                // already read, the error is logged, and the cooler model stays null.
                sqLiteCoolerModel   = intentVal.getExtras().getParcelable("key_cooler_id");
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(decoration);
        List<String>  doorLists = new ArrayList<>();
        doorLists.add("Single Door (1 Door)");
        doorLists.add("Double Door (2 Door)");
        doorLists.add("Triple Door (3 Door)");
        // The activity is both the context and the selection listener, so adapter picks arrive in
        // onDoorSelect.
        DoorSelectionAdapter doorSelectionAdapter = new DoorSelectionAdapter(this,doorLists,this);
        binding.recyclerView.setAdapter(doorSelectionAdapter);

        binding.toolBarLayout.toolbar.setNavigationOnClickListener(view -> cancelAssociationPopUp());
    }
    @Override
    public void onDoorSelect(int doorNumber) {
        Log.d(TAG, "onDoorSelect: doorNumber => "+doorNumber);
        // Only positive numbers move on; zero or below is logged and ignored.
        if(doorNumber >0) {
            Intent nextScreenIntent = new Intent(this, AssociationViewPager.class);

            nextScreenIntent.putExtra("key_door_number", doorNumber);
            // The next screen also gets the smart-device scan type and the update flag, and the
            // cooler model goes in a bundle under the same key it arrived with.
            nextScreenIntent.putExtra("key_scan_type", ScanType.SmartDevices);
            nextScreenIntent.putExtra("key_update_association", isNeedToUpdateAssociation);
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_cooler_id", sqLiteCoolerModel);
            nextScreenIntent.putExtras(bundle);
            startActivity(nextScreenIntent);
        }
    }

    private void finishAssociationProcess() {
        try {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP returns to an existing HomeActivity by removing the screens above it, and
            // finish() drops this one as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception exception) {
            MyBugfender.Log.e(TAG, exception);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled; only the home arrow opens the dialog.
        if (item.getItemId() == android.R.id.home) {
            cancelAssociationPopUp();
        }

        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the screen never closes without the confirmation; other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAssociationPopUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void cancelAssociationPopUp() {
        try {
            // Posting to the UI thread lets the dialog be built whatever thread calls this method.
            runOnUiThread(() -> {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                // Neither back nor an outside tap can dismiss the dialog, so only YES or NO closes
                // it.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setTitle("Cancel Association");
                alertDialog.setMessage("Are you sure you want to cancel the association process?");

                // adding button to alert
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finishAssociationProcess();
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", (dialog, which) -> dialog.dismiss());

                // displaying alert
                alertDialog.show();
            });
        } catch (Exception exception) {
            MyBugfender.Log.e(TAG, exception);
        }
    }
}
