/*
 * Holds one page as an id, a title and its content string, set by the constructor and read through
 * getters. Being Serializable, it can be put in an Intent or Bundle.
 */
package com.garrezo.paydev.item;

import java.io.Serializable;

public class ItemPage implements Serializable {

    String id;
    String title;
    String content;

    public ItemPage(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
