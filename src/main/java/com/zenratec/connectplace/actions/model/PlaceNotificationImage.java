package com.zenratec.connectplace.actions.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * {@hide}
 */
public class PlaceNotificationImage {
    /**
     * The two bitmaps are independent and either may be null. hasImage() looks only at the large
     * image, never at the thumbnail.
     */
    private Bitmap imageBitmap;
    private Bitmap thumbnailBitmap;
    private PlaceNotification placeNotification;

    /**
     * Constructor of {@link PlaceNotificationImage}
     *
     * @param placeNotification the {@link PlaceNotification} object
     */
    public PlaceNotificationImage(PlaceNotification placeNotification) {
        // Leaves both bitmaps null until the setters are called.
        this.placeNotification = placeNotification;
    }

    /**
     * Constructor of {@link PlaceNotificationImage}
     *
     * @param imageBitmap       a Bitmap of an image
     * @param thumbnailBitmap   a Bitmap of thumbanil
     * @param placeNotification the place notification object
     */
    public PlaceNotificationImage(Bitmap imageBitmap, Bitmap thumbnailBitmap, PlaceNotification placeNotification) {
        this.imageBitmap = imageBitmap;
        this.thumbnailBitmap = thumbnailBitmap;
        this.placeNotification = placeNotification;
    }

    /**
     * Get a bitmap object
     *
     * @return a Bitmap object
     */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * Set a new image bitmap
     *
     * @param imageBitmap a new bitmap
     */
    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /**
     * Get a bitmap object of thumbnail type
     *
     * @return a Bitmap of thumbnail
     */
    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    /**
     * Set a new image bitmap of thumbnail type
     *
     * @param thumbnailBitmap a new bitmap
     */
    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    /**
     * Get the associated {@link PlaceNotification} object
     *
     * @return an object of type {@link PlaceNotification} object
     */
    public PlaceNotification getPlaceNotification() {
        return placeNotification;
    }

    /**
     * Set the {@link PlaceNotification} object
     *
     * @param placeNotification the {@link PlaceNotification} object
     */
    public void setPlaceNotification(PlaceNotification placeNotification) {
        this.placeNotification = placeNotification;
    }

    /**
     * Get deep link associated with the {@link PlaceNotification} object
     *
     * @return a deep link as string
     */
    public String getDeepLink() {
        // A missing notification yields "" rather than null, but a notification can still return a
        // null deep link.
        if (placeNotification == null) {
            return "";
        }
        return placeNotification.getDeepLink();
    }

    /**
     * Check if deep link is empty
     *
     * @return true is empty otherwise false
     */
    public boolean isDeepLinkEmpty() {
        if (placeNotification == null) {
            return true;
        }
        // A null deep link and an empty one both count as empty.
        return TextUtils.isEmpty(placeNotification.getDeepLink()) || placeNotification.getDeepLink().length() <= 0;
    }

    /**
     * Check if the object is a welcome notification
     *
     * @return true if welcome notification otherwise false
     */
    public boolean isWelcomeNotification() {
        // Only the outer object's type is checked; the notification it wraps is not inspected. The
        // wildcard is required because generic type arguments are erased at runtime.
        if (placeNotification == null) {
            return false;
        }
        if (placeNotification instanceof PlaceWelcomeNotification<?>) {
            return true;
        }
        return false;
    }

    /**
     * Check for image existence
     *
     * @return true if contain an image otherwise false
     */
    public boolean hasImage() {
        return imageBitmap != null;
    }

    @Override
    public String toString() {
        // Like the other members, this tolerates a null notification, which is printed as null.
        return "PlaceNotificationImage [ imageBitmap=" + imageBitmap + ", thumbnailBitmap=" + thumbnailBitmap
                + ", placeNotification=" + placeNotification + " ]";
    }
}
