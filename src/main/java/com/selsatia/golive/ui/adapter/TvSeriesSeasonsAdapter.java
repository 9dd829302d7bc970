/*
 * Draws each season as a labelled button and tracks one selected position, 0 at start, so the
 * first season is filled until setSelectedPosition moves it. Changing the selection rebinds only
 * the old and new rows. Every bind resets the tint and text colour, which recycled buttons need.
 */
package com.selsatia.golive.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.TvSeriesSeason;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontButton;

import java.util.ArrayList;

/**
 * The seasons of a series as a row of buttons. The selected season is filled with the primary
 * colour; the others get a faint primary background. Clicks are handled outside (ItemClickSupport).
 */
public class TvSeriesSeasonsAdapter extends RecyclerView.Adapter<TvSeriesSeasonsAdapter.SeasonViewHolder> {

  /**
   * Each button is at least this fraction of the screen root wide, so a few seasons fill the row.
   */
  private static final int SEASONS_PER_ROOT_WIDTH = 4;

  private final ArrayList<TvSeriesSeason> seasons;
  private final Settings.RemoteResources remoteResources;
  private final int minItemWidthPx;
  private int selectedPosition = 0;

  public TvSeriesSeasonsAdapter(ArrayList<TvSeriesSeason> seasons, Settings.RemoteResources remoteResources,
                                int rootWidthPx) {
    this.seasons = seasons;
    this.remoteResources = remoteResources;
    // Integer division: a 1080 px root gives 270 px, and a 1082 px root also gives 270.
    this.minItemWidthPx = rootWidthPx / SEASONS_PER_ROOT_WIDTH;
  }

  /**
   * No bounds check, so the position must index seasons. Selecting the current position rebinds
   * that one row twice.
   */
  public void setSelectedPosition(int position) {
    int previous = selectedPosition;
    selectedPosition = position;
    notifyItemChanged(previous);
    notifyItemChanged(position);
  }

  @NonNull
  @Override
  public SeasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_series_season, parent, false);
    return new SeasonViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull SeasonViewHolder holder, int position) {
    ExternalFontButton button = holder.btnSeason;
    // Set on every bind, so a longer label can still widen the button past the minimum.
    button.setMinWidth(minItemWidthPx);
    button.setText(button.getContext().getString(R.string.tv_series_season_label,
        seasons.get(position).getSeasonNumber()));
    if (position == selectedPosition) {
      ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
      button.setTextColor(Color.WHITE);
    } else {
      // Unselected buttons get the faint tint and primary-coloured text. Both branches set both
      // values, so no recycled button keeps the selected look.
      ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(32)));
      button.setTextColor(remoteResources.getPrimaryColor());
    }
  }

  @Override
  public int getItemCount() {
    return seasons.size();
  }

  static class SeasonViewHolder extends RecyclerView.ViewHolder {
    final ExternalFontButton btnSeason;

    SeasonViewHolder(View itemView) {
      super(itemView);
      // The item layout's root itself must be an ExternalFontButton, or this cast throws
      // ClassCastException.
      btnSeason = (ExternalFontButton) itemView;
    }
  }
}
