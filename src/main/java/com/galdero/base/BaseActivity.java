/*
 * Gives activities shared toolbar setup helpers and a progress indicator that forwards to a
 * ProgressHelper created in onCreate. The progress methods skip the call when the helper is null,
 * and the show methods also skip it while the activity is finishing. onDestroy dismisses any open
 * progress so it does not outlive the activity.
 */
package com.galdero.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galdero.maindfuapp.R;
import com.galdero.utils.ProgressHelper;

public abstract class BaseActivity extends AppCompatActivity {

    private ProgressHelper progressHelper = null;

    /**
     * Works on the action bar the theme already supplies and also sets the app title. The Toolbar
     * overload installs the toolbar first and leaves the title unchanged.
     */
    protected void setLogoInActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_inner_logo);
            getSupportActionBar().setTitle(R.string.application_name);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
    }

    protected void setLogoInActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_inner_logo);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
    }


    protected void toolBarWithBackOption(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Only the arrow icon is set here, and the subclass must handle the navigation click.
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHelper = new ProgressHelper(this);
    }

    /**
     * Synchronized on the activity, so show and dismiss calls from different threads run one at a
     * time.
     */
    public synchronized void showProgress(String msg) {
        if(!isFinishing() && progressHelper != null){
            progressHelper.showProgress(msg);
        }
    }

    public synchronized void showProgress(String msg, boolean isCancelable, boolean isCancelOnOutside) {
        if(!isFinishing() && progressHelper != null){
            progressHelper.showProgress(msg, isCancelable, isCancelOnOutside);
        }
    }

    public synchronized void dismissProgress() {
        if(progressHelper != null){
            progressHelper.dismissProgress();
        }
    }

    /**
     * This method has no null check on progressHelper, so it must only be called after onCreate.
     */
    public boolean isShowing() {
        return !isFinishing() && progressHelper.isShowing();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
