/*
 * Drives the series screens from the guide's TV Series menu through categories, a series' details
 * with its seasons and episodes, and playback. It then checks DbSeriesHelper's caching rules and
 * episode ordering directly. Each test starts logged in, and seriesList() starts the guide and
 * switches its menu to series. Lists are compared as the texts of their laid-out children, so only
 * rows on screen count. A season's load is made to fail by clearing the stored session, and
 * logging in again before the retry lets it succeed.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper;
import com.selsatia.golive.data.model.vod.CachedTvSeriesEpisode;
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse;
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeResponse;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.TvSeriesEpisode;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvSeriesTest {

  private AppDriver driver;

  @Before
  public void setUp() throws Exception {
    driver = new AppDriver();
    TestSession.login(driver);
  }

  /** The guide's series list, a category's screen, a series' details. */
  @Test
  public void seriesMenuListsCategoriesThatOpenTheirSeries() {
    Activity guide = seriesList();
    assertEquals("TV Series", text(guide, R.id.guide_header_title));
    assertTrue(guide.findViewById(R.id.guide_menu_tv_series).isSelected());
    RecyclerView rows = guide.findViewById(R.id.rv_categories);
    // Two categories are listed. The first one's nested list holds its two series in this order.
    assertEquals("[Drama Series, Kids]", texts(rows, R.id.tv_category_name));
    assertEquals("[The Lighthouse Keepers, City of Glass]",
        texts(rows.getChildAt(0).findViewById(R.id.rv_category_vods), R.id.tv_vod_title));
    // Tiles show the series' selected cover, not its first (wide) one.
    driver.settle();
    // The poster is requested and the wide cover is not, once settling has let the image loads
    // run.
    assertTrue(driver.backend.getRequests().contains("GET images/s1-poster.png"));
    assertFalse(driver.backend.getRequests().contains("GET images/s1-wide.png"));
    // Clicking the Kids name starts that category's own screen, whose first request asks for page
    // 0 with size 10.
    rows.getChildAt(1).findViewById(R.id.tv_category_name).performClick();
    Activity category = driver.start(driver.nextStartedActivity());
    assertEquals("Kids", text(category, R.id.tv_category_title));
    RecyclerView vods = category.findViewById(R.id.rv_vods);
    assertEquals("[Paper Boats]", texts(vods, R.id.tv_vod_title));
    assertTrue(driver.backend.getRequests()
        .contains("GET api/devices/seriescategories/sc-kids?pageNum=0&pageSize=10"));
    vods.getChildAt(0).performClick();
    assertEquals("Paper Boats", text(driver.start(driver.nextStartedActivity()), R.id.tv_series_title));
  }

  /** A series' first season, cached episodes, a failed season load and its retry, play. */
  @Test
  public void seriesDetailsSwitchSeasonRetryAndPlayAnEpisode() {
    RecyclerView rows = seriesList().findViewById(R.id.rv_categories);
    ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rv_category_vods)).getChildAt(0).performClick();
    Activity details = driver.start(driver.nextStartedActivity());
    assertEquals("The Lighthouse Keepers", text(details, R.id.tv_series_title));
    // The season's info shows under the wide cover, not squeezed to nothing beside it.
    assertTrue(details.findViewById(R.id.tv_year).getWidth() > 0);
    RecyclerView episodes = details.findViewById(R.id.rv_episodes);
    assertEquals("[Arrival, The Storm, Low Tide]", texts(episodes, R.id.tv_episode_title));
    // Series cached by the list (its selected cover), the episode (no description) by this screen.
    CachedTvSeriesEpisode cached = DbSeriesHelper.Companion.getInstance(driver.app).getCachedEpisode("s1-1-2");
    // The fields are joined so one assert shows them all. The episode's cover id matches its
    // episode id in the backend data.
    assertEquals("The Lighthouse Keepers s1-poster 1 2 s1-1-2", cached.getSeriesTitle() + " "
        + cached.getSeriesCover().getId() + " " + cached.getSeasonNumber() + " " + cached.getEpisodeNumber()
        + " " + cached.getEpisodeCover().getId());

    // Without a token or refresh token the second season's episodes fail to load.
    SecureStorage.getInstance(driver.app).clearUserData();
    ((RecyclerView) details.findViewById(R.id.rv_seasons)).getChildAt(1).performClick();
    // The second season's load fails with no session, so the retry button shows and the episode
    // list hides.
    driver.settle();
    View retry = details.findViewById(R.id.btn_try_again);
    assertEquals(View.VISIBLE, retry.getVisibility());
    assertEquals(View.GONE, episodes.getVisibility());
    TestSession.login(driver);
    // After logging in again, the retry loads the second season's episodes.
    retry.performClick();
    driver.settle();
    assertEquals(View.GONE, retry.getVisibility());
    assertEquals("[Return, Fog, The Beacon]", texts(episodes, R.id.tv_episode_title));
    // The second season has no director, so its label hides. The first has one, and switching back
    // shows the label again.
    assertEquals(View.GONE, details.findViewById(R.id.lbl_tv_director).getVisibility());
    ((RecyclerView) details.findViewById(R.id.rv_seasons)).getChildAt(0).performClick();
    driver.settle();
    assertEquals(View.VISIBLE, details.findViewById(R.id.lbl_tv_director).getVisibility());
    assertEquals("Cara Flynn", text(details, R.id.tv_director));
    assertEquals("[Arrival, The Storm, Low Tide]", texts(episodes, R.id.tv_episode_title));
    // A late answer for a season no longer selected leaves the selected season's episodes.
    try (HeldIoWork held = new HeldIoWork()) {
      ((RecyclerView) details.findViewById(R.id.rv_seasons)).getChildAt(1).performClick();
      ((RecyclerView) details.findViewById(R.id.rv_seasons)).getChildAt(0).performClick();
      // Held in order: the second season's load, then the first's. Newest first delivers the first
      // season, then the older answer, which must not replace it because the first season is
      // selected.
      held.runNewestFirst(driver);
    }
    assertEquals("[Arrival, The Storm, Low Tide]", texts(episodes, R.id.tv_episode_title));

    // Playing Arrival requests playback info for s1-1-1 as an EPISODE.
    episodes.getChildAt(0).findViewById(R.id.iv_btn_play_episode).performClick();
    Intent play = driver.nextStartedActivity();
    assertEquals(VodCatchupPlayerActivity.class.getName(), play.getComponent().getClassName());
    driver.start(play);
    String body = driver.backend.getLastBody("api/devices/playbackinfo");
    assertTrue(body, body.contains("\"contentId\":\"s1-1-1\"") && body.contains("\"contentType\":\"EPISODE\""));

    // An empty season and back: the episodes are shown anew and keep one row decorator.
    ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rv_category_vods)).getChildAt(1).performClick();
    // The second series in the first category. The loop then selects season index 1 and goes back
    // to index 0.
    details = driver.start(driver.nextStartedActivity());
    for (int season : new int[] {1, 0}) {
      ((RecyclerView) details.findViewById(R.id.rv_seasons)).getChildAt(season).performClick();
      driver.settle();
    }
    // The list is looked up again on the new details screen.
    episodes = details.findViewById(R.id.rv_episodes);
    assertEquals("[Pilot, Shards]", texts(episodes, R.id.tv_episode_title));
    // A count above one would mean each episode load adds another decorator.
    assertEquals(1, episodes.getItemDecorationCount());
  }

  /** Rules: without a selected cover the first is cached; episodes sort by their number. */
  @Test
  public void seriesCacheTakesTheFirstCoverAndEpisodesSortByNumber() {
    DbSeriesHelper db = DbSeriesHelper.Companion.getInstance(driver.app);
    // Cover a is first in the list, and the series has no selected cover, so a is what gets
    // cached.
    Cover a = new Cover("a", "u", new Cover.Resolution(2, 1));
    db.putSeries(Collections.singletonList(
        new VodShortcut("x", "X", new ArrayList<>(Arrays.asList(a, new Cover("b", "v", null))))));
    // The episode's last argument is null, so its cached episode cover is null.
    db.putEpisodes("x", "1", new TvSeriesEpisodeListResponse(new ArrayList<>(Collections.singletonList(
        new TvSeriesEpisodeResponse("x-1-1", "T", "D", 1, 5, null)))));
    CachedTvSeriesEpisode cached = db.getCachedEpisode("x-1-1");
    assertEquals(a, cached.getSeriesCover());
    assertNull(cached.getEpisodeCover());
    // Only stored ids are found, and x-1-2 was never put.
    assertNull(db.getCachedEpisode("x-1-2"));

    List<TvSeriesEpisode> list = new ArrayList<>();
    // Built out of order as 3, 1, 2. Sorting must give e1 e2 e3, so TvSeriesEpisode orders by that
    // number.
    for (int n : new int[] {3, 1, 2}) {
      list.add(new TvSeriesEpisode("e" + n, "", n, null, "", a));
    }
    Collections.sort(list);
    assertEquals("e1 e2 e3", list.get(0).getId() + " " + list.get(1).getId() + " " + list.get(2).getId());
  }

  private Activity seriesList() {
    GuideActivity guide = (GuideActivity) driver.start(
        driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
    guide.findViewById(R.id.guide_menu_tv_series).performClick();
    driver.settle();
    return guide;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Reads only laid-out children and not the adapter, so rows that are off screen are left out.
   */
  private static String texts(RecyclerView list, int id) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
    }
    return out.toString();
  }
}
