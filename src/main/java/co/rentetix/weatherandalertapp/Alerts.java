/*
 * Wraps one string, an alert or education title, shown in a card and passed on as the lookup text
 * when tapped.
 */
package co.rentetix.weatherandalertapp;

public class Alerts {
    String alert;

    Alerts(String alert){
        this.alert = alert;
    }

    public String getAlert(){
        return alert;
    }
}
