package com.zenratec.adtag.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratec.adtag.model.Access;
import com.zenratec.adtag.model.Campaign;
import com.zenratec.adtag.model.FullPoi;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.connectplace.provider.model.PlaceUpdater;
import com.zenratec.util.BleUtils;

import java.util.List;

/**
 * This class contains beacon information and presents them in a friendly way.
 *
 */
public class AdtagContent implements Parcelable, PlaceContent, PlaceUpdater {
    //================================================================================
    // Parameters
    //================================================================================
    private static final String TAG = "MobileContent";
    /**
     * The fields below are written to and read back from a Parcel in one fixed order; see
     * writeToParcel and readFromParcel.
     */
    private Access access;
    private Campaign campaign;
    private FullPoi poi;
    private Place place;
    private String placeId;
    private PlaceProximity.PLACE_PROXIMITY proximity;
    private Technology currentTechnology;
    /**
     * Rebuilds the instance through the Parcel constructor, which reads the fields in the same
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<AdtagContent> CREATOR = new Parcelable.Creator<AdtagContent>() {
        @Override
        public AdtagContent createFromParcel(Parcel source) {
            return new AdtagContent(source);
        }

        @Override
        public AdtagContent[] newArray(int size) {
            return new AdtagContent[size];
        }
    };
    private long maxTimeBeforeClearingCache;
    /**
     * 60 * 10 * 1000 = 600000 ms, so a content stays cached for ten minutes after addToCache.
     */
    private final static int MAX_TIME_CACHE = 60 * 10 * 1000;
    private Technology.TYPE type;

    //================================================================================
    // Constructors
    //================================================================================
    public AdtagContent(Parcel source) {
        readFromParcel(source);
    }

    public AdtagContent(Access access, FullPoi poi) {
        this.access = access;
        this.poi = poi;
    }

    public AdtagContent() {
    }

    //================================================================================
    // Methods
    //================================================================================

    public boolean hasInformation() {
        // Campaign is not checked; access and poi are enough for the content to be usable.
        return access != null && poi != null;
    }

    public Technology.TYPE getType() {
        return type;
    }

    public void setType(Technology.TYPE type) {
        this.type = type;
    }

    /**
     * Get {@link Access} associated with this beacon.
     *
     * @return {@link Access}. maybe null
     */
    public Access getAccess() {
        return access;
    }

    /**
     * Get {@link FullPoi} associated with this beacon.
     *
     * @return {@link FullPoi}. maybe null
     */
    public FullPoi getPoi() {
        return poi;
    }

    /**
     * Get {@link Campaign} associated with this beacon.
     *
     * @return {@link Campaign}. maybe null
     */
    public Campaign getCampaign() {
        return campaign;
    }

    /**
     * extract value from {@link FullPoi} with given its category and field's name.
     *
     * @param category category name
     * @param field    field name
     * @return value, null if there is no {@link FullPoi}
     */
    public String getValue(String category, String field) {
        if (poi == null) {
            return null;
        }
        return poi.getValue(category, field);
    }

    public boolean getBoolean(String category, String field) {
        return poi != null && poi.getBoolean(category, field);
    }

    /**
     * Get multimedia url of the {@link FullPoi} with given its category and field(image|thumbnail).
     *
     * @param category category name
     * @param type     FIELD.IMAGE|FIELD.THUMBNAIL
     * @return the url, null if there is no {@link FullPoi}
     */
    public String getMultimediaUrl(String category, String type) {
        if (poi == null) {
            return null;
        }
        return poi.getMultimediaUrl(category, type);
    }

    /**
     * test if the field is empty
     *
     * @param category category name
     * @param field    field name
     * @return True if field is empty
     */
    public boolean isEmpty(String category, String field) {
        return poi == null || poi.isEmpty(category, field);
    }

    /**
     * Find {@link Technology} by type
     *
     * @param type {@link com.zenratec.adtag.model.sdk.Technology.TYPE} to look for
     * @return {@link com.zenratec.adtag.model.sdk.Technology}. maybe null.
     */
    public Technology findTechnology(Technology.TYPE type) {
        // Returns the first technology of the given type; later ones of the same type are never
        // reached.
        if (access == null) return null;
        List<Technology> techs = access.getTechnologies();
        for (Technology t : techs) {
            if (t.getType() == type) {
                return t;
            }
        }
        return null;
    }

    public String findRedirectUrl(Technology.TYPE type) {
        Technology t = findTechnology(type);
        return t == null ? null : t.getUrl();
    }

    public String getRedirectUrl() {
        // When no type is set yet, it is first derived from placeId; if that fails there is no URL
        // to return.
        if (type == null && !identifyTechnologyType()) {
            return null;
        }
        return findRedirectUrl(type);
    }

    public Place getPlace() {
        return place;
    }

    /**
     * Mark the content as cached for {@link #MAX_TIME_CACHE} milliseconds.
     */
    public void addToCache() {
        // Each call restarts the ten-minute window from the current time.
        maxTimeBeforeClearingCache = System.currentTimeMillis() + MAX_TIME_CACHE;
    }

    /**
     * False until addToCache has been called at least once, since the deadline starts at 0.
     */
    public boolean isCacheStillAvailable() {
        return System.currentTimeMillis() < maxTimeBeforeClearingCache;
    }

    public boolean identifyTechnologyType() {
        // A type set earlier, by setType or a previous call, is kept and never recomputed here.
        if (type != null) {
            return true;
        }
        if (access != null && placeId != null) {
            List<Technology> techs = access.getTechnologies();
            for (Technology t : techs) {
                // The first technology whose URL contains placeId gives the type.
                if (t.getUrl().contains(placeId)) {
                    type = t.getType();
                    return true;
                }
            }
        }
        return false;
    }

    public void generatePlaceId() {
        // The result depends on type, because getCurrentTechnology looks the technology up by
        // type.
        Technology t = getCurrentTechnology();
        if (t != null) {
            switch (t.getType()) {
                case BEACON:
                    BeaconTech bt = t.getBeacon();
                    // A beacon place id is built from uuid, major and minor, so it matches ids
                    // built the same way from detected beacons.
                    placeId = BleUtils.generateBeaconId(bt.getUuid(), bt.getMajor(), bt.getMinor());
                    break;
                case GEOFENCE_ZONE:
                    placeId = t.getHash();
                    break;
                default:
                    // Any type other than beacon or geofence zone uses the technology URL as its
                    // id.
                    placeId = t.getUrl();
            }
        }
    }

    //================================================================================
    // Getters and Setters
    //================================================================================


    /**
     * @see Place#getId()
     */
    @Override
    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public void updatePlace(Place place) {
        // The place's own id replaces any generated placeId.
        placeId = place.getId();
        this.place = place;
        // Proximity is only updated for beacons and place locations; for other places the previous
        // value is kept.
        if (place instanceof Beacon) {
            proximity = PlaceProximity.estimateProximity(((Beacon) place).getDistance());
        }
        // Checked after the beacon case, so a place that is both gets the location rule.
        if (place instanceof PlaceLocation) {
            PlaceLocation pl = (PlaceLocation) place;
            // Distances above 30 are always FAR; 30 or below are estimated as for beacons.
            proximity = pl.getDistance() > 30 ? PlaceProximity.PLACE_PROXIMITY.FAR : PlaceProximity.estimateProximity(pl.getDistance());
        }
    }

    public PlaceProximity.PLACE_PROXIMITY getProximity() {
        return proximity;
    }

    public Technology getCurrentTechnology() {
        // The first lookup is kept; changing type afterwards does not change the returned
        // technology.
        if (currentTechnology == null) {
            currentTechnology = findTechnology(type);
        }
        return currentTechnology;
    }

    /**
     * Does the beacon have a notification title or description?
     *
     * @return true if the field is not empty
     */
    public boolean hasNotificationContent() {
        return !isNotificationTitleEmpty() || !isNotificationDescriptionEmpty();
    }

    /**
     * Does the beacon have a alert title or description?
     *
     * @return true if the field is not empty
     */
    public boolean hasInAppActionContent() {
        return !isInAppActionTitleEmpty() || !isInAppActionDescriptionEmpty();
    }

    public String getNotificationTitle() {
        return getValue(CATEGORY.BEACON_NOTIFICATION, FIELD.TITLE);
    }

    public boolean isNotificationTitleEmpty() {
        return isEmpty(CATEGORY.BEACON_NOTIFICATION, FIELD.TITLE);
    }

    /**
     * Get textToSpeech of alert category if it exists
     * If alert category has no textToSpeech field, then add description field
     * If alert category has no description field, then add title field
     *
     * @return the text to speak
     */
    public String getInAppActionTextToSpeech() {
        // Falls back from textToSpeech to description to title; when all are empty the title is
        // returned as it is.
        return !isInAppActionTextToSpeechEmpty() ? getValue(CATEGORY.BEACON_ALERT, FIELD.TEXT_TO_SPEECH) :
                !isInAppActionDescriptionEmpty() ? getInAppActionDescription() : getInAppActionTitle();
    }

    public boolean isInAppActionTextToSpeechEmpty() {
        return isEmpty(CATEGORY.BEACON_ALERT, FIELD.TEXT_TO_SPEECH);
    }

    /**
     * Get textToSpeech of notification category if it exists
     * If notification category has no textToSpeech field, then add description field
     * If notification category has no description field, then add title field
     *
     * @return the text to speak
     */
    public String getNotificationTextToSpeech() {
        return !isNotificationTextToSpeechEmpty() ? getValue(CATEGORY.BEACON_NOTIFICATION, FIELD.TEXT_TO_SPEECH) :
                !isNotificationDescriptionEmpty() ? getNotificationDescription() : getNotificationTitle();
    }

    public boolean isNotificationTextToSpeechEmpty() {
        return isEmpty(CATEGORY.BEACON_NOTIFICATION, FIELD.TEXT_TO_SPEECH);
    }

    public String getNotificationDescription() {
        return getValue(CATEGORY.BEACON_NOTIFICATION, FIELD.DESCRIPTION);
    }

    public boolean isNotificationDescriptionEmpty() {
        return isEmpty(CATEGORY.BEACON_NOTIFICATION, FIELD.DESCRIPTION);
    }

    public String getNotificationThumbnail() {
        return getMultimediaUrl(CATEGORY.BEACON_NOTIFICATION, FIELD.THUMBNAIL);
    }

    public boolean isNotificationThumbnailEmpty() {
        return TextUtils.isEmpty(getNotificationThumbnail());
    }

    public String getNotificationImage() {
        return getMultimediaUrl(CATEGORY.BEACON_NOTIFICATION, FIELD.IMAGE);
    }

    public boolean isNotificationImageEmpty() {
        return TextUtils.isEmpty(getNotificationImage());
    }

    public String getAction() {
        return getValue(CATEGORY.BEACON_ALERT, FIELD.ACTION);
    }

    public String getInAppActionTitle() {
        return getValue(CATEGORY.BEACON_ALERT, FIELD.TITLE);
    }

    public boolean isInAppActionTitleEmpty() {
        return isEmpty(CATEGORY.BEACON_ALERT, FIELD.TITLE);
    }

    public String getInAppActionDescription() {
        return getValue(CATEGORY.BEACON_ALERT, FIELD.DESCRIPTION);
    }

    public boolean isInAppActionDescriptionEmpty() {
        return isEmpty(CATEGORY.BEACON_ALERT, FIELD.DESCRIPTION);
    }

    public PlaceProximity.PLACE_PROXIMITY getAlertActionProximity() {
        String range = getValue(CATEGORY.BEACON_ALERT, FIELD.RANGE);
        // The stored range is upper-cased to match the enum names; a value that matches no
        // constant makes valueOf throw IllegalArgumentException.
        return TextUtils.isEmpty(range) ? PlaceProximity.PLACE_PROXIMITY.UNKNOWN : PlaceProximity.PLACE_PROXIMITY.valueOf(range.toUpperCase());
    }

    public String getInAppActionThumbnail() {
        return getMultimediaUrl(CATEGORY.BEACON_ALERT, FIELD.THUMBNAIL);
    }

    public boolean isInAppActionThumbnailEmpty() {
        return TextUtils.isEmpty(getInAppActionThumbnail());
    }

    public String getUri() {
        return getValue(CATEGORY.BEACON_URI, FIELD.URI);
    }

    /**
     * Extract field "defaultStrategy" from category "beacon-alert"
     *
     * @return field's value. If the field is null, return an empty String.
     */
    public String getDefaultInAppActionCondition() {
        String defaultStrategy = getValue(CATEGORY.BEACON_ALERT, FIELD.DEFAULT_STRATEGY);
        return defaultStrategy == null ? "" : defaultStrategy;
    }

    /**
     * Extract field "customStrategy" from category "beacon-alert"
     *
     * @return field's value. If the field is null, return an empty String.
     */
    public String getCustomCondition() {
        String customStrategy = getValue(CATEGORY.BEACON_ALERT, FIELD.CUSTOM_STRATEGY);
        return customStrategy == null ? "" : customStrategy;
    }

    //================================================================================
    // Class overrides
    //================================================================================

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AdtagContent)) return false;
        AdtagContent target = (AdtagContent) object;
        // With a placeId, equality is by placeId alone; without one, by both access and poi ids;
        // otherwise only the same instance is equal.
        if (placeId == null) {
            if (target.access != null && access != null && access.getId() != null && target.poi != null && poi != null && poi.getId() != null) {
                return access.getId().equals(target.access.getId()) && poi.getId().equals(target.poi.getId());
            } else {
                return this == target;
            }
        } else {
            return placeId.equals(target.placeId);
        }
    }

    @Override
    public int hashCode() {
        if (placeId != null) return placeId.hashCode();
        if (access != null && access.getId() != null && poi != null && poi.getId() != null) {
            return 31 * access.getId().hashCode() + poi.getId().hashCode();
        }
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return placeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the order of reads in readFromParcel.
        dest.writeParcelable(access, 0);
        dest.writeParcelable(poi, 0);
        dest.writeParcelable(campaign, 0);
        if (type == null) {
            // A null type is written as an empty string and read back as null.
            dest.writeString("");
        } else {
            dest.writeString(type.toString());
        }
        dest.writeString(placeId);
        // -1 stands for a null proximity; other values are ordinals, so reordering PLACE_PROXIMITY
        // changes what a stored value reads back as.
        dest.writeInt(proximity == null ? -1 : proximity.ordinal());
        dest.writeParcelable(currentTechnology, flags);
        dest.writeParcelable(place, flags);
    }

    public void readFromParcel(Parcel source) {
        access = source.readParcelable(Access.class.getClassLoader());
        poi = source.readParcelable(FullPoi.class.getClassLoader());
        campaign = source.readParcelable(Campaign.class.getClassLoader());
        String t = source.readString();
        // Only a non-empty string is turned into a type; valueOf throws if the name matches no
        // constant.
        if (!TextUtils.isEmpty(t)) type = Technology.TYPE.valueOf(t);
        placeId = source.readString();
        int p = source.readInt();
        // The ordinal indexes values(), so it must have been written by the same enum order.
        proximity = p == -1 ? null : PlaceProximity.PLACE_PROXIMITY.values()[p];
        currentTechnology = source.readParcelable(Technology.class.getClassLoader());
        place = source.readParcelable(Place.class.getClassLoader());
    }

    //================================================================================
    // Nested types
    //================================================================================
    public static class CATEGORY {
        public static final String BEACON_NOTIFICATION = "beacon-notification";
        public static final String BEACON_ALERT = "beacon-alert";
        public static final String BEACON_URI = "beacon-uri";
        public static final String NAME = "name";
    }

    public static class FIELD {
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String URI = "uri";
        public static final String THUMBNAIL = "thumbnail";
        public static final String IMAGE = "image";
        public static final String RANGE = "range";
        public static final String NOM = "Nom";
        public static final String ACTION = "action";
        public static final String DEFAULT_STRATEGY = "defaultStrategy";
        public static final String CUSTOM_STRATEGY = "customStrategy";
        public static final String TEXT_TO_SPEECH = "textToSpeech";
    }
}
