/*
 * Builds the search results screen. The layout is inflated and returned straight away, and the
 * song list is filled in the loadSongs callback. That call gets the signed-in user's id, or null
 * when no one is signed in. The callback keeps the songs whose title or artist contains the query
 * and hands the matches to AdapterSongList.showSongs.
 */
package com.garrezo.paydev.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseUser;
import com.garrezo.paydev.R;
import com.garrezo.paydev.adapter.AdapterSongList;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.FirebaseContentHelper;
import com.garrezo.paydev.utils.FirebaseManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Songs whose title or artist contains Constant.search_item, ignoring case.
 */
public class FragmentSearch extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_song_list, container, false);

        // The query is lower-cased with Locale.ROOT, like the titles and artists it is matched
        // against, so matching ignores case in any device locale. Each "%20" turns back into a
        // space, so "lo%20fi" searches for "lo fi".
        String query = Constant.search_item.replace("%20", " ").toLowerCase(Locale.ROOT);
        FirebaseUser user = FirebaseManager.getInstance().getCurrentUser();
        FirebaseContentHelper.getInstance().loadSongs(true, user != null ? user.getUid() : null, songs -> {
            // The callback may arrive after the fragment has left its activity, and in that case
            // it does nothing.
            if (getActivity() == null) return;
            ArrayList<ItemSong> arrayList = new ArrayList<>();
            for (ItemSong itemSong : songs) {
                // An empty query matches every song, since every string contains the empty string.
                if (itemSong.getTitle().toLowerCase(Locale.ROOT).contains(query) || itemSong.getArtist().toLowerCase(Locale.ROOT).contains(query)) {
                    arrayList.add(itemSong);
                }
            }
            AdapterSongList.showSongs(rootView, arrayList);
        });
        return rootView;
    }
}
