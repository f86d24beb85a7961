/*
 * Holds one news item's headline and publication text, exactly as passed in, for NewsAdapter's
 * cards.
 */
package co.rentetix.weatherandalertapp;

public class News {

    String news, news_published;


    News(String news, String news_published){
        this.news = news;
        this.news_published = news_published;
    }

    public String getNews(){
        return news;
    }
    public String getNews_published(){
        return news_published;
    }
}
