/*
 * Stand-in for the MPAndroidChart library, which no registry reached here serves: only the members
 * that WeatherFragment calls. It keeps the data set on the chart and draws plain lines.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
