/*
 * Schedules programme reminders and keeps a record of them. createReminderBroadcastIntent builds
 * the Intent that identifies one reminder. setReminder and cancelReminder wrap that Intent in a
 * broadcast PendingIntent, so cancelling needs an Intent built from the same channel and
 * programme. saveReminderToDb and removeReminderFromDb add or delete the matching row, and
 * setReminders reads every row back to flag the items of a list.
 */
package com.selsatia.golive.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Programme reminders: an alarm at the programme start that EpgReminderReceiver turns into a
 * notification, and a database record per reminder so that lists can mark the programmes.
 */
public class EpgReminderManager {

  /**
   * EpgReminderReceiver reads the action and extras back under these same keys.
   */
  public static final String ACTION_EPG_REMINDER = "com.selsatia.golive.action.EPG_REMINDER";
  public static final String EXTRA_CHANNEL_ID = "extra_channel_id";
  public static final String EXTRA_CHANNEL_NAME = "extra_channel_name";
  public static final String EXTRA_PROGRAM_ID = "extra_program_id";
  public static final String EXTRA_PROGRAM_TITLE = "extra_program_title";

  /**
   * Used only to give each reminder Intent its own data Uri; nothing resolves it.
   */
  private static final String URI_SCHEME = "epgreminder";

  /**
   * The data Uri names channel and programme, so each reminder has its own PendingIntent and
   * cancelling one leaves the others.
   */
  public Intent createReminderBroadcastIntent(Context context, EpgItemChannel channel, EpgItemProgram program) {
    // appendPath encodes each id as its own segment, so a '/' inside an id does not merge it with
    // the other id.
    Uri data = new Uri.Builder()
        .scheme(URI_SCHEME)
        .appendPath(channel.getId())
        .appendPath(program.getId())
        .build();
    // Extras do not count when the system matches PendingIntents, so the names here only feed the
    // notification, and the data Uri alone keeps reminders apart.
    return new Intent(context, EpgReminderReceiver.class)
        .setAction(ACTION_EPG_REMINDER)
        .setData(data)
        .putExtra(EXTRA_CHANNEL_ID, channel.getId())
        .putExtra(EXTRA_CHANNEL_NAME, channel.getName())
        .putExtra(EXTRA_PROGRAM_ID, program.getId())
        .putExtra(EXTRA_PROGRAM_TITLE, program.getTitle());
  }

  public void setReminder(Context context, Intent intent, long triggerAtMillis) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device; an alarm
    // already set for a matching PendingIntent is replaced, so setting twice leaves one alarm.
    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(context, intent));
  }

  public void cancelReminder(Context context, Intent intent) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pendingIntent = pendingIntent(context, intent);
    alarmManager.cancel(pendingIntent);
    // Cancelling the PendingIntent too removes it from the system, so a later lookup creates a
    // fresh one.
    pendingIntent.cancel();
  }

  public void saveReminderToDb(Context context, EpgItemChannel channel, EpgItemProgram program) {
    ContentValues values = new ContentValues();
    values.put(ReminderDbHelper.COLUMN_CHANNEL_ID, channel.getId());
    values.put(ReminderDbHelper.COLUMN_PROGRAM_ID, program.getId());
    values.put(ReminderDbHelper.COLUMN_TITLE, program.getTitle());
    values.put(ReminderDbHelper.COLUMN_START, program.getStartMillis());
    try (SQLiteDatabase db = new ReminderDbHelper(context).getWritableDatabase()) {
      // With the primary key on both ids, CONFLICT_REPLACE turns a second save for the same
      // channel and programme into an overwrite of title and start.
      db.insertWithOnConflict(ReminderDbHelper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
  }

  public void removeReminderFromDb(Context context, EpgItemChannel channel, EpgItemProgram program) {
    try (SQLiteDatabase db = new ReminderDbHelper(context).getWritableDatabase()) {
      db.delete(ReminderDbHelper.TABLE,
          ReminderDbHelper.COLUMN_CHANNEL_ID + " = ? AND " + ReminderDbHelper.COLUMN_PROGRAM_ID + " = ?",
          new String[]{channel.getId(), program.getId()});
    }
  }

  /**
   * Sets each item's reminder flag from the database: true when a reminder is stored for its
   * channel id and id, false otherwise.
   */
  public static void setReminders(Context context, Collection<? extends EventItem> results) {
    // A null collection leaves nothing to flag; an empty one still queries the table.
    if (results == null) {
      return;
    }
    Set<String> stored = new HashSet<>();
    try (SQLiteDatabase db = new ReminderDbHelper(context).getReadableDatabase();
         Cursor cursor = db.query(ReminderDbHelper.TABLE,
             new String[]{ReminderDbHelper.COLUMN_CHANNEL_ID, ReminderDbHelper.COLUMN_PROGRAM_ID},
             null, null, null, null, null)) {
      while (cursor.moveToNext()) {
        // Every row is loaded once into a set, so each item below costs one lookup instead of a
        // query.
        stored.add(key(cursor.getString(0), cursor.getString(1)));
      }
    }
    for (EventItem item : results) {
      item.setReminder(stored.contains(key(item.getChannelId(), item.getId())));
    }
  }

  /**
   * Joins the ids with a newline: "c1" and "p7" give "c1", a newline, then "p7", which keeps ("a",
   * "bc") apart from ("ab", "c"); a null id becomes "null".
   */
  private static String key(String channelId, String programId) {
    return channelId + "\n" + programId;
  }

  private static PendingIntent pendingIntent(Context context, Intent intent) {
    // Request code 0 is the same for every reminder, and the Intent's data makes them differ.
    // FLAG_UPDATE_CURRENT replaces the extras of an existing match, and newer Android versions
    // require a mutability flag.
    return PendingIntent.getBroadcast(context, 0, intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * One row per reminder, keyed by channel id and programme id.
   */
  private static class ReminderDbHelper extends SQLiteOpenHelper {
    static final String TABLE = "reminders";
    static final String COLUMN_CHANNEL_ID = "channel_id";
    static final String COLUMN_PROGRAM_ID = "program_id";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_START = "start";

    private static final String DB_NAME = "epg_reminders.db";
    private static final int DB_VERSION = 1;

    ReminderDbHelper(Context context) {
      super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Runs only when the database file is first created.
      db.execSQL("CREATE TABLE " + TABLE + " ("
          + COLUMN_CHANNEL_ID + " TEXT NOT NULL, "
          + COLUMN_PROGRAM_ID + " TEXT NOT NULL, "
          + COLUMN_TITLE + " TEXT, "
          + COLUMN_START + " INTEGER, "
          + "PRIMARY KEY (" + COLUMN_CHANNEL_ID + ", " + COLUMN_PROGRAM_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }
}
