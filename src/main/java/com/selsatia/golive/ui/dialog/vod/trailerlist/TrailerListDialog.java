/*
 * Reads a VodItemInfo from the fragment's arguments and turns each of its trailers into an
 * EventItem through MovieItemInfoPresenter. It shows their titles as a single list dialog titled
 * with the trailer string. Tapping a row starts the player with that row's EventItem, using the
 * same extras as the search screen.
 */
package com.selsatia.golive.ui.dialog.vod.trailerlist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selsatia.golive.R;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.Movie;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoPresenter;

import java.util.ArrayList;

/**
 * Lists the trailers of the VodItemInfo given in ARG_VOD_INFO. A tap plays that trailer.
 */
public class TrailerListDialog extends DialogFragment {

    public static final String TAG = "TrailerListDialog";

    private static final String ARG_VOD_INFO = "ARG_VOD_INFO";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Requires the arguments to hold a VodItemInfo under ARG_VOD_INFO; anything else fails the
        // cast.
        VodItemInfo vodItemInfo = (VodItemInfo) requireArguments().getSerializable(ARG_VOD_INFO);
        String trailerTitle = getString(R.string.vod_info_trailer);
        ArrayList<EventItem> items = new ArrayList<>();
        // Items keep the order of getTrailers. With no trailers, the dialog shows only its title.
        for (Movie trailer : vodItemInfo.getTrailers()) {
            items.add(MovieItemInfoPresenter.trailerEventItem(vodItemInfo, trailer, trailerTitle));
        }
        // The titles are built in the same order as items, so the index passed to the click
        // listener picks the matching EventItem.
        CharSequence[] titles = new CharSequence[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(trailerTitle)
                .setItems(titles, (dialog, which) -> play(items.get(which)))
                .create();
    }

    /**
     * Starts the player the way the movie details screen does.
     */
    private void play(EventItem eventItem) {
        Intent playIntent = new Intent(requireContext(), VodCatchupPlayerActivity.class);
        // The cast selects the Parcelable overload of putExtra, which is how the player reads the
        // item.
        playIntent.putExtra("event_item", (Parcelable) eventItem);
        playIntent.putExtra("should_rotation_been_handled", true);
        playIntent.putExtra("extra_start_playback", true);
        startActivity(playIntent);
    }
}
