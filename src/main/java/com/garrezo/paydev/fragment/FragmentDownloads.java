/*
 * Lists downloaded songs from the app-named folder under the public Music directory, with no
 * network or database involved. getDownloadedSongs builds the list and showSongs puts it on
 * screen, so tapping a row plays it through the shared player queue.
 */
package com.garrezo.paydev.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garrezo.paydev.R;
import com.garrezo.paydev.adapter.AdapterSongList;
import com.garrezo.paydev.item.ItemSong;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The downloaded songs: the audio files in the app's folder under the device's Music folder.
 */
public class FragmentDownloads extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_song_list, container, false);
        AdapterSongList.showSongs(rootView, getDownloadedSongs(requireContext()));
        return rootView;
    }

    public static ArrayList<ItemSong> getDownloadedSongs(Context context) {
        ArrayList<ItemSong> arrayList = new ArrayList<>();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), context.getString(R.string.app_name));
        // Subfolders are skipped; a missing or unreadable folder gives null, which leads to an
        // empty list.
        File[] files = folder.listFiles(File::isFile);
        if (files != null) {
            // Files are sorted by path name, so rows appear in name order.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // Only the last extension is dropped: "song.mp3" gives "song", "a.b.mp3" gives
                // "a.b", "track" stays "track", and ".mp3" gives "".
                String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                arrayList.add(new ItemSong(name, "", file.getAbsolutePath(), "null", title, "", "", "0", "0", "0", false));
            }
        }
        return arrayList;
    }
}
