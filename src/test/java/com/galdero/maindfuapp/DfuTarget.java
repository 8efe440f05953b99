package com.galdero.maindfuapp;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.devices.SimulatedDevice;
import standin.devices.SimulatedDevices;

/**
 * Plays the DFU device's side of a transfer that Nordic's DfuService would run over GATT, which Robolectric
 * has not got: for the address and file the app started the service with, it sends the broadcasts
 * DfuBaseService sends (those DfuServiceListenerHelper hands to the app's listener), and the simulated device
 * waiting in DFU mode at that address takes the image and restarts.
 */
public final class DfuTarget {

    private DfuTarget() {
    }

    /** Runs the app until it starts DfuService and returns that start's intent. */
    public static Intent awaitStart(AppHost host, Duration timeout) {
        if (!host.waitFor(() -> !host.dfuStarts.isEmpty(), timeout)) {
            throw new AssertionError("the app started no DFU transfer");
        }
        return host.dfuStarts.remove(0);
    }

    /**
     * A whole transfer: connecting, starting, progress to 100 %, disconnecting and completed. The device then
     * runs the given application version (null when the image was a bootloader).
     */
    public static void complete(AppHost host, Intent start, String version) {
        File image = new File(start.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        if (!image.isFile()) {
            throw new AssertionError("the DFU image is not there: " + image);
        }
        for (int progress : new int[]{DfuBaseService.PROGRESS_CONNECTING, DfuBaseService.PROGRESS_STARTING, 0, 50,
                100, DfuBaseService.PROGRESS_DISCONNECTING}) {
            progress(host, start, progress);
        }
        device(start).takeFirmwareImage(version);
        progress(host, start, DfuBaseService.PROGRESS_COMPLETED);
    }

    /** The transfer breaks off with the given Nordic error after it connected; the device stays in DFU mode. */
    public static void fail(AppHost host, Intent start, int error) {
        progress(host, start, DfuBaseService.PROGRESS_CONNECTING);
        send(host, new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address(start))
                .putExtra(DfuBaseService.EXTRA_DATA, error)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
    }

    /** The transfer is aborted (as DfuBaseService reports when stopped) after it connected and started. */
    public static void abort(AppHost host, Intent start) {
        for (int progress : new int[]{DfuBaseService.PROGRESS_CONNECTING, DfuBaseService.PROGRESS_STARTING, 0,
                DfuBaseService.PROGRESS_ABORTED}) {
            progress(host, start, progress);
        }
    }

    private static SimulatedDevice device(Intent start) {
        SimulatedDevice device = SimulatedDevices.find(address(start));
        if (device == null || !device.isDfuMode()) {
            throw new AssertionError("no device waits in DFU mode at " + address(start));
        }
        return device;
    }

    private static String address(Intent start) {
        return start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS);
    }

    private static void progress(AppHost host, Intent start, int progress) {
        send(host, new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address(start))
                .putExtra(DfuBaseService.EXTRA_DATA, progress)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1)
                .putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1));
    }

    private static void send(AppHost host, Intent broadcast) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(broadcast);
        host.pump(Duration.ofMillis(100));
    }
}
