/*
 * Stand-in for the MPAndroidChart charting library (2.x API), which no registry here serves.
 * It holds only the classes and members that the sector allocation screen calls.
 */
package com.github.mikephil.charting.data;

/** One value of a chart, at the x index it is drawn for. */
public class Entry {

    private final float val;
    /**
     * Never read here; the library returns it from getXIndex.
     */
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }
}
