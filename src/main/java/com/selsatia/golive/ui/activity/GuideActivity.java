package com.selsatia.golive.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.domain.repository.AuthRepository;
import com.selsatia.golive.domain.service.GetFeaturesService;
import com.selsatia.golive.ui.fragment.search.SearchFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.MovieCategoryListFragment;
import com.selsatia.golive.ui.fragment.vod.categorylist.TvSeriesCategoryListFragment;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.MenuManager;
import com.selsatia.golive.utils.MenuManager.MenuItem;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * The start screen. Without a stored token it hands over to the voucher login. Otherwise it reads
 * the feature flags from the backend and shows the category list of the first enabled VOD feature
 * (movies, else TV series); the menu in the header switches between them.
 */
public class GuideActivity extends DaggerAppCompatActivity
    implements OnAuthErrorHandlerListener, MenuManager.Listener {

  private static final String TAG = "GuideActivity";

  @Inject AuthRepository authRepository;
  @Inject GetFeaturesService getFeaturesService;

  private final CompositeDisposable disposable = new CompositeDisposable();
  private MenuManager menuManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!authRepository.isAuthorized()) {
      SelsatiaFragmentActivity.openVoucherLogin(this);
      finish();
      return;
    }
    setContentView(R.layout.activity_guide);
    menuManager = new MenuManager(
        findViewById(R.id.guide_header_title),
        findViewById(R.id.guide_menu_movies),
        findViewById(R.id.guide_menu_on_demand),
        findViewById(R.id.guide_menu_tv_series),
        this);
    if (savedInstanceState != null) {
      // The fragment manager brings the shown list back; the flags are already stored.
      showMenuItems();
      return;
    }
    // The stored flags are used when loading fails.
    disposable.add(getFeaturesService.loadFeatures()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showFirstList, throwable -> {
          Log.e(TAG, "Loading the features failed", throwable);
          showFirstList();
        }));
  }

  @Override
  protected void onDestroy() {
    disposable.clear();
    super.onDestroy();
  }

  public MenuManager getMenuManager() {
    return menuManager;
  }

  private void showFirstList() {
    showMenuItems();
    if (FeatureConfig.Companion.isFeatureVodEnabled()) {
      showList(MenuItem.MOVIES);
    } else if (FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
      showList(MenuItem.TV_SERIES);
    }
  }

  /**
   * Movies have their own entry when TV series are enabled too; otherwise they are "On Demand".
   */
  private void showMenuItems() {
    boolean vod = FeatureConfig.Companion.isFeatureVodEnabled();
    boolean tvSeries = FeatureConfig.Companion.isFeatureTvSeriesEnabled();
    menuManager.setMenuItemVisible(MenuItem.MOVIES, vod && tvSeries);
    menuManager.setMenuItemVisible(MenuItem.ON_DEMAND, vod && !tvSeries);
    menuManager.setMenuItemVisible(MenuItem.TV_SERIES, tvSeries);
  }

  /**
   * The list sets the header title and marks its entry itself when it resumes.
   */
  private void showList(MenuItem item) {
    Class<? extends Fragment> listClass = item == MenuItem.TV_SERIES
        ? TvSeriesCategoryListFragment.class
        : MovieCategoryListFragment.class;
    Fragment shown = getSupportFragmentManager().findFragmentById(R.id.guide_fragment_container);
    if (listClass.isInstance(shown)) {
      return;
    }
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.guide_fragment_container, listClass, null)
        .commit();
  }

  @Override
  public void onMenuItemClicked(MenuItem item) {
    showList(item);
  }

  @Override
  public void onSearchClicked() {
    SelsatiaFragmentActivity.startActivityWithFragment(this, SearchFragment.class.getName(), null);
  }

  @Override
  public void onAuthError() {
    disposable.add(SelsatiaFragmentActivity.clearTokenAndOpenLogin(this, authRepository));
  }
}
