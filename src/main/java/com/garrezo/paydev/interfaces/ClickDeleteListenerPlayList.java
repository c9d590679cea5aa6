/*
 * Playlist row callbacks: delete with position, exception, album id and id; click by position;
 * onItemZero.
 */
package com.garrezo.paydev.interfaces;

public interface ClickDeleteListenerPlayList {
    void onDelete(int position, Exception exception, int album_id, int id);
    void onClick(int position);
    void onItemZero();
}
