/*
 * Holds one playlist entry as an id, a name and an image string, set by the constructor and read
 * through getters. Being Serializable, it can be put in an Intent or Bundle.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemServerPlayList implements Serializable {

    String id;
    String name;
    String image;

    public ItemServerPlayList(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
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
}
