/*
 * Checks that playing a series episode asks the backend for playback info, refreshes an expired
 * token in between, and hands the player its stream URL, DRM license data and title. It then
 * checks that analytics events reach Firebase's event log. The first test runs the whole path from
 * the series screen and reads the backend's request log and last request body. The second drives
 * PlayerAnalyticsManager directly to count the opened and viewed events it sends per content. In
 * both tests, events are taken from the log's size before the action onward, so only the events
 * that action added are compared.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;
import com.selsatia.golive.analytics.PlayerAnalyticsManager;
import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.LiveMode;
import com.selsatia.golive.player.AndroidDeviceIdentifier;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

  @Test
  public void episodeFromTheSeriesScreenPlaysAfterATokenRefreshAndAFailedRefreshShowsTheError()
      throws Exception {
    AppDriver driver = new AppDriver();
    TestSession.login(driver);
    TvSeriesFragment.showFragment(driver.start(driver.app.getPackageManager()
        .getLaunchIntentForPackage(driver.app.getPackageName())), "s1");
    // Series s1's details open in a new activity, and the episode list is taken from there.
    RecyclerView episodes = driver.start(driver.nextStartedActivity()).findViewById(R.id.rv_episodes);
    // Tokens are expired before the click, so the first playbackinfo call needs a token refresh.
    driver.backend.expireTokens();
    int before = events(driver).size();
    episodes.getChildAt(0).findViewById(R.id.iv_btn_play_episode).performClick();
    Intent play = driver.nextStartedActivity();
    VodCatchupPlayerActivity player = (VodCatchupPlayerActivity) driver.start(play);

    String base = driver.backend.getBaseUrl();
    List<String> requests = driver.backend.getRequests();
    // indexOf finds the first playbackinfo. The next two entries must be the token refresh and
    // then the retried playbackinfo.
    int first = requests.indexOf("POST api/devices/playbackinfo");
    assertEquals("POST oauth/token", requests.get(first + 1));
    assertEquals("POST api/devices/playbackinfo", requests.get(first + 2));
    String body = driver.backend.getLastBody("api/devices/playbackinfo");
    // Each field is matched as a JSON fragment of the body, so the order of keys in the body does
    // not matter.
    for (String field : new String[] {"\"contentId\":\"s1-1-1\"", "\"contentType\":\"EPISODE\"",
        "\"drmLicenseType\":\"STREAMING\"",
        "\"deviceId\":\"" + AndroidDeviceIdentifier.getUniqueDeviceIdentifier(driver.app) + "\""}) {
      assertTrue(body, body.contains(field));
    }
    // The stream and license URLs are both built from the backend's base URL.
    assertEquals(base + "streams/s1-1-1.mpd", player.getPlayer().getStreamUrl());
    DrmKeyRequestData drm = player.getPlayer().getDrmKeyRequestData();
    assertEquals(base + "license", drm.getLicenseServerUrl());
    assertEquals("s1-1-1", drm.getHeaders().get("X-Content-Id"));
    assertEquals("EPISODE", drm.getQueryParams().get("contentType"));
    assertEquals("Arrival", ((TextView) player.findViewById(R.id.player_title)).getText().toString());

    // Start and end of the playback reach Firebase through the analytics manager.
    player.getPlayer().complete();
    List<String> sent = events(driver).subList(before, events(driver).size());
    // Exactly two events are expected, so neither event may be sent twice.
    assertEquals(2, sent.size());
    assertEvent(sent.get(0), "vod_opened", "id=s1-1-1", "name=Arrival");
    assertEvent(sent.get(1), "vod_viewed", "id=s1-1-1", "name=Arrival");

    // Without a stored session the refresh fails: the error dialog, and nothing played.
    SecureStorage.getInstance(driver.app).clearUserData();
    driver.backend.expireTokens();
    // Restarting with the same play intent repeats the playback request with no session to refresh
    // from.
    player = (VodCatchupPlayerActivity) driver.start(play);
    assertNotNull(player.getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG));
    assertFalse(player.getPlayer().isPlaying());
  }

  @Test
  public void analyticsSendOneOpenedPerContentAndOneViewedPerOpened() throws Exception {
    AppDriver driver = new AppDriver();
    int before = events(driver).size();
    // Trace: the vod sends opened, and its two watched checks send one viewed. Reopening m01 sends
    // nothing. The catchup sends opened, and its two checks send one viewed. The live channels
    // send nothing. The last vod, following other content, sends opened again. That makes five
    // events in all.
    PlayerAnalyticsManager analytics = PlayerAnalyticsManager.getInstance();
    analytics.startTrackEvent(vod());
    analytics.checkIfEventWatched(true);
    analytics.checkIfEventWatched(true);
    analytics.startTrackEvent(vod());
    analytics.checkIfEventWatched(true);
    Channel catchup = new Channel("ch2", "GoLive News", LiveMode.CATCHUP_VOD,
        new EpgItemProgram("e-catchup", null, null, null, "News at Noon"));
    analytics.startTrackEvent(catchup);
    analytics.checkIfEventWatched(false);
    analytics.checkIfEventWatched(true);
    analytics.startTrackEvent(new Channel("ch1", "GoLive Sport", LiveMode.LIVE, null));
    analytics.checkIfEventWatched(true);
    analytics.startTrackEvent(new Channel("ch2", "GoLive News", LiveMode.LIVE, null));
    analytics.startTrackEvent(vod());

    List<String> sent = events(driver).subList(before, events(driver).size());
    assertEquals(sent.toString(), 5, sent.size());
    assertEvent(sent.get(0), "vod_opened", "id=m01", "name=The Harbour Lights");
    assertEvent(sent.get(1), "vod_viewed", "id=m01", "name=The Harbour Lights");
    String[] news = {"channel_id=ch2", "channel_name=GoLive News", "id=e-catchup", "name=News at Noon"};
    assertEvent(sent.get(2), "catchup_opened", news);
    assertEvent(sent.get(3), "catchup_viewed", news);
    assertTrue(sent.get(4).startsWith("vod_opened"));
  }

  /**
   * Each call builds a new Channel with the same program id m01. The test expects a repeat start
   * on it to send no new opened event.
   */
  private static Channel vod() {
    return new Channel("vod_channel_id", "The Harbour Lights", LiveMode.CATCHUP_VOD,
        new EpgItemProgram("m01", null, null, null, "The Harbour Lights"));
  }

  private static List<String> events(AppDriver driver) {
    // Reads the events that the app logged through FirebaseAnalytics.
    return FirebaseAnalytics.getInstance(driver.app).getLoggedEvents();
  }

  /** The stand-in logs "name key=value ..." in no fixed key order. */
  private static void assertEvent(String event, String name, String... params) {
    // Splits at each space followed by a key and "=", so values with spaces such as "name=The
    // Harbour Lights" stay whole. The first part is the event name.
    List<String> parts = new ArrayList<>(Arrays.asList(event.split(" (?=[a-z_]+=)")));
    assertEquals(event, name, parts.remove(0));
    // Sorting makes the check independent of key order, so callers must list the expected params
    // in sorted order.
    Collections.sort(parts);
    assertEquals(event, Arrays.asList(params), parts);
  }
}
