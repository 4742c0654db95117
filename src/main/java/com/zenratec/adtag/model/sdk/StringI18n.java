/*
 * A localized string. getValue picks the translation for the device's current language and falls
 * back to the default value when that translation is missing or empty.
 */
package com.zenratec.adtag.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * A string with a default value and translations keyed by language.
 *
 */
public class StringI18n implements Parcelable {
    private String defaultValue;
    /**
     * Keys are language codes as returned by Locale.getLanguage(), such as "fr". This class adds
     * entries only through readFromParcel.
     */
    private HashMap<String, String> i18n = new HashMap<>();

    private StringI18n(Parcel p) {
        readFromParcel(p);
    }

    public StringI18n() {
    }

    public String getValue() {
        // Example: with a French default locale, the key "fr" is looked up. If it is absent or
        // empty, defaultValue is returned, and that value can itself be null.
        String s = i18n.get(Locale.getDefault().getLanguage());
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        } else {
            return s;
        }
    }

    public boolean isEmpty() {
        // True when both the translation for the current language and the default are null or
        // empty.
        return TextUtils.isEmpty(getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultValue);
        dest.writeMap(i18n);
    }

    public void readFromParcel(Parcel source) {
        defaultValue = source.readString();
        i18n = source.readHashMap(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<StringI18n> CREATOR = new Parcelable.Creator<StringI18n>() {
        public StringI18n createFromParcel(Parcel p) {
            return new StringI18n(p);
        }

        public StringI18n[] newArray(int size) {
            return new StringI18n[size];
        }
    };
}
