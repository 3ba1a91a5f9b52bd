/*
 * Helpers that set a view's background and render a view off screen into a mapsforge bitmap.
 */
package org.prirerel.mapyourtown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.map.android.graphics.AndroidBitmap;

class ViewUtils {

    static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * Draws the view at its measured size into a bitmap for the map.
     */
    static Bitmap viewToBitmap(Context context, View view) {
        // UNSPECIFIED lets the view take its own natural size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        // Layout must run before draw, or the view draws with zero size. A zero width or height
        // would also make createBitmap throw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new AndroidBitmap(bitmap);
    }
}
