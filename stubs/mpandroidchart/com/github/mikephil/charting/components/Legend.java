/*
 * Stand-in for the MPAndroidChart charting library (2.x API), which no registry here serves.
 * It holds only the classes and members that the sector allocation screen calls.
 */
package com.github.mikephil.charting.components;

/** Whether the chart lists its labels; this stand-in draws no legend either way. */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
