package com.weldetro.android.java.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.weldetro.android.java.model.UserDescription;
import com.google.gson.Gson;

/**
 * Keys, colours and helpers shared by the screens.
 */
public class Utils {

    /**
     * Names the session token three ways: the request header that carries it, the response header
     * the login scripts hand it out in, and the preference it is stored under.
     */
    public static final String TOKEN_KEY = "Token";
    public static final String PREFERENCES_KEY = "preferences";
    public static final String USER_KEY = "user";
    public static final String FIRST_LAUNCH = "first_launch";
    public static final String SP_PROMO_DATA = "promo_data";

    // Match states on the home list; red and blue are the red_color and blue_color resources
    public static final String RED_COLOR = "#D0021B";
    public static final String BLUE_COLOR = "#0D365C";
    public static final String GRAY_COLOR = "#8E8E8E";

    /**
     * The stored session token, or "" when none is stored.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).getString(TOKEN_KEY, "");
    }

    /**
     * Whether a session token is stored.
     */
    public static boolean token(Context context) {
        return getToken(context).length() > 0;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * The user cached by TokenActivity, or null when none is stored.
     */
    public static UserDescription getUser(Context context) {
        String json = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).getString(USER_KEY, null);
        if (json == null) return null;
        return new Gson().fromJson(json, UserDescription.class);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * A blurred copy of the bitmap: each pixel averaged with its neighbours up to radius away, across
     * then down. Null for a null bitmap.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
        if (sentBitmap == null) return null;

        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = boxBlur(boxBlur(pixels, w, h, radius, true), w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int[] boxBlur(int[] in, int w, int h, int radius, boolean across) {
        int[] out = new int[in.length];
        int lines = across ? h : w;
        int length = across ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int p = in[across ? line * w + k : k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[across ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
