/*
 * Holds one song's data, all set once by the constructor: id, artist, url, image, title,
 * description, lyrics, average rating, views, downloads and a favourite flag. The getters return
 * the stored values as they are. FragmentSearch matches a song's title and artist against its
 * query.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemSong implements Serializable {

    String id;
    String artist;
    String url;
    String image;
    String title;
    String description;
    String lyrics;
    /**
     * Rating, views and downloads are kept as the strings passed in, and nothing here parses them.
     */
    String averageRating;
    String views;
    String downloads;
    /**
     * This is a Boolean rather than a boolean, so it can hold null; getIsFav then returns null,
     * and unboxing that into a boolean throws NullPointerException.
     */
    Boolean isFav;

    public ItemSong(String id, String artist, String url, String image, String title, String description, String lyrics, String averageRating, String views, String downloads, Boolean isFav) {
        this.id = id;
        this.artist = artist;
        this.url = url;
        this.image = image;
        this.title = title;
        this.description = description;
        this.lyrics = lyrics;
        this.averageRating = averageRating;
        this.views = views;
        this.downloads = downloads;
        this.isFav = isFav;
    }

    public String getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getViews() {
        return views;
    }

    public Boolean getIsFav() {
        return isFav;
    }
}
