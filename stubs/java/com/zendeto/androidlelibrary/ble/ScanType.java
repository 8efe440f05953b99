/* Stand-in for the maker's BLE library (not available): what a scan looks for. LeScanParser
 * filters each advertisement by it. */
package com.zendeto.androidlelibrary.ble;

public enum ScanType {
    All, Production, WhitelistDevices, SollatekFDEOnlyDevices, SmartBeaconInstallation, SollatekDevices, SmartTagInstallation, SmartTagAONInstallation, SmartTagAON, TemperatureTrackerInstallation, TemperatureGatewayInstallation, SmartHubBat, SmartHubInstallation, ImberaInstallation, SmartTrackAONInstallation, SmartTrackAON4GInstallation, GMC4Installation, GMC4V2Installation, GBR4Installation, GBR3Installation, GBR1Installation, FFM2BBInstallation, FFXYV2Installation, FFXYInstallation, FFXV2Installation, FFXInstallation, JEAInstallation, FFMBInstallation, FDEInstallation, IceCam_AON, IceCamVisionInstallation, SmartVisionInstallation, PencilVisionAssociation, SingleCamVisionAssociation, SmartTAG3G, SmartDevices, NewDevices, StockSensorDevices, CoolerVendingOnly, DfuDevices, SmartAndDFUDevice
}
