package com.zenratec.util.adtag.detection.model.setup;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.adtag.url.UrlMultimedia;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class store welcome content coming from backend
 */
public class RemoteWelcomeNotification implements Parcelable {

    /**
     * Builds the full urls of the image and thumbnail
     */
    private UrlMultimedia urlMultimedia = new UrlMultimedia();
    /**
     * Localized content of the notification
     */
    private HashMap<String, String> title;
    private HashMap<String, String> description;
    private HashMap<String, String> textToSpeech;
    private String deepLink;
    private HashMap<String, String> image;
    private HashMap<String, String> thumbnail;
    private int minDisplayTime;
    /**
     * Property coming to backend-sdk providing welcome notification behavior when a notification is already displayed
     */
    @SerializedName("displayCurrentBeaconNotification")
    private boolean isWelcomeNotificationReplaceable;

    public RemoteWelcomeNotification() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one must be
     * mirrored in the other.
     */
    private RemoteWelcomeNotification(Parcel in) {
        this();
        ClassLoader classLoader = HashMap.class.getClassLoader();
        title = in.readHashMap(classLoader);
        description = in.readHashMap(classLoader);
        textToSpeech = in.readHashMap(classLoader);
        deepLink = in.readString();
        image = in.readHashMap(classLoader);
        thumbnail = in.readHashMap(classLoader);
        minDisplayTime = in.readInt();
        // The flag is carried as an int: 1 for true, 0 for false.
        isWelcomeNotificationReplaceable = in.readInt() != 0;
    }

    /**
     * The platform requires this creator to rebuild instances from a Parcel.
     */
    public static final Creator<RemoteWelcomeNotification> CREATOR = new Creator<RemoteWelcomeNotification>() {
        @Override
        public RemoteWelcomeNotification createFromParcel(Parcel in) {
            return new RemoteWelcomeNotification(in);
        }

        @Override
        public RemoteWelcomeNotification[] newArray(int size) {
            return new RemoteWelcomeNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Extract localized value in stored in param according to current device local
     *
     * @param values collection of localized value
     * @return the value corresponding to current device local if exist, else the value of the default lang, null if the collection is null
     */
    private String extractValue(HashMap<String, String> values) {
        if (values == null) {
            return null;
        }
        // The lookup key is the language code only, e.g. "fr", not the full locale.
        String result = values.get(Locale.getDefault().getLanguage());
        if (TextUtils.isEmpty(result)) { // Fall back to default lang
            // An empty value counts as missing too. Example: device in "de", map {"en": "Hi",
            // "de": ""} and default lang "en" gives "Hi". If both lookups fail, the result is null
            // or empty.
            result = values.get(AdtagInitializer.getInstance().getSdkSynchroStatus().getDefaultLang());
        }
        return result;
    }

    /**
     * Extract the content of title according to the current device local
     *
     * @return The value if exist, null otherwise
     */
    public String getTitle() {
        return extractValue(title);
    }

    /**
     * Indicate that the content is empty or not
     *
     * @return true if the content is empty, false otherwise
     */
    public boolean isTitleEmpty() {
        return TextUtils.isEmpty(getTitle());
    }

    /**
     * Extract the content of description according to the current device local
     *
     * @return The value if exist, null otherwise
     */
    public String getDescription() {
        return extractValue(description);
    }

    /**
     * Indicate that the content is empty or not
     *
     * @return true if the content is empty, false otherwise
     */
    public boolean isDescriptionEmpty() {
        return TextUtils.isEmpty(getDescription());
    }

    /**
     * Extract the content of text to speech according to the current device local
     *
     * @return The value if exist, null otherwise
     */
    public String getTextToSpeech() {
        return extractValue(textToSpeech);
    }

    /**
     * Indicate that the content is empty or not
     *
     * @return true if the content is empty, false otherwise
     */
    public boolean isTextToSpeechEmpty() {
        return TextUtils.isEmpty(getTextToSpeech());
    }

    /**
     * Indicate that the title or the description is empty
     *
     * @return true if the title or the description is empty, false otherwise
     */
    public boolean isContentEmpty() {
        return this.isTitleEmpty() || this.isDescriptionEmpty();
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public boolean isDeepLinkEmpty() {
        return TextUtils.isEmpty(this.deepLink);
    }

    public int getMinDisplayTime() {
        return minDisplayTime;
    }

    /**
     * Returns an empty string rather than null when no localized image exists. Otherwise the
     * stored path is turned into a full URL by urlMultimedia.
     */
    public String getImageUrl() {
        if (isImageEmpty()) {
            return "";
        }

        return urlMultimedia.addMedia(getImage()).toString();
    }

    public String getImage() {
        return extractValue(image);
    }

    public boolean isImageEmpty() {
        return TextUtils.isEmpty(extractValue(image));
    }

    /**
     * Returns an empty string rather than null when no localized thumbnail exists. Otherwise the
     * stored path is turned into a full URL by urlMultimedia.
     */
    public String getThumbnailUrl() {
        if (isThumbnailEmpty()) {
            return "";
        }

        return urlMultimedia.addMedia(getThumbnail()).toString();
    }

    public String getThumbnail() {
        return extractValue(thumbnail);
    }

    public boolean isThumbnailEmpty() {
        return TextUtils.isEmpty(getThumbnail());
    }


    public boolean isWelcomeNotificationReplaceable() {
        return !isWelcomeNotificationReplaceable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(title);
        dest.writeMap(description);
        dest.writeMap(textToSpeech);
        dest.writeString(deepLink);
        dest.writeMap(image);
        dest.writeMap(thumbnail);
        dest.writeInt(minDisplayTime);
        dest.writeInt(isWelcomeNotificationReplaceable ? 0x01 : 0x00 );
    }

}
