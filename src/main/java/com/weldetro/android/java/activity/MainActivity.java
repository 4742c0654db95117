/*
 * Hosts the app's main screen: a navigation drawer whose rows swap fragments into the content
 * frame, an action bar whose home button either toggles the drawer or pops the fragment back
 * stack, and one shared loading dialog that other code can show and hide. The drawer and action
 * bar are built lazily on the first onResume, guarded by flags. A back-stack listener keeps the
 * drawer icon in step with the stack depth. On create it starts push registration: a background
 * task registers, sends the ID to the server with the user token, and stores it once the server
 * accepts it. A bus event received while resumed replaces this activity with TokenActivity.
 */
package com.weldetro.android.java.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldetro.android.CDCApplication;
import com.weldetro.android.R;
import com.weldetro.android.java.adapter.MenuAdapter;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.event.CustomApplicationEvent;
import com.weldetro.android.java.fragment.ContactFragment;
import com.weldetro.android.java.fragment.CustomFragment;
import com.weldetro.android.java.fragment.HomeFragment;
import com.weldetro.android.java.fragment.NewsFragment;
import com.weldetro.android.java.fragment.ProfileFragment;
import com.weldetro.android.java.fragment.QuestionsFragment;
import com.weldetro.android.java.fragment.RankingFragment;
import com.weldetro.android.java.fragment.TrainingFragment;
import com.weldetro.android.java.fragment.TrophiesFragment;
import com.weldetro.android.java.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import org.codechimp.apprater.AppRater;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Messaging client. It is set in registerGoogleCloudMessaging when Play Services check out, or
     * lazily inside RegisterTask on the background thread if still null.
     */
    private GoogleCloudMessaging gcm = null;
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Key for the stored registration ID in the application_gcm preferences file; always written
     * together with PROPERTY_APP_VERSION by storeRegistrationId.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Version code saved next to the ID; if it differs from the running version code,
     * getRegistrationId reports no ID and registration runs again.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play Services error dialog; onActivityResult only forwards to the
     * superclass, so the code gets no special handling.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Guards bus registration so onResume registers and onPause unregisters exactly once per
     * foreground cycle.
     */
    public Boolean hasBusRegistered = false;

    /**
     * At most one loading dialog exists at a time; it is replaced and cleared on the UI thread
     * through runOnUiThread, and closed in onDestroy.
     */
    private ProgressDialog loadingDialog = null;

    // SET DRAWER AND ACTIONBAR
    private Boolean drawerWasSet = false;
    /**
     * Both flags are set before their null checks, so setup is tried only on the first onResume; a
     * missing action bar or drawer layout is not retried later.
     */
    private Boolean actionBarWasSet = false;
    private DrawerLayout drawerLayout = null;
    public ListView drawerList = null;
    private MenuAdapter drawerAdapter = null;
    public ActionBarDrawerToggle drawerToggle = null;

    /**
     * Added on the first onResume when an action bar exists and removed in onDestroy. On every
     * back-stack change it updates the drawer icon, then calls onResume on the fragment now in the
     * content frame so it can refresh; that fragment is cast to CustomFragment.
     */
    private FragmentManager.OnBackStackChangedListener stackChangedListener =  new FragmentManager.OnBackStackChangedListener()
    {

        public void onBackStackChanged()
        {
            setActionBarArrowDependingOnFragmentsBackStack();
            FragmentManager frag  = getSupportFragmentManager();
            if (frag != null)
            {
                CustomFragment currentFragment = (CustomFragment) frag.findFragmentById(R.id.content_frame);
                currentFragment.onResume();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        // Runs on every create, but the network task starts only when no stored ID matches the
        // current version code.
        registerGoogleCloudMessaging();
        // Turns on the rating library's version-name check and reports this launch to it.
        AppRater.setVersionNameCheckEnabled(true);
        AppRater.app_launched(this);
    }

    @Override
    protected void onDestroy()
    {
        // Closes a dialog still on screen so it does not outlive the activity window.
        if (loadingDialog != null)
        {
            loadingDialog.hide();
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Without this, later back-stack changes could call into a destroyed activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(stackChangedListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here means bus events reach this activity only between onResume and
        // onPause.
        if (hasBusRegistered) {
            BusProvider.getInstance().unregister(this);
            hasBusRegistered = false;
        }

        // Counterpart of resumeApplication in onResume; the application object is told about every
        // pause of this activity.
        CDCApplication application = (CDCApplication) this.getApplication();
        application.pauseApplication(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!hasBusRegistered) {
            BusProvider.getInstance().register(this);
            hasBusRegistered = true;
        }

        // SET ACTION BAR
        if (!actionBarWasSet)
        {
            actionBarWasSet = true;
            if (getSupportActionBar() != null)
            {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setCustomView(R.layout.actionbar);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The listener is added only on this path, so without an action bar the drawer
                // icon is never synced to the back stack.
                getSupportFragmentManager().addOnBackStackChangedListener(stackChangedListener);
                setActionBarStyle();
            }
        }

        // SET DRAWER
        if (!drawerWasSet)
        {
            drawerWasSet = true;
            if (findViewById(R.id.drawer_layout) != null && findViewById(R.id.drawer_layout) != null)
            {
                // Kept final so the row-click listener below can replace fragments with it.
                final FragmentManager fragmentManager = getSupportFragmentManager();

                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
                drawerList = (ListView) findViewById(R.id.left_drawer);
                drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                drawerAdapter = new MenuAdapter(this);
                drawerList.setAdapter(drawerAdapter);
                drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                        drawerLayout.closeDrawer(Gravity.LEFT);

                        Fragment fragment = null;
                        // Positions 0 to 6 pick fragments by index. Any other position replaces
                        // nothing, yet still becomes the checked row and selectedIndex.
                        switch (pos) {
                            case 0: {
                                fragment = new HomeFragment();
                                // replace swaps out whatever is in the content frame without
                                // adding a back-stack entry; commitAllowingStateLoss lets the
                                // commit proceed even after state has been saved.
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                break;
                            }
                            case 1: {
                                fragment = new ProfileFragment();
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                break;
                            }
                            case 2: {
                                fragment = new RankingFragment();
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                break;
                            }
                            case 3: {
                                fragment = new TrophiesFragment();
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                break;
                            }
                            case 4: {
                                fragment = new TrainingFragment();
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                break;
                            }
                            case 5: {
                                fragment = new NewsFragment();
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                break;
                            }
                            case 6: {
                                fragment = new ContactFragment();
                                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                break;
                            }
                        }
                        // Stored so the same row can be checked again, as in the first-fragment
                        // setup below.
                        selectedIndex = pos;
                        drawerList.setItemChecked(selectedIndex, true);

                        // Reapplies the action bar background after each drawer selection.
                        setActionBarStyle();
                    }
                });
                // Links the drawer to the action bar home icon; the two strings describe the open
                // and closed actions for accessibility.
                drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

                    /** Called when a drawer has settled in a closed state */
                    public void onDrawerClosed(View view) {
                        // After closing, the icon reverts to the up arrow if any fragments are
                        // stacked.
                        setActionBarArrowDependingOnFragmentsBackStack();
                    }

                    /** Called when a drawer has settled in an open state */
                    public void onDrawerOpened(View drawerView) {
                        // While the drawer is open the drawer indicator is forced on, so a home
                        // tap closes it instead of popping the stack.
                        drawerToggle.setDrawerIndicatorEnabled(true);
                    }
                };

                // Set the drawer toggle as the DrawerListener
                drawerLayout.setDrawerListener(drawerToggle);
                // Matches the indicator to the drawer's current open or closed state.
                drawerToggle.syncState();

                // FIRST FRAGMENT SHOWN
                Fragment fragment = new HomeFragment();
                // Home is the first screen; selectedIndex is still 0 here, so row 0 is checked.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                drawerList.setItemChecked(selectedIndex, true);
            }
        }

        CDCApplication application = (CDCApplication) this.getApplication();
        application.resumeApplication(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs before the first onResume builds the toggle, so on a fresh create
        // drawerToggle is still null and this sync is skipped.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Lets the toggle resize its icon for the new configuration once it exists.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // With the drawer indicator on, the toggle consumes home taps to open or close the drawer.
        // With it off, a home tap pops one back-stack entry; on an empty stack the tap falls
        // through to the default handling.
        if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().popBackStackImmediate())
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed()
    {
        // Back is ignored while a QuestionsFragment fills the content frame; any other fragment,
        // or none, gets the default back behaviour.
        Boolean callSuperMethod = true;
        FragmentManager frag  = getSupportFragmentManager();
        if (frag != null)
        {
            if (frag.findFragmentById(R.id.content_frame) instanceof CustomFragment)
            {
                CustomFragment currentFragment = (CustomFragment) frag.findFragmentById(R.id.content_frame);
                if (currentFragment != null && currentFragment instanceof QuestionsFragment)
                {
                    callSuperMethod = false;
                }
            }
        }
        if (callSuperMethod)
        {
            super.onBackPressed();
        }
    }

    /**
     * Only delivered while resumed, because bus registration spans onResume to onPause; it opens
     * TokenActivity and finishes this activity so back does not return here.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void onCustomApplicationEvent(CustomApplicationEvent event) {
        Intent intent = new Intent(this, TokenActivity.class);
        startActivity(intent);
        finish();
    }

    public void setActionBarStyle()
    {
        if (getSupportActionBar() != null)
        {
            // Called after action bar setup and after each drawer choice, always with the same
            // background color.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF0D365C));
        }
    }

    /**
     * Reverse of showTitle: brings back the custom action bar layout and hides the text title.
     */
    public void showActionBarLogo()
    {
        if (getSupportActionBar() != null)
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setCustomView(R.layout.actionbar);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public void showTitle(String title)
    {
        if (getSupportActionBar() != null)
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            // The title is shown upper-cased, so the argument must not be null.
            actionBar.setTitle(title.toUpperCase());
        }
    }

    public void showLoadingDialog()
    {
        // Posted to the UI thread so callers on any thread, such as network callbacks, can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

        // Any earlier dialog is closed first, keeping at most one on screen.
        if (loadingDialog != null)
        {
            loadingDialog.hide();
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        try
        {
            loadingDialog = new ProgressDialog(MainActivity.this);
            // The dialog cannot be cancelled by the user, so only hideLoadingDialog, a later
            // showLoadingDialog or onDestroy closes it.
            loadingDialog.show();
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.loading);
        }
        catch (Exception e)
        {
            // A failure while building the dialog is reported to Crashlytics and printed, not
            // thrown to the caller.
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        }
        });
    }

    public void hideLoadingDialog()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // Does nothing when no dialog is shown, so repeated calls are harmless.
        if (loadingDialog != null)
        {
            loadingDialog.hide();
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
            }
        });
    }

    // SET DRAWER AND ACTIONBAR

    private void setActionBarArrowDependingOnFragmentsBackStack()
    {
        if (getSupportFragmentManager() != null)
        {
            // Depth 0 enables the drawer icon; depth 1 or more shows the up arrow, so home then
            // pops instead of opening the drawer.
            int stackHeight = getSupportFragmentManager().getBackStackEntryCount();
            drawerToggle.setDrawerIndicatorEnabled(stackHeight == 0);
        }
    }

    /**
     * Index of the checked drawer row; starts at 0 to match the Home fragment shown first.
     */
    public Integer selectedIndex = 0;

    // GOOGLE CLOUD MESSAGING

    public void registerGoogleCloudMessaging()
    {
        try
        {
            // Without usable Play Services nothing is registered; checkPlayServices may show a
            // fix-up dialog itself.
            if (checkPlayServices())
            {
                gcm = GoogleCloudMessaging.getInstance(this);
                // An empty result means no stored ID or one saved under a different version code,
                // so a new registration task starts.
                if (getRegistrationId(getApplicationContext()).length() == 0)
                {
                    RegisterTask register = new RegisterTask();
                    register.execute();
                }
            }
        }
        catch (Exception e)
        {
            Crashlytics.getInstance().core.logException(e);
            // Any failure during setup is reported to Crashlytics and otherwise ignored, so create
            // continues.
            e.printStackTrace();
        }
    }

    /**
     * Class used for calling Google Cloud Messaging server for registering
     *
     */
    private class RegisterTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params) {
            // An empty string is the failure result; onPostExecute sends nothing when it gets one.
            String result = "";

            try {

                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                }
                // register blocks on the network, which is why it runs in doInBackground and not
                // on the UI thread.
                result = gcm.register("YOUR_GCM_SENDER_ID");

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String registrationId) {
            // Sends only when the user has a token and registration returned an ID. The ID is
            // stored only after the server accepts it, so later launches retry until it is sent.
            if (Utils.token(MainActivity.this))
            {
                if (registrationId != null && registrationId.length() > 0)
                {
                    // SEND TO SERVER
                    RequestParams params = new RequestParams();
                    // The request carries action token, type 1 and the registration ID, and is
                    // authenticated by the user token header.
                    params.put("action",    "token");
                    params.put("type",      "1");
                    params.put("token",     registrationId);

                    // Standard ports 80 and 443, with a 60000 ms timeout.
                    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                    client.setTimeout(60000);
                    client.addHeader(Utils.TOKEN_KEY, Utils.getToken(MainActivity.this));
                    client.get("https://app.quizgame.example/interface.php", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {}

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // A missing flag counts as not accepted, leaving preferences
                            // unchanged.
                            if (response.optBoolean("action_is_valid", false)) {
                                storeRegistrationId(MainActivity.this, registrationId);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {}

                        @Override
                        public void onFinish() {}
                    });

                }
            }
        }
    }

    private boolean checkPlayServices()
    {
        // Below Gingerbread, or when the check throws, it returns false and messaging is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            try
            {
                int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (resultCode != ConnectionResult.SUCCESS) {
                    // Recoverable errors show Play Services' own dialog, yet this launch still
                    // skips registration.
                    if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                        GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    }
                    return false;
                }
                return true;
            }
            catch (Exception e)
            {
                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        // Reads the activity's application_gcm file; the context argument is used only for the
        // version lookup.
        final SharedPreferences prefs = getSharedPreferences("application_gcm", Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0) {
            return "";
        }
        // An ID stored by another app version is ignored
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Version code from the installed package; any lookup failure yields 0.
            return packageInfo.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getSharedPreferences("application_gcm", Context.MODE_PRIVATE);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so the ID is stored before this method returns.
        editor.commit();
    }
}
