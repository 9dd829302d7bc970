package com.selsatia.golive.ui.adapter;

import com.selsatia.golive.model.vod.TvSeriesEpisode;

/**
 * What the episode rows ask of their screen: playback, and the download actions of one episode,
 * named by its id.
 */
public interface TvSeriesEpisodesAdapterDelegate {

  void onStartPlayback(TvSeriesEpisode episode);

  /**
   * Download progress of the episode, from 0 to 1.
   */
  float getCurrentProgress(String sourceId);

  void deleteDownload(String sourceId);

  /**
   * The row's download button was tapped while the row showed the given state.
   */
  void onActionBtnClick(String sourceId, int state);
}
