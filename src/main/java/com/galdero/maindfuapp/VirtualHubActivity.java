/*
 * Shows a list of virtual hub messages and a status line that tracks the latest update message. On
 * create it fills the toolbar and seeds the status from Common.lastUpdatedMessage. It then builds
 * an adapter over Common's message list and registers both this activity and the adapter with
 * Common, so Common can push text through update and refresh the list. onDestroy reverses both
 * registrations.
 */
package com.galdero.maindfuapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;

import com.galdero.adapter.VirtualHubDeviceListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.ActivityVirtualHubBinding;

public class VirtualHubActivity extends BaseActivity implements IUpdateMessageListener{

    private ActivityVirtualHubBinding binding;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            binding = DataBindingUtil.setContentView(this,R.layout.activity_virtual_hub);
            // Shows the last stored message at once; later text arrives through update once the
            // listener is registered in initialization.
            binding.virtualHubStatus.setText(Common.lastUpdatedMessage);
            setLogoInActionBar(binding.toolBarLayout.toolbar);
            binding.toolBarLayout.title.setText(getString(R.string.application_name));
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
                String appVersionName = pInfo.versionName;
                // The subtitle reads "v" plus the version name, e.g. "v1.2"; if the package is not
                // found, the stack trace is printed and the subtitle stays unset.
                binding.toolBarLayout.subTitle.setText("v"+appVersionName);
            } catch (PackageManager.NameNotFoundException  e) {
                e.printStackTrace();
            }
            initialization();
        }

    private void initialization(){
        VirtualHubDeviceListAdapter virtualHubDeviceListAdapter = new VirtualHubDeviceListAdapter(Common.getVirtualHubMessageList(),this);
        // Both the listener and the adapter are handed to Common here, and onDestroy undoes both
        // calls.
        Common.addVirtualHubStatusListener(this);
        Common.setVirtualHubListAdapter(virtualHubDeviceListAdapter);
        binding.mainActivityHubList.setAdapter(virtualHubDeviceListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items with a submenu go straight to the base class; only the home (up) button is handled
        // here, by closing the screen.
        if(item.getSubMenu() != null){
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        Common.removeVirtualHubStatusListener(this);
        Common.setVirtualHubListAdapter(null);
        super.onDestroy();
    }

    @Override
    public void update(String message) {
        // Each delivered message replaces the whole status text.
        binding.virtualHubStatus.setText(message);
    }
}
