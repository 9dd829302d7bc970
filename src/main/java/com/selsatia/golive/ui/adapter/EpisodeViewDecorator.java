/*
 * Gives each item, the last one included, a bottom offset of bottomMarginPx. The other sides of
 * outRect are left as RecyclerView passed them.
 */
package com.selsatia.golive.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed gap below every episode row.
 */
public class EpisodeViewDecorator extends RecyclerView.ItemDecoration {

  private final int bottomMarginPx;

  public EpisodeViewDecorator(int bottomMarginPx) {
    this.bottomMarginPx = bottomMarginPx;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                             @NonNull RecyclerView.State state) {
    outRect.bottom = bottomMarginPx;
  }
}
