package com.galdero.maindfuapp;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Device dashboard. It receives scanner and smart-device callbacks and parameter-change callbacks
 * from the FDE and GMC4V2 adapters, and shows device readings in the fields below.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    private static final String TAG = DashBoardActivity.class.getSimpleName();
    private LayoutConnectionField imageCapturePerSlotTimeTab, imageCapturePerSlotDayTimeTab, cabinetLayout;
    private LayoutConnectionField imageCaptureEnableOption;
    private LayoutConnectionField gprsIntervalLayout;
    private LayoutConnectionField imageCaptureIntervalLayout;
    private LayoutConnectionField imageCaptureCountLayout;
    private SmartDeviceManager connectionManager;
    private LayoutConnectionField iBeaconUUIDLayout;
    private LayoutConnectionField iBeaconMajorLayout;
    private LayoutConnectionField iBeaconMinorLayout;
    private LayoutConnectionField iBeaconRSSILayout;
    private LayoutConnectionField iBeaconBroadcastTxLayout;
    private LayoutConnectionField iBeaconAdvtIntervalLayout;
    private LayoutConnectionField iBeaconEnergySavingTxLayout;
    private LayoutConnectionField iBeaconEnergySavingIntervalLayout;
    private LayoutConnectionField enableIBeaconLayout;
    private LayoutConnectionField eddystoneUidNamespaceLayout;
    private LayoutConnectionField eddystoneUidInstanceLayout;
    private LayoutConnectionField eddystoneUidBroadcastTxLayout;
    private LayoutConnectionField eddystoneUidAdvtIntervalLayout;
    private LayoutConnectionField eddystoneUidEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUidEnergySavingIntervalLayout;
    private LayoutConnectionField enableEddystoneUidLayout;
    private LayoutConnectionField eddystoneUrlLayout;
    private LayoutConnectionField eddystoneUrlBroadcastTxLayout;
    private LayoutConnectionField eddystoneUrlAdvtIntervalLayout;
    private LayoutConnectionField eddystoneUrlEnergySavingTxLayout;
    private LayoutConnectionField eddystoneUrlEnergySavingIntervalLayout;
    private LayoutConnectionField enableEddystoneUrlLayout;
    private LayoutConnectionField eddystoneTlmBroadcastTxLayout;
    private LayoutConnectionField eddystoneTlmAdvtIntervalLayout;
    private LayoutConnectionField eddystoneTlmEnergySavingTxLayout;
    private LayoutConnectionField eddystoneTlmEnergySavingIntervalLayout;
    private LayoutConnectionField enableEddystoneTlmLayout;
    private LayoutConnectionField advertisementFrequencyLayout;
    private LayoutConnectionField heartBeatLayout;
    private LayoutConnectionField ambientLightLayout;
    private LayoutConnectionField humidityLayout;
    private LayoutConnectionField environmentLayout;
    private LayoutConnectionField brightnessCamOneLayout;
    private LayoutConnectionField contrastCamOneLayout;
    private LayoutConnectionField cameraQualityCamOneLayout;
    private LayoutConnectionField effectsCamOneLayout;
    private LayoutConnectionField cameraClockCamOneLayout;
    private LayoutConnectionField cdlyCamOneLayout;
    private LayoutConnectionField driveCamOneLayout;
    private LayoutConnectionField brightnessCamTwoLayout;
    private LayoutConnectionField contrastCamTwoLayout;
    private LayoutConnectionField cameraQualityCamTwoLayout;
    private LayoutConnectionField effectsCamTwoLayout;
    private LayoutConnectionField cameraClockCamTwoLayout;
    private LayoutConnectionField cdlyCamTwoLayout;
    private LayoutConnectionField driveCamTwoLayout;
    private LayoutConnectionField doorOpenCountLayout;
    private LayoutConnectionField currentDoorOpenCountLayout;
    private LayoutConnectionField currentEventIndexLayout;
    private LayoutConnectionField currentTimeLayout;
    private LayoutConnectionField diagnosticLayout;
    private LayoutConnectionField batteryModeTimeoutLayout;
    private LayoutConnectionField coolerLockDaysLayout;
    private LayoutConnectionField globalTxPowerLayout;
    private LayoutConnectionField globalTxPowerSavingLayout;
    private LayoutConnectionField advertisementIntervalPowerSavingLayout;
    private LayoutConnectionField gprsUploadTimeOneLayout;
    private LayoutConnectionField gprsUploadTimeTwoLayout;
    private LayoutConnectionField gprsUploadTimeThreeLayout;
    private LayoutConnectionField gprsUploadTimeFourLayout;
    private LayoutConnectionField gprsUploadNumberOfDayLayout;
    private SwitchCompat enableDisableADRSwitch;
    private TextView containerLengthTxt, boxWidthTxt, boxWidthTxt2, boxWidthTxt3, boxWidthTxt4, boxWidthTxt5;

    /**
     * Per-slot capture counts taken from a CURRENT_TIME batch.
     */
    private int imageCaptureTimeSlotOneValue;
    private int imageCaptureTimeSlotTwoValue;
    private int imageCaptureTimeSlotThreeValue;
    /**
     * Applies one batch of command results to the screen on the UI thread, then uses the command
     * of the last item to continue the read sequence, continue the set sequence, or end both. An
     * exception from any item is caught by the outer catch, which drops the remaining items and
     * also skips the reset and sequencing at the end.
     */
    private void updateDeviceDetailInfo(final ArrayList<CommandDataModel> dataList) {
        runOnUiThread(() -> {
            try {
                // Overwritten by every item, so after the loop it holds the command of the final
                // item. An empty list leaves it null, which matches neither chain and ends the
                // sequence.
                Commands lastCommand = null;
                // These persist across items of one batch. READ_EDDYSTONE value items are routed
                // by whatever sub_command_id and parameter_id arrived earlier, so those two items
                // must come before the values they describe.
                int subCommand = 0, parameterId = 0;
                for (CommandDataModel item : dataList) {

                    // Status items are echoed to the update log for every command.
                    if (item.Title.equalsIgnoreCase("Status")) {
                        sendUpdate("Result of " + item.Command + " is: " + item.Data, false, false);
                    }
                    lastCommand = item.Command;
                    // Only a status of 1 updates the field. 0, 1 and 2 map to Small, Medium and
                    // Large; any other value leaves the previous text.
                    if (item.Command == Commands.GET_CABINET_TYPE) {
                        if (item.Title.equalsIgnoreCase("cabinet_type") && item.StatusId == 1) {
                            if (item.Data.equalsIgnoreCase("0"))
                                cabinetLayout.setValue("Small");
                            else if (item.Data.equalsIgnoreCase("1"))
                                cabinetLayout.setValue("Medium");
                            else if (item.Data.equalsIgnoreCase("2"))
                                cabinetLayout.setValue("Large");
                        }
                    }

                    // Matched by title for any command, and checked before the per-command
                    // branches below.
                    if (item.Title.equalsIgnoreCase("emd_parameter_value")) {
                        if (sqLiteEMDParameterModel != null) {
                            Log.e(TAG, "Emd Parameters value => " + item.Data);
                            sqLiteEMDParameterModel.setParameterValue(item.Data);
                            sqLiteEMDParameterModel.updateEmdParameterValue(DashBoardActivity.this);
                        }
                        // The index advances even when sqLiteEMDParameterModel is null, so the EMD
                        // chain keeps moving past parameters it could not store.
                        emdParameterIndex += 1;
                        sendEmdParameterCommand();
                        // This returns from the whole runnable, not just the loop. Remaining items
                        // are ignored, the image-table state is not reset and neither handler is
                        // posted, so sendEmdParameterCommand alone drives what comes next.
                        return;
                    } else if (item.Command == Commands.READ_GLOBAL_TX_POWER && smartDeviceType != SmartDeviceType.StockGateway) {
                        if (item.Title.equalsIgnoreCase("global_tx_power")) {
                            globalTxPowerLayout.setVisibility(View.VISIBLE);
                            globalTxPowerLayout.setValue(item.Data);
                        }
                    } else if (item.Command == Commands.GET_INSIGMA_FRAME_POWER_SAVING_PARA) {
                        if (item.Title.equalsIgnoreCase("advertisement_interval_power_saving")) {
                            advertisementIntervalPowerSavingLayout.setValue(item.Data);
                        } else if (item.Title.equalsIgnoreCase("global_tx_power_saving")) {
                            globalTxPowerSavingLayout.setValue(item.Data);
                        }
                    }

                    if (item.Command == Commands.GET_COOLER_LOCK_DAYS) {
                        if (item.Title.equalsIgnoreCase("Cooler Lock Days")) {
                            coolerLockDaysLayout.setValue(item.Data);
                            // init* fields hold the last value read from or confirmed by the
                            // device. Other parts of the screen can compare against them or
                            // restore them.
                            initCoolerLockDaysValue = item.Data;
                        }
                    }

                    // LoRa fields are matched by title alone, whatever command produced the item.
                    if (item.Title.equalsIgnoreCase("LoRa Packet Sending Interval")) {
                        txtLoRaPacketSendingIntervalValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("ADR")) {
                        enableDisableADRSwitch.setChecked(item.Data.equalsIgnoreCase("1"));
                    } else if (item.Title.equalsIgnoreCase("Message Type")) {
                        // Only "1" means Confirm; every other value, including empty, shows
                        // Unconfirm.
                        txtMessageTypeValue.setText(item.Data.equalsIgnoreCase("1") ? "Confirm" : "Unconfirm");
                    } else if (item.Title.equalsIgnoreCase("Node Activation")) {
                        // Only "1" means ABP; every other value shows OTAA.
                        txtNodeActivationValue.setText(item.Data.equalsIgnoreCase("1") ? "ABP" : "OTAA");
                    } else if (item.Title.equalsIgnoreCase("LoRa Device Address")) {
                        txtDeviceAddressValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("LoRa Network ID")) {
                        txtNetworkIdValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Device EUI")) {
                        txtDeviceEUIValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Application EUI")) {
                        txtApplicationEUIValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Application Session Key")) {
                        txtApplicationSessionKeyValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Network Session Key")) {
                        txtNetworkSessionKeyValue.setText(item.Data);
                    } else if (item.Title.equalsIgnoreCase("Application Key")) {
                        txtApplicationKeyValue.setText(item.Data);
                    }
                    // Guide box and sensor values are matched by title for any command. Each one
                    // also records the baseline used by the set results below.
                    if (item.Title.equalsIgnoreCase("guide_box_length")) {
                        initBoxLengthValue = item.Data;
                        containerLengthTxt.setText(item.Data);
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width")) {
                        initBoxWidthValue = item.Data;
                        boxWidthTxt.setText(item.Data);
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width_two")) {
                        boxWidthTxt2.setText(item.Data);
                        initBoxWidthValue2 = item.Data;
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width_three")) {
                        boxWidthTxt3.setText(item.Data);
                        initBoxWidthValue3 = item.Data;
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width_four")) {
                        boxWidthTxt4.setText(item.Data);
                        initBoxWidthValue4 = item.Data;
                    }
                    if (item.Title.equalsIgnoreCase("guide_box_width_five")) {
                        boxWidthTxt5.setText(item.Data);
                        initBoxWidthValue5 = item.Data;
                    }

                    if (item.Title.equalsIgnoreCase("sensor_read_time")) {
                        sensorTimeTxt.setText(item.Data);
                        initSensorReadTimeValue = item.Data;
                    }
                    if (item.Title.equalsIgnoreCase("no_sensor_used")) {
                        noSensorTxt.setText(item.Data);
                        initNoSensorValue = item.Data;
                    }
                    // Write result for the guide box. On success, the values on screen become the
                    // new baseline. On any other status, the fields are restored to the last
                    // confirmed values, which undoes edits that were shown before the write.
                    if (item.Title.equalsIgnoreCase("set_guide_box_parameter")) {
                        if (item.StatusId == 1) {
                            initBoxLengthValue = containerLengthTxt.getText().toString();
                            initBoxWidthValue = boxWidthTxt.getText().toString();
                            initBoxWidthValue2 = boxWidthTxt2.getText().toString();
                            initBoxWidthValue3 = boxWidthTxt3.getText().toString();
                            initBoxWidthValue4 = boxWidthTxt4.getText().toString();
                            initBoxWidthValue5 = boxWidthTxt5.getText().toString();
                        } else {
                            containerLengthTxt.setText(initBoxLengthValue);
                            boxWidthTxt.setText(initBoxWidthValue);
                            boxWidthTxt2.setText(initBoxWidthValue2);
                            boxWidthTxt3.setText(initBoxWidthValue3);
                            boxWidthTxt4.setText(initBoxWidthValue4);
                            boxWidthTxt5.setText(initBoxWidthValue5);
                        }
                    }
                    // Same accept-or-restore rule as the guide box, for the sensor read time.
                    if (item.Title.equalsIgnoreCase("set_sensor_read_time")) {
                        if (item.StatusId == 1) {
                            initSensorReadTimeValue = sensorTimeTxt.getText().toString();
                        } else {
                            sensorTimeTxt.setText(initSensorReadTimeValue);
                        }
                    }
                    // Eddystone results are ignored entirely for StockSensor and StockGateway
                    // devices.
                    if (item.Command == Commands.READ_EDDYSTONE && smartDeviceType != SmartDeviceType.StockSensor && smartDeviceType != SmartDeviceType.StockGateway) {
                        if (item.Title.equalsIgnoreCase("sub_command_id")) {
                            // A non-numeric id throws, and the outer catch drops the rest of the
                            // batch.
                            subCommand = Integer.parseInt(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("parameter_id")) {
                            parameterId = Integer.parseInt(item.Data);
                        }

                        // Sub-command 1 with parameter 1 carries the enable flags. It shows the
                        // beacon configuration panes and hides smartDeviceConfigLayout. Flags
                        // compare with "1" exactly; anything else reads as off.
                        if (subCommand == 1 && parameterId == 1) {
                            eddyStoneIbeaconConfigurationLayout.setVisibility(View.VISIBLE);
                            smartDeviceConfigLayout.setVisibility(View.GONE);
                            eddyStoneIbeaconConfigurationLayout.setVisibility(View.VISIBLE);
                            eddyStoneIbeaconUidConfigurationLayout.setVisibility(View.VISIBLE);
                            eddyStoneIbeaconUrlConfigurationLayout.setVisibility(View.VISIBLE);
                            eddyStoneIbeaconTlmConfigurationLayout.setVisibility(View.VISIBLE);
                            if (item.Title.equalsIgnoreCase("enable_ibeacon")) {
                                enableIBeaconLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_uid")) {
                                enableEddystoneUidLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_url")) {
                                enableEddystoneUrlLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_tlm")) {
                                enableEddystoneTlmLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_ibeacon_power_saving_mode")) {
                                switchIBeaconPowerSavingMode.setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_uid_power_saving_mode")) {
                                switchEddystoneUIDPowerSavingMode.setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_url_power_saving_mode")) {
                                switchEddystoneURLPowerSavingMode.setChecked(item.Data.equals("1"));
                            }
                            if (item.Title.equalsIgnoreCase("enable_eddystone_beacon_tlm_power_saving_mode")) {
                                switchEddystoneTLMPowerSavingMode.setChecked(item.Data.equals("1"));
                            }
                        }
                        // Sub-commands 2 to 5 fill the iBeacon, Eddystone UID, URL and TLM fields.
                        // Parameter 3 is the transmit-power and interval group in each.
                        if (subCommand == 2) {
                            if (parameterId == 1) {
                                if (item.Title.equalsIgnoreCase("ibeacon_uuid")) {
                                    iBeaconUUIDLayout.setValue(item.Data);
                                }
                            }

                            if (parameterId == 2) {
                                if (item.Title.equalsIgnoreCase("major")) {
                                    iBeaconMajorLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("minor")) {
                                    iBeaconMinorLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("rssi")) {
                                    iBeaconRSSILayout.setValue(item.Data);
                                }
                            }

                            if (parameterId == 3) {
                                if (item.Title.equalsIgnoreCase("broadcast_tx_power")) {
                                    iBeaconBroadcastTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("advertising_interval")) {
                                    iBeaconAdvtIntervalLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_power_tx")) {
                                    iBeaconEnergySavingTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_advertising_interval")) {
                                    iBeaconEnergySavingIntervalLayout.setValue(item.Data);
                                }
                            }
                        }

                        if (subCommand == 3) {
                            if (parameterId == 1) {
                                if (item.Title.equalsIgnoreCase("uid_namespace")) {
                                    // Trimmed because these text values are shown without leading
                                    // or trailing whitespace. The numeric fields are shown as
                                    // received.
                                    eddystoneUidNamespaceLayout.setValue(item.Data.trim());
                                }
                                if (item.Title.equalsIgnoreCase("uid_instance")) {
                                    eddystoneUidInstanceLayout.setValue(item.Data.trim());
                                }
                            }
                            if (parameterId == 3) {
                                if (item.Title.equalsIgnoreCase("broadcast_tx_power")) {
                                    eddystoneUidBroadcastTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("advertising_interval")) {
                                    eddystoneUidAdvtIntervalLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_power_tx")) {
                                    eddystoneUidEnergySavingTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_advertising_interval")) {
                                    eddystoneUidEnergySavingIntervalLayout.setValue(item.Data);
                                }
                            }
                        }

                        if (subCommand == 4) {
                            if (parameterId == 1) {
                                if (item.Title.equalsIgnoreCase("eddystone_url")) {
                                    eddystoneUrlLayout.setValue(item.Data.trim());
                                }
                            }
                            if (parameterId == 3) {
                                if (item.Title.equalsIgnoreCase("broadcast_tx_power")) {
                                    eddystoneUrlBroadcastTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("advertising_interval")) {
                                    eddystoneUrlAdvtIntervalLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_power_tx")) {
                                    eddystoneUrlEnergySavingTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_advertising_interval")) {
                                    eddystoneUrlEnergySavingIntervalLayout.setValue(item.Data);
                                }
                            }
                        }

                        if (subCommand == 5) {
                            if (parameterId == 3) {
                                if (item.Title.equalsIgnoreCase("broadcast_tx_power")) {
                                    eddystoneTlmBroadcastTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("advertising_interval")) {
                                    eddystoneTlmAdvtIntervalLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_power_tx")) {
                                    eddystoneTlmEnergySavingTxLayout.setValue(item.Data);
                                }
                                if (item.Title.equalsIgnoreCase("energy_saving_advertising_interval")) {
                                    eddystoneTlmEnergySavingIntervalLayout.setValue(item.Data);
                                }
                            }
                        }
                    }

                    if (item.Command == Commands.READ_DIAGNOSTIC_EVENT_INTERVAL) {
                        if (item.Title.equalsIgnoreCase("diagnostic_event_interval")) {
                            diagnosticLayout.setValue(item.Data);
                            initDiagnosticValue = item.Data;
                        }
                    }

                    if (item.Command == Commands.READ_BATTERY_MODE_TIMEOUT) {
                        if (item.Title.equalsIgnoreCase("battery_mode_timeout")) {
                            batteryModeTimeoutLayout.setValue(item.Data);
                            initBatteryModeTimeoutValue = item.Data;
                        }
                    }

                    if (item.Command == Commands.GET_CHANGE_LOG) {
                        if (item.Title.equalsIgnoreCase("operation_change_log_value")) {
                            operationChangeLogLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            initEnableOperationChangeLog = item.Data.equals("1");
                        }
                        if (item.Title.equalsIgnoreCase("relay_change_log_value")) {
                            relayChangeLogLayout.getSwitchView().setChecked(item.Data.equals("1"));
                            initEnableRelayChangeLog = item.Data.equals("1");
                        }
                    }

                    if (item.Command == Commands.EVENT_COUNT) {
                        if (item.Title.equalsIgnoreCase("current_event_index")) {
                            currentEventIndexLayout.setValue(item.Data);
                            // A non-numeric index throws, and the outer catch ends the batch
                            // before the sequence advances.
                            currentIndexValue = Integer.parseInt(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("range_of_event_id")) {
                            lastReadIndexLayout.setValue(item.Data);
                            lastReadIndexValue = Integer.parseInt(item.Data);
                        }
                    } else if (item.Command == Commands.GET_SMART_HUB_WIFI_BLE_MAC) {
                        if (item.Title.equalsIgnoreCase("BLE MACAddress")) {
                            BLEMacAddress = item.Data;
                        }
                    } else if (item.Command == Commands.READ_CONFIGURATION_PARAMETER) {
                        if (item.Title.equalsIgnoreCase("advertising_period_milliseconds")) {
                            advertisementFrequencyLayout.setValue(item.Data);
                            initAddsPeriodInterval = item.Data;
                        }
                        if (item.Title.equalsIgnoreCase("movement_threshold_g_value")) {
                            movementGLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("periodic_interval_in_minutes")) {
                            heartBeatLayout.setValue(item.Data);
                            initHeartBeatValue = item.Data;
                        }
                        if (item.Title.equalsIgnoreCase("movement_threshold_time")) {
                            movementTimeLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("temperature_out_of_threshold")) {
                            temperatureLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("light_out_of_threshold")) {
                            ambientLightLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("humidity_out_of_threshold")) {
                            humidityLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("environment_interval_in_minutes")) {
                            environmentLayout.setValue(item.Data);
                            initEnvironmentValue = item.Data;
                            Log.e(TAG, "run: initEnvironmentValue => " + initEnvironmentValue);
                        }
                    } else if (item.Command == Commands.READ_CAMERA_SETTING) {
                        if (item.Title.equalsIgnoreCase("brightness")) {
                            brightnessCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("contrast")) {
                            contrastCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("saturation")) {
                            saturationCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("shutter_speed")) {
                            shutterSpeedCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("camera_quality")) {
                            cameraQualityCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("effect")) {
                            effectsCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("light_mode")) {
                            lightModeCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("camera_clock")) {
                            cameraClockCamOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("cdly")) {
                            cdlyCamOneLayout.setValue(item.Data);

                            // For these camera types, the cdly field is relabelled as the image
                            // rotation angle. For camera one, the relabel is tied to the cdly
                            // item.
                            if (lastConnectedSmartDevice != null && (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON)) {
                                cdlyCamOneLayout.setLabel(getString(R.string.image_rotation_angle));
                            }

                        }
                        if (item.Title.equalsIgnoreCase("Drive")) {
                            driveCamOneLayout.setValue(item.Data);
                        }
                    } else if (item.Command == Commands.READ_CAMERA2_SETTING) {
                        if (item.Title.equalsIgnoreCase("brightness")) {
                            brightnessCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("contrast")) {
                            contrastCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("saturation")) {
                            saturationCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("shutter_speed")) {
                            shutterSpeedCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("camera_quality")) {
                            cameraQualityCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("effect")) {
                            effectsCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("light_mode")) {
                            lightModeCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("camera_clock")) {
                            cameraClockCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("cdly")) {
                            cdlyCamTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Drive")) {
                            driveCamTwoLayout.setValue(item.Data);
                            // For camera two, the same relabel is tied to the Drive item, so it
                            // happens only when a Drive item arrives in the batch.
                            if (lastConnectedSmartDevice != null && (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartVisionV7R1
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision
                                    || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON)) {
                                cdlyCamTwoLayout.setLabel(getString(R.string.image_rotation_angle));
                            }
                        }
                    } else if (item.Command == Commands.READ_GYROSCOPE_DATA) {
                        if (item.Title.equalsIgnoreCase("angle_1_door_open_image_trigger")) {
                            angle1_image_trigger_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("angle_2_door_open_image_trigger")) {
                            angle2_image_trigger_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("door_open_angle_1")) {
                            door_open_angle1_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("door_open_angle_2")) {
                            door_close_angle2_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("trigger_delta")) {
                            trigger_delta_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("image_capture_mode")) {
                            image_capture_mode_txt.setText(item.Data);
                            // The mode is stored before OnImageCaptureModeChange runs, so the
                            // handler sees the new value.
                            image_capture_mode = Integer.parseInt(item.Data);

                            OnImageCaptureModeChange();
                        }
                        if (item.Title.equalsIgnoreCase("cam_sequence")) {
                            cam_sequence_txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("door_open_count")) {
                            doorOpenCountLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("current_door_open_count")) {
                            currentDoorOpenCountLayout.setValue(item.Data);
                        }
                        // Selects the tab whose index equals the option and enables only that one
                        // of tabs 0 to 4. A value outside 0 to 4 leaves all five disabled.
                        if (item.Title.equalsIgnoreCase("image_capture_enable_option")) {
                            imageCaptureEnableOption.setValue(item.Data);
                            int value = Integer.parseInt(item.Data);
                            setCurrentTab(value);
                            for (int i = 0; i < 5; i++) {
                                enableDisableTabs(i, i == value);
                            }
                        }
                        // One per-slot count is mirrored into the tab, day-time tab, single-time
                        // and count fields so they always agree after a read.
                        if (item.Title.equalsIgnoreCase("image_capture_per_time_slot")) {
                            imageCapturePerSlotTimeTab.setValue(item.Data);
                            imageCapturePerSlotDayTimeTab.setValue(item.Data);
                            imageSingleTimeCaptureOptionLayout.setValue(item.Data);
                            imageCaptureCountLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Image Capture Interval")) {
                            imageCaptureIntervalLayout.setValue(item.Data);
                        }

                    } else if (item.Command == Commands.GET_IMAGE_CAPTURE_COUNT) {
                        if (item.Title.equalsIgnoreCase("Image Capture Count")) {
                            imageCaptureCountLayout.setValue(item.Data);
                        }
                    } else if (item.Command == Commands.READ_ENERGY_SAVING_VALUE) {
                        // Every item of this command writes to the same text view, so the last
                        // item's value is the one shown.
                        beacon_Energy_Saving_Start_Time_text.setText(item.Data);
                    } else if (item.Command == Commands.READ_IMAGE_FILE_TABLE) {
                        // Counted per batch and reset to 0 after the loop, so the first two items
                        // of every READ_IMAGE_FILE_TABLE batch are skipped and only the third
                        // onward builds rows.
                        imageTableRowCount++;
                        if (imageTableRowCount > 2) {
                            Resources r = getResources();
                            // Zero dip is 0 px. Every cell below takes this width together with
                            // weight 1f, so the cells share the row width equally.
                            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
                            if (item.Title.equals("image_number")) {
                                ImageNumber = item.Data;
                            }
                            // A change of image_number starts a new row, and that item itself adds
                            // no cell. Later items with the same number add value cells until
                            // image_sequence_number closes the row with the download and delete
                            // icons and inserts it.
                            if (!ImageNumber.equals(oldImageNumber)) {
                                tbRowForImageFileTable = new TableRow(this);
                                oldImageNumber = ImageNumber;
                            } else {
                                if (item.Title.equals("image_sequence_number")) {
                                    TextView txtImageSeqNo = new TextView(this);
                                    txtImageSeqNo.setText(item.Data);
                                    txtImageSeqNo.setGravity(Gravity.CENTER);
                                    txtImageSeqNo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                                            1f));
                                    txtImageSeqNo.getLayoutParams().width = (int) dp;
                                    tbRowForImageFileTable.addView(txtImageSeqNo);

                                    ImageView imgDownload = new ImageView(this);
                                    imgDownload.setImageDrawable(getResources().getDrawable(R.drawable.download));
                                    imgDownload.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                                            1f));
                                    imgDownload.getLayoutParams().height = TableRow.LayoutParams.WRAP_CONTENT;
                                    int downloadImagePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, r.getDisplayMetrics());
                                    imgDownload.getLayoutParams().width = (int) dp;
                                    imgDownload.setPadding(downloadImagePadding, downloadImagePadding, downloadImagePadding, downloadImagePadding);
                                    idsForImageDownload++;
                                    imgDownload.setId(idsForImageDelete + 1);
                                    imgDownload.setOnClickListener(view -> {
                                        // The image number is read from child index 2 of the row.
                                        // Cells are added in the order items arrive, so the
                                        // device's item order decides which value sits in the
                                        // third cell.
                                        TableRow tbImageRow = (TableRow) view.getParent();
                                        final TextView txtImageNo = (TextView) tbImageRow.getChildAt(2);
                                        FetchData(Commands.READ_IMAGE_SPECIFIC_SEQUENCE, Common.getIntBytes(Integer.parseInt(txtImageNo.getText().toString())));
                                    });
                                    tbRowForImageFileTable.addView(imgDownload);

                                    ImageView imgDelete = new ImageView(this);
                                    imgDelete.setImageDrawable(getResources().getDrawable(R.drawable.delete));
                                    // Pre-increment before negating: a counter at 0 gives this
                                    // icon id -1, and the next one -2.
                                    imgDelete.setId(-++idsForImageDelete);
                                    imgDelete.setOnClickListener(view -> {
                                        TableRow tbImageRow = (TableRow) view.getParent();
                                        final TextView txtImageNo = (TextView) tbImageRow.getChildAt(2);
                                        // Only delete sets showCommandPopup; the download handler
                                        // above leaves it as it is.
                                        showCommandPopup = true;
                                        FetchData(Commands.DELETE_IMAGE, Common.getIntBytes(Integer.parseInt(txtImageNo.getText().toString())));
                                    });
                                    imgDelete.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                                            1f));
                                    imgDelete.getLayoutParams().width = (int) dp;
                                    imgDelete.setPadding(downloadImagePadding, downloadImagePadding, downloadImagePadding, downloadImagePadding);
                                    tbRowForImageFileTable.addView(imgDelete);
                                    // The row is attached only here, so a row whose
                                    // image_sequence_number item never arrives is never shown.
                                    imageTableContainer.addView(tbRowForImageFileTable, rowCount + 1);
                                } else {
                                    TextView txtValue = new TextView(this);
                                    txtValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,
                                            1f));
                                    txtValue.setText(item.Data);
                                    txtValue.setTextColor(Color.BLACK);
                                    txtValue.getLayoutParams().width = (int) dp;
                                    tbRowForImageFileTable.addView(txtValue);
                                }
                            }
                        }
                    } else if (item.Command == Commands.FIRMWARE_DETAIL) {
                        if (item.Title.equalsIgnoreCase("Firmware")) {
                            this.firmwareLbl.setText(item.Data);
                            // Every stored ping row for this MAC address gets the new firmware
                            // version. The address is trimmed before matching. Double.valueOf
                            // throws on a non-numeric value, leaving the rows after the failing
                            // one unsaved.
                            List<SqLiteSmartDevicePingModel> sqLiteSmartDevicePingModelList = new SqLiteSmartDevicePingModel().load(this.getApplicationContext(), " DeviceMacAddress = ?", new String[]{
                                    lastConnectedSmartDevice.getAddress().trim()
                            });
                            for (SqLiteSmartDevicePingModel sqLiteSmartDevicePingModel : sqLiteSmartDevicePingModelList) {
                                sqLiteSmartDevicePingModel.setId(sqLiteSmartDevicePingModel.getId());
                                sqLiteSmartDevicePingModel.setFirmwareVersion(Double.valueOf(item.Data));
                                sqLiteSmartDevicePingModel.save(this.getApplicationContext());
                            }
                            float firmware = Float.parseFloat(item.Data);
                            // The energy-saving layout is only ever made visible here, never
                            // hidden, so it stays shown after switching to a device that does not
                            // support it.
                            if (Utils.isEnergySavingParameterSupported(smartDeviceType, firmware))
                                energySavingLayout.setVisibility(View.VISIBLE);
                            checkFirmwareVersion(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stm_firmware")) {
                            this.stmFirmwareTxt.setText(item.Data);

                            // Parsed back from the text just set, so this is item.Data. A
                            // non-numeric value throws and the outer catch ends the batch.
                            float stmFirmwareValue = Float.parseFloat(this.stmFirmwareTxt.getText().toString());
                            SqLiteSmartDeviceTypeModel model = new SqLiteSmartDeviceTypeModel();
                            String smartDeviceSerialPrefix = this.lastConnectedSmartDevice.getSerialNumberPrefix();
                            List<SqLiteSmartDeviceTypeModel> models = model.load(this.getApplicationContext(), " SerialNumberPrefix = ?", new String[]{
                                    smartDeviceSerialPrefix
                            });

                            // Stays 0 when connectionManager is null. Any non-zero installed
                            // version then differs and shows the update icon, for example 0.0
                            // against 1.2.
                            float latestStmFirmwareVersion = 0.0F;
                            // The first row with a matching serial number prefix is used. With no
                            // matching row, the icon is hidden.
                            if (models.size() > 0) {
                                SqLiteSmartDeviceTypeModel type = models.get(0);
                                if (connectionManager != null) {
                                    // An STM type of 1 is compared with the STM2 column of the
                                    // device-type row; every other type uses the plain STM column.
                                    if (connectionManager.getSTMType() == 1) {
                                        latestStmFirmwareVersion = type.getLatestSTM2Firmware();
                                    } else {
                                        latestStmFirmwareVersion = type.getLatestSTMFirmware();
                                    }
                                }
                                // Exact float comparison, so any difference shows the icon,
                                // including an installed version higher than the stored latest.
                                if (latestStmFirmwareVersion != stmFirmwareValue) {
                                    findViewById(R.id.stm_update_icon).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.stm_update_icon).setVisibility(View.GONE);
                                }
                            } else {
                                findViewById(R.id.stm_update_icon).setVisibility(View.GONE);
                            }
                        }
                    } else if (smartDeviceType != SmartDeviceType.SollatekFFM2BB && smartDeviceType != SmartDeviceType.SollatekGMC4 && smartDeviceType != SmartDeviceType.SollatekGMC4V2 && item.Command == Commands.GET_SERIAL_NUMBER_OF_DEVICE) {
                        deviceSerialButton.setText(item.Data);
                    } else if (item.Command == Commands.CURRENT_TIME) {
                        if (item.Title.equalsIgnoreCase("time_of_device")) {
                            currentTimeLayout.setValue(item.Data);
                            Calendar lastTimeSynchronizeCalender = Calendar.getInstance();
                            // The device time is shown with the phone time at which it was read.
                            // This replaces the plain value set just above.
                            String output = (item.Data + " at " + getCurrentDate(lastTimeSynchronizeCalender.getTimeInMillis()));
                            currentTimeLayout.setValue(output);
                        }

                        // Slot 1 also feeds the single-time start field. The raw value is kept in
                        // the static Utils fields, which outlive this screen.
                        if (item.Title.equalsIgnoreCase("image_1_enable_date")) {
                            imageTimeOneDayTimeTab.setValue(item.Data);
                            imageTimeOneTimeTab.setValue(Common.getFormattedTimeString(item.Data));
                            Utils.imageTimeOneTimeTab = item.Data;
                            Utils.imageSingleTimeImageStartTimeLayout = item.Data;
                            imageSingleTimeImageStartTimeLayout.setValue(Common.getFormattedTimeString(item.Data));
                        }

                        // Slot 2 also feeds the single-time end field.
                        if (item.Title.equalsIgnoreCase("image_2_enable_date")) {
                            imageTimeTwoDayTimeTab.setValue(item.Data);
                            imageTimeTwoTimeTab.setValue(Common.getFormattedTimeString(item.Data));
                            Utils.imageTimeTwoTimeTab = item.Data;
                            Utils.imageSingleTimeImageEndTimeLayout = item.Data;
                            imageSingleTimeImageEndTimeLayout.setValue(Common.getFormattedTimeString(item.Data));
                        }

                        if (item.Title.equalsIgnoreCase("image_3_enable_date")) {
                            imageTimeThreeDayTimeTab.setValue(item.Data);
                            imageTimeThreeTimeTab.setValue(Common.getFormattedTimeString(item.Data));
                            Utils.imageTimeThreeTimeTab = item.Data;
                        }

                        if (item.Title.equalsIgnoreCase("image_capture_per_time_slot_1")) {
                            // Kept as ints for later use. A non-numeric value throws and ends the
                            // batch.
                            imageCaptureTimeSlotOneValue = Integer.parseInt(item.Data);
                            Log.d(TAG, "updateDeviceDetailInfo: imageCaptureTimeSlotOneValue => " + imageCaptureTimeSlotOneValue);
                        }
                        if (item.Title.equalsIgnoreCase("image_capture_per_time_slot_2")) {
                            imageCaptureTimeSlotTwoValue = Integer.parseInt(item.Data);
                            Log.d(TAG, "updateDeviceDetailInfo: imageCaptureTimeSlotTwoValue => " + imageCaptureTimeSlotTwoValue);
                        }
                        if (item.Title.equalsIgnoreCase("image_capture_per_time_slot_3")) {
                            imageCaptureTimeSlotThreeValue = Integer.parseInt(item.Data);
                            Log.d(TAG, "updateDeviceDetailInfo: imageCaptureTimeSlotThreeValue => " + imageCaptureTimeSlotThreeValue);
                        }
                    } else if (item.Command == Commands.SET_REAL_TIME_CLOCK) {
                        sendUpdate("SET_REAL_TIME_CLOCK == Success", true, false);
                        FetchData(Commands.CURRENT_TIME, null);
                    } else if (lastCommand == Commands.ERASE_EVENT_DATA) {
                        sendUpdate("ERASE_EVENT_DATA ::" + item.Title + "::" + item.Data, true, false);
                        FetchData(Commands.EVENT_COUNT, null);
                    }


                    // Keyed on lastCommand, which is the current item's command, so every item of
                    // a GET_SH_APN batch passes through these title checks.
                    if (lastCommand == Commands.GET_SH_APN) {
                        if (item.Title.equalsIgnoreCase("Network Priority 1")) {
                            int networkPriority = Integer.parseInt(item.Data);
                            // The cached field is updated before the selection, so a second item
                            // with the same value in the batch is a no-op.
                            if (DashBoardActivity.this.networkPriorityOne != networkPriority) {
                                DashBoardActivity.this.networkPriorityOne = networkPriority;
                                // Priorities 0 to 3 select the matching dropdown entry; any other
                                // value selects entry 4. The dropdown is touched only when the
                                // value differs from the cached field, so a read that repeats the
                                // cached value leaves the current selection alone.
                                if (DashBoardActivity.this.networkPriorityOne > -1 && DashBoardActivity.this.networkPriorityOne < 4) {
                                    DashBoardActivity.this.networkPriorityOneLayout.getDropdownView().setSelection(DashBoardActivity.this.networkPriorityOne);
                                } else {
                                    DashBoardActivity.this.networkPriorityOneLayout.getDropdownView().setSelection(4);
                                }
                            }
                        }
                        if (item.Title.equalsIgnoreCase("Network Priority 2")) {
                            int networkPriority = Integer.parseInt(item.Data);
                            if (DashBoardActivity.this.networkPriorityTwo != networkPriority) {
                                DashBoardActivity.this.networkPriorityTwo = networkPriority;
                                if (DashBoardActivity.this.networkPriorityTwo > -1 && DashBoardActivity.this.networkPriorityTwo < 4) {
                                    DashBoardActivity.this.networkPriorityTwoLayout.getDropdownView().setSelection(DashBoardActivity.this.networkPriorityTwo);
                                } else {
                                    DashBoardActivity.this.networkPriorityTwoLayout.getDropdownView().setSelection(4);
                                }
                            }
                        }
                        if (item.Title.equalsIgnoreCase("Network Priority 3")) {
                            int networkPriority = Integer.parseInt(item.Data);
                            if (DashBoardActivity.this.networkPriorityThree != networkPriority) {
                                DashBoardActivity.this.networkPriorityThree = networkPriority;
                                if (DashBoardActivity.this.networkPriorityThree > -1 && DashBoardActivity.this.networkPriorityThree < 4) {
                                    DashBoardActivity.this.networkPriorityThreeLayout.getDropdownView().setSelection(DashBoardActivity.this.networkPriorityThree);
                                } else {
                                    DashBoardActivity.this.networkPriorityThreeLayout.getDropdownView().setSelection(4);
                                }
                            }
                        }
                        if (item.Title.equalsIgnoreCase("Smart Gateway APN")) {
                            this.mShApnValueTextView.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Smart Gateway URL")) {
                            this.mShUrlValueTextView.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Username for APN")) {
                            this.txtSHUsernameValue.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Password for APN")) {
                            this.txtSHPasswordValue.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("GPRS Interval")) {
                            gprsIntervalLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("GPS Interval")) {
                            wifiIntervalLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("GPS without motion Interval")) {
                            wifiWithoutMotionLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("GPS with motion Interval")) {
                            wifiWithMotionLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("Motion Stop Interval")) {
                            wifiWithMotionStopIntervalLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_interval")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_INTERVAL");
                            this.mScanIntervalTextView.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_on_time")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_ON_TIME");
                            this.mScanOnTimeTextView.setText(item.Data);
                            if (Utils.isGatewayParametersSupported(smartDeviceType)) {
                                txtScanOnTimeValue.setText(item.Data);
                            }
                        }
                        if (item.Title.equalsIgnoreCase("battery_powered")) {
                            // Each numeric field has its own try, so one non-numeric value blanks
                            // only that field instead of ending the batch through the outer catch.
                            try {
                                tgBatteryPoweredValue = Integer.parseInt(item.Data);
                                // 0 means no battery-powered functionality; any other number means
                                // it is allowed.
                                txtBatteryPoweredValue.setText(tgBatteryPoweredValue == 0 ? "No Battery Powered Functionality" : "Allow Battery Powered Functionality");
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                                txtBatteryPoweredValue.setText("");
                            }
                        }
                        if (item.Title.equalsIgnoreCase("ping_clear_time")) {
                            try {
                                tgPingClearTimeValue = Integer.parseInt(item.Data);
                                txtPingClearTimeValue.setText(item.Data);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                                txtPingClearTimeValue.setText("");
                            }
                        }
                        if (item.Title.equalsIgnoreCase("event_chunk_size")) {
                            try {
                                eventChunkSizeValue = Integer.parseInt(item.Data);
                                txtEventChunkSizeValue.setText(item.Data);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                                // A failed parse shows "-" here, while battery powered and ping
                                // clear time show an empty string.
                                txtEventChunkSizeValue.setText("-");
                            }
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_start_time_1")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_START_TIME_1");
                            this.scanStartTime1Txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_start_time_2")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_START_TIME_2");
                            this.scanStartTime2Txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_start_time_3")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_START_TIME_3");
                            this.scanStartTime3Txt.setText(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("stock_gateway_scan_start_time_4")) {
                            Log.i(TAG, "KEY_STOCK_GATEWAY_SCAN_START_TIME_4");
                            this.scanStartTime4Txt.setText(item.Data);
                        }

                        if (item.Title.equalsIgnoreCase("key_gprs_upload_time_1")) {
                            gprsUploadTimeOneLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("key_gprs_upload_time_2")) {
                            gprsUploadTimeTwoLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("key_gprs_upload_time_3")) {
                            gprsUploadTimeThreeLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("key_gprs_upload_time_4")) {
                            gprsUploadTimeFourLayout.setValue(item.Data);
                        }
                        if (item.Title.equalsIgnoreCase("key_number_of_days")) {
                            gprsUploadNumberOfDayLayout.setValue(item.Data);
                        }

                    }

                    // The save button is disabled for every item of a calibrate result. Any status
                    // other than 1 shows the failure toast, whatever the title.
                    if (lastCommand == Commands.SET_CALIBRATE_DEVICE) {
                        saveButton.setEnabled(false);
                        MyBugfender.Log.d(TAG, "SET_CALIBRATE_DEVICE StatusId => " + item.StatusId);
                        if (item.StatusId == 1) {
                            if (item.Title.equalsIgnoreCase("set_guide_box_width_and_length")) {
                                showToast("Guide width and length updated!");
                            } else if (item.Title.equalsIgnoreCase("set_calibrate")) {
                                showToast("SmartDevice Calibrated!");
                            }
                        } else {
                            MyBugfender.Log.d(TAG, "SET_CALIBRATE_DEVICE failed");
                            showToast("SmartDevice Calibration failed!");
                        }
                    }
                    if (lastCommand == Commands.GET_PIR_COUNTS) {
                        if (item.Title.equalsIgnoreCase("PIR Counts")) {
                            // 0 shows Health Interval; any other number shows At End of day.
                            pirCountLayout.setValue(Integer.parseInt(item.Data) == 0 ? "Health Interval" : "At End of day");
                        }

                    }
                }
                // Per-batch image-table state is cleared so the next READ_IMAGE_FILE_TABLE batch
                // starts skipping and numbering from scratch. Rows already built stay in
                // imageTableContainer.
                imageTableRowCount = 0;
                oldImageNumber = null;
                ImageNumber = null;
                rowCount = 0;
                sendUpdate("Completed " + lastCommand + " Execution", false, false);
                // Read commands continue the read sequence, set commands continue the set sequence, anything else ends both.
                if (lastCommand == Commands.FIRMWARE_DETAIL || lastCommand == Commands.EVENT_COUNT || lastCommand == Commands.GET_SMART_HUB_WIFI_BLE_MAC || lastCommand == Commands.READ_CONFIGURATION_PARAMETER || lastCommand == Commands.READ_CAMERA_SETTING || lastCommand == Commands.READ_CAMERA2_SETTING || lastCommand == Commands.READ_GYROSCOPE_DATA || lastCommand == Commands.READ_ENERGY_SAVING_VALUE || lastCommand == Commands.READ_IMAGE_FILE_TABLE || lastCommand == Commands.CURRENT_TIME || lastCommand == Commands.READ_EDDYSTONE || lastCommand == Commands.READ_GLOBAL_TX_POWER || lastCommand == Commands.GET_SERIAL_NUMBER_OF_DEVICE || lastCommand == Commands.READ_DIAGNOSTIC_EVENT_INTERVAL || lastCommand == Commands.READ_BATTERY_MODE_TIMEOUT || lastCommand == Commands.GET_CHANGE_LOG || lastCommand == Commands.GET_INSIGMA_FRAME_POWER_SAVING_PARA || lastCommand == Commands.GET_LORA_TAG_CONFIGURATION || lastCommand == Commands.GET_SH_APN || lastCommand == Commands.GUIDE_BOX_LENGTH_AND_WIDTH || lastCommand == Commands.GET_COOLER_LOCK_DAYS || lastCommand == Commands.GET_PIR_COUNTS || lastCommand == Commands.GET_SOCIAL_DISTANCING || lastCommand == Commands.GET_IMAGE_CAPTURE_COUNT || lastCommand == Commands.GET_CABINET_TYPE) {

                    // Progress is shown again before the next read step if something dismissed it
                    // mid-sequence.
                    if (!isShowing()) {
                        showProgress("");
                    }
                    mGetHandler.post(nextStep);
                } else if (lastCommand == Commands.SET_CABINET_TYPE || lastCommand == Commands.SET_INTERVAL || lastCommand == Commands.MODIFY_LAST_READ_EVENT_INDEX || lastCommand == Commands.ENABLE_TAKE_PICTURE || lastCommand == Commands.SET_STANDBY_MODE || lastCommand == Commands.SET_CAMERA_SETTING || lastCommand == Commands.SET_CAMERA2_SETTING || lastCommand == Commands.SET_DOOR_OPEN_ANGLE || lastCommand == Commands.SET_SENSOR_THRESHOLD || lastCommand == Commands.SET_ADVERTISING_PERIOD || lastCommand == Commands.SET_IBEACON_UUID || lastCommand == Commands.SET_MAJOR_MINOR_VERSION || lastCommand == Commands.SET_SERIAL_NUMBER || lastCommand == Commands.SET_MAC_ADDRESS || lastCommand == Commands.SET_VALIDATE_PASSWORD || lastCommand == Commands.SET_EDDYSTONE || lastCommand == Commands.SET_GLOBAL_TX_POWER || lastCommand == Commands.SET_DOOR_OPEN_COUNT || lastCommand == Commands.SET_ENERGY_SAVING_MODE || lastCommand == Commands.WRITE_BATTERY_MODE_TIMEOUT || lastCommand == Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA || lastCommand == Commands.SET_CHANGE_LOG || lastCommand == Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL || lastCommand == Commands.SET_LORA_TAG_CONFIGURATION || lastCommand == Commands.SET_SH_APN || lastCommand == Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH || lastCommand == Commands.SET_COOLER_LOCK_DAYS || lastCommand == Commands.SET_PIR_COUNTS || lastCommand == Commands.SET_SOCIAL_DISTANCING || lastCommand == Commands.SET_IMAGE_CAPTURE_COUNT) {
                    // The change flag is cleared once this set command completes, whatever the
                    // status of its items.
                    if (lastCommand == Commands.SET_IMAGE_CAPTURE_COUNT) {
                        isImageCaptureCountChanged = false;
                        Log.d(TAG, "Image Capture Count Set Successfully");
                    }
                    mHandlerSetCommand.post(nextStepSetCommands);
                } else {
                    // Any command not in either list, or a null lastCommand, stops both sequences,
                    // drops their pending steps and dismisses progress.
                    isDeviceDetailRunning = false;
                    mGetHandler.removeCallbacks(executeCurrentStep);
                    mHandlerSetCommand.removeCallbacks(executeCurrentStepSetCommands);
                    dismissProgress();
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });
    }

}
