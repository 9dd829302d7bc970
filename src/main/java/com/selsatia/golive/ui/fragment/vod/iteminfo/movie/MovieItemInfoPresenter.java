package com.selsatia.golive.ui.fragment.vod.iteminfo.movie;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.mapper.DownloadedMovieMapper;
import com.selsatia.golive.data.model.drm.DrmPlaybackInfoResponse;
import com.selsatia.golive.data.model.vod.VodDetailsResponse;
import com.selsatia.golive.domain.repository.vod.MovieRepository;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.Movie;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;
import com.selsatia.golive.model.vod.downloads.DownloadedMovie;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Loads a movie's details (the repository reads them on the io scheduler, from its cache or the
 * server) and fills the details screen on the main thread.
 */
public class MovieItemInfoPresenter implements MovieItemInfoContract.Presenter {

    private final MovieItemInfoContract.View view;
    private final Context context;
    private final MovieRepository movieRepository;
    /** Cleared, not disposed, in onDestroyView, so a recreated view can load again. */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    public MovieItemInfoPresenter(MovieItemInfoContract.View view, Context context,
                                  MovieRepository movieRepository) {
        this.view = view;
        this.context = context;
        this.movieRepository = movieRepository;
    }

    /**
     * The item played for a trailer. It is named by the trailer's title, or by trailerTitle when
     * the trailer has none, and shows the movie's first cover.
     */
    public static EventItem trailerEventItem(VodItemInfo vodItemInfo, Movie trailer,
                                             String trailerTitle) {
        String title = TextUtils.isEmpty(trailer.getTitle()) ? trailerTitle : trailer.getTitle();
        ArrayList<Cover> covers = vodItemInfo.getCovers();
        String thumbUrl = covers == null || covers.isEmpty() ? null : covers.get(0).getUri();
        return EventItem.fromVod(trailer.getId(), title, null, thumbUrl, false);
    }

    @Override
    public void loadVodDetails(String vodItemId) {
        view.hideContent();
        view.showProgressBar();
        disposables.add(movieRepository.loadMovieDetails(vodItemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVodDetailsLoaded, this::onLoadFailed));
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
    }

    @Override
    public void showShortDescription() {
        view.showShortDescription(View.VISIBLE);
        view.showFullDescription(View.GONE);
    }

    @Override
    public void showFullDescription() {
        view.showShortDescription(View.GONE);
        view.showFullDescription(View.VISIBLE);
    }

    @Override
    public void onBtnViewTrailerClick(VodItemInfo vodItemInfo, String trailerTitle) {
        ArrayList<Movie> trailers = vodItemInfo.getTrailers();
        if (trailers != null && trailers.size() == 1) {
            view.playVodUrl(trailerEventItem(vodItemInfo, trailers.get(0), trailerTitle));
        } else {
            view.showTrailerListDialog(vodItemInfo);
        }
    }

    private void onVodDetailsLoaded(VodDetailsResponse details) {
        view.hideProgressBar();
        view.showContent();

        VodItemInfo info = toVodItemInfo(details);
        // The movie itself is the one downloadable item; its expiry comes from the offline
        // licence, when there is one.
        DownloadedMovie movie = new DownloadedMovieMapper().map(details);
        DrmPlaybackInfoResponse.DrmInfo license = details.getOfflineLicense();
        movie.setExpirationDate(license == null ? null : license.getLicenseExpiration());
        ArrayList<DownloadedItem> downloads = new ArrayList<>();
        downloads.add(movie);
        view.showVodDetails(info, downloads);

        view.setOriginVisibility(visibilityOf(info.getCountry()));
        view.setCastVisibility(visibilityOf(info.getCast()));
        view.setDirectorVisibility(visibilityOf(info.getDirector()));
        view.setProducerVisibility(visibilityOf(info.getProducer()));
        view.setWriterVisibility(visibilityOf(info.getWriter()));
        view.setRatingVisibility(visibilityOf(info.getRating()));
        view.showViewTrailerBtn(info.getTrailers().isEmpty() ? View.GONE : View.VISIBLE);
        view.setPlayMovieBtnListener(info);
        view.setViewTrailerBtnListener(info);
        showShortDescription();
    }

    /**
     * Errors are expected as LoadDataException, as the repository's error handler makes them. An
     * authentication error goes to the host instead of a dialog.
     */
    private void onLoadFailed(Throwable throwable) {
        view.hideProgressBar();
        Error.Codes code = ((LoadDataException) throwable).getError();
        if (code == Error.Codes.NOT_AUTHENTICATED) {
            view.onAuthError();
        } else {
            view.showErrorDialog(code);
        }
    }

    /**
     * Covers and trailers become empty lists rather than null. A description longer than the
     * configured number of letters gets a short form cut there and followed by "... " and the
     * show-more text, and a full form followed by the show-less text; a shorter one is used as it
     * is for both.
     */
    private VodItemInfo toVodItemInfo(VodDetailsResponse details) {
        String description = details.getDescription();
        String shortDescription = description;
        String fullDescription = description;
        int letters = context.getResources()
                .getInteger(R.integer.vod_info_short_description_letters_number);
        if (description != null && description.length() > letters) {
            shortDescription = description.substring(0, letters).replaceAll("\\s+$", "")
                    + "... " + context.getString(R.string.vod_info_show_more_description);
            fullDescription = description + " "
                    + context.getString(R.string.vod_info_show_less_description);
        }
        return new VodItemInfo(
                details.getId(),
                details.getTitle(),
                shortDescription,
                fullDescription,
                details.getCast(),
                details.getDirector(),
                details.getProducer(),
                details.getRating(),
                formatRuntime(details.getRuntime()),
                details.getReleaseDate(),
                details.getCountry(),
                details.getWriter(),
                details.getCovers() == null ? new ArrayList<>() : details.getCovers(),
                details.getGenres(),
                details.getMovie(),
                details.getTrailers() == null ? new ArrayList<>() : details.getTrailers(),
                details.isOfflineConsumption());
    }

    /**
     * 65 gives "1h 5min", 120 gives "2h", 45 gives "45min" (with the shortcut strings); 0 or less
     * gives null, so no runtime is shown.
     */
    private String formatRuntime(int minutes) {
        if (minutes <= 0) {
            return null;
        }
        String h = context.getString(R.string.vod_info_hours_shortcut);
        String min = context.getString(R.string.vod_info_minutes_shortcut);
        if (minutes < 60) {
            return minutes + min;
        }
        return minutes % 60 == 0
                ? minutes / 60 + h
                : minutes / 60 + h + " " + minutes % 60 + min;
    }

    private static int visibilityOf(String value) {
        return TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE;
    }
}
