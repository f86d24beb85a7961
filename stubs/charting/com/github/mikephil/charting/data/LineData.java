/*
 * Stand-in for the MPAndroidChart library, which no registry reached here serves: only the members
 * that WeatherFragment calls. It keeps the data set on the chart and draws plain lines.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets that one chart shows, in the order given. */
public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
