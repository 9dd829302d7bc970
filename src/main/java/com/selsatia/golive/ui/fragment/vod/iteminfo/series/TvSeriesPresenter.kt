/*
 * Loads a TV series' details and its seasons' episodes through two use cases and drives the view
 * with the results. onCreateView must run first, because it creates the disposable container that
 * every request is added to; onDestroyView disposes it and cancels pending requests.
 * loadVodDetails maps the details, selects the first season and requests its episodes. Season
 * clicks and retries request episodes for the selected season again. Episode responses arrive on
 * the main thread, are dropped if another season has been selected since, and refill one episode
 * list that is shared with the view.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series

import android.content.Context
import android.view.View
import com.selsatia.golive.R
import com.selsatia.golive.data.LoadDataException
import com.selsatia.golive.data.mapper.TvSeriesEpisodeMapper
import com.selsatia.golive.data.mapper.TvSeriesMapper
import com.selsatia.golive.data.model.vod.TvSeriesDetailsResponse
import com.selsatia.golive.data.model.vod.TvSeriesEpisodeListResponse
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import com.selsatia.golive.model.Error
import com.selsatia.golive.model.EventItem
import com.selsatia.golive.model.vod.TvSeries
import com.selsatia.golive.model.vod.TvSeriesEpisode
import com.selsatia.golive.model.vod.TvSeriesSeason
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode
import com.selsatia.golive.model.vod.downloads.DownloadedItem
import com.selsatia.golive.ui.mvp.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class TvSeriesPresenter(mvpView: TvSeriesContract.View,
                        private val context: Context,
                        private val getTvSeriesInfoUseCase: GetTvSeriesInfoUseCase,
                        private val getTvSeriesEpisodesUseCase: GetTvSeriesEpisodesUseCase) : BasePresenter<TvSeriesContract.View>(mvpView) {

    companion object {
        private val TAG = TvSeriesPresenter::class.java.simpleName
        private const val FIRST_SEASON_INDEX = 0
        private const val FIRST_EPISODE_PAGE = 0
    }

    /**
     * Accessing this before onCreateView throws UninitializedPropertyAccessException. After
     * onDestroyView, a disposed CompositeDisposable disposes anything added to it at once.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * Set only by onVodDetailsLoaded, so season clicks or retries before details arrive throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var seriesInfo: TvSeries
    private lateinit var selectedSeason: TvSeriesSeason
    /**
     * This list instance is handed to the view once and then refilled in place. The 100 is only an
     * initial capacity.
     */
    private val episodes = ArrayList<TvSeriesEpisode>(100)

    /**
     * Taken from the details response and sent to the view with every episode load.
     */
    private var isAvailableForDownload = false
    private val episodeMapper: TvSeriesEpisodeMapper

    init {
        // The mapper is built once with localized hour and minute abbreviations and reused for
        // every episode.
        val hours = context.getString(R.string.vod_info_hours_shortcut)
        val minutes = context.getString(R.string.vod_info_minutes_shortcut)
        episodeMapper = TvSeriesEpisodeMapper(hours, minutes)
    }

    fun onCreateView() {
        compositeDisposable = CompositeDisposable()
    }

    fun onDestroyView() {
        compositeDisposable.dispose()
    }

    fun loadVodDetails(seriesId: String) {
        mvpView.hideContent()
        mvpView.showProgressBar()
        compositeDisposable.add(
                getTvSeriesInfoUseCase.getTvSeriesInfo(seriesId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            onVodDetailsLoaded(it)
                        },
                        Consumer {
                            // The cast expects a LoadDataException; its error code picks the
                            // reaction in onLoadDataFailed.
                            val error = (it as LoadDataException).error
                            onLoadDataFailed(error)
                        })
        )
    }

    private fun onVodDetailsLoaded(responseItem: TvSeriesDetailsResponse) {
        isAvailableForDownload = responseItem.isOfflineConsumption

        mvpView.showContent()
        mvpView.hideProgressBar()
        val showMoreDescription = context.getString(R.string.vod_info_show_more_description)
        val showLessDescription = context.getString(R.string.vod_info_show_less_description)
        val shortDescriptionLetters = context.resources.getInteger(R.integer.vod_info_short_description_letters_number)
        val episodesName = context.getString(R.string.tv_series_episodes_name)
        val tvSeriesMapper = TvSeriesMapper(showMoreDescription, showLessDescription, shortDescriptionLetters, episodesName)
        // The mapper gets localized show more and show less labels, the letter limit for the short
        // description and the episodes label.
        seriesInfo = tvSeriesMapper.map(responseItem)
        mvpView.showSeriesInfo(seriesInfo)
        // Indexing assumes at least one season; an empty seasons list makes this throw.
        selectedSeason = seriesInfo.seasons[FIRST_SEASON_INDEX]
        mvpView.showSeasonInfo(selectedSeason)
        // The season's episode count is used as the page size with page 0, so a season of 12
        // episodes is fetched as one page of 12.
        loadEpisodes(seriesInfo.id, selectedSeason.seasonNumber, selectedSeason.totalEpisodes, FIRST_EPISODE_PAGE)
        mvpView.hideViewTrailerBtn()
    }

    private fun onLoadDataFailed(e: Error.Codes) {
        mvpView.hideProgressBar()

        // An expired or missing login goes to onAuthError instead of a dialog; every other code
        // shows an error dialog.
        if (e == Error.Codes.NOT_AUTHENTICATED) {
            mvpView.onAuthError()
        } else {
            mvpView.showErrorDialog(e)
        }
    }

    /**
     * Exactly one of the two descriptions is visible at a time; showShortDescription is the
     * reverse.
     */
    fun showFullDescription() {
        mvpView.setShortDescriptionVisibility(View.GONE)
        mvpView.setFullDescriptionVisibility(View.VISIBLE)
    }

    fun showShortDescription() {
        mvpView.setShortDescriptionVisibility(View.VISIBLE)
        mvpView.setFullDescriptionVisibility(View.GONE)
    }

    /**
     * The position indexes seriesInfo.seasons. selectedSeason changes before the request, so the
     * stale-response check in loadEpisodes compares against the new season.
     */
    fun onSeasonItemClick(position: Int) {
        mvpView.setSelectedSeasonPosition(position)
        showShortDescription()
        selectedSeason = seriesInfo.seasons[position]
        mvpView.showSeasonInfo(selectedSeason)
        loadEpisodes(seriesInfo.id, selectedSeason.seasonNumber, selectedSeason.totalEpisodes, FIRST_EPISODE_PAGE)
    }

    /**
     * Re-requests the currently selected season from its first page, for example after
     * showSeasonsUiOnError.
     */
    fun retrySeasonLoad() {
        loadEpisodes(seriesInfo.id, selectedSeason.seasonNumber, selectedSeason.totalEpisodes, FIRST_EPISODE_PAGE)
    }

    private fun loadEpisodes(seriesId: String, seasonNumber: String, pageSize: Int, pageNumber: Int) {
        compositeDisposable.add(
                getTvSeriesEpisodesUseCase.getTvSeriesEpisodes(seriesId, seasonNumber, pageSize, pageNumber)
                        .observeOn(AndroidSchedulers.mainThread())
                        // A response for a season no longer selected is dropped.
                        .subscribe(Consumer {
                            // Example: the user picks season "1" and then "2"; if season 1's
                            // response arrives last, "1" != "2" and it is ignored.
                            if (seasonNumber == selectedSeason.seasonNumber) onEpisodesLoaded(it)
                        },
                        Consumer {
                            if (seasonNumber == selectedSeason.seasonNumber) mvpView.showSeasonsUiOnError()
                        })
        )
    }

    private fun onEpisodesLoaded(episodesResponse: TvSeriesEpisodeListResponse) {
        val mappedItems = ArrayList<TvSeriesEpisode>(episodesResponse.episodes.size)
        episodesResponse.episodes.forEach {
            mappedItems.add(episodeMapper.map(it))
        }

        // Sorts by TvSeriesEpisode's natural ordering, so the mapped type must be Comparable.
        mappedItems.sort()

        when {
            // The first non-empty result hands the list to the view. If that result was empty, the
            // list stays empty and the next result calls showEpisodes again.
            episodes.isEmpty() -> {
                episodes.addAll(mappedItems)
                mvpView.showEpisodes(episodes)
            }
            else -> {
                // Later results replace the contents in place, so the view keeps its reference and
                // only needs a refresh.
                episodes.clear()
                episodes.addAll(mappedItems)
                mvpView.updateEpisodes()
            }
        }

        // Download state is rebuilt from the whole current list after each load.
        mvpView.initD2gState(toDownloadedItems(episodes), isAvailableForDownload)
    }

    fun onPlayEpisodeClick(episode: TvSeriesEpisode) {
        val item = EventItem.fromTvSeriesEpisode(episode, false)
        mvpView.playVodUrl(item)
    }

    /**
     * Builds one DownloadedEpisode per episode. Only id and title are copied; the other fields are
     * set to empty strings, nulls and 0.
     */
    private fun toDownloadedItems(episodes: ArrayList<TvSeriesEpisode>): ArrayList<DownloadedItem> {

        return ArrayList<DownloadedItem>(episodes.size).also {
            episodes.forEach { episode ->
                val downloadedItem = DownloadedEpisode(episode.id, episode.title, "", null, null, 0, "")

                it.add(downloadedItem)
            }
        }
    }

}
