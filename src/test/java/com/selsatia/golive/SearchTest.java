/*
 * Drives the search screen opened from the guide's header. Queries are typed and submitted with
 * the keyboard's search action, results are read from the ListView, and the backend's request log
 * and last request body show what was sent. setUp logs in, starts the guide, clicks its search
 * button and starts the activity that launches, so every test begins on an empty search screen.
 * The second test follows clicks on events by their programme state and checks reminders through
 * Robolectric's alarm and notification shadows. The third checks SearchListType's name mapping.
 */
package com.selsatia.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.fragment.search.SearchListType;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Search screen opened from the guide's header, against the backend replacement; EPG reminders. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

  private AppDriver driver;
  private Activity screen;
  /**
   * Reassigned after the fragment's view is recreated, because the old ListView no longer belongs
   * to the screen.
   */
  private ListView list;

  @Before
  public void setUp() throws Exception {
    driver = new AppDriver();
    TestSession.login(driver);
    driver.start(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()))
        .findViewById(R.id.btn_header_search).performClick();
    screen = driver.start(driver.nextStartedActivity());
    list = screen.findViewById(R.id.lv_search_results);
  }

  @Test
  public void searchShowsResultsPagesTabsAndCachedPages() {
    long sent = searches();
    // A one-letter query is rejected on the device: the description shows the invalid message, and
    // no search request is sent.
    search("t");
    assertEquals(driver.app.getString(R.string.search_query_not_valid), text(R.id.tv_search_description));
    assertEquals(sent, searches());
    search("the");
    // A new query asks for page 0 with size 10, and an empty type means all kinds.
    assertEquals("{\"search\":\"the\",\"type\":\"\",\"pageNum\":0,\"pageSize\":10}",
        driver.backend.getLastBody("api/v2/search"));
    assertEquals("12 results for \"the\"", text(R.id.tv_search_description));
    assertEquals(10, rows());
    list.setSelection(9); // scroll to the end
    driver.settle();
    // The 12 results need two pages of 10, and the second page brings the last 2.
    assertEquals(12, rows());
    assertTrue(driver.backend.getLastBody("api/v2/search").contains("\"pageNum\":1"));
    // Movie and series results open their details screens, with the item id in the fragment args.
    click("m01");
    assertOpens(MovieItemInfoFragment.class, "m01");
    click("s1");
    assertOpens(TvSeriesFragment.class, "s1");
    press(R.id.rbtn_vod);
    assertTrue(driver.backend.getLastBody("api/v2/search").contains("\"type\":\"VOD\",\"pageNum\":0"));
    assertEquals("11 results for \"the\"", text(R.id.tv_search_description));
    press(R.id.rbtn_all);
    // Three requests so far: page 0 of "the", page 1, and the VOD tab. Switching back to All adds
    // none and shows the first 10 rows again.
    assertEquals(sent + 3, searches());
    assertEquals("12 results for \"the\"", text(R.id.tv_search_description));
    assertEquals(10, rows());

    // A view recreated for the same fragment searches its query again.
    FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
    Fragment search = fragments.findFragmentById(R.id.fragment_container);
    // Detaching destroys the fragment's view and attaching builds a new one, with commitNow doing
    // each step at once.
    fragments.beginTransaction().detach(search).commitNow();
    fragments.beginTransaction().attach(search).commitNow();
    driver.settle();
    list = screen.findViewById(R.id.lv_search_results);
    assertEquals(10, rows());

    // A next page still on its way when a new search starts is dropped with the old search.
    try (HeldIoWork held = new HeldIoWork()) {
      // With io work held, the scroll queues the next-page request and the new search queues its
      // own. Running the newest first delivers the match results before the old page.
      list.setSelection(9);
      driver.settle();
      search("match");
      held.runNewestFirst(driver);
    }
    // If the old page had been appended, the rows would no longer match the count in the
    // description.
    assertTrue(text(R.id.tv_search_description), text(R.id.tv_search_description).startsWith(rows() + " results"));
  }

  @Test
  public void itemClicksFollowTheProgrammeTimesAndRemindersGoRoundTrip() {
    search("match");
    click("e-running");
    // A running programme opens the player at once, while an expired one only shows a dialog.
    assertPlays("e-running");
    click("e-expired");
    assertTrue(dialogText().contains("no longer available"));

    ShadowAlarmManager alarms = shadowOf((AlarmManager) driver.app.getSystemService(Context.ALARM_SERVICE));
    // Clicking an upcoming event sets a reminder, which is an alarm at the programme's start time.
    click("e-upcoming");
    assertTrue(item("e-upcoming").isHasReminder());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(item("e-upcoming").getStart().getTime(), alarm.triggerAtTime);
    // A long click shows the event's status dialog, which mentions the reminder.
    list.getOnItemLongClickListener().onItemLongClick(list, null, at("e-upcoming"), 0);
    assertTrue(dialogText().contains("Upcoming, reminder set"));
    press(R.id.iv_search_refresh);
    assertTrue(item("e-upcoming").isHasReminder());
    // A second click on the same event cancels its reminder, leaving no alarm scheduled.
    click("e-upcoming");
    assertNull(alarms.peekNextScheduledAlarm());
    press(R.id.iv_search_refresh);
    assertFalse(item("e-upcoming").isHasReminder());

    // The cancelled alarm's saved intent is broadcast by hand to check the notification it would
    // post.
    driver.app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
    driver.settle();
    Notification n = shadowOf((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getAllNotifications().get(0);
    assertEquals("Match Preview", String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
    assertEquals("GoLive Sport", String.valueOf(n.extras.get(Notification.EXTRA_TEXT)));

    search("news");
    // A programme not yet available for catch-up shows when it can be watched, while a catch-up
    // one plays.
    click("e-pending");
    assertTrue(dialogText().contains("Available to watch again in"));
    click("e-catchup");
    assertPlays("e-catchup");
  }

  @Test
  public void listTypeNamesMapBothWays() {
    for (SearchListType type : SearchListType.values()) {
      // Each constant's toString maps back to the same constant.
      assertEquals(type, SearchListType.getType(type.toString()));
    }
    try {
      // Lowercase "vod" must not be accepted, and getType must throw IllegalArgumentException for
      // it.
      SearchListType.getType("vod");
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  private void search(String query) {
    EditText field = screen.findViewById(R.id.et_search_query);
    field.setText(query);
    // Submitting with IME_ACTION_SEARCH goes through the field's own editor listener, as the
    // keyboard's search key would.
    field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    driver.settle();
  }

  /** Clicks a tab or button and lets the search finish. */
  private void press(int id) {
    screen.findViewById(id).performClick();
    driver.settle();
  }

  private int rows() {
    // The list's count includes footer views, which are subtracted to leave only results.
    return list.getCount() - list.getFooterViewsCount();
  }

  private long searches() {
    // Counts the search POSTs in the request log, including next pages and tab changes.
    return driver.backend.getRequests().stream().filter(r -> r.startsWith("POST api/v2/search")).count();
  }

  private String text(int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private int at(String id) {
    for (int i = 0; i < rows(); i++) {
      // Only result rows are scanned, so a footer item is never cast to EventItem.
      if (((EventItem) list.getItemAtPosition(i)).getId().equals(id)) {
        return i;
      }
    }
    throw new AssertionError(id + " not listed");
  }

  private EventItem item(String id) {
    return (EventItem) list.getItemAtPosition(at(id));
  }

  private void click(String id) {
    // A null view is passed, so the click listener gets only the position.
    list.performItemClick(null, at(id), 0);
    driver.settle();
  }

  private void assertPlays(String id) {
    Intent next = driver.nextStartedActivity();
    assertEquals(VodCatchupPlayerActivity.class.getName(), next.getComponent().getClassName());
    // The player receives the clicked event as the "event_item" extra.
    assertEquals(id, ((EventItem) next.getParcelableExtra("event_item")).getId());
  }

  private void assertOpens(Class<?> fragment, String id) {
    Intent next = driver.nextStartedActivity();
    assertEquals(fragment.getName(), next.getStringExtra("extra_fragment_class_name"));
    // A details screen opens as a fragment class name plus its args in the intent.
    assertEquals(id, next.getBundleExtra("extra_fragment_args").getString("KEY_ARG_VOD_ITEM_ID"));
  }

  private String dialogText() {
    // Reads the message of the most recent dialog shown.
    return String.valueOf(
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
  }
}
