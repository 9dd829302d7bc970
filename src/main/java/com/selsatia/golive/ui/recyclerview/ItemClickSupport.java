package com.selsatia.golive.ui.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: every attached row gets a click listener that reports the row's
 * adapter position.
 */
public class ItemClickSupport {

  /**
   * Receives the tapped row's adapter position and its view.
   */
  public interface OnItemClickListener {
    void onItemClicked(RecyclerView recyclerView, int position, View v);
  }

  private final RecyclerView recyclerView;
  private OnItemClickListener onItemClickListener;

  private final View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (onItemClickListener == null) {
        return;
      }
      int position = recyclerView.getChildViewHolder(v).getBindingAdapterPosition();
      // A row that is being removed has no position any more.
      if (position != RecyclerView.NO_POSITION) {
        onItemClickListener.onItemClicked(recyclerView, position, v);
      }
    }
  };

  private ItemClickSupport(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      @Override
      public void onChildViewAttachedToWindow(@NonNull View view) {
        view.setOnClickListener(onClickListener);
      }

      @Override
      public void onChildViewDetachedFromWindow(@NonNull View view) {
      }
    });
  }

  /**
   * Call once per RecyclerView; each call adds another listener.
   */
  public static ItemClickSupport addTo(RecyclerView recyclerView) {
    return new ItemClickSupport(recyclerView);
  }

  public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
    return this;
  }
}
