/*
 * An ImageView that always lays out as a square, with its height set to its measured width.
 */
package com.meldania.inventory.details.photos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // super.onMeasure runs first so that getMeasuredWidth is valid; a view measured 300 px
        // wide then becomes 300×300.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
