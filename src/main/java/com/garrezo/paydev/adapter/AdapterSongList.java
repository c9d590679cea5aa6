/*
 * Binds songs to rows that play when tapped. It also offers two static helpers that work without
 * an adapter instance: showSongs fills a song-list layout, and playSong hands a list to the
 * player. playSong writes the queue and position into Constant before it sends PlayerService its
 * intent, so those values are set before the service is started.
 */
package com.garrezo.paydev.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.BaseActivity;
import com.garrezo.paydev.PlayerService;
import com.garrezo.paydev.R;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.utils.Constant;

import java.util.ArrayList;

/**
 * A list of songs (title and artist); tapping one plays it.
 */
public class AdapterSongList extends RecyclerView.Adapter<AdapterSongList.MyViewHolder> {

    private final Context context;
    private final ArrayList<ItemSong> arrayList;

    public AdapterSongList(Context context, ArrayList<ItemSong> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * Shows the songs in a layout_song_list view: the list, or the empty text when there are none.
     */
    public static void showSongs(View listView, ArrayList<ItemSong> arrayList) {
        // Each call installs a fresh adapter, so showing a new list replaces the old one rather
        // than merging with it.
        RecyclerView rv = listView.findViewById(R.id.rv_songs);
        rv.setAdapter(new AdapterSongList(listView.getContext(), arrayList));
        // The progress bar is hidden whatever the list holds; for an empty list the RecyclerView
        // gets zero rows and the empty text is shown instead.
        listView.findViewById(R.id.pb_songs).setVisibility(View.GONE);
        listView.findViewById(R.id.tv_songs_empty).setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the list the play queue, shows the song in the player panel and plays it.
     */
    public static void playSong(Context context, ArrayList<ItemSong> arrayList, int position) {
        Constant.arrayList_play.clear();
        // Copies the elements into the shared queue, so later adds or removals on the caller's
        // list do not change what plays; the song objects themselves are shared references.
        Constant.arrayList_play.addAll(arrayList);
        // position must be a valid index into arrayList, since the panel update below reads that
        // element.
        Constant.playPos = position;
        // A context that is not a BaseActivity still starts the service, only without the panel
        // text update.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).changeText(arrayList.get(position), "list");
        }
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_TOGGLE);
        context.startService(intent);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_artist;

        MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_song_title);
            tv_artist = view.findViewById(R.id.tv_song_artist);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ItemSong itemSong = arrayList.get(position);
        holder.tv_title.setText(itemSong.getTitle());
        holder.tv_artist.setText(itemSong.getArtist());
        // The position is read when the row is tapped, so the song played matches the row's
        // current place.
        holder.itemView.setOnClickListener(v -> playSong(context, arrayList, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
