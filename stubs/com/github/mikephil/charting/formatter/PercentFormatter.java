// Stand-in for MPAndroidChart's PercentFormatter: one decimal place and a percent sign, e.g. 12.5f gives "12.5 %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Formats a value as a percentage with one decimal place. */
public class PercentFormatter implements ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public PercentFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
