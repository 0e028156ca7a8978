// Stand-in for MPAndroidChart's PieDataSet: the slice values, their colours and a label.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Slices of a pie chart; slice space and selection shift are ignored. */
public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
    }

    public void setSliceSpace(float space) {
    }

    public void setSelectionShift(float shift) {
    }

    /** Replaces the colours; slices use them in order, cycling when there are more slices. */
    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors != null) {
            this.colors.addAll(colors);
        }
    }

    public List<Integer> getColors() {
        return colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }
}
