/*
 * Drives the movie screens from the guide through the category list, a category's paged movies and
 * a movie's details, and checks MovieRepositoryImpl's caching directly against the backend's
 * request log. setUp logs in before anything starts, so the launcher opens the guide rather than
 * the voucher login. It also builds a repository over the app's own API service and database
 * helpers, so a page the repository loads first is already cached when a screen asks for it.
 * guide() starts the launcher, and follow() starts each activity that the previous step launched.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.data.SecureStorage;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper;
import com.selsatia.golive.data.remote.MainApi;
import com.selsatia.golive.data.remote.ServiceBuilder;
import com.selsatia.golive.data.repository.MovieRepositoryImpl;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.vod.trailerlist.TrailerListDialog;
import com.selsatia.golive.ui.fragment.login.VoucherLoginFragment;
import com.selsatia.golive.ui.fragment.vod.categoryvods.CategoryMoviesFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Movie categories, a category's movies and a movie's details through the guide and the screens
 * it opens, and MovieRepositoryImpl's page cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

  private AppDriver driver;
  /**
   * Built in setUp. categoryPageLoadsTheNextPageNearItsEndAndOpensAMovie uses it to leave a page
   * cached before the screen opens.
   */
  private MovieRepositoryImpl repo;

  @Before
  public void setUp() throws Exception {
    driver = new AppDriver();
    TestSession.login(driver);
    repo = new MovieRepositoryImpl(ServiceBuilder.Companion.buildService(MainApi.class),
        DbVodHelper.getInstance(driver.app), DbD2gHelper.getInstance(driver.app));
  }

  @Test
  public void categoryListShowsCategoriesAndOpensCategoryAndMovie() {
    Activity guide = guide();
    assertEquals("Movies", text(guide.findViewById(R.id.guide_header_title)));
    assertTrue(guide.findViewById(R.id.guide_menu_movies).isSelected());
    RecyclerView rv = guide.findViewById(R.id.rv_categories);
    // The backend serves three movie categories with Action first, and the tests below rely on
    // that order.
    assertEquals(3, rv.getAdapter().getItemCount());
    View row = item(rv, 0);
    assertEquals("Action", text(row.findViewById(R.id.tv_category_name)));
    row.findViewById(R.id.tv_category_name).performClick();
    // Clicking the category name starts a new activity whose fragment container holds
    // CategoryMoviesFragment.
    assertTrue(fragment(follow()) instanceof CategoryMoviesFragment);
    // The row's nested list holds the category's movies; position 1 is The Last Convoy, whose
    // details screen opens next.
    item(row.findViewById(R.id.rv_category_vods), 1).performClick();
    assertEquals("The Last Convoy", text(follow().findViewById(R.id.tv_movie_title)));
  }

  @Test
  public void categoryPageLoadsTheNextPageNearItsEndAndOpensAMovie() throws Exception {
    repo.loadCategoryVods("mc-action", 0, 10, true).blockingGet(); // left before at its first page
    Activity guide = guide();
    item(guide.findViewById(R.id.rv_categories), 0).findViewById(R.id.tv_category_name).performClick();
    Activity page = follow();
    assertEquals("Action", text(page.findViewById(R.id.tv_category_title)));
    RecyclerView rv = page.findViewById(R.id.rv_vods);
    // The first page holds pageSize 10 of the category's movies.
    assertEquals(10, rv.getAdapter().getItemCount());
    // A pull reloads the cached first page from the server.
    int requests = driver.backend.getRequests().size();
    // The layout calls its listener once the spinner's animation ends, which needs real frames.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    // mListener is private in SwipeRefreshLayout, so access has to be opened before reading it.
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.srl_refresh))).onRefresh();
    driver.settle();
    // The first request after the pull must be page 0 again, which shows the cached page was
    // fetched anew and not just reused.
    assertEquals("GET api/devices/categories/mc-action?pageNum=0&pageSize=10",
        driver.backend.getRequests().get(requests));
    assertEquals(10, rv.getAdapter().getItemCount());
    // Reaching the last of the 10 rows triggers the next page. The category has 12 movies, so page
    // 1 adds 2.
    rv.scrollToPosition(9);
    driver.settle();
    assertEquals(12, rv.getAdapter().getItemCount());
    // Row 11 has to be laid out before findViewHolderForAdapterPosition can return its holder.
    rv.scrollToPosition(11);
    driver.settle();
    item(rv, 11).performClick();
    assertEquals("The Final Lap", text(follow().findViewById(R.id.tv_movie_title)));
  }

  @Test
  public void detailsShowTheMetadataAndHideEmptyFieldsWithTheirLabels() {
    MovieItemInfoFragment.showFragment(guide(), "m02", 1.5f, true);
    Activity a = follow();
    // The five fields are joined with spaces, so a single assert shows all of their values when it
    // fails.
    assertEquals("2021 1h 58min Canada Mia Holt Owen Price", text(a.findViewById(R.id.tv_year)) + " "
        + text(a.findViewById(R.id.tv_runtime)) + " " + text(a.findViewById(R.id.tv_country)) + " "
        + text(a.findViewById(R.id.tv_stars)) + " " + text(a.findViewById(R.id.tv_director)));
    // m02 has no producer or writers, and each empty field hides its label as well. Stars has a
    // value, so its label stays visible.
    for (int id : new int[] {R.id.lbl_tv_producer, R.id.tv_producer, R.id.lbl_tv_writers, R.id.tv_writers}) {
      assertEquals(View.GONE, a.findViewById(id).getVisibility());
    }
    assertEquals(View.VISIBLE, a.findViewById(R.id.lbl_tv_stars).getVisibility());
    a.findViewById(R.id.btn_view_trailer).performClick();
    driver.settle();
    assertNotNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(TrailerListDialog.TAG));
  }

  @Test
  public void errorsShowTheErrorDialogAndAnAuthErrorGoesToTheLogin() {
    Bundle args = new Bundle();
    // mc-none yields no category, so loading its movies fails and the error dialog appears.
    args.putString("KEY_ARG_CATEGORY_ID", "mc-none");
    SelsatiaFragmentActivity.startActivityWithFragment(guide(), CategoryMoviesFragment.class.getName(), args);
    Activity a = follow();
    assertNotNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG));
    // m99 fails the same way as a movie id.
    MovieItemInfoFragment.showFragment(a, "m99", 1f, true);
    a = follow();
    assertNotNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG));
    // An error reported just before the screen closes is dropped with the screen.
    MovieItemInfoFragment info = (MovieItemInfoFragment) fragment(a);
    // The fragment is removed with commitNow right after this call, so the settle below runs
    // whatever the call left pending against a fragment that is no longer attached.
    info.showErrorDialog(com.selsatia.golive.model.Error.Codes.SYSTEM_ERROR);
    ((FragmentActivity) a).getSupportFragmentManager().beginTransaction().remove(info).commitNow();
    driver.settle();
    // With the stored session cleared, the next details load gets an auth error.
    SecureStorage.getInstance(driver.app).clearUserData();
    MovieItemInfoFragment.showFragment(a, "m05", 1f, true);
    // The first follow starts the details screen. Its auth failure launches the login, which the
    // second follow starts.
    follow();
    assertTrue(fragment(follow()) instanceof VoucherLoginFragment);
  }

  @Test
  public void repositoryServesCachedPagesAndFetchesMissingOnes() {
    int n = calls("categories?");
    // A third argument of true fetches the list, and false reuses the cached list, so the two
    // loads add only one categories request.
    assertEquals(3, repo.loadCategories(0, 10, true, false).blockingGet().size());
    assertEquals(3, repo.loadCategories(0, 10, false, false).blockingGet().size());
    assertEquals(n + 1, calls("categories?"));
    // vods of the page / requests it made
    assertEquals("10/1", page(0, true));
    assertEquals("10/0", page(0, false));
    assertEquals("2/1", page(1, false));
    assertEquals("2/0", page(1, false));
    assertEquals("10/1", page(0, true));
    assertEquals("2/1", page(1, false));
  }

  /**
   * Returns "<vods on the page>/<new mc-action requests>" by counting requests before and after
   * one blocking load.
   */
  private String page(int page, boolean clean) {
    int n = calls("mc-action");
    return repo.loadCategoryVods("mc-action", page, 10, clean).blockingGet().getVods().size() + "/"
        + (calls("mc-action") - n);
  }

  /**
   * Counts logged requests that contain part anywhere, with repeated requests each counted.
   */
  private int calls(String part) {
    int n = 0;
    for (String request : driver.backend.getRequests()) {
      n += request.contains(part) ? 1 : 0;
    }
    return n;
  }

  private Activity guide() {
    // The launcher intent, which opens the guide once the user is logged in.
    return driver.start(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()));
  }

  private Activity follow() {
    // Starts the next activity that the driver recorded as launched.
    return driver.start(driver.nextStartedActivity());
  }

  private static Fragment fragment(Activity activity) {
    return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private static View item(RecyclerView rv, int position) {
    // Works only for laid-out positions. Otherwise the holder is null and this throws
    // NullPointerException.
    return rv.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View view) {
    return ((TextView) view).getText().toString();
  }
}
