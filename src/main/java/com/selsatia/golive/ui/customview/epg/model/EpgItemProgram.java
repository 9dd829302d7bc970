/*
 * Holds one guide programme's id, times and title, plus a reminder flag that can change. Equality
 * and hashing use only the id, so two instances with different titles or reminder states still
 * match in sets and maps.
 */
package com.selsatia.golive.ui.customview.epg.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One programme of a channel's guide. Two programmes are equal when their ids are.
 */
public class EpgItemProgram implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String id;
  private final Date start;
  private final Date stop;
  /**
   * End of the catch-up window; null when the programme has none.
   */
  private final Date expiryTime;
  private final String title;
  /**
   * The only mutable field. It is not part of equals, so setting a reminder does not change which
   * entry a programme matches.
   */
  private boolean hasReminder;

  public EpgItemProgram(String id, Date start, Date stop, Date expiryTime, String title) {
    this.id = id;
    this.start = start;
    this.stop = stop;
    this.expiryTime = expiryTime;
    this.title = title;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public Date getStart() {
    return start;
  }

  public Date getStop() {
    return stop;
  }

  /**
   * Reads start directly, so it needs a non-null start.
   */
  public long getStartMillis() {
    return start.getTime();
  }

  public boolean isHasReminder() {
    return hasReminder;
  }

  public void setReminder(boolean hasReminder) {
    this.hasReminder = hasReminder;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof EpgItemProgram)) {
      return false;
    }
    EpgItemProgram other = (EpgItemProgram) o;
    // Two programmes whose ids are both null count as equal.
    return id == null ? other.id == null : id.equals(other.id);
  }

  @Override
  public int hashCode() {
    // Matches equals: a null id hashes to 0, and equal ids give equal hashes.
    return id == null ? 0 : id.hashCode();
  }
}
