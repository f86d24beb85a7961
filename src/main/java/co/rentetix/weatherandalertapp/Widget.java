/*
 * Holds one temperature string behind a getter and setter.
 */
package co.rentetix.weatherandalertapp;

public class Widget {
    String temp;

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
}
