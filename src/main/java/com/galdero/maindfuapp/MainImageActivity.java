/*
 * Shows numbered camera images named camera_<n>.jpg from the app's storage path, one at a time,
 * starting at index 1. showImage loads the current file and enables the previous and next buttons
 * only when the neighbouring files exist. The navigation methods change picIndex and then redraw.
 * The options menu opens a dialog with the text of camera.json from the same folder.
 */
package com.galdero.maindfuapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.ActivityMainImageBinding;

import java.io.File;

@SuppressLint("NonConstantResourceId")
public class MainImageActivity extends BaseActivity {
    final static private String TAG = "MainImageActivity";
    /**
     * Index of the image on screen; getFile turns 1 into camera_1.jpg.
     */
    int picIndex = 1;
    String fileName = "camera_";
    private ActivityMainImageBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_image);
        setLogoInActionBar(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));

        // If the package lookup fails, the subtitle keeps its layout text.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.toolBarLayout.subTitle.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        showImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.image_settings) {
            showImageSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showImageSettings() {
        File file = new File(SPreferences.getStoragePath(getApplicationContext()), "camera.json");
        StringBuilder text = Utils.getText(file);
        // A missing or unreadable camera.json shows a placeholder message in the dialog.
        if (text == null) {
            text = new StringBuilder("File not found");
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_text, null);
        ((TextView) view.findViewById(R.id.textmsg)).setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Camera Settings");
        builder.setView(view);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    private File getFile(int picIndex) {
        return new File(SPreferences.getStoragePath(getApplicationContext()), fileName + Integer.toString(picIndex) + ".jpg");
    }

    public void showImage() {
        try {
            File file = getFile(picIndex);
            // When the file is missing, the previously shown bitmap stays in place.
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                binding.mainImg.setImageBitmap(myBitmap);
            }
            // At picIndex 1, Previous is enabled only if camera_0.jpg exists and Next only if
            // camera_2.jpg exists.
            binding.btnPrevious.setEnabled(getFile(picIndex - 1).exists());
            binding.btnNext.setEnabled(getFile(picIndex + 1).exists());
        } catch (OutOfMemoryError e) {
            MyBugfender.Log.e(TAG, e);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Has no upper bound of its own; it relies on the Next button being disabled when no next file
     * exists.
     */
    public void showNextImage(View v) {
        picIndex = picIndex + 1;
        showImage();
    }

    public void showPrevImage(View v) {
        // Stops at index 0, so camera_0.jpg is the lowest image that can be shown.
        if (picIndex > 0) {
            picIndex = picIndex - 1;
            showImage();
        }
    }
}
