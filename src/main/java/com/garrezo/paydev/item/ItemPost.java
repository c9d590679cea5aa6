/*
 * Describes one home section by id, title and type, and carries four lists: banners, songs,
 * categories and albums. The constructor sets only id, title and type; each list is filled through
 * its own setter. The getters hand back the list object held, so a caller that changes it changes
 * the section.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One home section: type is "slider", "recent", "song", "category" or "album", and only the list
 * of that type is set.
 */
public class ItemPost implements Serializable {

    String id;
    String title;
    String type;
    /**
     * Each list starts empty, so the getter of a list a section never sets returns an empty list,
     * not null, unless a setter was given null.
     */
    ArrayList<ItemHomeSlider> arrayListBanner = new ArrayList<>();
    ArrayList<ItemSong> arrayListSongs = new ArrayList<>();
    ArrayList<ItemCat> arrayListCategories = new ArrayList<>();
    ArrayList<ItemAlbums> arrayListAlbums = new ArrayList<>();

    public ItemPost(String id, String title, String type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public ArrayList<ItemHomeSlider> getArrayListBanner() {
        return arrayListBanner;
    }

    /**
     * The setters keep the list passed in, not a copy; a caller that changes that list later also
     * changes this section's list.
     */
    public void setArrayListBanner(ArrayList<ItemHomeSlider> arrayListBanner) {
        this.arrayListBanner = arrayListBanner;
    }

    public ArrayList<ItemSong> getArrayListSongs() {
        return arrayListSongs;
    }

    public void setArrayListSongs(ArrayList<ItemSong> arrayListSongs) {
        this.arrayListSongs = arrayListSongs;
    }

    public ArrayList<ItemCat> getArrayListCategories() {
        return arrayListCategories;
    }

    public void setArrayListCategories(ArrayList<ItemCat> arrayListCategories) {
        this.arrayListCategories = arrayListCategories;
    }

    public ArrayList<ItemAlbums> getArrayListAlbums() {
        return arrayListAlbums;
    }

    public void setArrayListAlbums(ArrayList<ItemAlbums> arrayListAlbums) {
        this.arrayListAlbums = arrayListAlbums;
    }
}
