/*
 * Runs the search screen as a passive view for SearchPresenter. Typing, the search key, tab taps,
 * refresh, clear, result clicks and scrolling are forwarded to the presenter, which calls back
 * through SearchContract.View to fill the list, tabs, description and dialogs. The presenter asks
 * this fragment to create the SearchAdapter and later to attach an adapter to the list.
 * PagingScrollListener requests further pages one at a time, after the presenter has reset it with
 * the hit count. A main-thread Handler drives the catch-up countdown and is cleared when the view
 * is destroyed.
 */
package com.selsatia.golive.ui.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.SearchAdapter;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment;

import dagger.android.support.DaggerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Search screen: a query field, one tab per content type, and the result list, paged as it is
 * scrolled. All logic is in SearchPresenter; this class draws what it is told and forwards input.
 */
public class SearchFragment extends DaggerFragment implements SearchContract.View {

  /**
   * Search results carry no cover size, so details open with the usual poster ratio (height / width).
   */
  private static final float COVER_RATIO = 1.5f;
  /**
   * Period of the catch-up countdown refresh, matching the one-second resolution of the text.
   */
  private static final long TIMER_TICK_MS = 1000;

  @Inject SearchPresenter presenter;

  private EditText etQuery;
  private View btnRefresh;
  private HorizontalScrollView hsvTabs;
  private LinearLayout llTabs;
  private RadioGroup rgTabs;
  private TextView tvDescription;
  private View vTopDivider;
  private ListView lvResults;
  private View pbSearch;
  private View pbFooter;

  private SearchAdapter searchAdapter;
  private SearchCursorSwitcher cursorSwitcher;
  private final PagingScrollListener pagingScrollListener = new PagingScrollListener();
  /**
   * Bound to the main looper so the countdown runnable can touch the dialog; onDestroyView drops
   * its pending posts.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Formats the start with weekday, day, month and time; the stop is shown with timeFormat as hour
   * and minute only.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault());
  private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
  /**
   * The item of the last click; a click on a running programme plays it live.
   */
  private EventItem clickedItem;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_search, container, false);
    etQuery = root.findViewById(R.id.et_search_query);
    btnRefresh = root.findViewById(R.id.iv_search_refresh);
    hsvTabs = root.findViewById(R.id.hsv_search_tabs);
    llTabs = root.findViewById(R.id.ll_search_tabs);
    rgTabs = root.findViewById(R.id.rg_search_tabs);
    tvDescription = root.findViewById(R.id.tv_search_description);
    vTopDivider = root.findViewById(R.id.v_search_top_divider);
    lvResults = root.findViewById(R.id.lv_search_results);
    pbSearch = root.findViewById(R.id.pb_search);

    View footer = inflater.inflate(R.layout.item_search_footer, lvResults, false);
    pbFooter = footer.findViewById(R.id.pb_search_footer);
    // Passing isSelectable false makes the footer unclickable. Its data is null, so the instanceof
    // checks below ignore it.
    lvResults.addFooterView(footer, null, false);
    lvResults.setOnScrollListener(pagingScrollListener);
    lvResults.setOnItemClickListener((parent, view, position, id) -> {
      Object item = parent.getItemAtPosition(position);
      if (item instanceof EventItem) {
        // Kept before forwarding so that goToLiveFullscreen can play this item if the presenter
        // finds it running.
        clickedItem = (EventItem) item;
        presenter.onItemClick(requireContext(), clickedItem, COVER_RATIO);
      }
    });
    lvResults.setOnItemLongClickListener((parent, view, position, id) -> {
      Object item = parent.getItemAtPosition(position);
      if (item instanceof EventItem) {
        presenter.onItemLongClick(requireContext(), (EventItem) item, COVER_RATIO);
        // Consuming the long press stops an ordinary click from following it. Rows that are not
        // events return false.
        return true;
      }
      return false;
    });

    etQuery.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Fires on every edit, including the setText calls in setQuery and onClearClick.
        presenter.setSearchText(s.toString());
      }
    });
    etQuery.setOnEditorActionListener((v, actionId, event) -> {
      // Only the key-down of a hardware Enter counts, so a single press submits once.
      boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
          && event.getAction() == KeyEvent.ACTION_DOWN;
      if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
        presenter.searchFirstItems(etQuery.getText().toString());
        return true;
      }
      return false;
    });
    btnRefresh.setOnClickListener(v -> presenter.refreshList());
    root.findViewById(R.id.iv_search_clear).setOnClickListener(v -> onClearClick());

    // Listeners go on the radio buttons themselves, so tapping the tab that is already checked
    // still reaches onTabClick; a check-change listener would not fire then.
    setTabClick(R.id.rbtn_all, SearchListType.ALL);
    setTabClick(R.id.rbtn_epg, SearchListType.EPG);
    setTabClick(R.id.rbtn_vod, SearchListType.VOD);
    setTabClick(R.id.rbtn_series, SearchListType.SERIES);
    return root;
  }

  /**
   * The adapter is created (onViewCreated) before the tabs are set up, because checking a tab
   * can already clean the list.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.initListType();
    presenter.onViewCreated();
    presenter.initTabsConfig();
  }

  @Override
  public void onStop() {
    presenter.onStop();
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    presenter.onDestroyView();
    // Stops a countdown that is still reposting itself.
    handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  private void setTabClick(int viewId, SearchListType listType) {
    rgTabs.findViewById(viewId).setOnClickListener(v -> onTabClick(listType));
  }

  private void onTabClick(SearchListType listType) {
    moveCursor(listType);
    // The cursor moves on every tap, but the presenter hears only of a real change of tab.
    if (listType != presenter.getListType()) {
      presenter.changeChecked(listType);
    }
  }

  private void moveCursor(SearchListType listType) {
    // Null until initTabsSwitcher runs, for example when the tabs were switched off.
    if (cursorSwitcher == null) {
      return;
    }
    switch (listType) {
      case EPG:
        cursorSwitcher.onEpgBtnClick();
        break;
      case VOD:
        cursorSwitcher.onVodBtnClick();
        break;
      case SERIES:
        cursorSwitcher.onSeriesBtnClick();
        break;
      default:
        cursorSwitcher.onAllBtnClick();
        break;
    }
  }

  /**
   * Empties the field and the list; the list then shows the too-short-query message.
   */
  private void onClearClick() {
    // setText fires afterTextChanged with the empty text first. The presenter then clears its
    // state, and the current tab is passed to changeChecked again. Refresh is disabled since there
    // is no query.
    etQuery.setText("");
    presenter.searchClearBtnClicked();
    presenter.changeChecked(presenter.getListType());
    enableRefreshView(false);
  }

  @Override
  public void setListDescription(@NonNull String searchText, int totalItemCount) {
    // The format string takes the count first, then the query.
    tvDescription.setText(getString(R.string.search_list_description, totalItemCount, searchText));
  }

  @Override
  public void cleanListDescription() {
    tvDescription.setText("");
  }

  @Override
  public void showProgress() {
    pbSearch.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideProgress() {
    pbSearch.setVisibility(View.GONE);
  }

  @Override
  public void showListFooterProgress() {
    pbFooter.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideListFooterProgress() {
    pbFooter.setVisibility(View.GONE);
  }

  @Override
  public void goToCatchupFullscreen(@NonNull EventItem event, @NonNull Settings settings) {
    startPlayer(event);
  }

  /**
   * The running programme the user clicked is played; the player treats a programme that has not
   * ended as live on its channel.
   */
  @Override
  public void goToLiveFullscreen(@NonNull String channelId, @NonNull Settings settings) {
    // Nothing is played when there is no remembered click or it belongs to another channel.
    if (clickedItem != null && channelId.equals(clickedItem.getChannelId())) {
      startPlayer(clickedItem);
    }
  }

  private void startPlayer(EventItem item) {
    Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
    // EventItem is both Parcelable and Serializable; the player reads it as a Parcelable.
    intent.putExtra("event_item", (Parcelable) item);
    intent.putExtra("should_rotation_been_handled", true);
    intent.putExtra("extra_start_playback", true);
    startActivity(intent);
  }

  @Override
  public void showSeriesInfo(@NonNull String seriesId, float coverRatio) {
    TvSeriesFragment.showFragment(requireActivity(), seriesId);
  }

  @Override
  public void showVodItemInfo(@NonNull String vodItemId, float coverRatio) {
    MovieItemInfoFragment.showFragment(requireActivity(), vodItemId, coverRatio, true);
  }

  @Override
  public void setScrollListenerEnabled(boolean isEnabled) {
    pagingScrollListener.enabled = isEnabled;
  }

  @Override
  public void showThatQueryNotValidMessage() {
    tvDescription.setText(R.string.search_query_not_valid);
  }

  /**
   * Shows the programme and the time left until its catch-up becomes available, counting down
   * each second while the dialog is open.
   */
  @Override
  public void showCatchupTimer(@NonNull EpgItemChannel channel, @NonNull EpgItemProgram program,
                               @NonNull EpgEventResponse eventResponse) {
    final String header = channel.getName() + "\n" + formatTimes(program) + "\n\n";
    // Fixed when the dialog opens; only the time-left line changes on each tick.
    final long availableAt = eventResponse.getAvailabilityTime().getTime();
    final AlertDialog dialog = new AlertDialog.Builder(requireContext())
        .setTitle(program.getTitle())
        .setMessage(header + timeLeftText(availableAt))
        .setPositiveButton(android.R.string.ok, null)
        .create();
    dialog.show();
    // The runnable reposts itself every second while the dialog is open. Once the dialog is
    // dismissed, the next tick finds it hidden and stops; onDestroyView removes any post still
    // pending.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (dialog.isShowing()) {
          dialog.setMessage(header + timeLeftText(availableAt));
          handler.postDelayed(this, TIMER_TICK_MS);
        }
      }
    }, TIMER_TICK_MS);
  }

  private String timeLeftText(long availableAtMillis) {
    // Integer division truncates and a past time clamps to zero. For example, 90 500 ms ahead
    // gives 90 seconds, shown as 01:30.
    long secondsLeft = Math.max(0, (availableAtMillis - System.currentTimeMillis()) / 1000);
    return getString(R.string.search_catchup_available_in, DateUtils.formatElapsedTime(secondsLeft));
  }

  private String formatTimes(EpgItemProgram program) {
    return dateFormat.format(program.getStart()) + " - " + timeFormat.format(program.getStop());
  }

  @NonNull
  @Override
  public SearchAdapter createSearchAdapter(@NonNull ArrayList<EventItem> ongoingItems) {
    // Kept so that the paging listener and updateItemViewReminder can read its count and redraw
    // it.
    searchAdapter = new SearchAdapter(requireContext(), ongoingItems);
    return searchAdapter;
  }

  /**
   * Only updates the field when the text differs, so the cursor stays where the user left it.
   */
  @Override
  public void setQuery(@NonNull String query) {
    if (!query.equals(etQuery.getText().toString())) {
      etQuery.setText(query);
      etQuery.setSelection(query.length());
    }
  }

  @Override
  public void showErrorDialog(@NonNull Error.Codes error) {
    ErrorDialog.newInstance(error).show(getParentFragmentManager(), ErrorDialog.TAG);
  }

  /**
   * The search screen has no guide grid; the row's reminder mark is redrawn by
   * updateItemViewReminder.
   */
  @Override
  public void updateEpgReminder(@NonNull EpgItemChannel channel, @NonNull EpgItemProgram program) {
  }

  /**
   * Dialog type 2 is upcoming, 1 running or still available, 0 no longer available. The
   * preview flag is not used: the dialog shows no picture.
   */
  @Override
  public void showEventInfoDialog(@NonNull EpgItemChannel channel, @NonNull EpgItemProgram program,
                                  @NonNull EpgEventResponse eventResponse, int dialogType,
                                  boolean isUsePreviewLoader) {
    int stateResId;
    // Any value other than 2 or 1, negative ones included, shows not available. An upcoming
    // programme with a reminder gets its own text.
    if (dialogType == 2) {
      stateResId = program.isHasReminder() ? R.string.search_event_upcoming_reminder : R.string.search_event_upcoming;
    } else if (dialogType == 1) {
      stateResId = R.string.search_event_available;
    } else {
      stateResId = R.string.search_event_not_available;
    }
    StringBuilder message = new StringBuilder()
        .append(channel.getName()).append('\n')
        .append(formatTimes(program)).append('\n')
        .append(getString(stateResId));
    // The description block is added only when the response has one.
    if (eventResponse.getDescription() != null) {
      message.append("\n\n").append(eventResponse.getDescription());
    }
    new AlertDialog.Builder(requireContext())
        .setTitle(program.getTitle())
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show();
  }

  /**
   * position is -1 and item null when the programme is not in the list.
   */
  @Override
  public void updateItemViewReminder(int position, @Nullable EventItem item) {
    if (position >= 0) {
      // Redraws the whole list, not just the one row. It relies on createSearchAdapter having run.
      searchAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void initTabsSwitcher() {
    hsvTabs.setVisibility(View.VISIBLE);
    // From here on, moveCursor has a switcher to move.
    cursorSwitcher = new SearchCursorSwitcher(rgTabs, llTabs);
    cursorSwitcher.initScrollListener(hsvTabs);
    cursorSwitcher.initView();
  }

  @Override
  public void checkTab(@NonNull SearchListType listType) {
    // ALL, and any other type, checks the All tab. check() does not fire the click listeners from
    // setTabClick, so it does not call back into the presenter.
    switch (listType) {
      case EPG:
        rgTabs.check(R.id.rbtn_epg);
        break;
      case VOD:
        rgTabs.check(R.id.rbtn_vod);
        break;
      case SERIES:
        rgTabs.check(R.id.rbtn_series);
        break;
      default:
        rgTabs.check(R.id.rbtn_all);
        break;
    }
  }

  @Override
  public void enableRefreshView(boolean isEnabled) {
    btnRefresh.setEnabled(isEnabled);
    // Dims the button to 40% opacity while it is disabled.
    btnRefresh.setAlpha(isEnabled ? 1f : 0.4f);
  }

  @Override
  public void switchOffTab(int viewId) {
    // GONE rather than hidden, so the remaining tabs close up.
    rgTabs.findViewById(viewId).setVisibility(View.GONE);
  }

  @Override
  public void switchOffTabs() {
    hsvTabs.setVisibility(View.GONE);
  }

  @Override
  public void requestTabFocus() {
    // With no tab checked the id is -1 and findViewById returns null.
    View checked = rgTabs.findViewById(rgTabs.getCheckedRadioButtonId());
    if (checked != null) {
      checked.requestFocus();
    }
  }

  @Override
  public void removeViewSelection() {
    lvResults.clearChoices();
  }

  @Override
  public void setListAdapter(@Nullable ArrayAdapter<EventItem> adapter) {
    lvResults.setAdapter(adapter);
  }

  @Override
  public void resetListScrollListener(int totalItemCount, int nextPage) {
    pagingScrollListener.reset(totalItemCount, nextPage);
  }

  @Override
  public void updateTopDividerVisibility(boolean visible) {
    vTopDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void clearSearchFocus() {
    etQuery.clearFocus();
    InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the keyboard using the query field's window token.
    imm.hideSoftInputFromWindow(etQuery.getWindowToken(), 0);
  }

  @Override
  public void setHint(int stringId) {
    etQuery.setHint(stringId);
  }

  /**
   * Asks the presenter for the next page once the end of the list is on screen and the list holds
   * fewer items than the total hits. One page is asked for at a time: the next request waits until
   * the list has grown.
   */
  private class PagingScrollListener implements AbsListView.OnScrollListener {
    /**
     * Written by setScrollListenerEnabled and checked at the start of each onScroll.
     */
    boolean enabled;
    private int totalHits;
    private int page;
    private int requestedAtCount;
    private boolean loading;

    /**
     * page is the last page already in the list.
     */
    void reset(int totalHits, int page) {
      this.totalHits = totalHits;
      this.page = page;
      // Clearing loading lets a fresh result set page straight away.
      loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if (!enabled || searchAdapter == null) {
        return;
      }
      int itemCount = searchAdapter.getCount();
      // The list has grown since the last request, so that page has arrived and another may be
      // asked for.
      if (loading && itemCount > requestedAtCount) {
        loading = false;
      }
      // totalItemCount includes the footer. With 20 results plus the footer (21 rows), first
      // visible 15 and 5 visible, 20 >= 20 holds.
      boolean endVisible = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
      if (!loading && endVisible && itemCount < totalHits) {
        loading = true;
        requestedAtCount = itemCount;
        // With reset to page 1, the first request asks for page 2.
        page++;
        presenter.loadMore(page);
      }
    }
  }
}
