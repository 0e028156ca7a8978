// Stand-in for MPAndroidChart's Highlight: a marker type only; the stand-in chart draws no highlights.
package com.github.mikephil.charting.highlight;

/** A highlighted value; carries nothing in this stand-in. */
public class Highlight {
}
