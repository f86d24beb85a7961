/*
 * Stand-in for the MPAndroidChart library, which no registry reached here serves: only the members
 * that WeatherFragment calls. It keeps the data set on the chart and draws plain lines.
 */
package com.github.mikephil.charting.data;

/** One point of a line: x and y. */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
