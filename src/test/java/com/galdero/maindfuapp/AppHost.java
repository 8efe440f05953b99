package com.galdero.maindfuapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.galdero.dfu.DfuService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the tests and the start, as the device does when the user taps the icon: grants the
 * permissions, the battery-optimisation exemption and Bluetooth as a user would, creates the activities and
 * services the app starts, hands results back to the activity that asked for them, and runs the main looper
 * (advancing its clock) while the app's background threads work. Nordic's DfuService is left to the tests, which
 * play the DFU device's side.
 */
public final class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Intents the app started that no component of this app answers (e.g. a web link). */
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** The intents that started Nordic's DfuService, oldest first: the DFU device's side is the test's (DfuTarget). */
    public final List<Intent> dfuStarts = new ArrayList<>();
    private int startId = 0;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public AppHost() {
        // A new process: LocalBroadcastManager's singleton would otherwise keep an earlier test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS);
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Starts the manifest's launcher activity, as a tap on the icon does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts an activity by its intent, as the system does for an intent from outside the app. */
    public Activity start(Intent intent) {
        open(intent, -1);
        pump(Duration.ofMillis(200));
        return current();
    }

    /** The activity on top, or null when the app has no activity left. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The running instance of a service the app started, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Runs the app for the given (main-looper) time. */
    public void pump(Duration duration) {
        long steps = Math.max(1, duration.toMillis() / 50);
        for (long i = 0; i < steps; i++) {
            step();
        }
    }

    /** Runs the app until the condition holds; false when it still fails after the given (main-looper) time. */
    public boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long steps = Math.max(1, timeout.toMillis() / 50);
        for (long i = 0; i < steps; i++) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the app until an activity of the given class is on top; it fails the caller's test otherwise. */
    public <T extends Activity> T waitForActivity(Class<T> type, Duration timeout) {
        if (!waitFor(() -> type.isInstance(current()), timeout)) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, found " + current());
        }
        return type.cast(current());
    }

    /** Presses Back on the top activity. */
    public void back() {
        current().onBackPressed();
        pump(Duration.ofMillis(100));
    }

    /** Destroys what is still running, as the system does when the process ends. */
    public void shutdown() {
        while (!stack.isEmpty()) {
            Entry entry = stack.pop();
            try {
                entry.controller.pause().stop().destroy();
            } catch (RuntimeException | AssertionError ignored) {
                // already past that state
            }
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        services.clear();
        ShadowLooper.idleMainLooper();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        boolean changed = true;
        while (changed) {
            changed = startServices() | stopServices() | startActivities() | finishActivities();
            if (changed) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean startActivities() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            open(next.intent, next.requestCode);
            changed = true;
        }
        shadowOf(app).clearNextStartedActivities();
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type = componentClass(intent, Activity.class);
        if (type == null) {
            outsideIntents.add(intent);
            return;
        }
        if (!stack.isEmpty()) {
            Activity top = current();
            if (!top.isFinishing()) {
                stack.peek().controller.pause().stop();
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().controller.destroy();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Entry(controller, intent, requestCode));
        controller.setup();
    }

    private boolean finishActivities() {
        boolean changed = false;
        for (Entry entry : new ArrayList<>(stack)) {
            Activity activity = entry.controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = stack.peek() == entry;
            stack.remove(entry);
            if (!activity.isDestroyed()) {
                entry.controller.pause().stop().destroy();
            }
            if (wasTop && !stack.isEmpty()) {
                Entry below = stack.peek();
                if (entry.requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    ReflectionHelpers.callInstanceMethod(Activity.class, below.controller.get(), "dispatchActivityResult",
                            ClassParameter.from(String.class, null),
                            ClassParameter.from(int.class, entry.requestCode),
                            ClassParameter.from(int.class, shadow.getResultCode()),
                            ClassParameter.from(Intent.class, shadow.getResultIntent()),
                            ClassParameter.from(String.class, "ACTIVITY_RESULT"));
                }
                if (!below.controller.get().isFinishing()) {
                    below.controller.restart().resume();
                }
            }
            changed = true;
        }
        return changed;
    }

    private boolean startServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = componentClass(intent, Service.class);
            if (type != null && DfuService.class.isAssignableFrom(type)) {
                dfuStarts.add(intent);
            }
            if (type == null || DfuService.class.isAssignableFrom(type)) {
                continue;
            }
            ServiceController<? extends Service> controller = services.get(type.getName());
            if (controller == null) {
                controller = Robolectric.buildService(type, intent);
                controller.create();
                services.put(type.getName(), controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            changed = true;
        }
        return changed;
    }

    private boolean stopServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            changed |= destroyService(intent.getComponent() == null ? null : intent.getComponent().getClassName());
        }
        for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                changed |= destroyService(e.getKey());
            }
        }
        return changed;
    }

    private boolean destroyService(String name) {
        ServiceController<? extends Service> controller = name == null ? null : services.remove(name);
        if (controller == null) {
            return false;
        }
        controller.destroy();
        return true;
    }

    private <T> Class<? extends T> componentClass(Intent intent, Class<T> kind) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(component.getClassName());
            return kind.isAssignableFrom(type) ? type.asSubclass(kind) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
