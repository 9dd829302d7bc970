package com.selsatia.golive.ui.fragment.vod.iteminfo.movie;

import android.os.Parcelable;

import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;

import java.util.ArrayList;

/**
 * Contract between the movie details screen and its main presenter.
 */
public interface MovieItemInfoContract {

    interface View {

        /**
         * Gets one downloaded item, the movie itself, for the download-to-go block.
         */
        void showVodDetails(VodItemInfo vodItemInfo, ArrayList<DownloadedItem> listDownloadedItems);

        void setPlayMovieBtnListener(VodItemInfo vodItemInfo);

        void setViewTrailerBtnListener(VodItemInfo vodItemInfo);

        void showViewTrailerBtn(int visibility);

        void showFullDescription(int visibility);

        void showShortDescription(int visibility);

        void showTrailerListDialog(VodItemInfo vodItemInfo);

        /** Each of these shows or hides a field together with its label. */
        void setOriginVisibility(int visibility);

        void setCastVisibility(int visibility);

        void setDirectorVisibility(int visibility);

        void setProducerVisibility(int visibility);

        void setWriterVisibility(int visibility);

        void setRatingVisibility(int visibility);

        // DownloadViewContract.View declares these too; the main presenter calls them through
        // this view.

        void showErrorDialog(Error.Codes error);

        void onAuthError();

        void showProgressBar();

        void hideProgressBar();

        void showContent();

        void hideContent();

        void playVodUrl(Parcelable eventItem);
    }

    interface Presenter {

        void loadVodDetails(String vodItemId);

        void onDestroyView();

        void showShortDescription();

        void showFullDescription();

        /**
         * One trailer plays at once; several open the trailer list. trailerTitle names a trailer
         * that has no title of its own.
         */
        void onBtnViewTrailerClick(VodItemInfo vodItemInfo, String trailerTitle);
    }
}
