/*
 * Outer adapter for the home screen. Each ItemPost becomes one row holding a title and an inner
 * horizontal RecyclerView. onBindViewHolder flattens the section's items into {title, subtitle}
 * pairs according to the section type, and the inner AdapterCards renders those pairs. The layout
 * manager and decoration are attached once per holder, while the inner adapter is rebuilt on every
 * bind. Tapping a card plays only in "recent" and "song" sections, through
 * AdapterSongList.playSong with the section's song list and the tapped index.
 */
package com.garrezo.paydev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.R;
import com.garrezo.paydev.item.ItemAlbums;
import com.garrezo.paydev.item.ItemCat;
import com.garrezo.paydev.item.ItemHomeSlider;
import com.garrezo.paydev.item.ItemPost;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.utils.FirstItemMarginDecorator;
import com.garrezo.paydev.utils.Methods;

import java.util.ArrayList;

/**
 * The home sections: each is a title over a horizontal row of cards. Banner cards are wider;
 * song cards play their song when tapped.
 */
public class AdapterHome extends RecyclerView.Adapter<AdapterHome.MyViewHolder> {

    private final Context context;
    private final ArrayList<ItemPost> arrayList;
    private final Methods methods;

    public AdapterHome(Context context, ArrayList<ItemPost> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        methods = new Methods(context);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView rv;

        MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_home_title);
            rv = view.findViewById(R.id.rv_home_section);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layout manager and decoration are attached here rather than on bind, because adding a
        // decoration on each bind would stack copies on recycled rows.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_home_section, parent, false));
        holder.rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rv.addItemDecoration(new FirstItemMarginDecorator(context, methods.convertDpToPixel(10)));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ItemPost itemPost = arrayList.get(position);
        holder.tv_title.setText(itemPost.getTitle());

        // Each card is {title, subtitle}.
        ArrayList<String[]> cards = new ArrayList<>();
        // Any type other than slider, category or album, including "recent" and "song", is read as
        // a song list.
        switch (itemPost.getType()) {
            case "slider":
                for (ItemHomeSlider itemSlider : itemPost.getArrayListBanner()) {
                    cards.add(new String[]{itemSlider.getTitle(), itemSlider.getMessage()});
                }
                break;
            case "category":
                for (ItemCat itemCat : itemPost.getArrayListCategories()) {
                    // Categories have no subtitle, so the second string is empty.
                    cards.add(new String[]{itemCat.getName(), ""});
                }
                break;
            case "album":
                for (ItemAlbums itemAlbum : itemPost.getArrayListAlbums()) {
                    cards.add(new String[]{itemAlbum.getName(), itemAlbum.getArtist()});
                }
                break;
            default:
                for (ItemSong itemSong : itemPost.getArrayListSongs()) {
                    cards.add(new String[]{itemSong.getTitle(), itemSong.getArtist()});
                }
                break;
        }
        // Building a new inner adapter on each bind means a recycled row shows only the new
        // section's cards.
        holder.rv.setAdapter(new AdapterCards(itemPost, cards));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * An inner, non-static class, so it can use the outer context and methods. Both the section
     * and its card list are fixed per instance.
     */
    class AdapterCards extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ItemPost itemPost;
        private final ArrayList<String[]> cards;

        AdapterCards(ItemPost itemPost, ArrayList<String[]> cards) {
            this.itemPost = itemPost;
            this.cards = cards;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_home_card, parent, false);
            // Slider cards are widened to 260 dp, overriding the layout's width; other types keep
            // the width set in row_home_card.
            if (itemPost.getType().equals("slider")) {
                view.getLayoutParams().width = methods.convertDpToPixel(260);
            }
            // An empty anonymous subclass is enough, because ViewHolder is abstract and the views
            // are looked up by id at bind time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_card_title)).setText(cards.get(position)[0]);
            ((TextView) holder.itemView.findViewById(R.id.tv_card_sub)).setText(cards.get(position)[1]);
            // Only these two types attach a click listener; slider, category and album cards get
            // none here. Every holder in one inner adapter shares the same type, so a recycled
            // card keeps the correct behaviour.
            if (itemPost.getType().equals("recent") || itemPost.getType().equals("song")) {
                // The position is read at tap time, not bind time. It indexes getArrayListSongs,
                // which is the same list, in the same order, that the cards were built from.
                holder.itemView.setOnClickListener(v -> AdapterSongList.playSong(context, itemPost.getArrayListSongs(), holder.getAdapterPosition()));
            }
        }

        @Override
        public int getItemCount() {
            // One card per item in the section's list; for example, an album section with 3 albums
            // shows 3 cards.
            return cards.size();
        }
    }
}
