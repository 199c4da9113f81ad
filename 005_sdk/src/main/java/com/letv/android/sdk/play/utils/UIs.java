/*
 * Static helpers the play screen uses to inflate layouts, check orientation, size views and show
 * short toasts. Both sizing helpers go through setSize, which writes the new size into layout
 * params and sets them back on the view so the change is applied.
 */
package com.letv.android.sdk.play.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.letv.android.sdk.main._S;

/**
 * View helpers of the play screen.
 */
public class UIs {

    public static View inflate(LayoutInflater inflater, int resource, ViewGroup root, boolean attachToRoot) {
        return inflater.inflate(resource, root, attachToRoot);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void zoomViewFull(View view) {
        setSize(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sizes the view to w by h of a screen 320 wide, scaled to the screen's width: 320 by 180 fills
     * the width at 16:9; 0 by 0 hides it.
     */
    public static void zoomView(int w, int h, View view) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // The shorter screen side is used, so the result is the same in portrait and landscape.
        // For 1080x1920, zoomView(320, 180) gives 1080 by 607; the multiplication runs first and
        // the division truncates 607.5.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        setSize(view, width * w / 320, width * h / 320);
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a parent may have no params, so fresh ones are made for it.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** Shown with the context the SDK was set up with (_S.context). */
    public static void showToast(String text) {
        Toast.makeText(_S.context, text, Toast.LENGTH_SHORT).show();
    }
}
