/*
 * Place information variant for a system notification. It takes the notification title,
 * description, speech text, image and thumbnail from an AdtagContent and sets delay to 0. It also
 * derives a group name from the region filter configuration held by AdtagInitializer. Equality and
 * hash depend on placeId alone, and the Parcel form is the base fields followed by the delay.
 */
package com.zenratec.util.adtag.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.adtag.model.AdtagGroupConfiguration;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.model.PlaceNotification;

public class AdtagPlaceNotification extends AdtagPlaceInformation implements PlaceNotification {

    private static final int DEFAULT_DELAY = 0;
    public static final Parcelable.Creator<AdtagPlaceNotification> CREATOR = new Parcelable.Creator<AdtagPlaceNotification>() {
        public AdtagPlaceNotification createFromParcel(Parcel source) {
            return new AdtagPlaceNotification(source);
        }

        public AdtagPlaceNotification[] newArray(int size) {
            return new AdtagPlaceNotification[size];
        }
    };
    protected int delay;

    public AdtagPlaceNotification() {
        super();
    }

    public AdtagPlaceNotification(AdtagContent adtagContent) {
        super(adtagContent);
        this.title = adtagContent.getNotificationTitle();
        this.description = adtagContent.getNotificationDescription();
        this.textToSpeech = adtagContent.getNotificationTextToSpeech();
        this.image = adtagContent.getNotificationImage();
        this.thumbnail = adtagContent.getNotificationThumbnail();
        this.delay = DEFAULT_DELAY;
        // Must run after super(adtagContent) has stored the content; with adtagContent still null,
        // initGroupName returns "".
        this.group = initGroupName();
    }

    private String initGroupName() {
        AdtagGroupConfiguration adtagGroupConfiguration = AdtagInitializer.getInstance().getRegionFilterConfiguration();
        // The group name is the content's value at the configured category and field name. With no
        // configuration or no content it is the empty string.
        if (adtagGroupConfiguration != null && adtagContent != null) {
            return adtagContent.getValue(adtagGroupConfiguration.getCategory(), adtagGroupConfiguration.getFieldName());
        }
        return "";
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public boolean equals(Object o) {
        // must be an AdtagPlaceNotification object
        if (!(o instanceof AdtagPlaceNotification)) {
            return false;
        }

        // short cut for same instance
        if (o == this) {
            return true;
        }

        // The other object's placeId must be non-null. instanceof rejects null and accepts
        // subclasses, so an exit notification equals a base notification with the same placeId.
        return ((AdtagPlaceNotification) o).placeId.equals(placeId);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses the same 17/31 scheme as AdtagPlaceInAppAction, so an action and a notification for
        // one place hash alike, yet each class's equals rejects the other.
        result = 31 * result + placeId.hashCode();
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The delay is appended after all base fields, matching the read order in the Parcel
        // constructor.
        dest.writeInt(this.delay);
    }

    protected AdtagPlaceNotification(Parcel in) {
        super(in);
        this.delay = in.readInt();
    }

    @Override
    public String toString() {
        // Leaves out delay, placeProximity and adtagContent.
        return "AdtagPlaceNotification [ placeId='" + placeId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", textToSpeech='" + textToSpeech + '\'' +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                ", uri='" + uri + '\'' +
                ", group='" + group + '\'' +
                ", groupId='" + groupId + '\'' +
                " ]";
    }

}
