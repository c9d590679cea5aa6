package com.garrezo.paydev.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives only the first item of a list a margin at its start (left, or right in RTL layouts).
 */
public class FirstItemMarginDecorator extends RecyclerView.ItemDecoration {

    private final int margin;
    private final boolean isRtl;

    public FirstItemMarginDecorator(Context context, int margin) {
        this.margin = margin;
        isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            if (isRtl) {
                outRect.right = margin;
            } else {
                outRect.left = margin;
            }
        }
    }
}
