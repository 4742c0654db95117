/*
 * Place information variant for an in-app action. It takes the in-app title, description, speech
 * text and thumbnail from an AdtagContent, along with the action type, conditions and desired
 * proximity. It can also be built from a welcome notification. It parcels itself by writing the
 * base fields first and then its own four values, which the Parcel constructor reads back in the
 * same order. Equality and hash depend on placeId alone.
 */
package com.zenratec.util.adtag.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.connectplace.actions.model.PlaceWelcomeNotification;
import com.zenratec.connectplace.common.content.PlaceProximity;

public class AdtagPlaceInAppAction extends AdtagPlaceInformation implements PlaceInAppAction {

    public static final Parcelable.Creator<AdtagPlaceInAppAction> CREATOR = new Parcelable.Creator<AdtagPlaceInAppAction>() {
        public AdtagPlaceInAppAction createFromParcel(Parcel source) {
            return new AdtagPlaceInAppAction(source);
        }

        public AdtagPlaceInAppAction[] newArray(int size) {
            return new AdtagPlaceInAppAction[size];
        }
    };
    private String defaultConditions;
    private String customConditions;
    private String alertActionType;
    private PlaceProximity.PLACE_PROXIMITY desiredProximity;

    public AdtagPlaceInAppAction() {
        super();
    }

    /**
     * The base constructor sets placeId, proximity, a fresh groupId and the url/uri. This
     * constructor then fills the display fields from the in-app getters and sets image and group
     * to empty strings.
     */
    public AdtagPlaceInAppAction(AdtagContent adtagContent) {
        super(adtagContent);
        this.title = adtagContent.getInAppActionTitle();
        this.description = adtagContent.getInAppActionDescription();
        this.textToSpeech = adtagContent.getInAppActionTextToSpeech();
        this.thumbnail = adtagContent.getInAppActionThumbnail();
        this.alertActionType = adtagContent.getAction();
        // An empty default condition falls back to "=". The getter must return non-null, or
        // length() throws.
        defaultConditions = (adtagContent.getDefaultInAppActionCondition().length() > 0 ? adtagContent.getDefaultInAppActionCondition() : "=");
        customConditions = adtagContent.getCustomCondition();
        desiredProximity = adtagContent.getAlertActionProximity();
        image = "";
        group = "";
    }

    /**
     * The content-based base constructor is not called here. The implicit no-arg super sets
     * placeProximity to UNKNOWN, while adtagContent, groupId, url, conditions and action type stay
     * null. getLatitude, getLongitude and getPlace therefore need setAdtagContent first.
     */
    public AdtagPlaceInAppAction(PlaceWelcomeNotification placeWelcomeNotification) {
        this.placeId = placeWelcomeNotification.getPlaceId();
        this.title = placeWelcomeNotification.getTitle();
        this.description = placeWelcomeNotification.getDescription();
        this.textToSpeech = placeWelcomeNotification.getTextToSpeech();
        this.thumbnail = placeWelcomeNotification.getThumbnail();
        this.uri = placeWelcomeNotification.getDeepLink();
    }

    public void setDefaultConditions(String defaultConditions) {
        this.defaultConditions = defaultConditions;
    }

    public String getDefaultConditions() {
        return defaultConditions;
    }

    public String getCustomConditions() {
        return customConditions;
    }

    /**
     * True only for a non-null, non-empty value, so setCustomConditions("") makes this false.
     */
    public boolean hasCustomConditions() {
        return !TextUtils.isEmpty(customConditions);
    }

    public String getAction() {
        return alertActionType;
    }

    public PlaceProximity.PLACE_PROXIMITY getActionProximity() {
        return desiredProximity;
    }

    public void setDesiredProximity(PlaceProximity.PLACE_PROXIMITY desiredProximity) {
        this.desiredProximity = desiredProximity;
    }

    public void setCustomConditions(String customCondition) {
        this.customConditions = customCondition;
    }

    @Override
    public String toString() {
        // Labelled AdtagPlaceAlert. It prints the deep link through getDeepLink and leaves out url
        // and group.
        return "AdtagPlaceAlert [ placeId='" + placeId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", textToSpeech='" + textToSpeech + '\'' +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", defaultConditions='" + defaultConditions + '\'' +
                ", deepLink='" + getDeepLink() + '\'' +
                ", customConditions='" + customConditions + '\'' +
                ", groupId='" + groupId + '\'' +
                ", placeProximity=" + placeProximity +
                ", desiredProximity=" + desiredProximity +
                " ]";
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof AdtagPlaceInAppAction)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        // Identity rests on placeId alone, so two actions for one place are equal whatever their
        // text. The instanceof test also rejects null, and the other object's placeId must be
        // non-null.
        return ((AdtagPlaceInAppAction) o).placeId.equals(placeId);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hashes only placeId, in line with equals. For placeId "p": 31*17 + "p".hashCode() = 527
        // + 112 = 639. placeId must be non-null.
        result = 31 * result + placeId.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.defaultConditions);
        dest.writeString(this.customConditions);
        dest.writeString(this.alertActionType);
        // Null is written as -1, otherwise as the ordinal, so sender and receiver must share the
        // same PLACE_PROXIMITY constant order.
        dest.writeInt(this.desiredProximity == null ? -1 : this.desiredProximity.ordinal());
    }

    protected AdtagPlaceInAppAction(Parcel in) {
        // Reads must mirror writeToParcel exactly: base fields first, then defaultConditions,
        // customConditions, alertActionType and the proximity ordinal. Any mismatch shifts every
        // later value.
        super(in);
        this.defaultConditions = in.readString();
        this.customConditions = in.readString();
        this.alertActionType = in.readString();
        int tmpDesiredProximity = in.readInt();
        this.desiredProximity = tmpDesiredProximity == -1 ? null : PlaceProximity.PLACE_PROXIMITY.values()[tmpDesiredProximity];
    }
}
