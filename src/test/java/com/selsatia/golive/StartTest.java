/*
 * Checks app start-up through the launcher intent from the manifest. It checks that the
 * application object is built, and that the guide either opens the voucher login when no token is
 * stored or, after a login, reads the feature flags and shows the movie categories. A fresh
 * AppDriver is made for each test, and only the last test logs in.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.fragment.login.VoucherLoginFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  private AppDriver driver;

  @Before
  public void setUp() throws Exception {
    driver = new AppDriver();
  }

  @Test
  public void appStartsFromTheManifestWithItsGraphAndBuildInfo() {
    assertNotNull(App.getInstance().getD2gFactory());
    // The build info names the server that the driver's backend runs on.
    assertTrue(App.getBuildInfoText().contains("Server: " + driver.backend.getBaseUrl()));
    // Play services answer SERVICE_INVALID here, which is reported rather than thrown.
    assertFalse(App.checkPlayServices(driver.app));
  }

  @Test
  public void withoutTokenTheGuideOpensTheVoucherLogin() {
    Activity guide = driver.start(launchIntent());
    // Without a token, the guide finishes and launches the login instead.
    assertTrue(guide.isFinishing());
    Intent next = driver.nextStartedActivity();
    Activity login = driver.start(next);
    assertTrue(login instanceof SelsatiaFragmentActivity);
    assertTrue(((SelsatiaFragmentActivity) login).getSupportFragmentManager().getFragments().get(0)
        instanceof VoucherLoginFragment);
  }

  @Test
  public void withTokenTheGuideReadsTheFeaturesAndShowsTheMovies() {
    TestSession.login(driver);
    GuideActivity guide = (GuideActivity) driver.start(launchIntent());
    // Series and offline features come on after the guide reads the backend's feature
    // configuration, while a fresh FeatureConfig has them off.
    assertTrue(FeatureConfig.Companion.isFeatureTvSeriesEnabled());
    assertTrue(FeatureConfig.Companion.isFeatureD2gEnabled());
    assertEquals(MovieCategoryListFragment.class,
        guide.getSupportFragmentManager().findFragmentById(R.id.guide_fragment_container).getClass());
  }

  private Intent launchIntent() {
    // The launcher intent, as the system would start the app.
    return driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName());
  }
}
