package com.QuareTo.youquedu.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loads through Glide; placeholder is a drawable id, 0 for none.
 */
public class GlideUtil {

    public static void showHead(String url, ImageView imageView, int placeholder) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).centerCrop().into(imageView);
    }

    public static void showRect(String url, ImageView imageView, int placeholder) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).fitCenter().into(imageView);
    }
}
