/*
 * Shows a movie's detail screen. The fragment reads an item id from its arguments and asks the
 * injected main presenter to load the details. That presenter calls back through the view contract
 * to fill in texts, toggle field visibility, show dialogs and start playback. A second presenter,
 * built by hand in onCreate from injected download use cases, drives the d2g section by pushing
 * integer UI states into setD2gUiState, which rewires that section's icons, label, progress wheel
 * and buttons. Views are bound and coloured from remote settings before loading starts, because
 * the presenters' callbacks write straight into those fields.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.movie;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.customview.CustomImageButton;
import com.selsatia.golive.ui.customview.ProgressWheelView;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.dialog.vod.trailerlist.TrailerListDialog;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContract;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewPresenter;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.utils.animation.ResizeAnimation;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.squareup.picasso.Callback;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Serves as the view for both presenters at once. The main presenter handles details, descriptions
 * and trailers, and the download presenter handles d2g state, progress, licence refresh and
 * playback, so both call into the same widget fields.
 */
public class MovieItemInfoFragment extends DaggerFragment implements
        MovieItemInfoContract.View,
        DownloadViewContract.View {

    private static final String TAG = MovieItemInfoFragment.class.getSimpleName();
    /**
     * Argument keys written by showFragment. Only the item id key is read back in onCreate.
     */
    private static final String KEY_ARG_VOD_ITEM_ID = "KEY_ARG_VOD_ITEM_ID";
    private static final String KEY_ARG_COVER_RATIO = "KEY_ARG_COVER_RATIO";
    private static final String KEY_ARG_USER_AUTHORISED = "is_user_authorised";

    /**
     * Supplied by Dagger. Its loadVodDetails call in onCreateView starts the callbacks that fill
     * this screen, and it is released in onDestroyView.
     */
    @Inject
    MovieItemInfoContract.Presenter mainPresenter;

    /**
     * Injected only so it can be handed to the hand-built DownloadViewPresenter in onCreate,
     * together with the three use cases below.
     */
    @Inject
    D2gFactory d2gFactory;

    @Inject
    StartContentDownloadUseCase startContentDownloadUseCase;

    @Inject
    UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase;

    @Inject
    IsAuthorizedUseCase isAuthorizedUseCase;

    /**
     * Built in onCreate rather than injected, because it needs this fragment as its view. It is
     * told about onCreateView, onPause and onDestroyView in that lifecycle order.
     */
    private DownloadViewContract.Presenter downloadViewPresenter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. It is used only to defer error dialogs.
     */
    private Handler handler = new Handler();

    private ImageView btnBack;
    private ExternalFontTextView tvScreenTitle;
    private ImageView ivCover;
    private ImageView ivBlurBackground;
    private CustomImageButton btnPlayMovie;
    private ExternalFontTextView btnViewTrailer;
    private ExternalFontTextView tvYear;
    private ExternalFontTextView tvCountry;
    private ExternalFontTextView tvRuntime;
    private ExternalFontTextView tvGenres;
    private ExternalFontTextView tvStars;
    private ExternalFontTextView tvDirector;
    private ExternalFontTextView tvWriters;
    private ExternalFontTextView tvProducer;
    private ExternalFontTextView tvRating;
    private ExternalFontTextView tvShortDescription;
    private ExternalFontTextView tvFullDescription;
    private ExternalFontTextView tvCastLabel;
    private ExternalFontTextView tvDirectorLabel;
    private ExternalFontTextView tvProducerLabel;
    private ExternalFontTextView tvOriginLabel;
    private ExternalFontTextView tvWritersLabel;

    private View contentContainer;
    private View metadataContainer;
    private View progressBar;

    //d2g
    private ConstraintLayout d2gContainer;
    private View btnDownloadMovie;
    private ImageView ivDownloadStateAvailable;
    private ImageView ivDownloadStateComplete;
    private ExternalFontTextView tvDownloadState;
    private ProgressWheelView pwDownloadState;
    private ImageView btnD2gDelete;
    private View btnRefreshLicense;
    private ImageView ivD2gRefreshLicense;
    /**
     * Holds the last value passed to setD2gUiState. It stays 0 until the first call, and the
     * download button reads it at click time rather than at bind time.
     */
    private int d2gUiState;

    /**
     * Taken from the arguments in onCreate and passed to the main presenter on every onCreateView,
     * so a recreated view loads the details again.
     */
    private String vodItemId;

    /**
     * Picasso callback for the cover image, which animates the cover's height in and out over 200
     * ms while keeping its width fixed.
     */
    private Callback loadCoverCallback = new Callback() {
        @Override
        public void onSuccess() {
            // The grow animation runs only when the cover is still collapsed at height 0 and the
            // fragment is attached. An image that already has a height keeps it, and getContext is
            // needed for the dimension lookup.
            if (ivCover.getHeight() == 0 && getContext() != null) {
                ResizeAnimation resizeAnimation = new ResizeAnimation(ivCover, getContext().getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_height), ivCover.getHeight(), ivCover.getWidth(), ivCover.getWidth(), 200L);
                ivCover.startAnimation(resizeAnimation);
            }
        }

        @Override
        public void onError(Exception e) {
            // On a load failure the cover is animated from its current height down to 0, so no
            // empty frame is left on screen.
            ResizeAnimation resizeAnimation = new ResizeAnimation(ivCover, 0, ivCover.getHeight(), ivCover.getWidth(), ivCover.getWidth(), 200L);
            ivCover.startAnimation(resizeAnimation);
        }
    };

    /**
     * Opens this fragment in a new SelsatiaFragmentActivity. The item id, cover ratio and
     * authorisation flag travel in the arguments bundle.
     */
    public static void showFragment(
            Activity activity, String vodItemId, float coverRatio, boolean userAuthorised) {
        // Every value goes into a fresh Bundle that SelsatiaFragmentActivity uses to build this
        // fragment by class name. Without it, requireArguments in onCreate would throw.
        Bundle args = new Bundle();
        args.putString(KEY_ARG_VOD_ITEM_ID, vodItemId);
        args.putFloat(KEY_ARG_COVER_RATIO, coverRatio);
        args.putBoolean(KEY_ARG_USER_AUTHORISED, userAuthorised);
        SelsatiaFragmentActivity.startActivityWithFragment(activity, MovieItemInfoFragment.class.getName(), args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // DaggerFragment has already injected the fields during onAttach, so the injected factory
        // and use cases are non-null by the time the presenter below is built.
        super.onCreate(savedInstanceState);

        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments. A null id is passed through unchanged to the presenter.
        vodItemId = requireArguments().getString(KEY_ARG_VOD_ITEM_ID);

        downloadViewPresenter = new DownloadViewPresenter(
                this,
                d2gFactory,
                startContentDownloadUseCase,
                updateOfflineLicenseUseCase,
                isAuthorizedUseCase,
                Settings.getInstance(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view is not attached here (attachToRoot false), and the fragment manager
        // adds it to the container later.
        View view = inflater.inflate(R.layout.fragment_movie_item_info, container, false);

        // The order matters. initViews fills the widget fields, bindViewResources tints them, and
        // only then may loadVodDetails start, because its callbacks write into those fields and
        // would hit nulls otherwise.
        initViews(view);
        bindViewResources();

        mainPresenter.loadVodDetails(vodItemId);
        downloadViewPresenter.onCreateView();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the download presenter can react while the screen is not in the foreground.
        // The fragment holds no other pause work.
        downloadViewPresenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both presenters are released after the view is gone. Any callback that still arrives
        // will touch the widget fields of the destroyed view.
        mainPresenter.onDestroyView();
        downloadViewPresenter.onDestroyView();
    }

    /**
     * Looks up every widget by id and wires the click handlers that need no loaded data. Handlers
     * that need a VodItemInfo are set later in showVodDetails and in the set*BtnListener methods.
     */
    private void initViews(View view) {
        contentContainer = view.findViewById(R.id.content_container);
        metadataContainer = view.findViewById(R.id.metadata_container);
        progressBar = view.findViewById(R.id.pb_loading);

        tvYear = view.findViewById(R.id.tv_year);
        tvCountry = view.findViewById(R.id.tv_country);
        tvRuntime = view.findViewById(R.id.tv_runtime);
        tvRating = view.findViewById(R.id.tv_rating);
        tvShortDescription = view.findViewById(R.id.tv_short_description);
        tvFullDescription = view.findViewById(R.id.tv_full_description);
        tvGenres = view.findViewById(R.id.tv_genres);

        tvStars = view.findViewById(R.id.tv_stars);
        tvDirector = view.findViewById(R.id.tv_director);
        tvWriters = view.findViewById(R.id.tv_writers);
        tvProducer = view.findViewById(R.id.tv_producer);
        ivCover = view.findViewById(R.id.iv_cover);
        ivBlurBackground = view.findViewById(R.id.iv_blur_background);
        btnPlayMovie = view.findViewById(R.id.btn_play_movie);
        btnViewTrailer = view.findViewById(R.id.btn_view_trailer);
        tvWritersLabel = view.findViewById(R.id.lbl_tv_writers);
        tvOriginLabel = view.findViewById(R.id.lbl_tv_country);
        tvCastLabel = view.findViewById(R.id.lbl_tv_stars);
        tvDirectorLabel = view.findViewById(R.id.lbl_tv_director);
        tvProducerLabel = view.findViewById(R.id.lbl_tv_producer);

        //d2g
        d2gContainer = view.findViewById(R.id.d2g_container);
        btnDownloadMovie = view.findViewById(R.id.btn_d2g_click_area);
        btnRefreshLicense = view.findViewById(R.id.btn_d2g_refresh_license);
        ivDownloadStateAvailable = view.findViewById(R.id.iv_download_state_available);
        ivDownloadStateComplete = view.findViewById(R.id.iv_download_state_complete);
        tvDownloadState = view.findViewById(R.id.tv_download_state);
        pwDownloadState = view.findViewById(R.id.pw_download_state);
        btnD2gDelete = view.findViewById(R.id.iv_btn_d2g_delete);
        ivD2gRefreshLicense = view.findViewById(R.id.iv_btn_d2g_refresh);

        tvScreenTitle = view.findViewById(R.id.tv_movie_title);
        btnBack = view.findViewById(R.id.iv_btn_back);
        btnBack.setOnClickListener(v -> {
            // The host activity is finished rather than popped from a back stack, because this
            // fragment is shown alone in its own SelsatiaFragmentActivity. The slide-out
            // transition is applied to that same activity.
            requireActivity().finish();
            getActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });

        // These two clicks form a toggle. Tapping the short description asks the presenter to
        // expand, and tapping the metadata block asks it to collapse. The presenter answers
        // through showFullDescription(int) and showShortDescription(int), which flip the two
        // views' visibility.
        tvShortDescription.setOnClickListener(this::onShortDescriptionClick);
        metadataContainer.setOnClickListener(v -> mainPresenter.showShortDescription());
    }

    private void bindViewResources() {
        // Reads the remote primary and secondary colours once per created view. Text, icons and
        // the wheel's background take the primary colour, while button backgrounds, the
        // completed-download icon and the wheel's bar take the secondary colour.
        Settings.RemoteResources resources = Settings.getInstance(getContext())
                .getRemoteResources();

        tvYear.setTextColor(resources.getPrimaryColor());
        tvCountry.setTextColor(resources.getPrimaryColor());
        tvRuntime.setTextColor(resources.getPrimaryColor());
        tvRating.setTextColor(resources.getPrimaryColor());
        // Background tint sets the rating badge's fill colour, separately from its text colour.
        ViewCompat.setBackgroundTintList(tvRating, ColorStateList.valueOf(resources.getPrimaryColor()));

        tvShortDescription.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(tvShortDescription, ColorStateList.valueOf(resources.getPrimaryColor()));
        tvFullDescription.setTextColor(resources.getPrimaryColor());
        tvGenres.setTextColor(resources.getPrimaryColor());

        tvStars.setTextColor(resources.getPrimaryColor());
        tvDirector.setTextColor(resources.getPrimaryColor());
        tvWriters.setTextColor(resources.getPrimaryColor());
        tvProducer.setTextColor(resources.getPrimaryColor());

        tvScreenTitle.setTextColor(resources.getPrimaryColor());

        btnBack.setColorFilter(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(resources.getPrimaryColor()));

        tvOriginLabel.setTextColor(resources.getPrimaryColor());
        tvCastLabel.setTextColor(resources.getPrimaryColor());
        tvDirectorLabel.setTextColor(resources.getPrimaryColor());
        tvWritersLabel.setTextColor(resources.getPrimaryColor());
        tvProducerLabel.setTextColor(resources.getPrimaryColor());

        btnViewTrailer.setTextColor(resources.getPrimaryColor());
        // The trailer and play buttons use primary for text and icon and secondary for the fill,
        // so the label stands out against its background.
        ViewCompat.setBackgroundTintList(btnViewTrailer, ColorStateList.valueOf(resources.getSecondaryColor()));

        btnPlayMovie.setColorIcon(resources.getPrimaryColor());
        btnPlayMovie.setColorText(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnPlayMovie, ColorStateList.valueOf(resources.getSecondaryColor()));
        
        ImageViewCompat.setImageTintList(ivDownloadStateAvailable,
                ColorStateList.valueOf(resources.getPrimaryColor()));
        ImageViewCompat.setImageTintList(ivDownloadStateComplete,
                ColorStateList.valueOf(resources.getSecondaryColor()));
        tvDownloadState.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(pwDownloadState,
                ColorStateList.valueOf(resources.getPrimaryColor()));
        // The wheel's bar uses the secondary colour so the progress arc stands out against the
        // primary-tinted background.
        pwDownloadState.setBarColor(resources.getSecondaryColor());
        
        ImageViewCompat.setImageTintList(btnD2gDelete,
                ColorStateList.valueOf(resources.getPrimaryColor()));
        ImageViewCompat.setImageTintList(ivD2gRefreshLicense,
                ColorStateList.valueOf(resources.getPrimaryColor()));
    }

    @Override
    public void showVodDetails(VodItemInfo vodItemInfo, ArrayList<DownloadedItem> listDownloadedItems) {
        // Called first so the d2g presenter can compute and push its UI state before the text
        // fields are filled. That state reflects the downloaded items passed in and whether the
        // item is offered for download.
        downloadViewPresenter.initD2gState(listDownloadedItems, vodItemInfo.isAvailableForDownload());

        tvScreenTitle.setText(vodItemInfo.getTitle());
        tvYear.setText(vodItemInfo.getReleaseDate());
        tvCountry.setText(vodItemInfo.getCountry());
        tvRuntime.setText(vodItemInfo.getRuntime());
        tvRating.setText(vodItemInfo.getRating());
        tvShortDescription.setText(vodItemInfo.getShortDescription());
        tvFullDescription.setText(vodItemInfo.getFullDescription());
        tvGenres.setText(vodItemInfo.getGenres());
        tvStars.setText(vodItemInfo.getCast());
        tvDirector.setText(vodItemInfo.getDirector());
        tvWriters.setText(vodItemInfo.getWriter());
        tvProducer.setText(vodItemInfo.getProducer());

        // Only the first cover is used. An empty list leaves the cover and the blurred background
        // unset, and a null first entry is skipped.
        if (!vodItemInfo.getCovers().isEmpty()) {
            Cover cover = vodItemInfo.getCovers().get(0);
            if (cover != null) {
                // Posted to the cover view so it runs once the view has been laid out. The cover's
                // aspect ratio is cast to float before dividing, so a 1920x1080 cover gives 1080f
                // / 1920 = 0.5625 instead of the integer 0.
                ivCover.post(() -> {
                    ImageDownloadManager.showVodCoverWithAnimation(ivCover, loadCoverCallback, cover.getUri(),
                            requireContext().getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_height),
                            (float) cover.getResolution().height / cover.getResolution().width,
                            requireContext().getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
                    ImageDownloadManager.showBlurBackgroundWithAnimation(ivBlurBackground, cover.getUri());
                });
            }
        }

        // The asset id is read from the first downloaded item when the button is clicked, and the
        // state comes from the d2gUiState field at that moment. The presenter therefore gets
        // whatever state was last pushed through setD2gUiState.
        btnDownloadMovie.setOnClickListener(view -> downloadViewPresenter.onBtnDownloadStateClick(
                listDownloadedItems.get(0).getId(), d2gUiState));
        // Delete and licence refresh use the VOD item's own id, while the download button above
        // uses the id of the first downloaded item.
        btnD2gDelete.setOnClickListener(view -> downloadViewPresenter
                .onDeleteD2gSourceClick(vodItemInfo.getId()));
        btnRefreshLicense.setOnClickListener(view -> downloadViewPresenter.updateLicense(vodItemInfo.getId()));
    }

    @Override
    public void setPlayMovieBtnListener(VodItemInfo vodItemInfo) {
        // Playback goes through the download presenter so it can decide what to play based on
        // download state. It answers through playVodUrl.
        btnPlayMovie.setOnClickListener(view -> downloadViewPresenter.onPlayContentClick(vodItemInfo));
    }

    @Override
    public void setViewTrailerBtnListener(VodItemInfo vodItemInfo) {
        // The localised trailer label is resolved here because the presenter has no access to
        // resources.
        btnViewTrailer.setOnClickListener(view -> mainPresenter.onBtnViewTrailerClick(
                vodItemInfo,
                getString(R.string.vod_info_trailer)));
    }

    @Override
    public void showViewTrailerBtn(int visibility) {
        btnViewTrailer.setVisibility(visibility);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes error) {
        // Posted to the handler's looper instead of shown inline, so the dialog is shown outside
        // the presenter's current call. A screen closed in the meantime shows nothing.
        handler.post(() -> {
            if (!isAdded()) {
                return;
            }

            ErrorDialog errorDialog = ErrorDialog.newInstance(error);
            errorDialog.showIfNeeded(getParentFragmentManager(), ErrorDialog.TAG);
        });
    }

    @Override
    public void showConfirmDialog(
            int message,
            int textPositiveBtn,
            int textNegativeBtn,
            DialogInterface.OnClickListener listener) {
        // No dialog is shown once the fragment is detached. Both buttons share one listener, which
        // tells them apart by the DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE value it
        // receives.
        Context context = getContext();
        if (context != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(textPositiveBtn, listener)
                    .setNegativeButton(textNegativeBtn, listener)
                    .create();

            GoLiveAlertDialogWrapper alertDialogWrapper = new GoLiveAlertDialogWrapper(alertDialog);
            // The wrapper is applied with a null argument before showing, and the dialog is not
            // tied to the fragment manager, so it is not restored after recreation.
            alertDialogWrapper.apply(null).show();
        }
    }

    @Override
    public void onAuthError() {
        // Auth errors are passed to the host activity only when it implements
        // OnAuthErrorHandlerListener. Otherwise they are silently dropped.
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
    public void showFullDescription(int visibility) {
        metadataContainer.setVisibility(visibility);
    }

    @Override
    public void showShortDescription(int visibility) {
        tvShortDescription.setVisibility(visibility);
    }

    @Override
    public void playVodUrl(Parcelable eventItem) {
        // The extra keys are string literals that VodCatchupPlayerActivity must read under the
        // same names. The event item is whatever Parcelable the presenter built, and it is passed
        // on unchanged.
        Intent playIntent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        playIntent.putExtra("event_item", eventItem);
        playIntent.putExtra("should_rotation_been_handled", true);
        playIntent.putExtra("extra_start_playback", true);
        startActivity(playIntent);
    }

    @Override
    public void showTrailerListDialog(VodItemInfo vodItemInfo) {
        Bundle bundle = new Bundle();
        // putSerializable takes a Serializable, so VodItemInfo must implement it. The dialog
        // receives its own copy of the data through the bundle.
        bundle.putSerializable("ARG_VOD_INFO", vodItemInfo);

        TrailerListDialog trailerListDialog = new TrailerListDialog();
        trailerListDialog.setArguments(bundle);
        // Shown through the parent fragment manager, the same one used for error dialogs.
        trailerListDialog.show(getParentFragmentManager(), TrailerListDialog.TAG);
    }

    /**
     * Each field-visibility setter below switches a label and its value together, so a field the
     * presenter hides leaves no orphan label. Rating has no label and toggles alone.
     */
    @Override
    public void setOriginVisibility(int visibility) {
        tvOriginLabel.setVisibility(visibility);
        tvCountry.setVisibility(visibility);
    }

    @Override
    public void setCastVisibility(int visibility) {
        tvCastLabel.setVisibility(visibility);
        tvStars.setVisibility(visibility);
    }

    @Override
    public void setDirectorVisibility(int visibility) {
        tvDirectorLabel.setVisibility(visibility);
        tvDirector.setVisibility(visibility);
    }

    @Override
    public void setProducerVisibility(int visibility) {
        tvProducerLabel.setVisibility(visibility);
        tvProducer.setVisibility(visibility);
    }

    @Override
    public void setWriterVisibility(int visibility) {
        tvWritersLabel.setVisibility(visibility);
        tvWriters.setVisibility(visibility);
    }

    @Override
    public void setRatingVisibility(int visibility) {
        tvRating.setVisibility(visibility);
    }

    @Override
    public void setD2gUiVisibility(int visibility) {
        d2gContainer.setVisibility(visibility);
    }

    /**
     * The asset id is ignored, because this screen tracks a single asset and keeps only one state
     * for it.
     */
    @Override
    public int getD2gUiState(int assetId) {
        return d2gUiState;
    }

    @Override
    public void setDownloadProgress(int index, float progress) {
        // The index is ignored for the same reason. Progress goes straight to the single wheel
        // without animating.
        pwDownloadState.setInstantProgress(progress);
    }

    /**
     * Maps the presenter's integer state onto the d2g widgets. Every case sets the enabled state
     * of the download button and the visibility of every d2g widget, so no earlier state leaks
     * through. Any value outside 1 to 8 and 10 throws.
     */
    @Override
    public void setD2gUiState(int assetId, int uiState) {
        // Stored before the switch, so an unknown value is still recorded when the exception below
        // is thrown.
        d2gUiState = uiState;

        switch (uiState) {
            // States 1 and 10 render the same way. The download icon and label are shown, and the
            // wheel, delete button and refresh button are hidden.
            case 1:
            case 10:
                btnDownloadMovie.setEnabled(true);
                ivDownloadStateAvailable.setVisibility(View.VISIBLE);
                ivDownloadStateAvailable.setImageResource(R.drawable.ic_vod_download);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_download);
                pwDownloadState.setVisibility(View.GONE);
                btnD2gDelete.setVisibility(View.GONE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            // An indeterminate spin with an enabled button and no delete option. State 6 looks the
            // same but disables the button.
            case 2:
                btnDownloadMovie.setEnabled(true);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloading);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.spin();
                btnD2gDelete.setVisibility(View.GONE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            // States 3 and 4 differ only in the wheel's pause or resume background and their
            // label. Both switch the wheel from spinning to linear progress and show the delete
            // button.
            case 3:
                btnDownloadMovie.setEnabled(true);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloading);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_pause);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            case 4:
                btnDownloadMovie.setEnabled(true);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_resume);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_resume);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            // The button is disabled and the completed icon is shown. Any refresh rotation left
            // over from state 8 is cancelled, because hiding the icon alone would not stop the
            // animation.
            case 5:
                btnDownloadMovie.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.VISIBLE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloaded);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_complete);
                pwDownloadState.setVisibility(View.GONE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                if (ivD2gRefreshLicense.getAnimation() != null) {
                    ivD2gRefreshLicense.getAnimation().cancel();
                }
                break;
            case 6:
                btnDownloadMovie.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloading);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.spin();
                btnD2gDelete.setVisibility(View.GONE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            // The delete button and a clickable refresh icon are shown, and any running refresh
            // rotation is cancelled, so this is the state to return to after a refresh.
            case 7:
                btnDownloadMovie.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_download_expired);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_complete);
                pwDownloadState.setVisibility(View.GONE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.VISIBLE);
                btnRefreshLicense.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setClickable(true);
                if (ivD2gRefreshLicense.getAnimation() != null) {
                    ivD2gRefreshLicense.getAnimation().cancel();
                }
                break;
            // The expired label set first is overwritten by the refreshing-licence text. The
            // refresh icon is made unclickable and spins endlessly, one full turn every 1000 ms
            // about its centre at a steady speed. Only states 5 and 7 cancel that spin.
            case 8:
                btnDownloadMovie.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_download_expired);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_complete);
                pwDownloadState.setVisibility(View.GONE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.VISIBLE);
                btnRefreshLicense.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setClickable(false);
                tvDownloadState.setText(R.string.vod_info_d2g_refreshing_license);
                RotateAnimation rotateAnim = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(1000);
                rotateAnim.setRepeatCount(Animation.INFINITE);
                rotateAnim.setInterpolator(new LinearInterpolator());
                ivD2gRefreshLicense.startAnimation(rotateAnim);
                break;
            default:
                // An unmapped state fails fast rather than leaving the d2g widgets in a mix of the
                // previous state's settings.
                throw new IllegalArgumentException("Unknown d2gUiState value: " + uiState);
        }
    }

    /**
     * Kept as a named method for the method reference in initViews. The presenter decides the
     * resulting visibilities.
     */
    private void onShortDescriptionClick(View view) {
        mainPresenter.showFullDescription();
    }
}
