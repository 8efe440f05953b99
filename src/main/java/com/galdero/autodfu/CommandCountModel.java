/*
 * Keeps four independent counters, each starting at 0, raised by one per Increment call and
 * overwritable through its setter, alongside a fixed limit of 5. Nothing here compares a counter
 * with that limit, so callers must check getMAX_COUNT themselves: after five
 * Increment_STM_DFU_Count calls the count is 5, and a sixth call makes it 6.
 */
package com.galdero.autodfu;

public class CommandCountModel {


    private int STM_DFU_Count = 0;
    private int Firmware_Detail_Count = 0;
    private int Reset_Battery_Level_Count = 0;
    private int Deep_Sleep_Count = 0;
    /**
     * Fixed at 5 and only readable through getMAX_COUNT; there is no setter.
     */
    private final int MAX_COUNT = 5;

    public int getSTM_DFU_Count() {
        return STM_DFU_Count;
    }

    public void Increment_STM_DFU_Count() {
        this.STM_DFU_Count = this.STM_DFU_Count + 1 ;
    }

    public void setSTM_DFU_Count(int STM_DFU_Count) {
        this.STM_DFU_Count = STM_DFU_Count;
    }

    public int getFirmware_Detail_Count() {
        return Firmware_Detail_Count;
    }

    public void Increment_Firmware_Detail_Count() {
        this.Firmware_Detail_Count = this.Firmware_Detail_Count + 1;
    }

    public void setFirmware_Detail_Count(int firmware_Detail_Count) {
        Firmware_Detail_Count = firmware_Detail_Count;
    }

    public int getReset_Battery_Level_Count() {
        return Reset_Battery_Level_Count;
    }

    public void Increment_Reset_Battery_Level_Count() {
        this.Reset_Battery_Level_Count = this.Reset_Battery_Level_Count + 1;
    }

    public void setReset_Battery_Level_Count(int reset_Battery_Level_Count) {
        Reset_Battery_Level_Count = reset_Battery_Level_Count;
    }

    public int getDeep_Sleep_Count() {
        return Deep_Sleep_Count;
    }

    public void Increment_Deep_Sleep_Count() {
        this.Deep_Sleep_Count = this.Deep_Sleep_Count + 1 ;
    }

    public void setDeep_Sleep_Count(int deep_Sleep_Count) {
        Deep_Sleep_Count = deep_Sleep_Count;
    }

    public int getMAX_COUNT() {
        return MAX_COUNT;
    }
}
