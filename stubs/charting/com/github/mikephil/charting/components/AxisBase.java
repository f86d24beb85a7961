/*
 * Stand-in for the MPAndroidChart library, which no registry reached here serves: only the members
 * that WeatherFragment calls. It keeps the data set on the chart and draws plain lines.
 */
package com.github.mikephil.charting.components;

/** An axis's settings. The stand-in chart draws no axis, so they change nothing on screen. */
public class AxisBase {

    public void setDrawLabels(boolean enabled) {
    }

    public void setEnabled(boolean enabled) {
    }
}
