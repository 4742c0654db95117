/*
 * Parcelable carrier of the display data for a detected place: title, description, speech text,
 * images, links, group and proximity, plus the AdtagContent it was built from. The content-based
 * constructor copies the identifying and link fields, and subclasses then fill the display fields
 * from their own content getters. Coordinates and Place are read from the stored content on each
 * call rather than copied. The Parcel form uses one fixed field order, which subclasses extend by
 * appending their own fields after the base ones.
 */
package com.zenratec.util.adtag.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceProximity;

import java.util.UUID;

public class AdtagPlaceInformation implements PlaceInformation {

    public static final Parcelable.Creator<AdtagPlaceInformation> CREATOR = new Parcelable.Creator<AdtagPlaceInformation>() {
        public AdtagPlaceInformation createFromParcel(Parcel source) {
            return new AdtagPlaceInformation(source);
        }

        public AdtagPlaceInformation[] newArray(int size) {
            return new AdtagPlaceInformation[size];
        }
    };
    protected String placeId;
    protected String title;
    protected String description;
    protected String textToSpeech;
    protected String image;
    protected String thumbnail;
    protected String url;
    protected String uri;
    protected String group;
    protected String groupId;
    protected PlaceProximity.PLACE_PROXIMITY placeProximity;
    /**
     * Source content, kept so coordinates and Place can be read on demand. It also takes part in
     * equals and hashCode here.
     */
    protected AdtagContent adtagContent;

    public AdtagPlaceInformation() {
        super();
        // Leaves every string null; proximity is the only field given a value.
        this.placeProximity = PlaceProximity.PLACE_PROXIMITY.UNKNOWN;
    }

    public AdtagPlaceInformation(AdtagContent adtagContent) {
        this.adtagContent = adtagContent;
        this.placeId = adtagContent.getPlaceId();
        this.placeProximity = adtagContent.getProximity();
        // A new random UUID on each construction, so two objects built from the same content get
        // different groupIds. groupId plays no part in equality.
        this.groupId = generateId();
        // A null redirect URL or URI becomes an empty string, so these two fields are non-null
        // after this constructor.
        this.url = (adtagContent.getRedirectUrl() != null ? adtagContent.getRedirectUrl() : "");
        this.uri = (adtagContent.getUri() != null ? adtagContent.getUri() : "");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Falls back from speech text to description to title, skipping null or empty ones. For
     * example, textToSpeech "" and description "Hi" yields "Hi". It can still return null when
     * title is null. hasTextToSpeech checks only the raw field.
     */
    public String getTextToSpeech() {
        if (textToSpeech != null && textToSpeech.length() > 0) {
            return textToSpeech;
        } else if (description != null && description.length() > 0) {
            return description;
        }
        return title;
    }

    public void setTextToSpeech(String textToSpeech) {
        this.textToSpeech = textToSpeech;
    }

    public boolean hasImage() {
        return image != null && image.length() > 0;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean hasThumbnail() {
        return thumbnail != null && thumbnail.length() > 0;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDeepLink() {
        return uri;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getGroup() {
        return group;
    }

    public String getGroupId() {
        return groupId;
    }

    public double getLatitude() {
        // Reads the POI on each call, so adtagContent and its POI must be set.
        return adtagContent.getPoi().getLatitude();
    }

    public double getLongitude() {
        return adtagContent.getPoi().getLongitude();
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    @Override
    public boolean hasTextToSpeech() {
        return !TextUtils.isEmpty(textToSpeech);
    }

    public boolean hasGroup() {
        return !TextUtils.isEmpty(group);
    }

    public boolean hasDeepLink() {
        return !TextUtils.isEmpty(uri);
    }

    /**
     * True when either title or description is non-empty; an image alone does not count.
     */
    public boolean hasContent() {
        return !isEmpty(getTitle()) || !isEmpty(getDescription());
    }

    private boolean isEmpty(String title) {
        return title == null || title.length() <= 0;
    }

    public PlaceProximity.PLACE_PROXIMITY getPlaceProximity() {
        return placeProximity;
    }

    /**
     * Called from the constructor. Because it is public and overridable, a subclass override would
     * run before that subclass's own field initializers.
     */
    public String generateId() {
        return UUID.randomUUID().toString();
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDeepLink(String deepLink) {
        this.uri = deepLink;
    }

    public AdtagContent getAdtagContent() {
        return adtagContent;
    }

    public void setAdtagContent(AdtagContent adtagContent) {
        this.adtagContent = adtagContent;
    }

    public void setPlaceProximity(PlaceProximity.PLACE_PROXIMITY placeProximity) {
        this.placeProximity = placeProximity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Place getPlace() {
        return adtagContent.getPlace();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the Parcel layout. The Parcel constructor and every subclass
        // depend on it, and subclasses append their fields after the last one.
        dest.writeString(this.placeId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.textToSpeech);
        dest.writeString(this.image);
        dest.writeString(this.thumbnail);
        dest.writeString(this.url);
        dest.writeString(this.uri);
        dest.writeString(this.group);
        dest.writeString(this.groupId);
        // Null is encoded as -1, otherwise as the ordinal, which the reader uses as an index into
        // values().
        dest.writeInt(this.placeProximity == null ? -1 : this.placeProximity.ordinal());
        // The content is nested as a Parcelable and read back with AdtagContent's class loader.
        dest.writeParcelable(this.adtagContent, flags);
    }

    protected AdtagPlaceInformation(Parcel in) {
        // Reads in exactly the order writeToParcel wrote. It is protected so subclass Parcel
        // constructors can chain to it before reading their own fields.
        this.placeId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.textToSpeech = in.readString();
        this.image = in.readString();
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.uri = in.readString();
        this.group = in.readString();
        this.groupId = in.readString();
        int tmpPlaceProximity = in.readInt();
        this.placeProximity = tmpPlaceProximity == -1 ? null : PlaceProximity.PLACE_PROXIMITY.values()[tmpPlaceProximity];
        this.adtagContent = in.readParcelable(AdtagContent.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means an instance of this class never equals a subclass
        // instance, even when placeId and content match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AdtagPlaceInformation that = (AdtagPlaceInformation) o;

        // Null-safe comparison: equal when placeId and adtagContent are each both null or both
        // equal.
        return !(placeId != null ? !placeId.equals(that.placeId) : that.placeId != null) && !(adtagContent != null ? !adtagContent.equals(that.adtagContent) : that.adtagContent != null);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, counting null as 0.
        int result = placeId != null ? placeId.hashCode() : 0;
        result = 31 * result + (adtagContent != null ? adtagContent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AdtagPlaceInformation [ placeId='" + placeId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", textToSpeech='" + textToSpeech + '\'' +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                ", uri='" + uri + '\'' +
                ", group='" + group + '\'' +
                ", groupId='" + groupId + '\'' +
                ", placeProximity=" + placeProximity +
                ", adtagContent=" + adtagContent +
                " ]";
    }
}
