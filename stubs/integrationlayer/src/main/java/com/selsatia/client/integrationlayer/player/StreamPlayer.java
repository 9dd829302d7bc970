package com.selsatia.client.integrationlayer.player;

import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;

/**
 * Stand-in for the player of the maker's integration layer; it is not the maker's code. It renders
 * nothing and decrypts nothing: play records the stream URL and DRM data it is given and reports
 * the start at once; stop (the viewer leaves) or complete (the stream reached its end) reports the
 * end, once per play.
 */
public class StreamPlayer {

  /** Called on the thread that calls play, stop or complete. */
  public interface Listener {
    void onPlaybackStarted();

    /** completed is true when the stream was played to its end, false when it was stopped. */
    void onPlaybackEnded(boolean completed);
  }

  private String streamUrl;
  private DrmKeyRequestData drmKeyRequestData;
  private Listener listener;
  private boolean playing;

  public void play(String streamUrl, DrmKeyRequestData drmKeyRequestData, Listener listener) {
    this.streamUrl = streamUrl;
    this.drmKeyRequestData = drmKeyRequestData;
    this.listener = listener;
    playing = true;
    listener.onPlaybackStarted();
  }

  public void stop() {
    end(false);
  }

  public void complete() {
    end(true);
  }

  private void end(boolean completed) {
    if (!playing) {
      return;
    }
    playing = false;
    listener.onPlaybackEnded(completed);
  }

  public boolean isPlaying() {
    return playing;
  }

  /** The stream URL of the last play, or null before the first. */
  public String getStreamUrl() {
    return streamUrl;
  }

  /** The licence server of the last play, or null when none was given. */
  public String getLicenseServerUrl() {
    return drmKeyRequestData == null ? null : drmKeyRequestData.getLicenseServerUrl();
  }

  public DrmKeyRequestData getDrmKeyRequestData() {
    return drmKeyRequestData;
  }
}
