/*
 * Holds one incident report's text and its timestamp string, read from the reported_incidents
 * table and shown as a card's topic and published line.
 */
package co.rentetix.weatherandalertapp;

public class CommunityReports {

    String community_reports, community_reports_published;


    CommunityReports(String community_reports, String community_reports_published){
        this.community_reports = community_reports;
        this.community_reports_published = community_reports_published;
    }

    public String getCommunity_reports(){
        return community_reports;
    }
    public String getCommunity_reports_published(){
        return community_reports_published;
    }
}
