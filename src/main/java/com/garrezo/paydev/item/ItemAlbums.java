/*
 * Serializable album record of id, name, image, song count and artist, all kept as strings;
 * getArtist never returns null.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemAlbums implements Serializable {

    String id;
    String name;
    String image;
    String totalSongs;
    String artist;

    /**
     * Delegates with an empty artist, so albums built this way read "" from getArtist.
     */
    public ItemAlbums(String id, String name, String image, String totalSongs) {
        this(id, name, image, totalSongs, "");
    }

    public ItemAlbums(String id, String name, String image, String totalSongs, String artist) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.totalSongs = totalSongs;
        // A null artist is stored as "", so later reads need no null check.
        this.artist = artist == null ? "" : artist;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTotalSongs() {
        return totalSongs;
    }

    public String getArtist() {
        // Re-checks null, so this getter never returns null even if the field is null.
        return artist == null ? "" : artist;
    }
}
