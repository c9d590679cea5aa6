/*
 * Holds one home slider entry as an id, a title, an image string and a message, all set by the
 * constructor and read through getters. ItemPost keeps a list of these as its banners.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemHomeSlider implements Serializable {

    String id;
    String title;
    String image;
    String message;

    public ItemHomeSlider(String id, String title, String image, String message) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }
}
