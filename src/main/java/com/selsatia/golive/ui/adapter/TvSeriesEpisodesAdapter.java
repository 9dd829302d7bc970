/*
 * Keeps one download state per position, which the screen sets through setD2gUiState and each bind
 * reads back, and turns it into the row's icon, label, delete button and progress bar. The screen
 * passes the row's holder when the row is on screen, so the change shows at once; otherwise the
 * stored state is drawn on the next bind. Progress comes from two sides: setDownloadProgress
 * pushes it into a visible bar, and a bind pulls it from the delegate. Every tap becomes an
 * episode or its id and goes to the delegate.
 */
package com.selsatia.golive.ui.adapter;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.TvSeriesEpisode;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;

import java.util.ArrayList;

/**
 * Episode rows: number, title, runtime, description, a play button and a small download block.
 * The download block follows the per-row state numbers of the download presenter (the same as
 * MovieItemInfoFragment.setD2gUiState): 1 and 10 download, 2 queued, 3 downloading, 4 paused,
 * 5 downloaded, 6 preparing, 7 licence expired, 8 refreshing the licence. A row no state was set
 * for (0) hides the block, so it stays hidden when download-to-go is off for the episode.
 */
public class TvSeriesEpisodesAdapter extends RecyclerView.Adapter<TvSeriesEpisodesAdapter.EpisodeViewHolder> {

  /**
   * Progress is a fraction from 0 to 1, and the bar runs from 0 to this value, so 0.42 becomes 42.
   */
  private static final int PROGRESS_MAX = 100;

  /**
   * Held as given, not copied. Positions index into it, and the stored states are keyed by the
   * same positions.
   */
  private final ArrayList<TvSeriesEpisode> episodes;
  private final Settings.RemoteResources remoteResources;
  private final TvSeriesEpisodesAdapterDelegate delegate;
  /**
   * Download state by adapter position; it outlives the row views, which are bound from it.
   */
  private final SparseIntArray d2gUiStates = new SparseIntArray();

  public TvSeriesEpisodesAdapter(ArrayList<TvSeriesEpisode> episodes, Settings.RemoteResources remoteResources,
                                 TvSeriesEpisodesAdapterDelegate delegate) {
    this.episodes = episodes;
    this.remoteResources = remoteResources;
    this.delegate = delegate;
  }

  /**
   * Every row falls back to 0 (block hidden), but nothing is notified. Rows on screen keep their
   * old block until they are bound again or set one by one.
   */
  public void resetD2gUiStates() {
    d2gUiStates.clear();
  }

  /**
   * SparseIntArray.get gives 0 for a position with no entry, and applyD2gUiState reads 0 as
   * hidden.
   */
  public int getD2gUiState(int position) {
    return d2gUiStates.get(position);
  }

  /**
   * Keeps the state for the position; the holder, when the row is on screen, is redrawn at once.
   */
  public void setD2gUiState(int position, int state, EpisodeViewHolder holder) {
    // Stored even without a holder, so a row scrolled back into view draws this state.
    d2gUiStates.put(position, state);
    if (holder != null) {
      applyD2gUiState(holder, state, episodes.get(position).getId());
    }
  }

  /**
   * progress runs from 0 to 1. A null holder (row off screen) is skipped; the row reads the
   * progress from the delegate when it is bound again.
   */
  public void setDownloadProgress(float progress, EpisodeViewHolder holder) {
    if (holder != null) {
      holder.pbD2g.setIndeterminate(false);
      // The cast truncates, so 0.999 shows as 99. The bar turns determinate whatever state the row
      // shows, and nothing is stored here.
      holder.pbD2g.setProgress((int) (progress * PROGRESS_MAX));
    }
  }

  @NonNull
  @Override
  public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_series_episode, parent, false);
    final EpisodeViewHolder holder = new EpisodeViewHolder(view);
    // Colours are set once per holder and binds never touch them, so every row keeps the primary
    // colour of the remote resources.
    int primaryColor = remoteResources.getPrimaryColor();
    holder.tvNumber.setTextColor(primaryColor);
    holder.tvTitle.setTextColor(primaryColor);
    holder.tvRuntime.setTextColor(primaryColor);
    holder.tvDescription.setTextColor(primaryColor);
    holder.tvD2gState.setTextColor(primaryColor);
    holder.btnPlay.setColorFilter(primaryColor);
    holder.ivD2gAction.setColorFilter(primaryColor);
    holder.btnD2gDelete.setColorFilter(primaryColor);

    holder.btnPlay.setOnClickListener(v -> {
      // The position is read at tap time, so a moved row reports where it is now. A row being
      // removed gives NO_POSITION, and the tap is dropped.
      int position = holder.getBindingAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        delegate.onStartPlayback(episodes.get(position));
      }
    });
    holder.btnD2gAction.setOnClickListener(v -> {
      int position = holder.getBindingAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        // The delegate gets the stored state with the id and decides what the tap means: for
        // example, 3 shows a pause icon and 4 a resume icon.
        delegate.onActionBtnClick(episodes.get(position).getId(), getD2gUiState(position));
      }
    });
    holder.btnD2gDelete.setOnClickListener(v -> {
      int position = holder.getBindingAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        delegate.deleteDownload(episodes.get(position).getId());
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
    TvSeriesEpisode episode = episodes.get(position);
    holder.tvNumber.setText(holder.itemView.getContext().getString(R.string.tv_series_episode_number,
        episode.getEpisodeNumber()));
    holder.tvTitle.setText(episode.getTitle());
    holder.tvRuntime.setText(episode.getRuntime());
    // Both branches set visibility because holders are reused; without the VISIBLE branch, a row
    // that once had no description would stay hidden.
    if (TextUtils.isEmpty(episode.getDescription())) {
      holder.tvDescription.setVisibility(View.GONE);
    } else {
      holder.tvDescription.setVisibility(View.VISIBLE);
      holder.tvDescription.setText(episode.getDescription());
    }
    applyD2gUiState(holder, getD2gUiState(position), episode.getId());
  }

  @Override
  public int getItemCount() {
    return episodes.size();
  }

  private void applyD2gUiState(EpisodeViewHolder holder, int state, String episodeId) {
    // State 0 hides the whole block, delete button and progress included, and skips the switch.
    if (state == 0) {
      holder.d2gContainer.setVisibility(View.GONE);
      return;
    }
    holder.d2gContainer.setVisibility(View.VISIBLE);
    switch (state) {
      case 1:
      // 10 draws exactly like 1.
      case 10:
        showD2g(holder, true, R.drawable.ic_vod_download, R.string.vod_info_d2g_download, false);
        hideProgress(holder);
        break;
      case 2:
        // Icon 0 hides the icon, so a queued row shows only the label and a spinner, with the
        // button still enabled.
        showD2g(holder, true, 0, R.string.vod_info_d2g_downloading, false);
        showSpinningProgress(holder);
        break;
      case 3:
        showD2g(holder, true, R.drawable.ic_d2g_pause, R.string.vod_info_d2g_downloading, true);
        // States 3 and 4 read the current fraction from the delegate, so a rebound row shows how
        // far the download is without waiting for setDownloadProgress.
        showLinearProgress(holder, episodeId);
        break;
      case 4:
        showD2g(holder, true, R.drawable.ic_d2g_resume, R.string.vod_info_d2g_resume, true);
        showLinearProgress(holder, episodeId);
        break;
      case 5:
        // Downloaded disables the action button but keeps delete, so the only action left on a
        // finished download is removing it.
        showD2g(holder, false, R.drawable.ic_d2g_complete, R.string.vod_info_d2g_downloaded, true);
        hideProgress(holder);
        break;
      case 6:
        showD2g(holder, false, 0, R.string.vod_info_d2g_downloading, false);
        showSpinningProgress(holder);
        break;
      case 7:
        // Tapping the expired row asks the presenter to refresh the licence.
        showD2g(holder, true, android.R.drawable.ic_popup_sync, R.string.vod_info_d2g_download_expired, true);
        hideProgress(holder);
        break;
      case 8:
        showD2g(holder, false, android.R.drawable.ic_popup_sync, R.string.vod_info_d2g_refreshing_license, true);
        showSpinningProgress(holder);
        break;
      default:
        // Any unlisted number throws, from onBindViewHolder or from setD2gUiState with a holder.
        // Once stored, it also throws on each later bind of that row.
        throw new IllegalArgumentException("Unknown d2gUiState value: " + state);
    }
  }

  /**
   * iconResId 0 hides the icon.
   */
  private void showD2g(EpisodeViewHolder holder, boolean actionEnabled, int iconResId, int textResId,
                       boolean deleteVisible) {
    holder.btnD2gAction.setEnabled(actionEnabled);
    if (iconResId == 0) {
      holder.ivD2gAction.setVisibility(View.GONE);
    } else {
      holder.ivD2gAction.setVisibility(View.VISIBLE);
      holder.ivD2gAction.setImageResource(iconResId);
    }
    holder.tvD2gState.setText(textResId);
    // Delete shows for states 3, 4, 5, 7 and 8.
    holder.btnD2gDelete.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
  }

  private void hideProgress(EpisodeViewHolder holder) {
    holder.pbD2g.setVisibility(View.GONE);
  }

  private void showSpinningProgress(EpisodeViewHolder holder) {
    holder.pbD2g.setVisibility(View.VISIBLE);
    // Indeterminate mode ignores the progress value, so the last figure stays out of sight until a
    // linear state sets it again.
    holder.pbD2g.setIndeterminate(true);
  }

  private void showLinearProgress(EpisodeViewHolder holder, String episodeId) {
    holder.pbD2g.setVisibility(View.VISIBLE);
    holder.pbD2g.setIndeterminate(false);
    holder.pbD2g.setProgress((int) (delegate.getCurrentProgress(episodeId) * PROGRESS_MAX));
  }

  /**
   * Views are looked up once per inflated row. findViewById gives null for an id missing from
   * item_tv_series_episode, and the first use of that field then fails.
   */
  public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
    final ExternalFontTextView tvNumber;
    final ExternalFontTextView tvTitle;
    final ExternalFontTextView tvRuntime;
    final ExternalFontTextView tvDescription;
    final ImageView btnPlay;
    final View d2gContainer;
    final View btnD2gAction;
    final ImageView ivD2gAction;
    final ExternalFontTextView tvD2gState;
    final ProgressBar pbD2g;
    final ImageView btnD2gDelete;

    EpisodeViewHolder(View itemView) {
      super(itemView);
      tvNumber = itemView.findViewById(R.id.tv_episode_number);
      tvTitle = itemView.findViewById(R.id.tv_episode_title);
      tvRuntime = itemView.findViewById(R.id.tv_episode_runtime);
      tvDescription = itemView.findViewById(R.id.tv_episode_description);
      btnPlay = itemView.findViewById(R.id.iv_btn_play_episode);
      d2gContainer = itemView.findViewById(R.id.episode_d2g_container);
      btnD2gAction = itemView.findViewById(R.id.btn_episode_d2g_action);
      ivD2gAction = itemView.findViewById(R.id.iv_episode_d2g_state);
      tvD2gState = itemView.findViewById(R.id.tv_episode_d2g_state);
      pbD2g = itemView.findViewById(R.id.pb_episode_d2g);
      btnD2gDelete = itemView.findViewById(R.id.iv_btn_episode_d2g_delete);
    }
  }
}
