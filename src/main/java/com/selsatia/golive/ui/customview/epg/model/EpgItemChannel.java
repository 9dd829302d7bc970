package com.selsatia.golive.ui.customview.epg.model;

/**
 * A channel as the EPG views and reminders see it.
 */
public class EpgItemChannel {

  private final String id;
  private final String name;
  private final String logo;
  private final boolean entitled;

  /**
   * logo is an image URL. entitled tells whether the user may watch the channel; search results
   * always pass true.
   */
  public EpgItemChannel(String id, String name, String logo, boolean entitled) {
    this.id = id;
    this.name = name;
    this.logo = logo;
    this.entitled = entitled;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
