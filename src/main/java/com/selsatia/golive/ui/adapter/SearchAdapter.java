/*
 * Reuses convertView when given and looks up the row's views on every call. Each branch sets the
 * text and visibility of every view, so a recycled row never keeps an earlier item's time or
 * reminder mark.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selsatia.golive.R;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.EventItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Search result rows. EPG items show their channel and air time, and a mark when a reminder is
 * set; movies and series show their kind instead.
 */
public class SearchAdapter extends ArrayAdapter<EventItem> {

  /**
   * Both formats take the default locale once, when the adapter is built. The time text is start
   * (weekday, day, month, time) and stop (time only), joined by a dash.
   */
  private final SimpleDateFormat startFormat = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault());
  private final SimpleDateFormat stopFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

  /**
   * items is used as the adapter's own list, so changes to it show after notifyDataSetChanged.
   */
  public SearchAdapter(Context context, ArrayList<EventItem> items) {
    super(context, 0, items);
  }

  @NonNull
  @Override
  public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result, parent, false);
    }
    EventItem item = getItem(position);
    TextView tvTitle = view.findViewById(R.id.tv_search_item_title);
    TextView tvSubtitle = view.findViewById(R.id.tv_search_item_subtitle);
    TextView tvTime = view.findViewById(R.id.tv_search_item_time);
    View ivReminder = view.findViewById(R.id.iv_search_item_reminder);

    tvTitle.setText(item.getTitle());
    SearchTypeResponse type = item.getType();
    // Only EPG items reach this branch. Every other type goes to the second one, where anything
    // but SERIES is labelled as a movie.
    if (type == SearchTypeResponse.EPG) {
      tvSubtitle.setText(item.getChannelName());
      tvTime.setVisibility(View.VISIBLE);
      tvTime.setText(startFormat.format(item.getStart()) + " - " + stopFormat.format(item.getStop()));
      // GONE rather than INVISIBLE, so a row without a reminder takes no space for the mark.
      ivReminder.setVisibility(item.isHasReminder() ? View.VISIBLE : View.GONE);
    } else {
      tvSubtitle.setText(type == SearchTypeResponse.SERIES ? R.string.search_item_type_series
          : R.string.search_item_type_movie);
      tvTime.setVisibility(View.GONE);
      ivReminder.setVisibility(View.GONE);
    }
    return view;
  }
}
