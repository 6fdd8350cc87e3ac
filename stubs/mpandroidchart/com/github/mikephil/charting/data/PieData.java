/*
 * Stand-in for the MPAndroidChart charting library (2.x API), which no registry here serves.
 * It holds only the classes and members that the sector allocation screen calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** A pie's data set with the x labels of its slices, in the same order. */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private float valueTextSize = 10f;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
