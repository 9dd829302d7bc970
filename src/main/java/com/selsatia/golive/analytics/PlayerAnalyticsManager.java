/*
 * Sends Firebase analytics events for opening and then watching VOD or catchup content, through a
 * shared instance. startTrackEvent records the channel and, for a VOD or catchup channel, sends an
 * opened event and arms isTrackingEvent. A later checkIfEventWatched(true) then sends the matching
 * viewed event once and disarms the flag. Each event carries its keys and values as two parallel
 * arrays of equal length.
 */
package com.selsatia.golive.analytics;

import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.LiveMode;

public class PlayerAnalyticsManager {

  /**
   * Last channel passed to startTrackEvent that got past its guards; read by checkIfEventWatched.
   */
  private Channel channel;

  /**
   * Created lazily on the first call, without locking.
   */
  public static PlayerAnalyticsManager getInstance() {
    if (instance == null) {
      instance = new PlayerAnalyticsManager();
    }

    return instance;
  }

  private static PlayerAnalyticsManager instance;

  /**
   * True only between an opened event and its viewed event.
   */
  private boolean isTrackingEvent;

  /**
   * The channel argument must be non-null. When a channel is already stored and neither the new
   * nor the stored one has a catchup program, tracking stops and the stored channel is kept.
   */
  public void startTrackEvent(Channel channel) {
    if (this.channel != null &&
        channel.getCatchupProgram() == null &&
        this.channel.getCatchupProgram() == null) {
      isTrackingEvent = false;
      return;
    }

    // Reopening an equal channel with an equal catchup program sends nothing again and disarms
    // tracking.
    if (channel.equals(this.channel) &&
        channel.getCatchupProgram().equals(this.channel.getCatchupProgram())) {
      isTrackingEvent = false;
      return;
    }

    this.channel = channel;

    // The fixed id vod_channel_id marks VOD playback; this branch reads the catchup program's id
    // and title, so that program must be set.
    if (channel.getId().equals("vod_channel_id")) {
      Firebase.getInstance().sendEvent("vod_opened",
                                       new String[]{"id", "name"},
                                       new String[]{channel.getCatchupProgram().getId(),
                                                    channel.getCatchupProgram().getTitle()});
      isTrackingEvent = true;
    } else if (channel.getLiveMode() == LiveMode.CATCHUP_VOD) {
      Firebase.getInstance().sendEvent("catchup_opened",
                                       new String[]{"channel_id", "channel_name", "id", "name"},
                                       new String[]{channel.getId(),
                                                    channel.getName(),
                                                    channel.getCatchupProgram().getId(),
                                                    channel.getCatchupProgram().getTitle()});
      isTrackingEvent = true;
    } else {
      // Any other live mode still replaces the stored channel but sends nothing.
      isTrackingEvent = false;
    }
  }

  public void checkIfEventWatched(boolean watched) {
    // Needs an armed open, watched set to true and a stored channel; otherwise nothing happens.
    if (!isTrackingEvent || !watched || channel == null) {
      return;
    }

    // Cleared before sending, so repeated calls send at most one viewed event per opened event.
    isTrackingEvent = false;

    if (channel.getId().equals("vod_channel_id")) {
      Firebase.getInstance().sendEvent("vod_viewed",
                                       new String[]{"id", "name"},
                                       new String[]{channel.getCatchupProgram().getId(),
                                                    channel.getCatchupProgram().getTitle()});
    } else {
      // With tracking armed, a non-VOD channel can only be one that passed the CATCHUP_VOD check,
      // so it gets the catchup event.
      Firebase.getInstance().sendEvent("catchup_viewed",
                                       new String[]{"channel_id","channel_name", "id", "name"},
                                       new String[]{channel.getId(),
                                                    channel.getName(),
                                                    channel.getCatchupProgram().getId(),
                                                    channel.getCatchupProgram().getTitle()});
    }
  }
}
