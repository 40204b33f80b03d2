package com.cytetor.payyou.helpinghands;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Gives every item of a list the same spacing on all sides. */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public EqualSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets spacing, so neighbours end up twice apart: spacing 8 gives 16 between
        // items.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
