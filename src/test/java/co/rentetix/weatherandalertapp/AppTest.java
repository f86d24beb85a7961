package co.rentetix.weatherandalertapp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import feedserver.FeedServer;

/** Runs each test in the host with the stand-in feed server on its sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    FeedServer feeds;

    @Before
    public void startFeeds() throws IOException {
        feeds = new FeedServer(FeedServer.DATA).useAsProxy();
    }

    @After
    public void stopFeeds() {
        feeds.stop();
    }
}
