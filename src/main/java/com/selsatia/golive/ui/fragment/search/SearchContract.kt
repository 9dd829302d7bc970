/*
 * Defines the two sides of an MVP search screen. View lists the display operations: progress
 * indicators, tab state, the list adapter, dialogs, and navigation to fullscreen playback or VOD
 * info. Presenter lists the user and lifecycle events it must handle, such as query entry, tab
 * changes, item clicks and paging. Both extend the BaseContract types, so an implementing pair
 * plugs into that base. Only signatures are declared here, and call order and shared state are
 * left to the implementations.
 */
package com.selsatia.golive.ui.fragment.search

import android.content.Context
import android.widget.ArrayAdapter

import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.ui.adapter.SearchAdapter
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram
import com.selsatia.golive.ui.mvp.BaseContract

interface SearchContract : BaseContract {
    /**
     * Besides display calls, the view must supply a Context and build a SearchAdapter from a list
     * of EventItems when asked.
     */
    interface View : BaseContract.BaseView {
        fun setListDescription(searchText: String, totalItemCount: Int)
        fun cleanListDescription()
        fun showProgress()
        fun hideProgress()
        fun showListFooterProgress()
        fun hideListFooterProgress()
        fun goToCatchupFullscreen(event: EventItem, settings: Settings)
        fun goToLiveFullscreen(channelId: String, settings: Settings)
        fun showSeriesInfo(seriesId: String, coverRatio: Float)
        fun showVodItemInfo(vodItemId: String, coverRatio: Float)
        fun setScrollListenerEnabled(isEnabled: Boolean)
        fun showThatQueryNotValidMessage()
        fun showCatchupTimer(channel: EpgItemChannel, program: EpgItemProgram, eventResponse: EpgEventResponse)
        fun getContext(): Context
        fun createSearchAdapter(ongoingItems: ArrayList<EventItem>): SearchAdapter
        fun setQuery(query: String)
        fun showErrorDialog(error: com.selsatia.golive.model.Error.Codes)
        fun updateEpgReminder(channel: EpgItemChannel, program: EpgItemProgram)
        fun showEventInfoDialog(channel: EpgItemChannel, program: EpgItemProgram, eventResponse: EpgEventResponse, dialogType: Int, isUsePreviewLoader: Boolean)
        fun updateItemViewReminder(position: Int, item: EventItem)
        fun initTabsSwitcher()
        fun checkTab(listType: SearchListType)
        fun enableRefreshView(isEnabled: Boolean)
        fun switchOffTab(viewId: Int)
        fun switchOffTabs()
        fun requestTabFocus()
        fun removeViewSelection()
        fun setListAdapter(adapter: ArrayAdapter<EventItem>?)
        /**
         * Receives both the total item count and a next page number, and Presenter.loadMore
         * likewise works in page numbers.
         */
        fun resetListScrollListener(totalItemCount: Int, nextPage: Int)
        fun updateTopDividerVisibility(visible: Boolean)
        fun clearSearchFocus()
        fun setHint(stringId: Int)
    }

    /**
     * On the input side, searchFirstItems starts from query text while loadMore takes a page
     * number. setSearchText accepts null, but getSearchText always returns a non-null String.
     */
    interface Presenter : BaseContract.BasePresenter {
        fun checkCurrentTab()
        fun changeChecked(listType: SearchListType)
        fun onItemClick(context: Context, item: EventItem, ratio: Float)
        fun onItemLongClick(context: Context, item: EventItem, ratio: Float)
        fun updateEventReminder(channel: EpgItemChannel, program: EpgItemProgram)
        fun setListType(currentListType: SearchListType)
        fun getListType(): SearchListType
        fun initListType()
        fun initTabsConfig()
        fun searchFirstItems(searchText: String)
        fun loadMore(page: Int)
        fun searchClearBtnClicked()
        fun refreshList()
        fun getSearchText(): String
        fun setSearchText(searchText: String?)
        fun onViewCreated()
        fun onDestroyView()
        fun onStop()
    }
}
