/*
 * Checks MainImageActivity against picture files written into a JUnit temporary folder, whose path
 * is stored as the image folder before each test. Each picture gets its own width, so the test can
 * tell which file the viewer shows from the width of the decoded bitmap. Native graphics mode lets
 * Bitmap really encode and decode the JPEG files. The settings test drives the options menu
 * directly and reads the popup's textmsg view.
 */
package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The picture viewer: stored pictures in order, the arrows, and the camera settings popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainImageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void storagePath() {
        // The folder is stored the way SettingsActivity stores it.
        SPreferences.setImageFolder(RuntimeEnvironment.getApplication(), folder.getRoot().getAbsolutePath() + "/");
    }

    /**
     * Writes camera_<index>.jpg as a JPEG of the given width and 4 pixels high, at quality 90. For
     * example, picture(2, 20) gives camera_2.jpg, 20 pixels wide, which shownWidth later reports
     * as 20.
     */
    private void picture(int index, int width) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "camera_" + index + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Reads the width of the bitmap the viewer put into mainImg, which requires its drawable to be
     * a BitmapDrawable.
     */
    private int shownWidth(MainImageActivity activity) {
        ImageView image = activity.findViewById(R.id.mainImg);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void stepsThroughThePicturesInOrder() throws Exception {
        picture(1, 10);
        picture(2, 20);
        // setup() runs create, start and resume, so the first picture is already shown before any
        // assertion.
        MainImageActivity activity = Robolectric.buildActivity(MainImageActivity.class).setup().get();

        assertEquals(10, shownWidth(activity));
        // On the first of the two pictures only Next is enabled. After Next the two states swap.
        assertFalse(activity.findViewById(R.id.btnPrevious).isEnabled());
        assertTrue(activity.findViewById(R.id.btnNext).isEnabled());

        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(20, shownWidth(activity));
        assertTrue(activity.findViewById(R.id.btnPrevious).isEnabled());
        assertFalse(activity.findViewById(R.id.btnNext).isEnabled());

        activity.findViewById(R.id.btnPrevious).performClick();
        assertEquals(10, shownWidth(activity));
    }

    @Test
    public void settingsMenuShowsCameraJsonOrFileNotFound() throws Exception {
        MainImageActivity activity = Robolectric.buildActivity(MainImageActivity.class).setup().get();
        // No camera.json exists in the folder yet, so the popup reports the missing file.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.image_settings));
        assertEquals("File not found", popupText());

        // The file is written while the activity is open, and the next menu selection shows it, so
        // the file is read at each selection.
        Files.write(new File(folder.getRoot(), "camera.json").toPath(),
                "{\"mode\":2}".getBytes(StandardCharsets.UTF_8));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.image_settings));
        assertTrue(popupText().contains("{\"mode\":2}"));
    }

    /**
     * Returns the trimmed text of the newest dialog's textmsg view, and fails if no dialog was
     * shown.
     */
    private String popupText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.textmsg)).getText().toString().trim();
    }
}
