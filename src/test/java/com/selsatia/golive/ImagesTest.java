/*
 * Exercises ImageDownloadManager's loading paths against images served by the driver's backend,
 * and checks FeatureConfig's flags. Each test gets a fresh AppDriver, and every image URL is the
 * backend's base URL plus "images/", so the backend's request log shows exactly which path each
 * load asked for. Loads that go over the network are checked after driver.settle(). The data-URI
 * logo is checked at once with no settle, which shows it is set synchronously.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.squareup.picasso.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** ImageDownloadManager through Picasso against the backend's images; FeatureConfig. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

  private AppDriver driver;
  /**
   * Prefix for every image URL here. The request log drops the base, so a load of base +
   * "m01-cover.png" is logged as "GET images/m01-cover.png".
   */
  private String base;

  @Before
  public void setUp() throws Exception {
    driver = new AppDriver();
    base = driver.backend.getBaseUrl() + "images/";
  }

  @Test
  public void coverReachesTheViewWithTheCallbacksSuccess() {
    ImageView view = new ImageView(driver.app);
    // Index 0 records onSuccess and index 1 records onError. An array lets the anonymous Callback
    // write results that the test reads after settling.
    boolean[] result = new boolean[2];
    ImageDownloadManager.showVodCoverWithAnimation(view, new Callback() {
      @Override public void onSuccess() {
        result[0] = true;
      }

      @Override public void onError(Exception e) {
        result[1] = true;
      }
    }, base + "m01-cover.png", 150, 1.5f, 6);
    // Captured before settling, so the later assertNotSame proves that the loaded image replaced
    // whatever the call put in the view first.
    Drawable placeholder = view.getDrawable();
    driver.settle();
    assertTrue(result[0] && !result[1]);
    assertNotSame(placeholder, view.getDrawable());
    assertTrue(driver.backend.getRequests().contains("GET images/m01-cover.png"));
  }

  @Test
  public void channelLogoShowsADataUriAtOnceAndAnInvalidUrlLeavesThePlaceholder() {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A 3x2 PNG is encoded in memory, so reading a width of 3 back from the view proves the data
    // URI's own bytes were decoded.
    Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    ImageView view = new ImageView(driver.app);
    ImageDownloadManager.showChannelLogo(driver.app, view,
        "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
    // Checked without settling: the data-URI path must set the bitmap before the call returns.
    assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    ImageDownloadManager.showChannelLogo(driver.app, view, "no url");
    // The same view is reused, so the resource id shows that the invalid URL replaced the earlier
    // bitmap with the placeholder logo.
    assertEquals(R.drawable.ic_login_logo, shadowOf(view.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void initCacheKeepsTheBitmapsAndResetCacheCallsBackWithAnEmptyUrl() {
    boolean[] done = new boolean[2];
    ImageDownloadManager.initCache(base + "bg.png", base + "logo.png", base + "preview.png")
        .subscribe(() -> done[0] = true);
    driver.settle();
    assertTrue(done[0]);
    assertTrue(driver.backend.getRequests().contains("GET images/preview.png"));
    ImageView logo = new ImageView(driver.app);
    ImageView background = new ImageView(driver.app);
    // After initCache, both views are expected to get a drawable, even though showLogo is given no
    // usable URL.
    ImageDownloadManager.showLogo("no url", logo);
    ImageDownloadManager.loadBackground(background, Settings.getInstance(driver.app).getRemoteResources());
    assertNotNull(logo.getDrawable());
    assertNotNull(background.getDrawable());
    // The logo URL is empty here. The callback must still run, which done[1] checks after
    // settling.
    ImageDownloadManager.resetCache(base + "bg.png", "", base + "preview.png", () -> done[1] = true);
    driver.settle();
    assertTrue(done[1]);
  }

  @Test
  public void featureDefaultsAndSetters() {
    // On a fresh app, only live is on among these four flags. The setters below then flip every
    // flag, and each getter must follow its own setter.
    assertTrue(FeatureConfig.Companion.isFeatureLiveEnabled());
    assertFalse(FeatureConfig.Companion.isFeatureVodEnabled() || FeatureConfig.Companion.isFeatureTvSeriesEnabled()
        || FeatureConfig.Companion.isFeatureD2gEnabled());
    FeatureConfig.Companion.setFeatureLiveEnabled(false);
    FeatureConfig.Companion.setFeatureVodEnabled(true);
    FeatureConfig.Companion.setFeatureTvSeriesEnabled(true);
    FeatureConfig.Companion.setFeatureD2gEnabled(true);
    assertFalse(FeatureConfig.Companion.isFeatureLiveEnabled());
    assertTrue(FeatureConfig.Companion.isFeatureVodEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()
        && FeatureConfig.Companion.isFeatureD2gEnabled());
  }
}
