package ui.nativead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.photo.frame.network.Download;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import org.json.JSONObject;

import ads.AdConfig2;
import ads.AdGate;
import h2.AdIds;
import h2.AdLayoutIds;
import standin.StandInServer;
import x2.RemoteConfig;
import hair.color.editor.different.inter.nav.dynamic.EditorTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {
    private StandInServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        AdGate.init(RuntimeEnvironment.getApplication());
        EditorTestSupport.setUpPicasso();
        AdConfig2.instance = null;
        // AdMob first, with a native ad unit: its load gets no fill from the stand-in SDK
        RemoteConfig.getInstance().putAll(RuntimeEnvironment.getApplication(),
                new JSONObject().put("nativeId", "admob-native"));
        // nativeViewId holds the key "nativeId", the one stored in RemoteConfig just above.
        AdConfig2.getInstance().nativeViewId = "nativeId";
        AdConfig2.getInstance().setNetworkOrder(Collections.singletonList("am"));
        server = new StandInServer(new File("stubs/standin/files"));
        int port = server.start(0);
        // Saved because baseUrl is a static field that other tests also read.
        savedBaseUrl = Download.baseUrl;
        Download.baseUrl = "http://localhost:" + port + "/config/";
    }

    @After
    public void tearDown() {
        server.stop();
        Download.baseUrl = savedBaseUrl;
    }

    @Test
    public void whenTheNativeAdGetsNoFillTheCardShowsTheAppsOwnAdOfAnotherApp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdFragment fragment = AdFragment.newInstance(AdLayoutIds.layout_native_ads, "ads.json",
                AdLayoutIds.layout_inner_native_default, false);
        // commitNow attaches the fragment and creates its view before returning, so getView()
        // below is not null.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        TextView headline = fragment.getView().findViewById(AdIds.ad_headline);
        // Polls for up to 200 x 25 ms = 5 s of real time, idling the main looper each round. The
        // fallback content is fetched from the loopback server and only then reaches the views.
        for (int i = 0; i < 200 && headline.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the first entry is this app itself, so the second one shows
        assertEquals("Sample Collage Maker", headline.getText().toString());
        assertEquals(View.VISIBLE, fragment.placeholderView.getVisibility());
        assertEquals(View.GONE, fragment.bannerContainer.getVisibility());
        assertEquals(View.VISIBLE, fragment.coverImage.getVisibility());
    }
}
