package com.garrezo.paydev.item;

import java.io.Serializable;

/**
 * The app's about details, as DBHelper keeps them in its about table.
 */
public class ItemAbout implements Serializable {

    String appName;
    String appVersion;
    String author;
    String email;
    String website;
    String description;

    public ItemAbout(String appName, String appVersion, String author, String email, String website, String description) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.author = author;
        this.email = email;
        this.website = website;
        this.description = description;
    }
}
