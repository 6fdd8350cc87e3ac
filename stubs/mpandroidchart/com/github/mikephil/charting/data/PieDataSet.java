/*
 * Stand-in for the MPAndroidChart charting library (2.x API), which no registry here serves.
 * It holds only the classes and members that the sector allocation screen calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie and the colours they are drawn in, reused in order when there are more slices. */
public class PieDataSet {

    private final List<Entry> entries;
    /**
     * Unread here; the library's legend shows it.
     */
    private final String label;
    private int[] colors = { 0xFF0277BD };

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
