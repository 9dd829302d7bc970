/*
 * Carries one search result or playable item between screens; the empty constructor serves
 * deserialization, while fromVod and fromTvSeriesEpisode build items to play. As a Parcelable it
 * writes every field in one fixed order that the Parcel constructor reads back in the same order,
 * with enums sent as names, dates as epoch millis and booleans as ints. Only setReminder changes a
 * field after creation.
 */
package com.selsatia.golive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.vod.TvSeriesEpisode;

import java.io.Serializable;
import java.util.Date;

/**
 * A search result (EPG event, VOD or series) and the item handed to the player. Read by Gson;
 * logo, thumbUrl, dash and cdn are URLs. offline marks a downloaded copy to play.
 */
public class EventItem implements Parcelable, Serializable {

  private String id;
  private SearchTypeResponse type;
  private String title;
  private String description;
  private String channelId;
  private String channelName;
  private String logo;
  private String thumbUrl;
  private String dash;
  private String cdn;
  private Date start;
  private Date stop;
  private Date availabilityTime;
  private Date expiryTime;
  private boolean hasReminder;
  private boolean offline;

  /**
   * Leaves every field null or false; deserialization and the factories fill them afterwards.
   */
  public EventItem() {
  }

  /**
   * A VOD item to play, such as a movie or an episode.
   */
  public static EventItem fromVod(String id, String title, String description, String thumbUrl,
                                  boolean isOffline) {
    // Channel, logo, dash, cdn and every date stay null and hasReminder false, so isUnexpired
    // returns true for any item built here.
    EventItem item = new EventItem();
    item.id = id;
    item.type = SearchTypeResponse.VOD;
    item.title = title;
    item.description = description;
    item.thumbUrl = thumbUrl;
    item.offline = isOffline;
    return item;
  }

  /**
   * An episode has the SERIES type, which the player requests as EPISODE content.
   */
  public static EventItem fromTvSeriesEpisode(TvSeriesEpisode episode, boolean isOffline) {
    // The episode must have a cover, since getUri is called on it without a check; its uri becomes
    // thumbUrl.
    EventItem item = fromVod(episode.getId(), episode.getTitle(), episode.getDescription(),
                             episode.getCover().getUri(), isOffline);
    // Only type is replaced; every other field keeps what fromVod set.
    item.type = SearchTypeResponse.SERIES;
    return item;
  }

  public String getId() {
    return id;
  }

  public SearchTypeResponse getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getChannelId() {
    return channelId;
  }

  public String getChannelName() {
    return channelName;
  }

  public String getLogo() {
    return logo;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  public String getDash() {
    return dash;
  }

  public String getCdn() {
    return cdn;
  }

  public Date getStart() {
    return start;
  }

  public Date getStop() {
    return stop;
  }

  public Date getAvailabilityTime() {
    return availabilityTime;
  }

  public Date getExpiryTime() {
    return expiryTime;
  }

  public boolean isHasReminder() {
    return hasReminder;
  }

  public void setReminder(boolean hasReminder) {
    this.hasReminder = hasReminder;
  }

  public boolean isOffline() {
    return offline;
  }

  /**
   * True when there is no expiry time or it is after now.
   */
  public boolean isUnexpired(long nowMillis) {
    // Strict comparison: with expiry at 1000 ms, now 999 gives true and now 1000 gives false.
    return expiryTime == null || expiryTime.getTime() > nowMillis;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the read order in the Parcel constructor field for field; a new field
    // goes into both at the same place.
    dest.writeString(id);
    // The enum goes by name, so the reader's valueOf must find a constant of that name.
    dest.writeString(type == null ? null : type.name());
    dest.writeString(title);
    dest.writeString(description);
    dest.writeString(channelId);
    dest.writeString(channelName);
    dest.writeString(logo);
    dest.writeString(thumbUrl);
    dest.writeString(dash);
    dest.writeString(cdn);
    writeDate(dest, start);
    writeDate(dest, stop);
    writeDate(dest, availabilityTime);
    writeDate(dest, expiryTime);
    // Booleans travel as ints, 1 for true and 0 for false.
    dest.writeInt(hasReminder ? 1 : 0);
    dest.writeInt(offline ? 1 : 0);
  }

  private EventItem(Parcel in) {
    id = in.readString();
    String typeName = in.readString();
    type = typeName == null ? null : SearchTypeResponse.valueOf(typeName);
    title = in.readString();
    description = in.readString();
    channelId = in.readString();
    channelName = in.readString();
    logo = in.readString();
    thumbUrl = in.readString();
    dash = in.readString();
    cdn = in.readString();
    start = readDate(in);
    stop = readDate(in);
    availabilityTime = readDate(in);
    expiryTime = readDate(in);
    // Any int other than 1 reads as false.
    hasReminder = in.readInt() == 1;
    offline = in.readInt() == 1;
  }

  /**
   * A null date is written as Long.MIN_VALUE.
   */
  private static void writeDate(Parcel dest, Date date) {
    dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
  }

  private static Date readDate(Parcel in) {
    long time = in.readLong();
    // Long.MIN_VALUE becomes null, so a Date holding exactly that time also comes back as null.
    return time == Long.MIN_VALUE ? null : new Date(time);
  }

  /**
   * Android finds this public static CREATOR field by name to rebuild parcelled EventItems,
   * calling the private Parcel constructor.
   */
  public static final Creator<EventItem> CREATOR = new Creator<EventItem>() {
    @Override
    public EventItem createFromParcel(Parcel in) {
      return new EventItem(in);
    }

    @Override
    public EventItem[] newArray(int size) {
      return new EventItem[size];
    }
  };
}
