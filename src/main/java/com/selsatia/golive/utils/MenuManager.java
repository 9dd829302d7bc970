package com.selsatia.golive.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * The header of the guide: its title, the menu entries (one per VOD screen) and the search button
 * of the screen shown. Clicks on an entry or on the search button go to the listener.
 */
public class MenuManager {

  public enum MenuItem {
    MOVIES, ON_DEMAND, TV_SERIES
  }

  public interface Listener {
    void onMenuItemClicked(MenuItem item);

    void onSearchClicked();
  }

  private final TextView tvTitle;
  private final Listener listener;
  private final Map<MenuItem, TextView> entries = new EnumMap<>(MenuItem.class);

  public MenuManager(TextView tvTitle, TextView btnMovies, TextView btnOnDemand,
                     TextView btnTvSeries, Listener listener) {
    this.tvTitle = tvTitle;
    this.listener = listener;
    entries.put(MenuItem.MOVIES, btnMovies);
    entries.put(MenuItem.ON_DEMAND, btnOnDemand);
    entries.put(MenuItem.TV_SERIES, btnTvSeries);
    for (Map.Entry<MenuItem, TextView> entry : entries.entrySet()) {
      MenuItem item = entry.getKey();
      entry.getValue().setOnClickListener(v -> listener.onMenuItemClicked(item));
    }
  }

  /**
   * Shows the title in the header, and the given search button, whose click opens the search.
   */
  public void setMenuHeaderTitle(String title, View searchButton) {
    tvTitle.setText(title);
    searchButton.setVisibility(View.VISIBLE);
    searchButton.setOnClickListener(v -> listener.onSearchClicked());
  }

  /**
   * Marks the given entry selected (in bold) and the others not.
   */
  public void selectMenuItem(MenuItem item) {
    for (Map.Entry<MenuItem, TextView> entry : entries.entrySet()) {
      boolean selected = entry.getKey() == item;
      entry.getValue().setSelected(selected);
      entry.getValue().setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
  }

  public void setMenuItemVisible(MenuItem item, boolean visible) {
    entries.get(item).setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
