package com.welronix.guaguas.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class VectorDrawableUtils {

    /**
     * The drawable, in a copy of its own, tinted with the colour.
     */
    public static Drawable getDrawable(Context context, int drawableRes, int colorRes) {
        // mutate gives this drawable its own state, so the tint does not reach other users of the
        // same resource.
        Drawable drawable = context.getResources().getDrawable(drawableRes, context.getTheme()).mutate();
        drawable.setTint(context.getResources().getColor(colorRes, context.getTheme()));
        return drawable;
    }
}
