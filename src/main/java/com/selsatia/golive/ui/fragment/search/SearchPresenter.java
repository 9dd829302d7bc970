/*
 * Drives the search screen. It picks the default list type and tabs from the enabled live, movie
 * and series features, sends paged search requests through the use case, and fills one shared item
 * list that backs the adapter. onViewCreated must run first, because it creates that list and
 * adapter, which every load, clean and reminder update then uses. Each search is added to one
 * composite disposable, and its results arrive on the main thread in onSearchResultLoaded. Clicks
 * route an item by its type and time window to playback, reminders, catch-up or info dialogs, and
 * reminder changes are written back into the list.
 */
package com.selsatia.golive.ui.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selsatia.golive.R;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.data.model.search.SearchResponse;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.domain.usecase.ServerSearchRequestUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.Search;
import com.selsatia.golive.ui.adapter.SearchAdapter;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.EpgReminderManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

public class SearchPresenter extends BasePresenter<SearchContract.View> implements SearchContract.Presenter {

    /**
     * Pages are numbered from zero; page zero replaces the list contents and any other page
     * appends to them.
     */
    static final int FIRST_PAGE_NUMBER = 0;
    /**
     * Page size sent with every request, also used by getCurrentPage to turn an item count into a
     * page index.
     */
    private static final int ELEMENTS_COUNT_ON_PAGE = 10;

    private static final String TAG = SearchPresenter.class.getSimpleName();

    private ServerSearchRequestUseCase serverSearchRequestUseCase;

    /**
     * Stays ALL unless initListType finds exactly one feature enabled or a tab change sets it;
     * every request sends it as the search type.
     */
    private SearchListType currentListType = SearchListType.ALL;
    /**
     * Empty means no query; setSearchText, searchFirstItems and searchClearBtnClicked replace it,
     * and onViewCreated reloads it when the view is recreated.
     */
    private String currentSearchText = "";
    private SearchAdapter searchAdapter;
    /**
     * Same list instance the adapter was built with, so clearing or appending here and then
     * notifying the adapter updates the shown rows; onViewCreated replaces it with a new list.
     */
    private ArrayList<EventItem> searchAdapterItems;

    private EpgReminderManager reminderManager = new EpgReminderManager();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Total hit count from the last response; the list counts as fully loaded once its size
     * reaches this value.
     */
    private int allItemsTotalCount;

    @Inject
    public SearchPresenter(SearchContract.View mvpView,
                           ServerSearchRequestUseCase serverSearchRequestUseCase) {
        super(mvpView);
        this.serverSearchRequestUseCase = serverSearchRequestUseCase;
    }

    @Override
    public void initListType() {
        if (FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureVodEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            //do nothing. Default value is SearchListType.ALL
        } else if (FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureVodEnabled()) {
            //do nothing. Default value is SearchListType.ALL
        } else if (FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            //do nothing. Default value is SearchListType.ALL
        } else if (FeatureConfig.Companion.isFeatureVodEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            //do nothing. Default value is SearchListType.ALL
        } else if (FeatureConfig.Companion.isFeatureLiveEnabled()) {
            setListType(SearchListType.EPG);
        } else if (FeatureConfig.Companion.isFeatureVodEnabled()) {
            setListType(SearchListType.VOD);
        } else if (FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            setListType(SearchListType.SERIES);
        }
    }

    @Override
    public void initTabsConfig() {
        if (FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureVodEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            checkCurrentTab();
            getMvpView().initTabsSwitcher();
        } else if (FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureVodEnabled()) {
            checkCurrentTab();
            getMvpView().initTabsSwitcher();
            getMvpView().setHint(R.string.search_live_and_movies_query_hint);
            getMvpView().switchOffTab(R.id.rbtn_series);
        } else if (FeatureConfig.Companion.isFeatureLiveEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            checkCurrentTab();
            getMvpView().initTabsSwitcher();
            getMvpView().setHint(R.string.search_live_and_series_query_hint);
            getMvpView().switchOffTab(R.id.rbtn_vod);
        } else if (FeatureConfig.Companion.isFeatureVodEnabled() && FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
            checkCurrentTab();
            getMvpView().initTabsSwitcher();
            getMvpView().setHint(R.string.search_movies_and_series_query_hint);
            getMvpView().switchOffTab(R.id.rbtn_epg);

        } else {
            getMvpView().switchOffTabs();
            if (FeatureConfig.Companion.isFeatureLiveEnabled()) {
                getMvpView().setHint(R.string.search_live_query_hint);
            } else if (FeatureConfig.Companion.isFeatureVodEnabled()) {
                getMvpView().setHint(R.string.search_movies_query_hint);
            } else if (FeatureConfig.Companion.isFeatureTvSeriesEnabled()) {
                getMvpView().setHint(R.string.search_series_query_hint);
            }
        }
    }

    @Override
    public void setSearchText(String searchText) {
        currentSearchText = searchText;
    }

    @Override
    public String getSearchText() {
        return currentSearchText;
    }

    @Override
    public SearchListType getListType() {
        return currentListType;
    }

    @Override
    public void setListType(SearchListType listType) {
        currentListType = listType;
    }

    @Override
    public void checkCurrentTab() {
        getMvpView().checkTab(currentListType);
    }

    @Override
    public void onViewCreated() {
        initAdapters();

        boolean queryNotEmpty = !TextUtils.isEmpty(currentSearchText);
        getMvpView().enableRefreshView(queryNotEmpty);
        if (queryNotEmpty) {
            loadFirstData(true);
        }
    }

    @Override
    public void changeChecked(SearchListType listType) {
        setListType(listType);

        if (!TextUtils.isEmpty(currentSearchText)) {
            getMvpView().setScrollListenerEnabled(false);

            cleanList();
            getMvpView().cleanListDescription();
            getMvpView().hideListFooterProgress();

            loadFirstData(false);
        } else {
            getMvpView().setScrollListenerEnabled(false);
            cleanList();
            getMvpView().cleanListDescription();
            getMvpView().showThatQueryNotValidMessage();
            getMvpView().hideListFooterProgress();
            getMvpView().hideProgress();
        }
    }

    @Override
    public void refreshList() {
        getMvpView().setScrollListenerEnabled(false);

        cleanList();
        getMvpView().cleanListDescription();
        getMvpView().hideListFooterProgress();
        loadFirstData(true);
    }

    @Override
    public void searchFirstItems(String query) {
        getMvpView().setScrollListenerEnabled(false);

        cleanList();
        getMvpView().cleanListDescription();
        getMvpView().hideListFooterProgress();
        setSearchText(query);
        loadFirstData(false);
    }

    @Override
    public void loadMore(int page) {
        getMvpView().showListFooterProgress();
        search(currentSearchText, page, false);
    }

    @Override
    public void onStop() {
        getMvpView().removeViewSelection();
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Context context, EventItem event, float ratio) {
        SearchTypeResponse type = event.getType();
        // An EPG event running now (start at or before now, stop after now) opens live playback,
        // and an upcoming one toggles its reminder. A finished one shows a catch-up countdown
        // while its availability time lies ahead, and otherwise plays catch-up if still unexpired
        // or reports it no longer available. Movies and series open their info screens, and any
        // other type, null included, is only logged.
        if (type == SearchTypeResponse.EPG) {
            if (event.getStop().getTime() > getCurrentTime() && event.getStart().getTime() <= getCurrentTime()) {
                getMvpView().goToLiveFullscreen(event.getChannelId(), Settings.getInstance(context));
            } else if (event.getStart().getTime() > getCurrentTime()) {
                // The clock is read again here, so an event that started since the outer check
                // gets the error dialog instead of a reminder change.
                if (event.isHasReminder()) {
                    if (getCurrentTime() < event.getStart().getTime()) {
                        removeReminder(context, event);
                    } else {
                        getMvpView().showErrorDialog(Error.Codes.TV_GUIDE_CAN_NOT_UNSUBSCRIBE);
                    }
                } else {
                    if (getCurrentTime() < event.getStart().getTime()) {
                        createReminder(context, event);
                    } else {
                        getMvpView().showErrorDialog(Error.Codes.TV_GUIDE_CAN_NOT_SET_REMINDER);
                    }
                }
            } else if (event.getStop().getTime() <= getCurrentTime()) {
                // A null availability time skips the countdown and goes straight to the expiry
                // check below.
                if (event.getAvailabilityTime() != null && event.getAvailabilityTime().getTime() > getCurrentTime()) {
                    EpgItemChannel channel = new EpgItemChannel(
                            event.getChannelId(),
                            event.getChannelName(),
                            event.getLogo(),
                            true
                    );

                    EpgItemProgram program = new EpgItemProgram(
                            event.getId(),
                            event.getStart(),
                            event.getStop(),
                            event.getExpiryTime(),
                            event.getTitle()
                    );

                    EpgEventResponse epgEvent = new EpgEventResponse(
                            event.getId(),
                            event.getDescription(),
                            event.getThumbUrl(),
                            event.getDash(),
                            event.getCdn(),
                            event.getAvailabilityTime()
                    );
                    getMvpView().showCatchupTimer(channel, program, epgEvent);
                } else {
                    if (event.isUnexpired(getCurrentTime())) {
                        getMvpView().goToCatchupFullscreen(event, Settings.getInstance(context));
                    } else {
                        getMvpView().showErrorDialog(Error.Codes.EVENT_NO_LONGER_AVAILABLE);
                    }
                }
            }
        } else if (type == SearchTypeResponse.VOD) {
            getMvpView().showVodItemInfo(event.getId(), ratio);
        } else if (type == SearchTypeResponse.SERIES) {
            getMvpView().showSeriesInfo(event.getId(), ratio);
        } else {
            Log.e(TAG, "Unknown search item type = " + type);
        }
    }

    @Override
    public void onItemLongClick(Context context, EventItem event, float ratio) {
        if (SearchTypeResponse.VOD == event.getType()) {
            getMvpView().showVodItemInfo(event.getId(), ratio);
        } else if (SearchTypeResponse.SERIES == event.getType()) {
            getMvpView().showSeriesInfo(event.getId(), ratio);
        } else {
            EpgItemChannel channel = new EpgItemChannel(
                    event.getChannelId(),
                    event.getChannelName(),
                    event.getLogo(),
                    true
            );

            EpgItemProgram program = new EpgItemProgram(
                    event.getId(),
                    event.getStart(),
                    event.getStop(),
                    event.getExpiryTime(),
                    event.getTitle()
            );
            program.setReminder(event.isHasReminder());

            EpgEventResponse epgEvent = new EpgEventResponse(
                    event.getId(),
                    event.getDescription(),
                    event.getThumbUrl(),
                    event.getDash(),
                    event.getCdn(),
                    new Date(0)
            );
            int eventType = getTargetDialogType(event);

            // In the VOD list a finished EPG item shows the finished error instead of the info
            // dialog.
            if (currentListType == SearchListType.VOD && event.getStop().getTime() < getCurrentTime()) {
                //Show error message: Event is finished
                getMvpView().showErrorDialog(Error.Codes.EVENT_IS_FINISHED);
            } else {
                if (currentListType == SearchListType.VOD) {
                    getMvpView().showEventInfoDialog(channel, program, epgEvent, eventType, true);
                } else {
                    getMvpView().showEventInfoDialog(channel, program, epgEvent, eventType, false);
                }
            }
        }
    }

    @Override
    public void updateEventReminder(EpgItemChannel channel, EpgItemProgram program) {
        EventItem eventItem = null;
        for (EventItem item : searchAdapterItems) {
            if (channel.getId().equals(item.getChannelId()) && program.getId().equals(item.getId())) {
                eventItem = item;
                item.setReminder(program.isHasReminder());
                break;
            }
        }
        getMvpView().updateItemViewReminder(searchAdapterItems.indexOf(eventItem), eventItem);

        getMvpView().updateEpgReminder(channel, program);
    }

    @Override
    public void onDestroyView() {
        // Cancels the running searches, so results never reach a destroyed view. The composite
        // stays usable, so a recreated view can search again.
        compositeDisposable.clear();
    }

    @Override
    public void searchClearBtnClicked() {
        currentSearchText = "";
    }

    private void initAdapters() {
        // Starts with room for 50 items and grows as pages are appended.
        searchAdapterItems = new ArrayList<>(50);
        searchAdapter = getMvpView().createSearchAdapter(searchAdapterItems);
    }

    private void loadFirstData(boolean forceRefresh) {
        // Progress stays shown until the result or error handler hides it, or until search hides
        // it at once for an invalid query.
        getMvpView().showProgress();
        search(currentSearchText, FIRST_PAGE_NUMBER, forceRefresh);
    }

    private void cleanList() {
        // The requests still running for the emptied list are cancelled, so their late pages do
        // not fill it again.
        compositeDisposable.clear();
        searchAdapterItems.clear();
        searchAdapter.notifyDataSetChanged();
    }

    private void search(String query, int page, boolean needForceRefresh) {
        // For a valid query the search focus is cleared and focus moves to the tabs while the
        // request is still in flight.
        if (isValidQuery(query)) {
            getMvpView().setQuery(query);
            getMvpView().enableRefreshView(true);
            search(query, page, ELEMENTS_COUNT_ON_PAGE, currentListType, needForceRefresh);
            getMvpView().clearSearchFocus();
            getMvpView().requestTabFocus();
        } else {
            getMvpView().showThatQueryNotValidMessage();
            getMvpView().hideProgress();
        }
    }

    private void onSearchResultLoaded(int page, SearchResponse response) {
        getMvpView().hideProgress();

        allItemsTotalCount = response.getTotalHits();

        // Page zero resets the scroll listener with the total and the page index reached; for
        // example 10 loaded items give page 0 and 20 give page 1. The footer progress is shown
        // here and hidden below once everything is loaded.
        if (page == FIRST_PAGE_NUMBER) {
            searchAdapterItems.clear();
            searchAdapterItems.addAll(response.getResults());
            getMvpView().setScrollListenerEnabled(true);
            getMvpView().resetListScrollListener(allItemsTotalCount, getCurrentPage(searchAdapterItems.size()));

            getMvpView().setListAdapter(searchAdapter);

            getMvpView().setListDescription(currentSearchText, allItemsTotalCount);

            getMvpView().showListFooterProgress();
        } else {
            searchAdapterItems.addAll(response.getResults());
            searchAdapter.notifyDataSetChanged();
        }

        // Footer progress hides once the list holds every hit. With 23 hits and pages of 10, that
        // happens when the third page brings the size to 23, and a total of zero hides it right
        // after page zero.
        if (searchAdapterItems.size() == allItemsTotalCount) {
            getMvpView().hideListFooterProgress();
        }
        getMvpView().updateTopDividerVisibility(!searchAdapterItems.isEmpty());
    }

    /**
     * Hides both progress indicators so neither stays shown after a failed page.
     */
    private void onLoadListError(Error.Codes error) {
        getMvpView().hideProgress();
        getMvpView().hideListFooterProgress();
        getMvpView().showErrorDialog(error);
    }

    private boolean isValidQuery(String query) {
        // Rejects null and any query shorter than two characters, so "" and "a" never reach the
        // server.
        return (query != null) && (query.length() > 1);
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private int getCurrentPage(int totalItems) {
        // Integer division gives the index of the last full page, floored at zero: 25 items give
        // 25/10 - 1 = 1, and 5 items give max(0, -1) = 0.
        return Math.max(0, (totalItems / ELEMENTS_COUNT_ON_PAGE) - 1);
    }

    private void createReminder(Context context, EventItem event) {
        // The flag is set on the item first so the program built from it carries the reminder. The
        // alarm is then scheduled at the program start and the reminder saved, and
        // updateEventReminder refreshes the matching row.
        event.setReminder(true);
        EpgItemChannel channel = new EpgItemChannel(
                event.getChannelId(),
                event.getChannelName(),
                event.getLogo(),
                true
        );

        EpgItemProgram program = new EpgItemProgram(
                event.getId(),
                event.getStart(),
                event.getStop(),
                event.getExpiryTime(),
                event.getTitle()
        );
        program.setReminder(event.isHasReminder());

        Intent intent = reminderManager.createReminderBroadcastIntent(context, channel, program);
        reminderManager.setReminder(context, intent, program.getStartMillis());

        reminderManager.saveReminderToDb(context, channel, program);
        updateEventReminder(channel, program);
    }

    private void removeReminder(Context context, EventItem event) {
        // Builds the same channel and program as createReminder, so the broadcast intent built
        // from them is the one cancelReminder is given, before the stored reminder is removed and
        // the row refreshed.
        event.setReminder(false);
        EpgItemChannel channel = new EpgItemChannel(
                event.getChannelId(),
                event.getChannelName(),
                event.getLogo(),
                true
        );

        EpgItemProgram program = new EpgItemProgram(
                event.getId(),
                event.getStart(),
                event.getStop(),
                event.getExpiryTime(),
                event.getTitle()
        );
        program.setReminder(event.isHasReminder());
        Intent intent = reminderManager.createReminderBroadcastIntent(context, channel, program);
        reminderManager.cancelReminder(context, intent);

        reminderManager.removeReminderFromDb(context, channel, program);
        updateEventReminder(channel, program);
    }

    private int getTargetDialogType(EventItem item) {
        // Returns 2 for upcoming, 1 for running or finished but unexpired, and 0 for finished and
        // expired, where a null expiry counts as expired. Comparisons are strict, so an event
        // whose start or stop equals the current millisecond matches no window and reaches the
        // exception.
        int eventType;
        long currentTime = getCurrentTime();
        if (item.getStart().getTime() > currentTime) {
            // upcoming event
            eventType = 2;
        } else if ((item.getStop().getTime() > currentTime)
                && (item.getStart().getTime() < currentTime)) {
            // running now
            eventType = 1;
        } else if ((item.getStop().getTime() < currentTime)
                && (item.getExpiryTime() != null && item.getExpiryTime().getTime() > currentTime)) {
            // finished but still available
            eventType = 1;
        } else if ((item.getStop().getTime() < currentTime)
                && (item.getExpiryTime() == null || item.getExpiryTime().getTime() <= currentTime)) {
            // finished and expired
            eventType = 0;
        } else {
            throw new IllegalStateException("Can't find event type");
        }
        return eventType;
    }

    /**
     * The page is captured in the success callback so the handler knows whether to replace or
     * append, and the error handler casts every error to LoadDataException to read its code for
     * the dialog.
     */
    private void search(String query, int page, int count, SearchListType type,
                        boolean needForceRefresh) {
        Log.d(TAG, "search");
        // The request is added to compositeDisposable so onDestroyView and cleanList cancel
        // it. Results are delivered on the main thread because the handlers update views.
        compositeDisposable.add(
                serverSearchRequestUseCase
                        .searchRequest(new Search(query, page, count, type, needForceRefresh))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> onSearchResultLoaded(page, response),
                                e -> onLoadListError(
                                        ((LoadDataException) e).getError()
                                )
                        ));
    }
}
