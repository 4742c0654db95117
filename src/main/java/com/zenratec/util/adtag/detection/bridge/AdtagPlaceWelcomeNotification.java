/*
 * Represents a welcome notification: a place notification plus a minimum display time in
 * milliseconds and an optional linked place notification. It can be built from detected content,
 * which gives the 12-hour default, or from a remote setup object, which supplies every field.
 * Parcel support is symmetric. writeToParcel writes the parent fields, then minDisplayTime, then
 * the linked notification, and the private Parcel constructor reads them back in that same order,
 * so both must change together.
 */
package com.zenratec.util.adtag.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.model.PlaceWelcomeNotification;
import com.zenratec.util.adtag.detection.model.setup.RemoteWelcomeNotification;

/**
 * @see com.zenratec.util.adtag.detection.bridge.AdtagPlaceNotification
 *
 */
public class AdtagPlaceWelcomeNotification extends AdtagPlaceNotification implements PlaceWelcomeNotification<AdtagPlaceNotification> {

    /**
     * Android finds this creator by reflection when it unparcels. Both methods delegate to the
     * private Parcel constructor or build a typed array.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public AdtagPlaceWelcomeNotification createFromParcel(Parcel in) {
            return new AdtagPlaceWelcomeNotification(in);
        }

        @Override
        public AdtagPlaceWelcomeNotification[] newArray(int size) {
            return new AdtagPlaceWelcomeNotification[size];
        }
    };

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, which fits comfortably in an int.
     */
    private static final int DEFAULT_MIN_DISPLAY_TIME = 12 * 60 * 60 * 1000; // 12 hours in ms
    protected int minDisplayTime;
    private AdtagPlaceNotification adtagPlaceNotification;

    public AdtagPlaceWelcomeNotification(AdtagContent adtagContent){
        super(adtagContent);
        minDisplayTime = DEFAULT_MIN_DISPLAY_TIME;
    }

    /**
     * This constructor does not pass content up, so the parent's no-argument constructor runs
     * implicitly. Every displayed field is copied from the remote object, with a generated place
     * id, zero delay and an empty group.
     */
    public AdtagPlaceWelcomeNotification(RemoteWelcomeNotification remoteWelcomeNotification) {
        this.placeId = generateId();
        this.title = remoteWelcomeNotification.getTitle();
        this.description = remoteWelcomeNotification.getDescription();
        this.textToSpeech = remoteWelcomeNotification.getTextToSpeech();
        this.image = remoteWelcomeNotification.getImageUrl();
        this.thumbnail = remoteWelcomeNotification.getThumbnailUrl();
        this.uri = remoteWelcomeNotification.getDeepLink();
        this.delay = 0;
        // The remote value replaces the 12-hour default outright, so a remote value of 0 means no
        // minimum.
        this.minDisplayTime = remoteWelcomeNotification.getMinDisplayTime();
        this.group = "";
    }


    @Override
    public int getMinDisplayTime() {
        return minDisplayTime;
    }

    public void setMinDisplayTime(int minDisplayTime) {
        this.minDisplayTime = minDisplayTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The position of this write must match the read in the Parcel constructor, because
        // parcels carry no field names.
        parcel.writeInt(this.minDisplayTime);
        parcel.writeParcelable(this.adtagPlaceNotification,0);
    }

    private AdtagPlaceWelcomeNotification(Parcel in) {
        super(in);
        this.minDisplayTime = in.readInt();
        // This class's loader resolves the linked notification's class. The read mirrors whatever
        // writeParcelable stored, including an unset link.
        this.adtagPlaceNotification = in.readParcelable(AdtagPlaceWelcomeNotification.class.getClassLoader());
    }

    @Override
    public void updatePlaceNotification(AdtagPlaceNotification adtagPlaceNotification) {
        this.adtagPlaceNotification = adtagPlaceNotification;
    }

    @Override
    public AdtagPlaceNotification getPlaceNotification() {
        return adtagPlaceNotification;
    }


    @Override
    public String toString() {
        return "AdtagPlaceWelcomeNotification [ " +
                "placeId='" + placeId + '\'' +
                ", title='" + title + '\'' +
                ", delay=" + delay +
                ", description='" + description + '\'' +
                ", textToSpeech='" + textToSpeech + '\'' +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                ", uri='" + uri + '\'' +
                ", minDisplayTime=" + minDisplayTime +
                ", group='" + group + '\'' +
                ", groupId='" + groupId + '\'' +
                ", placeProximity=" + placeProximity +
                ", adtagContent=" + adtagContent +
                " ]";
    }

}
