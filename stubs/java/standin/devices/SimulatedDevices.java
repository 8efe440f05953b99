/* Stand-in for the radio and the hardware (there is none under Robolectric): the simulated smart
 * devices in range, read from a JSON data file. By default the file named by the system property
 * "standin.devices", else stubs/data/devices.json; a test loads another with load(File).
 * The file is {"devices": [ ... ]}, each device with: mac, serialNumber (model of 8 characters,
 * HW major and minor digits, number), type (a SmartDeviceType name), firmware, stmFirmware and
 * stmType (optional), password, dfuMac, rssi, txPower, packetSize (20 or 240), dfuTimeoutSeconds,
 * lastReadEventIndex, controllerSilent (true: the controller behind the device never answers a parameter
 * change), advertisement (SmartDeviceModel.Field names and values), settings (reply
 * titles and values; "camera2.", "ibeacon.", "uid.", "url.", "tlm." prefix the repeated titles,
 * "emdN." those of energy meter parameter N, "parameter.NAME" is a controller parameter,
 * "COMMAND.title" / "COMMAND.raw" (hex) answer reads without a layout), events (type, time in
 * seconds, temperature, humidity, light, doorOpen, battery) and pictures (base64 images). */
package standin.devices;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SimulatedDevices {

    private static final String TAG = SimulatedDevices.class.getName();
    /** The system property naming the data file. */
    public static final String PROPERTY = "standin.devices";
    /** The data file used when the property is not set. */
    public static final String DEFAULT_FILE = "stubs/data/devices.json";

    private static List<SimulatedDevice> devices;

    /** The data file: a list of devices. */
    private static class DataFile {
        List<SimulatedDevice> devices;
    }

    /**
     * Replaces the devices with those of the given data file.
     */
    public static synchronized void load(File file) {
        List<SimulatedDevice> loaded = new ArrayList<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            DataFile data = new Gson().fromJson(reader, DataFile.class);
            if (data != null && data.devices != null) {
                for (SimulatedDevice device : data.devices) {
                    device.init();
                    loaded.add(device);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        MyBugfender.Log.d(TAG, "Loaded " + loaded.size() + " simulated devices from " + file);
        devices = loaded;
    }

    /**
     * Every simulated device (the default data file is read on first use).
     */
    public static synchronized List<SimulatedDevice> all() {
        if (devices == null) {
            load(new File(System.getProperty(PROPERTY, DEFAULT_FILE)));
        }
        return Collections.unmodifiableList(new ArrayList<>(devices));
    }

    /**
     * The device now advertising with this MAC address, or null.
     */
    public static synchronized SimulatedDevice find(String address) {
        for (SimulatedDevice device : all()) {
            if (device.getAddress().equalsIgnoreCase(address == null ? "" : address.trim())) {
                return device;
            }
        }
        return null;
    }
}
