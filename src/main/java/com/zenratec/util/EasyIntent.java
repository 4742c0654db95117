/*
 * Wraps common Android intents (calls, mail, SMS, settings screens, camera and gallery, browser,
 * maps, store, sharing, app launch, bar code scanning) in static helpers that build the Intent and
 * start it at once. Helpers that expect a result use startActivityForResult with the caller's key,
 * so the answer comes back through that Activity's or Fragment's onActivityResult. The bar code
 * helper first asks isIntentAvailable, which goes through getAvailableIntent to the
 * PackageManager, and starts the scanner only when some activity resolves. Apart from
 * startApplication, no helper catches ActivityNotFoundException, so a missing handler surfaces to
 * the caller.
 */
package com.zenratec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.List;

public class EasyIntent
{

    /**
     * Selectors for getUriForMarket: package name search, publisher search, free text search, or
     * MARKET_NO_ACTION to use the given string as the URI itself.
     */
    public static final int MARKET_TYPE_PACKAGE = 0;
    public static final int MARKET_TYPE_EDITOR = 1;
    public static final int MARKET_TYPE_SEARCH = 2;
    public static final int MARKET_NO_ACTION = -1;

    public static final String APPLICATION_TWITTER = "application/twitter";
    public static final String INTENT_TWITTER = "com.twitter.android.PostActivity";
    public static final String INTENT_FACEBOOK = "com.facebook.katana.ShareLinkActivity";
    public static final String EMAIL_TYPE_RFC822 = "message/rfc822";
    public static final String EMAIL_TYPE_HTML = "message/html";

    /**
     * The package name joined with BAR_CODE_SCANNER_EXTENSION_SCAN forms the scan action string;
     * BAR_CODE_SCANNER_RESULT is the extra key a caller reads from the result Intent.
     */
    public static final String BAR_CODE_SCANNER_PACKAGE = "com.google.zxing.client.android";
    public static final String BAR_CODE_SCANNER_EXTENSION_SCAN = ".SCAN";
    public static final String BAR_CODE_SCANNER_RESULT = "SCAN_RESULT";


    /**
     * Call the given phone number
     *
     * @param context
     * @param phoneNumber
     */
    public static void makeCall(final Context context, final String phoneNumber) {
        // ACTION_CALL dials straight away rather than opening the dialer, and
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a Context that is not an Activity.
        Intent email = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(email);
    }

    /**
     * Open a mailto link with the given address, subject and body
     *
     * @param context
     * @param address
     * @param subject
     * @param body
     * @param type not used
     */
    public static void createEmail(final Context context, final String address, final String subject, final String body, final String type) {

        Intent email = new Intent(android.content.Intent.ACTION_VIEW);

        // Subject and body are percent-encoded so spaces, '&' and '?' cannot break the query; the
        // address is inserted as given.
        email.setData(Uri.parse("mailto:" + address
                + "?subject=" + Uri.encode(subject) + "" + "&body=" + Uri.encode(body) + ""));

        context.startActivity(email);
    }

    /**
     * Open the wifi settings
     *
     * @param context
     */
    @SuppressLint("InlinedApi")
    public static void enableWifi(final Context context) {
        final Intent callGPSSettingIntent = new Intent(
                android.provider.Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(callGPSSettingIntent);
    }

    /**
     * Open the NFC settings, or the wireless settings before Jelly Bean
     *
     * @param context
     */
    @SuppressLint("InlinedApi")
    public static void enableNfc(final Context context) {
        final Intent nfc;
        // ACTION_NFC_SETTINGS exists only from API 16 (Jelly Bean), so older devices fall back to
        // the general wireless settings screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            nfc = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
        }
        else {
            nfc = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        }

        context.startActivity(nfc);
    }

    /**
     * Open the location settings
     *
     * @param context
     */
    @SuppressLint("InlinedApi")
    public static void enableLocation(final Context context) {
        final Intent callGPSSettingIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(callGPSSettingIntent);
    }

    /**
     * Open the picture taker
     *
     * @param activity
     * @return the uri where the picture is stored
     */
    public static Uri takePicture(final Activity activity, final int key, final String titleImage, final String descriptionImage) {
        // Take Picture
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, titleImage);
        values.put(MediaStore.Images.Media.DESCRIPTION, descriptionImage);

        // A MediaStore row is inserted first so the camera has a content Uri to write into through
        // EXTRA_OUTPUT; the caller keeps the returned Uri to find the image once the result for
        // key arrives.
        final Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // The outcome is delivered to this activity's onActivityResult with key as request code.
        activity.startActivityForResult(intent, key);

        return imageUri;
    }

    /**
     * Open the picture picker
     *
     * @param activity
     * @param key the request code
     */
    public static void browsePicture(final Activity activity, final int key) {

        final Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        albumIntent.setType("image/*");

        activity.startActivityForResult(albumIntent, key);
    }

    /**
     * Start the applications, if possible
     *
     * @param ctx              the context
     * @param packageName the package name of the application to open
     * @param activity the class name of the activity to open
     * @return true: if the application is started false: the application was not
     * started
     */
    public static boolean startApplication(final Context ctx, final String packageName, final String activity) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // setClassName targets one exact component, so both the package and the activity class
        // name must match an installed, exported activity.
        i.setClassName(packageName, activity);
        try {
            ctx.startActivity(i);
            return true;
        } catch (final ActivityNotFoundException e) {
            return false;
        }
    }

    public static void openBrownser(final Context ctx, final String url) {
        // Any scheme is accepted; the url is not checked, and with no handler for it startActivity
        // throws.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ctx.startActivity(intent);
    }

    public static void initiateSms(final Context ctx, final String phone, final String message) {
        // Uri.fromParts keeps the phone number as the scheme-specific part of an sms: Uri, and the
        // "sms_body" extra prefills the message text.
        final Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", phone, null));
        smsIntent.putExtra("sms_body", message);
        ctx.startActivity(smsIntent);
    }

    public static void initiatePathOnGoogleMaps(final Context ctx, final double sLat, final double sLng, final double dLat, final double dLng) {
        // Coordinates are concatenated with Double.toString, e.g. start 48.85,2.35 and end
        // 45.76,4.83 give "saddr=48.85,2.35&daddr=45.76,4.83"; f=d asks for directions and hl=fr
        // for French.
        final Uri uri = Uri.parse("http://maps.google.com/maps?f=d&saddr="+sLat+","+sLng+"&daddr="+dLat+","+dLng+"&hl=fr" );

        final Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);

        ctx.startActivity(mapIntent);

    }

    @SuppressLint("NewApi")
    public static void openMarket(final Context ctx, final String packageName, final int marketType) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getUriForMarket(packageName, marketType)));
        ctx.startActivity(intent);
    }

    public static String getUriForMarket(final String packageName, final int marketType) {
        if (marketType == MARKET_NO_ACTION) {
            return packageName;
        }

        final StringBuilder builder = new StringBuilder("market://search?q=");

        switch (marketType) {
            case MARKET_TYPE_PACKAGE:
                builder.append("pname:");
                break;
            case MARKET_TYPE_EDITOR:
                builder.append("pub:");
                break;

            default:
                break;
        }

        return builder.append("\"").append(packageName).append("\"").toString();
    }

    public static void inititateShare(final Context ctx, final String title, final String content) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");
        // createChooser shows the picker titled with title on every call instead of letting a
        // default app take the text.
        ctx.startActivity(Intent.createChooser(sendIntent, title));
    }

    /**
     * anyActivity must be an Activity or an android.app.Fragment; any other object is cast to
     * Fragment. Checking availability first keeps startActivityForResult from throwing when no
     * scanner is installed, and false tells the caller nothing was started.
     */
    public static boolean initiateBarCodeScanner(final Object anyActivity, final int key) {
        if (EasyIntent.isIntentAvailable(anyActivity,  BAR_CODE_SCANNER_PACKAGE + BAR_CODE_SCANNER_EXTENSION_SCAN)) {
            Intent intent = new Intent(BAR_CODE_SCANNER_PACKAGE + BAR_CODE_SCANNER_EXTENSION_SCAN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TOP removes activities above an existing scanner instance, and
            // CLEAR_WHEN_TASK_RESET drops the scanner from the task when the task is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            if(anyActivity instanceof  Activity) {
                ((Activity) anyActivity).startActivityForResult(intent, key);
            } else {
                ((Fragment) anyActivity).startActivityForResult(intent, key);
            }

            return true;
        }
        return false;
    }

    public static boolean isIntentAvailable(final Object anyActivity, final String action, final int flag) {
        // True when at least one activity matches the action under the given PackageManager flag.
        return getAvailableIntent(anyActivity, action, flag).size() > 0;
    }

    public static boolean isIntentAvailable(final Object anyActivity, final String action) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the category
        // initiateBarCodeScanner adds to its Intent.
        return getAvailableIntent(anyActivity, action, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static List<ResolveInfo> getAvailableIntent(final Object anyActivity, final String action, final int flag) {
        Activity activity;
        // A Fragment must be attached, since its host Activity supplies the PackageManager used
        // below.
        if(anyActivity instanceof  Fragment) {
            activity = ((Fragment)anyActivity).getActivity();
        }else {
            activity = (Activity)anyActivity;
        }
        final PackageManager packageManager = activity.getPackageManager();
        final Intent intent = new Intent(action);
        return packageManager.queryIntentActivities(intent, flag);
    }

    @SuppressLint("NewApi")
    public static void openApplicationSettings(final Activity activity) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: Uri built from this app's own package name opens the system details screen
        // for this app.
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }
}
