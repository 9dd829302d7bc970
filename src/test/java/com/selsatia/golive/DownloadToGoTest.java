/*
 * Robolectric tests of offline downloads. The first test drives the app through AppDriver: it logs
 * in and starts the launcher activity. It then opens a movie's details, downloads the movie and
 * plays it from its file. It expires and refreshes the stored licence, deletes the download,
 * repeats the download and refresh for a series episode, and checks when the download controls are
 * hidden. Screens open in two steps: showFragment starts an activity, nextStartedActivity takes
 * its Intent, and open() starts that activity and returns its first fragment. The second test
 * checks only the sort order of downloaded episodes.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsatia.client.integrationlayer.player.StreamPlayer;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse.DrmInfo;
import com.selsatia.golive.data.remote.MainApi;
import com.selsatia.golive.data.remote.ServiceBuilder;
import com.selsatia.golive.data.repository.MovieRepositoryImpl;
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode;
import com.selsatia.golive.model.vod.downloads.DownloadedMovie;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContract;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadToGoTest {

  private AppDriver driver;
  private Activity guide;

  @Test
  public void downloadsPlayOfflineRefreshExpiredLicencesAndAreDeleted() throws Exception {
    driver = new AppDriver();
    TestSession.login(driver);
    guide = driver.start(driver.app.getPackageManager()
        .getLaunchIntentForPackage(driver.app.getPackageName()));
    MovieItemInfoFragment.showFragment(guide, "m01", 1.5f, true);
    Intent m01 = driver.nextStartedActivity();
    MovieItemInfoFragment details = (MovieItemInfoFragment) open(m01);
    assertEquals(1, details.getD2gUiState(0));
    click(details, R.id.btn_d2g_click_area);
    // Right after the tap the state is 6; awaitState then settles until it reads 5.
    assertEquals(6, details.getD2gUiState(0));
    awaitState(details, 5);
    // The playback info request must ask the backend for an offline licence.
    assertTrue(driver.backend.getLastBody("api/devices/playbackinfo").contains("\"drmLicenseType\":\"OFFLINE\""));
    List<DownloadedMovie> movies = downloadedMovies();
    assertEquals("m01", movies.get(0).getId());
    assertNotNull(movies.get(0).getExpirationDate());

    // The download plays from its file with the stored licence.
    click(details, R.id.btn_play_movie);
    StreamPlayer player = ((VodCatchupPlayerActivity) driver.start(driver.nextStartedActivity())).getPlayer();
    // The assert message shows the actual URL if the check fails.
    assertTrue(player.getStreamUrl(), player.getStreamUrl().startsWith("file:"));
    assertEquals(driver.backend.getBaseUrl() + "license", player.getLicenseServerUrl());

    // The screen is reopened from the same Intent, so details now points to the new fragment.
    details = (MovieItemInfoFragment) refreshExpiredLicence(m01, "m01", R.id.btn_d2g_refresh_license);

    // Deletion goes on only after the latest dialog's positive button is pressed.
    click(details, R.id.iv_btn_d2g_delete);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    driver.settle();
    assertEquals(1, details.getD2gUiState(0));
    assertTrue(downloadedMovies().isEmpty());

    // An episode's expired row refreshes its licence when tapped.
    TvSeriesFragment.showFragment(guide, "s1");
    Intent s1 = driver.nextStartedActivity();
    TvSeriesFragment series = (TvSeriesFragment) open(s1);
    click(series, R.id.btn_episode_d2g_action);
    awaitState(series, 5);
    // The episode's licence is looked up under the episode id, not the series id.
    refreshExpiredLicence(s1, "s1-1-1", R.id.btn_episode_d2g_action);

    // Hidden for a movie that is not offline-available, and for every movie with the feature off.
    assertEquals(View.GONE, d2gVisibility("m03"));
    // Switches the feature off through the companion, so the d2g container of m01, which was shown
    // before, is now hidden too.
    FeatureConfig.Companion.setFeatureD2gEnabled(false);
    assertEquals(View.GONE, d2gVisibility("m01"));
  }

  @Test
  public void downloadedEpisodesSortBySeasonThenEpisodeNumber() {
    // Season is a String and number an int; once sorted, season "1" comes first with numbers 1
    // then 3, then season "2" with 1 then 2.
    List<DownloadedEpisode> episodes = new ArrayList<>(Arrays.asList(
        episode("s1-2-1", 1, "2"), episode("s1-1-3", 3, "1"), episode("s1-2-2", 2, "2"),
        episode("s1-1-1", 1, "1")));
    Collections.sort(episodes);
    List<String> ids = new ArrayList<>();
    for (DownloadedEpisode episode : episodes) {
      ids.add(episode.getId());
    }
    assertEquals(Arrays.asList("s1-1-1", "s1-1-3", "s1-2-1", "s1-2-2"), ids);
  }

  private static DownloadedEpisode episode(String id, int number, String season) {
    return new DownloadedEpisode(id, "Episode " + number, "", null, null, number, season);
  }

  /**
   * Starts the activity and returns its first fragment, so each screen must host its content
   * fragment first.
   */
  private Fragment open(Intent intent) {
    return ((FragmentActivity) driver.start(intent)).getSupportFragmentManager().getFragments().get(0);
  }

  private int d2gVisibility(String movieId) {
    MovieItemInfoFragment.showFragment(guide, movieId, 1.5f, true);
    return open(driver.nextStartedActivity()).requireView().findViewById(R.id.d2g_container).getVisibility();
  }

  /** Expires the source's stored licence, reopens its screen and taps the licence refresh. */
  private Fragment refreshExpiredLicence(Intent screen, String sourceId, int refreshId) {
    DbD2gHelper db = DbD2gHelper.getInstance(driver.app);
    DrmInfo licence = db.getOfflineLicense(sourceId);
    // Keeps URL and request params but sets the expiry to Date(0), the epoch, which lies in the
    // past, so the reopened screen reads state 7.
    db.putOfflineLicense(sourceId, new DrmInfo(licence.getLicenseServerUrl(), new Date(0),
        licence.getLicenseRequestParams()));
    Fragment fragment = open(screen);
    DownloadViewContract.View view = (DownloadViewContract.View) fragment;
    assertEquals(7, view.getD2gUiState(0));
    click(fragment, refreshId);
    // Tapping refresh moves the state to 8; settling then brings it to 5.
    assertEquals(8, view.getD2gUiState(0));
    awaitState(view, 5);
    return fragment;
  }

  private void awaitState(DownloadViewContract.View fragment, int state) {
    // Settles up to 10 times, stopping once the state matches; the assert fails the test if it
    // never does.
    for (int i = 0; i < 10 && fragment.getD2gUiState(0) != state; i++) {
      driver.settle();
    }
    assertEquals(state, fragment.getD2gUiState(0));
  }

  private static void click(Fragment fragment, int id) {
    fragment.requireView().findViewById(id).performClick();
  }

  private List<DownloadedMovie> downloadedMovies() {
    // Builds a repository over the app's own databases and blocks on the Rx result, so the check
    // sees what is stored.
    return new MovieRepositoryImpl(ServiceBuilder.Companion.buildService(MainApi.class),
        DbVodHelper.getInstance(driver.app), DbD2gHelper.getInstance(driver.app))
        .loadDownloadedMovies().blockingGet();
  }
}
