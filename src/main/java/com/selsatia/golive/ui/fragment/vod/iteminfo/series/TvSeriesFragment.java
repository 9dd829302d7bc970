/*
 * Shows a TV series detail screen: series metadata, a horizontal row of seasons, the selected
 * season's metadata and cover, and a vertical list of episodes with playback and download
 * controls. The fragment is the view for two presenters. TvSeriesPresenter is built in
 * onCreateView, is given the item id read from the arguments in onCreate, and drives the series,
 * season and episode callbacks. DownloadViewPresenter is built in onCreate and handles download
 * state and progress. Episode rows call back through an adapter delegate that sends play clicks to
 * the first presenter and download actions to the second. showSeriesInfo and showEpisodes create
 * the adapters that the season-selection and per-row download methods later use.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase;
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.TvSeries;
import com.selsatia.golive.model.vod.TvSeriesEpisode;
import com.selsatia.golive.model.vod.TvSeriesSeason;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.EpisodeViewDecorator;
import com.selsatia.golive.ui.adapter.TvSeriesEpisodesAdapter;
import com.selsatia.golive.ui.adapter.TvSeriesEpisodesAdapterDelegate;
import com.selsatia.golive.ui.adapter.TvSeriesSeasonsAdapter;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontButton;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContract;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewPresenter;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.utils.ViewUtils;
import com.selsatia.golive.utils.animation.ResizeAnimation;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.squareup.picasso.Callback;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

public class TvSeriesFragment extends DaggerFragment implements TvSeriesContract.View, DownloadViewContract.View {

    private static final String TAG = "TvSeriesFragment";

    private static final String KEY_ARG_VOD_ITEM_ID = "KEY_ARG_VOD_ITEM_ID";

    /**
     * Package-private and replaced on every onCreateView, so it lives only as long as the current
     * view hierarchy; the click lambdas in initViews read this field when clicked, not when
     * registered.
     */
    TvSeriesPresenter presenter;
    /**
     * Built once in onCreate and kept across view recreation; the view-lifecycle calls are
     * forwarded to it from onCreateView, onPause and onDestroyView.
     */
    private DownloadViewContract.Presenter downloadViewPresenter;

    private View rootView;
    private ImageView btnBack;
    private ImageView ivBlurBackground;
    private ImageView ivCover;
    private RecyclerView rvSeasons;
    private RecyclerView rvEpisodes;
    private TvSeriesEpisodesAdapter episodesAdapter;
    private ExternalFontTextView tvSeriesTitle;
    private ExternalFontTextView tvRating;
    private ExternalFontTextView tvYear;
    private ExternalFontTextView tvEpisodesCount;
    private ExternalFontTextView tvCountry;
    private ExternalFontTextView tvGenres;
    private ExternalFontTextView tvStars;
    private ExternalFontTextView tvDirector;
    private ExternalFontTextView tvWriters;
    private ExternalFontTextView tvShortDescription;
    private ExternalFontTextView tvFullDescription;
    private View metadataContainer;
    private View contentContainer;
    private View progressBar;
    private ExternalFontTextView btnViewTrailer;
    private ExternalFontTextView tvLoadEpisodesError;
    private ExternalFontButton btnRetryEpisodesLoad;

    private TvSeriesSeasonsAdapter seasonsAdapter;

    private String vodItemId;
    /**
     * Bound to the looper of the thread that constructs the fragment; showErrorDialog posts
     * through it.
     */
    private final Handler handler = new Handler();

    @Inject
    GetTvSeriesInfoUseCase getTvSeriesInfoUseCase;
    @Inject
    GetTvSeriesEpisodesUseCase getTvSeriesEpisodesUseCase;
    @Inject
    StartContentDownloadUseCase startContentDownloadUseCase;
    @Inject
    UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase;
    @Inject
    IsAuthorizedUseCase isAuthorizedUseCase;
    @Inject
    D2gFactory d2gFactory;

    /**
     * Opens the fragment in SelsatiaFragmentActivity. The id passed here is the only way the fragment
     * receives its item id.
     */
    public static void showFragment(Activity activity, String vodItemId) {
        final Bundle args = new Bundle();
        args.putString(KEY_ARG_VOD_ITEM_ID, vodItemId);
        SelsatiaFragmentActivity.startActivityWithFragment(activity,
                TvSeriesFragment.class.getName(),
                args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null here, which holds when the fragment is opened through
        // showFragment.
        vodItemId = getArguments().getString(KEY_ARG_VOD_ITEM_ID);
        // Created here rather than in onCreateView because the injected use cases are already
        // available after super.onCreate, and the presenter must outlive a single view.
        downloadViewPresenter = new DownloadViewPresenter(this,
                                                          d2gFactory,
                                                          startContentDownloadUseCase,
                                                          updateOfflineLicenseUseCase,
                                                          isAuthorizedUseCase,
                                                          Settings.getInstance(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before the presenter is built, because the presenter's first calls
        // (onCreateView, loadVodDetails) can reach back into the view fields.
        rootView = inflater.inflate(R.layout.fragment_tv_series_item_info, container, false);
        initViews(rootView);
        presenter = new TvSeriesPresenter(this, requireActivity(), getTvSeriesInfoUseCase, getTvSeriesEpisodesUseCase);
        presenter.onCreateView();
        // The load uses the id captured in onCreate; a recreated view starts a fresh load with a
        // new presenter.
        presenter.loadVodDetails(vodItemId);
        downloadViewPresenter.onCreateView();
        return rootView;
    }

    @Override
    public void onPause() {
        // The download presenter is paused before the fragment's own pause work runs.
        downloadViewPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Both presenters are torn down while the views they update still exist, before super
        // clears the view.
        presenter.onDestroyView();
        downloadViewPresenter.onDestroyView();
        super.onDestroyView();
    }

    private void initViews(View rootView) {
        contentContainer = rootView.findViewById(R.id.content_container);
        metadataContainer = rootView.findViewById(R.id.metadata_container);
        progressBar = rootView.findViewById(R.id.pb_loading);
        ivBlurBackground = rootView.findViewById(R.id.iv_blur_background);
        tvYear = rootView.findViewById(R.id.tv_year);
        tvEpisodesCount = rootView.findViewById(R.id.tv_episodes_count);
        tvCountry = rootView.findViewById(R.id.tv_country);
        tvRating = rootView.findViewById(R.id.tv_rating);
        tvShortDescription = rootView.findViewById(R.id.tv_short_description);
        tvFullDescription = rootView.findViewById(R.id.tv_full_description);
        tvGenres = rootView.findViewById(R.id.tv_genres);
        tvStars = rootView.findViewById(R.id.tv_stars);
        tvDirector = rootView.findViewById(R.id.tv_director);
        tvWriters = rootView.findViewById(R.id.tv_writers);
        ivCover = rootView.findViewById(R.id.iv_cover);
        btnViewTrailer = rootView.findViewById(R.id.btn_view_trailer);
        rvSeasons = rootView.findViewById(R.id.rv_seasons);
        rvEpisodes = rootView.findViewById(R.id.rv_episodes);
        tvLoadEpisodesError = rootView.findViewById(R.id.tv_load_episodes_error_message);
        btnRetryEpisodesLoad = rootView.findViewById(R.id.btn_try_again);
        // Retry reloads only the current season's episodes, not the whole series.
        btnRetryEpisodesLoad.setOnClickListener(v -> presenter.retrySeasonLoad());
        tvSeriesTitle = rootView.findViewById(R.id.tv_series_title);
        btnBack = rootView.findViewById(R.id.iv_btn_back);
        btnBack.setOnClickListener(v -> {
            // Closing the host activity is the only back action; the pending transition is
            // overridden right after finish() so the exit slides to the right.
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });
        bindViewResources(rootView);
    }

    private void bindViewResources(View rootView) {
        // Every themed view takes the remote primary color, either as text color, icon filter or
        // background tint; the colors from the layout are overwritten once per view creation.
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();

        tvYear.setTextColor(remoteResources.getPrimaryColor());
        tvEpisodesCount.setTextColor(remoteResources.getPrimaryColor());
        tvCountry.setTextColor(remoteResources.getPrimaryColor());

        tvRating.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(tvRating, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        tvShortDescription.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(tvShortDescription, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        tvFullDescription.setTextColor(remoteResources.getPrimaryColor());
        tvGenres.setTextColor(remoteResources.getPrimaryColor());
        tvStars.setTextColor(remoteResources.getPrimaryColor());
        tvDirector.setTextColor(remoteResources.getPrimaryColor());
        tvWriters.setTextColor(remoteResources.getPrimaryColor());

        tvSeriesTitle.setTextColor(remoteResources.getPrimaryColor());
        btnBack.setColorFilter(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        tvLoadEpisodesError.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnRetryEpisodesLoad, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        btnRetryEpisodesLoad.setTextColor(remoteResources.getPrimaryColor());

        ExternalFontTextView lblCountry = rootView.findViewById(R.id.lbl_tv_country);
        lblCountry.setTextColor(remoteResources.getPrimaryColor());

        ExternalFontTextView lblStars = rootView.findViewById(R.id.lbl_tv_stars);
        lblStars.setTextColor(remoteResources.getPrimaryColor());

        ExternalFontTextView lblDirector = rootView.findViewById(R.id.lbl_tv_director);
        lblDirector.setTextColor(remoteResources.getPrimaryColor());

        ExternalFontTextView lblWriters = rootView.findViewById(R.id.lbl_tv_writers);
        lblWriters.setTextColor(remoteResources.getPrimaryColor());

        btnViewTrailer.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnViewTrailer, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        View underscoreDividingLine = rootView.findViewById(R.id.v_underscore_dividing_line);
        // The divider uses the primary color with an alpha of 32 instead of the opaque color used
        // everywhere else.
        underscoreDividingLine.setBackgroundColor(remoteResources.getPrimaryColorWithAlpha(32));
    }

    @Override
    public void showSeriesInfo(TvSeries tvSeries) {
        tvSeriesTitle.setText(tvSeries.getTitle());
        setRating(tvSeries.getRating());
        tvGenres.setText(tvSeries.getGenres());

        // A new layout manager, adapter and click listener are installed each time series info
        // arrives.
        rvSeasons.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        seasonsAdapter = new TvSeriesSeasonsAdapter(tvSeries.getSeasons(),
                                                    Settings.getInstance(getContext()).getRemoteResources(),
                                                    rootView.getWidth());
        rvSeasons.setAdapter(seasonsAdapter);

        ItemClickSupport.addTo(rvSeasons).setOnItemClickListener((recyclerView, position, v) -> {
            // The position goes to the presenter, which decides what to load; the clicked view is
            // then handed to ViewUtils so repeated taps are held off.
            presenter.onSeasonItemClick(position);
            ViewUtils.setViewDisabledTemporary(v);
        });
    }

    @Override
    public void showSeasonInfo(TvSeriesSeason season) {
        tvShortDescription.setText(season.getShortDescription());
        // The fragment only routes these clicks; the presenter decides visibility and applies it
        // through setFullDescriptionVisibility and setShortDescriptionVisibility.
        tvShortDescription.setOnClickListener((v) -> presenter.showFullDescription());
        metadataContainer.setOnClickListener((v) -> presenter.showShortDescription());
        tvFullDescription.setText(season.getFullDescription());
        tvEpisodesCount.setText(season.getTotalEpisodesLabel());
        tvYear.setText(season.getReleaseDate());
        // Each metadata row and its label are hidden together when the season has no value for it.
        setInfoItem(R.id.lbl_tv_country, tvCountry, season.getCountry());
        setInfoItem(R.id.lbl_tv_stars, tvStars, season.getCast());
        setInfoItem(R.id.lbl_tv_director, tvDirector, season.getDirector());
        setInfoItem(R.id.lbl_tv_writers, tvWriters, season.getWriter());
        // A cover whose id equals the literal "id" leaves the cover image and blurred background
        // as they were.
        if (!season.getCover().getId().equals("id")) {
            final Cover cover = season.getCover();
            // Posted so the layout params are read and changed after the view is attached and
            // measured, before the image load starts.
            ivCover.post(() -> {
                ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
                // The width is fixed from the cover's aspect ratio before loading, so the image
                // fits at the maximum cover height.
                layoutParams.width = getTvSeriesCoverWidth(cover);
                ivCover.setLayoutParams(layoutParams);
                ImageDownloadManager.showVodCoverWithAnimation(ivCover,
                        loadCoverCallback,
                        cover.getUri(),
                        requireContext().getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_height),
                        (float) cover.getResolution().height / cover.getResolution().width,
                        requireContext().getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
                // The same cover URI also feeds the blurred background.
                ImageDownloadManager.showBlurBackgroundWithAnimation(ivBlurBackground, cover.getUri());
            });
        }
    }

    @Override
    public void showEpisodes(ArrayList<TvSeriesEpisode> episodes) {
        tvLoadEpisodesError.setVisibility(View.GONE);
        btnRetryEpisodesLoad.setVisibility(View.GONE);
        rvEpisodes.setVisibility(View.VISIBLE);
        // A fresh vertical layout manager and adapter are set every time, so a reload replaces the
        // whole list.
        rvEpisodes.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The list keeps one decorator, however often the episodes are shown again.
        if (rvEpisodes.getItemDecorationCount() == 0) {
            rvEpisodes.addItemDecoration(new EpisodeViewDecorator(requireContext().getResources().getDimensionPixelSize(R.dimen.tv_series_episode_view_bottom_margin)));
        }
        // The adapter is kept in episodesAdapter; updateEpisodes and the download setters below
        // use it, so they need showEpisodes to have run first.
        rvEpisodes.setAdapter(episodesAdapter = new TvSeriesEpisodesAdapter(episodes, Settings.getInstance(getContext()).getRemoteResources(), new TvSeriesEpisodesAdapterDelegate() {
            @Override
            public void onStartPlayback(TvSeriesEpisode episode) {
                // Playback goes to the series presenter, while the next three callbacks go to the
                // download presenter, which owns progress and download state by source id.
                TvSeriesFragment.this.presenter.onPlayEpisodeClick(episode);
            }

            @Override
            public float getCurrentProgress(String sourceId) {
                return TvSeriesFragment.this.downloadViewPresenter.getCurrentProgress(sourceId);
            }

            @Override
            public void deleteDownload(String sourceId) {
                TvSeriesFragment.this.downloadViewPresenter.onDeleteD2gSourceClick(sourceId);
            }

            @Override
            public void onActionBtnClick(String sourceId, int state) {
                TvSeriesFragment.this.downloadViewPresenter.onBtnDownloadStateClick(sourceId, state);
            }
        }));
    }

    @Override
    public void updateEpisodes() {
        // Unlike showEpisodes, this keeps the existing adapter and episode list, clears its
        // download UI states and redraws every row.
        tvLoadEpisodesError.setVisibility(View.GONE);
        btnRetryEpisodesLoad.setVisibility(View.GONE);
        rvEpisodes.setVisibility(View.VISIBLE);
        episodesAdapter.resetD2gUiStates();
        episodesAdapter.notifyDataSetChanged();
    }

    @Override
    public void initD2gState(ArrayList<DownloadedItem> downloads, boolean isAvailableForDownload) {
        // Passed straight through so the download presenter holds the downloaded items and whether
        // this series allows downloads.
        downloadViewPresenter.initD2gState(downloads, isAvailableForDownload);
    }

    /**
     * A null or empty value hides both the value and its label, looked up by labelResId in the
     * root view; any other value shows them again.
     */
    private void setInfoItem(int labelResId, ExternalFontTextView valueView, String value) {
        if (TextUtils.isEmpty(value)) {
            valueView.setVisibility(View.GONE);
            rootView.findViewById(labelResId).setVisibility(View.GONE);
        } else {
            valueView.setText(value);
            valueView.setVisibility(View.VISIBLE);
            rootView.findViewById(labelResId).setVisibility(View.VISIBLE);
        }
    }

    private void setRating(String ratingLabel) {
        // A null or empty label hides the rating view, and any other label is shown as given.
        if (ratingLabel == null) {
            tvRating.setVisibility(View.GONE);
        } else if (ratingLabel.isEmpty()) {
            tvRating.setVisibility(View.GONE);
        } else {
            tvRating.setVisibility(View.VISIBLE);
            tvRating.setText(ratingLabel);
        }
    }

    @Override
    public void setSelectedSeasonPosition(int position) {
        // Needs seasonsAdapter from showSeriesInfo; called earlier it would hit a null adapter.
        seasonsAdapter.setSelectedPosition(position);
    }

    @Override
    public void hideViewTrailerBtn() {
        btnViewTrailer.setVisibility(View.GONE);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode) {
        // Posted to the handler so the dialog is shown after the current message completes, not in
        // the middle of the caller's callback.
        // A screen closed in the meantime shows nothing.
        handler.post(() -> {
            // The check runs when the posted task runs, not when it was posted, so a fragment
            // detached in between shows no dialog.
            if (isAdded()) {
                ErrorDialog.newInstance(errorCode)
                        .showIfNeeded(getParentFragmentManager(), ErrorDialog.TAG);
            }
        });
    }

    @Override
    public void showSeasonsUiOnError() {
        // Shows the error text and retry button in place of the episode list; showEpisodes and
        // updateEpisodes switch back.
        tvLoadEpisodesError.setVisibility(View.VISIBLE);
        btnRetryEpisodesLoad.setVisibility(View.VISIBLE);
        rvEpisodes.setVisibility(View.GONE);
    }

    @Override
    public void onAuthError() {
        // If the host activity does not implement OnAuthErrorHandlerListener, the auth error is
        // dropped here.
        if (getActivity() instanceof OnAuthErrorHandlerListener) {
            ((OnAuthErrorHandlerListener) getActivity()).onAuthError();
        }
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void setFullDescriptionVisibility(int visibility) {
        metadataContainer.setVisibility(visibility);
    }

    @Override
    public void setShortDescriptionVisibility(int visibility) {
        tvShortDescription.setVisibility(visibility);
    }

    @Override
    public void playVodUrl(Parcelable item) {
        // The item travels as a Parcelable under "event_item", with two boolean flags that ask the
        // player to handle rotation and start playback at once.
        Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", item);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        startActivity(intent);
    }

    /**
     * Used only for the cover load started in showSeasonInfo, and it touches ivCover, which must
     * belong to the current view.
     */
    Callback loadCoverCallback = new Callback() {
        @Override
        public void onSuccess() {
            // The grow animation runs only when the view still has zero height (nothing shown yet)
            // and the fragment is still attached; a cover that already has a height is left as is.
            if (ivCover.getHeight() == 0 && getContext() != null) {
                int beforeImageLoadedHeight = ivCover.getHeight();
                // Width is passed unchanged on both sides, so only the height animates, between
                // the current 0 and the maximum cover height, over 200.
                ivCover.startAnimation(new ResizeAnimation(ivCover,
                        requireContext().getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_height),
                        beforeImageLoadedHeight,
                        ivCover.getWidth(),
                        ivCover.getWidth(),
                        200));
            }
        }
        @Override
        public void onError(Exception e) {
            // On a failed load the same animation uses 0 in place of the maximum cover height,
            // starting from the current height, so the cover area collapses rather than leaving an
            // empty frame.
            int beforeImageLoadedHeight = ivCover.getHeight();
            ivCover.startAnimation(new ResizeAnimation(ivCover,
                    0,
                    beforeImageLoadedHeight,
                    ivCover.getWidth(),
                    ivCover.getWidth(),
                    200));
        }
    };

    /**
     * Scales the width so the cover keeps its ratio at the maximum height, multiplying before
     * dividing in int arithmetic; with a 300 px max height and a 1920x1080 cover, 300 * 1920 /
     * 1080 = 533 px, with the remainder dropped. The resolution height must be nonzero.
     */
    private int getTvSeriesCoverWidth(Cover cover) {
        return requireContext().getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_height)
                * cover.getResolution().width / cover.getResolution().height;
    }

    @Override
    public void showConfirmDialog(int messageResId, int positiveTextResId, int negativeTextResId, DialogInterface.OnClickListener listener) {
        final Context context = getContext();
        // A detached fragment has no context, so the request is ignored and no dialog appears.
        if (context == null) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(positiveTextResId, listener)
                .setNegativeButton(negativeTextResId, listener)
                .create();

        final GoLiveAlertDialogWrapper dialogWrapper = new GoLiveAlertDialogWrapper(dialog);
        dialogWrapper.apply(null).show();
    }

    @Override
    public void setDownloadProgress(int position, float progress) {
        // findViewHolderForAdapterPosition returns null for rows not laid out on screen; that null
        // is passed to the adapter as is.
        RecyclerView.ViewHolder viewHolder = rvEpisodes.findViewHolderForAdapterPosition(position);
        episodesAdapter.setDownloadProgress(progress, (TvSeriesEpisodesAdapter.EpisodeViewHolder) viewHolder);
    }

    @Override
    public void setD2gUiState(int position, int state) {
        RecyclerView.ViewHolder viewHolder = rvEpisodes.findViewHolderForAdapterPosition(position);
        // Unlike setDownloadProgress, the position is passed too, so the adapter can keep the
        // state for rows whose holder is null at the moment.
        episodesAdapter.setD2gUiState(position, state, (TvSeriesEpisodesAdapter.EpisodeViewHolder) viewHolder);
    }

    @Override
    public int getD2gUiState(int position) {
        // Reads the state the adapter holds for the row, which resetD2gUiStates in updateEpisodes
        // clears.
        return episodesAdapter.getD2gUiState(position);
    }

    @Override
    public void setD2gUiVisibility(int visibility) {
    }
}
