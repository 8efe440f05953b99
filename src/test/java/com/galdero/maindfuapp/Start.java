package com.galdero.maindfuapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.devices.SimulatedDevices;

/**
 * The README start: does what Android does when the user taps the icon, under Robolectric. Through LoginSteps it
 * starts the server stand-in on a free port of 127.0.0.1 (its address reaches the app only through the server-list
 * setting) and loads the simulated devices, creates eBestIoTApp and the launcher activity (or the activity named by
 * -Dstart.activity), and, when -Dstart.user and -Dstart.password are given, picks the server (-Dstart.server,
 * default the first) and types them into Login and presses Login, as a person would. Then it prints the texts the
 * screen shows and saves a PNG of it as target/start.png. Run only by its own command (README), not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public final LoginSteps steps = new LoginSteps(System.getProperty("start.serverData", LoginSteps.SERVER),
            System.getProperty("start.devices", SimulatedDevices.DEFAULT_FILE));

    @Test
    public void start() throws Exception {
        AppHost host = steps.host;
        String name = System.getProperty("start.activity", "");
        Activity activity = name.isEmpty() ? host.launch()
                : host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), name));
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty() && activity instanceof Login) {
            LoginSteps.pickServer(host, (Login) activity, Integer.getInteger("start.server", 0));
            LoginSteps.typeAndPress(host, (Login) activity, user, System.getProperty("start.password", ""));
            host.waitFor(() -> !(host.current() instanceof Login), Duration.ofSeconds(60));
        }
        host.pump(Duration.ofSeconds(2));
        show(host.current());
    }

    private static void show(Activity activity) throws Exception {
        if (activity == null) {
            System.out.println("The app has no screen open.");
            return;
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            printTexts(dialog.getWindow().getDecorView());
        }
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (shown.length() == 0 && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
