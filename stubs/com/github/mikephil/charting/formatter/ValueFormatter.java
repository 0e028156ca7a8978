// Stand-in for MPAndroidChart's ValueFormatter: turns a chart value into its label text.
package com.github.mikephil.charting.formatter;

/** Formats a chart value for display. */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
