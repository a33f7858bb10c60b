package com.garvifen.pianoschool.data;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder drawable that draws its delegate once one has been set
 */
public class DelegatingDrawable extends BitmapDrawable {
    protected Drawable delegate;

    @Override
    public void draw(Canvas canvas) {
        // Draws nothing while delegate is null, so the placeholder stays blank until one is set.
        if (delegate != null) {
            delegate.draw(canvas);
        }
    }
}
