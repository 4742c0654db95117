package com.zenratec.connectplace.actions.model;

import android.os.Parcelable;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.PlaceProximity;

/**
 * Represents the information of a place such as its texts, image contents and position.
 */
public interface PlaceInformation extends PlaceContent, Parcelable {

    /**
     * ContentReader reads this text aloud. When it is null or empty, nothing is spoken and no wake
     * lock is taken. Because the interface extends Parcelable, implementations must be parcelable,
     * which lets places travel in Intents and Bundles. getDeepLink values are checked by the image
     * wrappers, where null and empty both mean no link.
     */
    String getTextToSpeech();

    /**
     * Retrieve the title.
     *
     * @return the place's title.
     */
    public String getTitle();

    /**
     * Retrieve the description.
     *
     * @return the place's description.
     */
    public String getDescription();

    /**
     * Retrieve the group id.
     *
     * @return the place's group id.
     */
    public String getGroupId();

    /**
     * Retrieve the place proximity.
     *
     * @return the {@link com.zenratec.connectplace.common.content.PlaceProximity.PLACE_PROXIMITY}
     * linked with this place.
     */
    public PlaceProximity.PLACE_PROXIMITY getPlaceProximity();

    /**
     * Retrieve the latitude.
     *
     * @return the place's latitude.
     */
    public double getLatitude();

    /**
     * Retrieve the longitude.
     *
     * @return the place's longitude.
     */
    public double getLongitude();

    /**
     * Retrieve the image of this place.
     *
     * @return the image's content URL.
     */
    public String getImage();

    /**
     * Retrieve the deep link attached to the current Place object.
     *
     * @return the String of the deep link.
     */
    public String getDeepLink();

    /**
     * @return the thumbnail's content URL.
     */
    public String getThumbnail();

    /**
     * @return the place's group.
     */
    public String getGroup();


    /**
     * @return whether the place has content.
     */
    public boolean hasContent();

    /**
     * @return whether the place has a text to speech content.
     */
    public boolean hasTextToSpeech();

    /**
     * @return whether the place has a title.
     */
    public boolean hasTitle();

    /**
     * @return whether the place has a description.
     */
    public boolean hasDescription();

    /**
     * @return whether the place has an image.
     */
    public boolean hasImage();

    /**
     * @return whether the place has a deep link.
     */
    public boolean hasDeepLink();

    /**
     * @return whether the place has a thumbnail.
     */
    public boolean hasThumbnail();

    /**
     * @return whether the place has a group.
     */
    public boolean hasGroup();

    /**
     * Retrieve the placeId of this place.
     *
     * @return the place's id.
     */
    @Override
    String getPlaceId();
}
