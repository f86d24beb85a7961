package co.rentetix.weatherandalertapp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import feedserver.FeedServer;

/** Runs each test in the host with the stand-in feed server on its sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A folder for the test's own feeds; while it holds none, every fetch fails. */
    @Rule
    public TemporaryFolder empty = new TemporaryFolder();

    FeedServer feeds;

    @Before
    public void startFeeds() throws IOException {
        feeds = new FeedServer(FeedServer.DATA).useAsProxy();
    }

    /** From now on the feeds come from this folder. */
    void feedFrom(File root) throws IOException {
        feeds.stop();
        feeds = new FeedServer(root).useAsProxy();
    }

    @After
    public void stopFeeds() {
        feeds.stop();
    }
}
