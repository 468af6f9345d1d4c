package com.mivaren.internal.power;

/**
 * Told when power-save mode or battery optimisation changes (0 off, 1 on, 255 unknown).
 */
public interface PowerSaveModeListener {
    void onPowerSaveModeUpdate(int mode);

    void onBatteryOptimisationUpdate(int mode);
}
