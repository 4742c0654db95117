/*
 * Downloads an image over HTTP and decodes a centered crop of it, subsampled toward a maximum
 * size. download first calls determineBounds, which opens the connection, wraps it in a 64 KB
 * buffered stream, reads only the image dimensions and rewinds the stream. getBitmap then reuses
 * that open stream, or reopens the URL when it was closed, picks a power-of-two sample size and
 * decodes a centered region. The instance fields carry the stream, connection and measured bounds
 * between these calls, and disconnect closes them once a download reaches getBitmap.
 */
package com.zenratec.connectplace.actions.notification.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.zenratec.connectplace.common.utils.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utils class for download bitmap from an url. The bitmap is crop and reduce of sample
 * for reduce memory usage.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Shared by determineBounds, getBitmap and disconnect: a non-null value is an open stream at
     * the image start, and disconnect sets it back to null so getBitmap knows it must reconnect.
     */
    private InputStream inputStream = null;
    private HttpURLConnection httpURLConnection = null;
    /**
     * Keeps the dimensions read by determineBounds and is not cleared after a download, so
     * getBitmap on this instance always works from the last measured outWidth and outHeight.
     */
    BitmapFactory.Options bitmapOptionsJustBounds = null;


    /**
     * Download bitmap from an url
     *
     * @param url                 a url for download the bitmap
     * @param maxWidth            the size maximum for the bitmap width
     * @param maxHeight           the size maximum for the bitmap height
     * @param timeoutConnection   time out for connecting to the endpoint
     * @param timeoutReadResponse time out for reading fully the response
     * @return the bitmap extract from the url endpoint
     */
    public Bitmap download(String url, int maxWidth, int maxHeight, int timeoutConnection, int timeoutReadResponse) {
        Logger.d(TAG, "download image: %s, in progress", url);
        try {
            // A failure to open or read here is not fatal: an IOException drops the stream, and
            // getBitmap below tries a fresh connection.
            determineBounds(url, timeoutConnection, timeoutReadResponse);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
            // A malformed URL would fail again in getBitmap, so this path returns at once.
            return null;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            disconnect();
        } finally {
            // Runs on every path, including the early return; when no bounds were measured the
            // stream is closed so getBitmap reconnects instead of reading a half-used stream.
            if (bitmapOptionsJustBounds == null || bitmapOptionsJustBounds.outWidth == 0) {
                disconnect();
            }
        }

        try {
            // IllegalArgumentException is caught as well, so a crop rectangle or sample size the
            // decoder rejects yields null instead of reaching the caller.
            return getBitmap(url, maxWidth, maxHeight, timeoutConnection, timeoutReadResponse);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            disconnect();
        }
        return null;
    }

    @VisibleForTesting
    void determineBounds(String url, int timeoutConnection, int timeoutReadResponse) throws IOException {
        URL imageUrl = new URL(url);
        httpURLConnection = (HttpURLConnection) imageUrl.openConnection();
        httpURLConnection.setConnectTimeout(timeoutConnection);
        httpURLConnection.setReadTimeout(timeoutReadResponse);
        inputStream = new BufferedInputStream(httpURLConnection.getInputStream(), 64 * 1024);

        bitmapOptionsJustBounds = new BitmapFactory.Options();
        bitmapOptionsJustBounds.inJustDecodeBounds = true;
        // Marking here and resetting after the bounds-only decode rewinds the stream to the image
        // start, so getBitmap can decode the same download without a second request.
        inputStream.mark(inputStream.available());
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        BitmapFactory.decodeStream(inputStream, new Rect(), bitmapOptionsJustBounds);
        inputStream.reset();
        Logger.d(TAG, "determineBounds");
    }

    private void disconnect() {
        IOUtils.closeStream(inputStream);
        inputStream = null;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    private BitmapFactory.Options getBitmapOptionsScale(double width, double height, BitmapFactory.Options bitmapOptions) {
        BitmapFactory.Options bitmapOptionsScale = new BitmapFactory.Options();
        // Largest power of two not above the smaller shrink ratio. Example: a 2000x1000 image with
        // target 400x400 gives ratios 5.0 and 2.5, the minimum 2.5 casts to 2, so inSampleSize is
        // 2.
        bitmapOptionsScale.inSampleSize = Integer.highestOneBit((int) Math.min(bitmapOptions.outWidth / width, bitmapOptions.outHeight / height));
        return bitmapOptionsScale;
    }

    private Rect computeCropRect(int width, int height, BitmapFactory.Options bitmapOptions) {
        // Centers a width by height box inside the full image; continuing the example, an 800x800
        // box in 2000x1000 gives left 600, top 100, right 1400, bottom 900.
        int left = (bitmapOptions.outWidth - width) / 2;
        int top = (bitmapOptions.outHeight - height) / 2;
        int right = width + left;
        int bottom = height + top;
        return new Rect(left, top, right, bottom);
    }

    @VisibleForTesting
    Bitmap getBitmap(String url, int maxWidth, int maxHeight, int timeoutConnection, int timeoutReadResponse) throws IOException {
        if (inputStream == null) { //the stream was closed after determineBounds or never opened
            URL imageUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) imageUrl.openConnection();
            httpURLConnection.setConnectTimeout(timeoutConnection);
            httpURLConnection.setReadTimeout(timeoutReadResponse);
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream(), 64 * 1024);
        }

        // Every size calculation below needs the measured bounds, so without them nothing is
        // decoded.
        if (bitmapOptionsJustBounds == null) {
            return null;
        }

        // Clamping to the real size keeps both ratios in getBitmapOptionsScale at 1 or more for a
        // measured image, so the sample size is at least 1.
        int bitmapWidth = Math.min(bitmapOptionsJustBounds.outWidth, maxWidth);
        int bitmapHeight = Math.min(bitmapOptionsJustBounds.outHeight, maxHeight);

        BitmapFactory.Options bitmapOptionsScale = getBitmapOptionsScale(bitmapWidth, bitmapHeight, bitmapOptionsJustBounds);
        Logger.d(TAG, "getBitmap");
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
        try {
            // The crop is sized in full-resolution pixels, target times sample size, so decoding
            // it at that sample size returns about the target: 800x800 at sample 2 gives 400x400.
            return decoder.decodeRegion(computeCropRect(bitmapWidth * bitmapOptionsScale.inSampleSize,
                    bitmapHeight * bitmapOptionsScale.inSampleSize, bitmapOptionsJustBounds), bitmapOptionsScale);
        } finally {
            // Frees the decoder's native memory once the region is decoded; the returned bitmap
            // does not depend on the decoder.
            decoder.recycle();
        }
    }

}
