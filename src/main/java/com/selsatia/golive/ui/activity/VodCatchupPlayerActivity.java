package com.selsatia.golive.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;
import com.selsatia.client.integrationlayer.player.StreamPlayer;
import com.selsatia.golive.R;
import com.selsatia.golive.analytics.PlayerAnalyticsManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.LiveMode;
import com.selsatia.golive.player.AndroidDeviceIdentifier;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.player.data.PlaybackInfoManager;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.dialog.ErrorDialog;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import javax.inject.Inject;

/**
 * Plays the event item of the intent (a movie, an episode, a catch-up event or a live channel):
 * its playback info comes from the backend, or for a downloaded copy from the download store, and
 * the stream URL and DRM data go to the player. The screen shows the title and what the player
 * plays.
 */
public class VodCatchupPlayerActivity extends DaggerAppCompatActivity
    implements StreamPlayer.Listener {

  // The extras the screens put; plain string keys.
  private static final String EXTRA_EVENT_ITEM = "event_item";
  private static final String EXTRA_SHOULD_ROTATION_BEEN_HANDLED = "should_rotation_been_handled";
  private static final String EXTRA_START_PLAYBACK = "extra_start_playback";

  private static final String CONTENT_TYPE_VOD = "VOD";
  private static final String CONTENT_TYPE_EPISODE = "EPISODE";
  private static final String CONTENT_TYPE_CATCHUP = "CATCHUP";
  private static final String CONTENT_TYPE_LIVE = "LIVE";

  // The channel id PlayerAnalyticsManager reads as VOD content.
  private static final String VOD_CHANNEL_ID = "vod_channel_id";

  @Inject D2gFactory d2gFactory;
  @Inject DbD2gHelper dbD2gHelper;

  private final StreamPlayer player = new StreamPlayer();
  private final CompositeDisposable disposable = new CompositeDisposable();

  private EventItem eventItem;
  private String contentType;
  private TextView tvStatus;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vod_catchup_player);
    TextView tvTitle = findViewById(R.id.player_title);
    tvStatus = findViewById(R.id.player_status);

    Intent intent = getIntent();
    eventItem = intent.getParcelableExtra(EXTRA_EVENT_ITEM);
    if (intent.getBooleanExtra(EXTRA_SHOULD_ROTATION_BEEN_HANDLED, false)) {
      // The screen follows the device rotation.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
    contentType = getContentType(eventItem, System.currentTimeMillis());
    tvTitle.setText(eventItem.getTitle());
    if (intent.getBooleanExtra(EXTRA_START_PLAYBACK, false)) {
      startPlayback();
    }
  }

  @Override
  protected void onDestroy() {
    disposable.clear();
    player.stop();
    super.onDestroy();
  }

  /** The player this screen feeds. */
  public StreamPlayer getPlayer() {
    return player;
  }

  /**
   * An EPG event that has ended is catch-up; one still running is live.
   */
  private static String getContentType(EventItem item, long nowMillis) {
    if (item.getType() == SearchTypeResponse.VOD) {
      return CONTENT_TYPE_VOD;
    }
    if (item.getType() == SearchTypeResponse.SERIES) {
      return CONTENT_TYPE_EPISODE;
    }
    return item.getStop().getTime() <= nowMillis ? CONTENT_TYPE_CATCHUP : CONTENT_TYPE_LIVE;
  }

  private boolean isVod() {
    return CONTENT_TYPE_VOD.equals(contentType) || CONTENT_TYPE_EPISODE.equals(contentType);
  }

  private void startPlayback() {
    tvStatus.setText(R.string.player_status_loading);
    if (eventItem.isOffline()) {
      playDownload();
      return;
    }
    // A VOD or an episode is named by its own id; an EPG event by its channel and programme.
    String contentId = isVod() ? eventItem.getId() : eventItem.getChannelId();
    String programId = isVod() ? null : eventItem.getId();
    PlaybackInfoManager playbackInfoManager = new PlaybackInfoManager(
        AndroidDeviceIdentifier.getUniqueDeviceIdentifier(this),
        contentId,
        programId,
        contentType,
        PlaybackInfoManager.DRM_LICENSE_TYPE_STREAMING);
    disposable.add(playbackInfoManager.playbackInfoSingle()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::play, this::showError));
  }

  /**
   * A downloaded copy plays from its file with the offline licence stored with it.
   */
  private void playDownload() {
    File file = d2gFactory.getDownloadedFile(eventItem.getId());
    DrmPlaybackInfoResponse.DrmInfo license = dbD2gHelper.getOfflineLicense(eventItem.getId());
    if (file == null || license == null) {
      showError(new LoadDataException(Error.Codes.RESOURCE_NOT_FOUND));
      return;
    }
    play(new DrmPlaybackInfoResponse(Uri.fromFile(file).toString(), license));
  }

  private void play(DrmPlaybackInfoResponse playbackInfo) {
    DrmKeyRequestData drmKeyRequestData = PlaybackInfoManager.convert(playbackInfo);
    player.play(playbackInfo.getStreamUrl(), drmKeyRequestData, this);
  }

  private void showError(Throwable throwable) {
    tvStatus.setText(null);
    LoadDataException error = throwable instanceof LoadDataException
        ? (LoadDataException) throwable
        : new LoadDataException(throwable);
    ErrorDialog.newInstance(error.getError()).showIfNeeded(getSupportFragmentManager(), ErrorDialog.TAG);
  }

  @Override
  public void onPlaybackStarted() {
    tvStatus.setText(getString(R.string.player_status_playing,
                               player.getStreamUrl(), player.getLicenseServerUrl()));
    PlayerAnalyticsManager.getInstance().startTrackEvent(createAnalyticsChannel());
  }

  @Override
  public void onPlaybackEnded(boolean completed) {
    tvStatus.setText(R.string.player_status_ended);
    PlayerAnalyticsManager.getInstance().checkIfEventWatched(completed);
  }

  /**
   * VOD content goes under the VOD channel id, catch-up under its channel, both with the item as
   * the programme; a live channel has no programme.
   */
  private Channel createAnalyticsChannel() {
    EpgItemProgram program = new EpgItemProgram(eventItem.getId(), eventItem.getStart(),
        eventItem.getStop(), eventItem.getExpiryTime(), eventItem.getTitle());
    if (isVod()) {
      return new Channel(VOD_CHANNEL_ID, eventItem.getTitle(), LiveMode.CATCHUP_VOD, program);
    }
    if (CONTENT_TYPE_CATCHUP.equals(contentType)) {
      return new Channel(eventItem.getChannelId(), eventItem.getChannelName(), LiveMode.CATCHUP_VOD,
                         program);
    }
    return new Channel(eventItem.getChannelId(), eventItem.getChannelName(), LiveMode.LIVE, null);
  }
}
