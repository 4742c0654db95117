/*
 * Stand-in for AppRater (not served for this build): counts launches and days since the first one in
 * SharedPreferences and asks for a store rating once both counts are reached.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final String PREFS = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String VERSION_NAME = "versionname";

    private static boolean versionNameCheck = false;

    /**
     * When enabled, a new version name starts the counts again and may ask again.
     */
    public static void setVersionNameCheckEnabled(boolean enabled) {
        versionNameCheck = enabled;
    }

    public static void app_launched(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        boolean reset = false;
        if (versionNameCheck) {
            String versionName = versionName(context);
            reset = !versionName.equals(prefs.getString(VERSION_NAME, versionName));
            if (reset) {
                editor.clear();
            }
            editor.putString(VERSION_NAME, versionName);
        }
        if (!reset && prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            editor.apply();
            return;
        }

        long now = System.currentTimeMillis();
        long launches = (reset ? 0 : prefs.getLong(LAUNCH_COUNT, 0)) + 1;
        long firstLaunch = reset ? 0 : prefs.getLong(FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = now;
        }
        editor.putLong(LAUNCH_COUNT, launches);
        editor.putLong(FIRST_LAUNCH, firstLaunch);
        editor.apply();

        if (launches >= LAUNCHES_UNTIL_PROMPT && now >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MS) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // Title, message and button texts are fixed French strings in this stub, whereas the
        // library takes them from its own string resources in the device's language.
        new AlertDialog.Builder(context)
                .setTitle("Noter " + appName)
                .setMessage("Si vous aimez " + appName + ", prenez un moment pour la noter. Merci de votre soutien !")
                .setPositiveButton("Noter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .setNeutralButton("Plus tard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // counts start again from this launch
                        prefs.edit().putLong(LAUNCH_COUNT, 0).putLong(FIRST_LAUNCH, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("Non merci", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }

    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }
}
