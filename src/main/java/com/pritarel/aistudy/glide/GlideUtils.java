/*
 * Loads a drawable resource id into an ImageView through Glide, with the request made through the
 * given context.
 */
package com.pritarel.aistudy.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
