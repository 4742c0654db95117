package com.zenratec.connectplace.actions.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * {@hide}
 */
public class PlaceInAppActionImage {
    /**
     * Both fields may be null. recycle() sets both back to null.
     */
    private Bitmap thumbnailBitmap;
    private PlaceInAppAction placeInAppAction;

    /**
     * Constructor of {@link PlaceInAppActionImage}
     *
     * @param placeInAppAction the {@link PlaceInAppAction} object
     */
    public PlaceInAppActionImage(PlaceInAppAction placeInAppAction) {
        this.placeInAppAction = placeInAppAction;
    }

    /**
     * Constructor of {@link PlaceInAppActionImage}
     *
     * @param placeInAppAction the {@link PlaceInAppAction} object
     * @param thumbnailBitmap  the bitmap's thumbnail
     */
    public PlaceInAppActionImage(PlaceInAppAction placeInAppAction, Bitmap thumbnailBitmap) {
        this.placeInAppAction = placeInAppAction;
        this.thumbnailBitmap = thumbnailBitmap;
    }

    /**
     * Get bitmap's thumnail
     *
     * @return Bitemap
     */
    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    /**
     * Set a bitmap's thumbnail
     *
     * @param thumbnailBitmap a bitmap
     */
    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    /**
     * Get the associated {@link PlaceInAppAction} object
     *
     * @return an object of type {@link PlaceInAppAction} object
     */
    public PlaceInAppAction getPlaceInAppAction() {
        return placeInAppAction;
    }

    /**
     * Set the {@link PlaceInAppAction} object
     *
     * @param placeInAppAction the {@link PlaceInAppAction} object
     */
    public void setPlaceInAppAction(PlaceInAppAction placeInAppAction) {
        this.placeInAppAction = placeInAppAction;
    }

    /**
     * Get deep link associated with the {@link PlaceInAppAction} object
     *
     * @return a deep link as string
     */
    public String getDeepLink() {
        // A missing action yields "" rather than null, but an action can still return a null deep
        // link.
        if (placeInAppAction == null) {
            return "";
        }
        return placeInAppAction.getDeepLink();
    }

    /**
     * Check if deep link is empty
     *
     * @return true is empty otherwise false
     */
    public boolean isDeepLinkEmpty() {
        if (placeInAppAction == null) {
            return true;
        }
        // A null deep link and an empty one both count as empty.
        return TextUtils.isEmpty(placeInAppAction.getDeepLink()) || placeInAppAction.getDeepLink().length() <= 0;
    }

    /**
     * Check if the object has thumbnail
     *
     * @return true if has thumbnail otherwise false
     */
    public boolean hasThumbnail() {
        return thumbnailBitmap != null;
    }

    /**
     * Recycle ,the object
     */
    public void recycle() {
        // Only drops the references; Bitmap.recycle() is not called. Afterwards getDeepLink
        // returns "", isDeepLinkEmpty true and hasThumbnail false.
        this.placeInAppAction = null;
        this.thumbnailBitmap = null;
    }

    @Override
    public String toString() {
        return "ExtendedPlaceNotification [ , thumbnailBitmap=" + thumbnailBitmap + ", placeInAppAction=" + placeInAppAction
                + " ]";
    }
}
