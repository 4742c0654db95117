/*
 * Holds the single setup object of the SDK. initContext starts the shared utilities and builds the
 * data holder, sync status, permission checker, context provider, server-time provider and optin
 * manager; other code reads these back through the getters. Callers then set the company, user
 * credentials and URL type through the chained init methods, and call synchronize. synchronize
 * checks those values, calls an optional place-detection class by reflection and starts a
 * background sync. After that, each return of the app to the foreground, reported by the
 * AppStateDetector this object listens to, retries the sync if the stored status says it is due.
 */
package com.zenratec.adtag;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenratec.adtag.asyncTask.sdk.AdtagSdkSynchroStatus;
import com.zenratec.adtag.asyncTask.sdk.alarm.AdtagSdkSynchronizerService;
import com.zenratec.adtag.asyncTask.sdk.scheduler.AdtagSynchroJobScheduler;
import com.zenratec.adtag.model.AdtagCompany;
import com.zenratec.adtag.model.AdtagGroupConfiguration;
import com.zenratec.adtag.model.AdtagUserConnect;
import com.zenratec.adtag.optin.AdtagOptinSender;
import com.zenratec.adtag.optin.OPTIN;
import com.zenratec.adtag.optin.OptinManager;
import com.zenratec.adtag.timefix.ServerTimeProvider;
import com.zenratec.adtag.url.UrlOptionAdtag;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.appstate.AppStateDetector;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckListener;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckRegister;
import com.zenratec.connectplace.common.utils.permission.PermissionChecker;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.util.Log;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.Url;
import com.zenratec.util.file.FileManager;
import com.zenratec.util.sharedpreferences.SharedPreferencesManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdtagInitializer implements AppStateListener, ProximityHealthCheckRegister {
	private static final String TAG = "AdtagInitializer";
	/**
	 * Created on the first getInstance call and reused afterwards, so every field below belongs to
	 * this one instance.
	 */
	private static AdtagInitializer INSTANCE;

	private static final String DATA_HOLDER = "com.zenratec.dataHolder";

	private Context applicationContext;
	private AdtagCompany company;
	private AdtagSdkSynchroStatus setupStatus;
	private boolean useRealTime;
	private DataHolder dataHolder;

	/**
	 * Stays false until synchronize() passes its checks; while it is false, doSynchro does
	 * nothing, including when it is called from onAppInForeground.
	 */
	private boolean synchroActivated;

	public static AdtagInitializer getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AdtagInitializer();
		}
		return INSTANCE;
	}

	private AdtagInitializer() {
		// do nothing here
	}

	/**
	 * Must be the first call on the instance, because init and registerActivityLifecycleCallbacks
	 * read applicationContext, which stays null until this line runs. Calling it again rebuilds
	 * every helper and registers new lifecycle callbacks.
	 */
	public AdtagInitializer initContext(Context context) {
		this.applicationContext = context.getApplicationContext();
		init(context);
		return this;
	}

	private AppStateDetector appStateDetector;

	private ProximityHealthCheckManager proximityHealthCheckManager;
	private PermissionChecker permissionChecker;
	private AdtagGroupConfiguration adtagGroupConfiguration;
	private OptinManager optinManager;

	private GlobalContextProvider globalContextProvider;

	private ServerTimeProvider serverTimeProvider;

	private void init(Context context) {
		// Logging, shared preferences, connectivity and file utilities are set up before any of
		// the helpers below are built.
		Log.init(applicationContext);
		SharedPreferencesManager.initInstance(applicationContext);
		CheckConnectivity.initInstance(applicationContext);
		FileManager.initInstance(applicationContext, 32768);

		Logger.init(applicationContext);
		appStateDetector = new AppStateDetector();
		appStateDetector.registerAppStateListener(this);
		// The Application feeds Activity lifecycle events to the detector, and this object is its
		// listener, which is how onAppInForeground gets called.
		registerActivityLifecycleCallbacks(appStateDetector);
		proximityHealthCheckManager = new ProximityHealthCheckManager();

		// One holder backed by shared preferences and named DATA_HOLDER is created first, because
		// the server-time provider, sync status, context provider and optin manager all receive
		// it.
		dataHolder = new DataHolderSharedPreferences(applicationContext, DATA_HOLDER);

		serverTimeProvider = new ServerTimeProvider(dataHolder);

		setupStatus = new AdtagSdkSynchroStatus(dataHolder);

        permissionChecker = new PermissionChecker();

		globalContextProvider = GlobalContextProvider.initInstance(applicationContext, dataHolder);

        registerActivityLifecycleCallbacks(permissionChecker);

		// The optin manager gets the context exactly as it was passed in, not applicationContext.
		optinManager = new OptinManager(context, dataHolder, new AdtagOptinSender());
		Logger.d("INIT", "init starts for instance: %s", this);
	}


	/**
	 * Uses the same string as both the company identifier and its name.
	 */
	public AdtagInitializer initCompany(String company) {
		return initCompany(company, company);
	}

	public AdtagInitializer initCompany(String company, String name) {
		this.company = new AdtagCompany(company, name);
		AdtagUserConnect.getInstance().setCompany(this.company);
		return this;
	}

	/**
	 * Also copies the current company onto the shared user; if initCompany has not run yet that
	 * value is null, and a later initCompany call replaces it.
	 */
	public AdtagInitializer initUser(String login, String password) {
		AdtagUserConnect adtagUserConnect = AdtagUserConnect.getInstance();
		adtagUserConnect.setLogin(login);
		adtagUserConnect.setPassword(password);
		adtagUserConnect.setCompany(company);
		return this;
	}

	public AdtagInitializer initUrlType(Url.UrlType urlType) {
		UrlOptionAdtag.initInstance(urlType, false);
		return this;
	}

	/**
	 * applicationContext must be the Application object, or the cast throws ClassCastException;
	 * before initContext it is null.
	 */
	public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
		((Application) applicationContext).registerActivityLifecycleCallbacks(callbacks);
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public ProximityHealthCheckManager getProximityHealthCheckManager() {
		return proximityHealthCheckManager;
	}

	public AppStateDetector getAppStateDetector() {
		return appStateDetector;
	}

	public DataHolder getDataHolder() {
		return dataHolder;
	}

	/**
	 * Needs initContext, initCompany and a non-empty login and password from initUser; if any is
	 * missing it throws IllegalAccessError. Once the flag is set, the sync also reruns from
	 * onAppInForeground.
	 */
	public void synchronize() {
		if (applicationContext == null || company == null ||
				TextUtils.isEmpty(AdtagUserConnect.getInstance().getLogin()) ||
				TextUtils.isEmpty(AdtagUserConnect.getInstance().getPassword()))
			throw new IllegalAccessError("You don't fully initialize all the element. Please check the documentation");
		initializePlaceManagerIfPossible();
		synchroActivated = true;
		doSynchro();
	}

	/**
	 * Looks up the place-detection class by name and calls its static getInstance with a null
	 * receiver. If the class or the method is absent, or the call fails, the exception is only
	 * logged and synchronize carries on.
	 */
	private void initializePlaceManagerIfPossible() {
		try {
			Class<?> managerClass = Class.forName("com.zenratec.util.adtag.detection.AdtagPlaceDetectionManager");
			Method method = managerClass.getMethod("getInstance");
			method.invoke(null);

		} catch (IllegalAccessException e) {
			Log.d(TAG, "IllegalAccessException: " + e.getMessage());
		} catch (InvocationTargetException e) {
			Log.d(TAG, "InvocationTargetException: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.d(TAG, "ClassNotFoundException: " + e.getMessage());
		} catch (NoSuchMethodException e) {
			Log.d(TAG, "NoSuchMethodException: " + e.getMessage());
		}
	}

	/**
	 * Starts a sync only when synchronize has run, no sync is marked in progress, and the status
	 * reports an update is due or nothing loaded yet. For example, a status with isLoaded true and
	 * isTimeToUpdate false launches nothing.
	 */
	private void doSynchro() {
		Log.d(TAG, "test launch synchro inProgress:", setupStatus.isWorkInProgress(),
				" nextTime: " , (setupStatus.getNextUpdateTime() < SystemClock.elapsedRealtime()));
		if (synchroActivated && !setupStatus.isWorkInProgress() &&
				(setupStatus.isTimeToUpdate() || !setupStatus.isLoaded())) {
			Log.d(TAG, "launch synchro");
			// The status is marked in progress before the launch, so a foreground event that
			// arrives meanwhile does not start a second sync.
			setupStatus.workIsInProgress();

			// JobScheduler is used only when both the device and the app's targetSdkVersion are at
			// API 26 (O) or higher; otherwise the synchronizer service is started directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					&& applicationContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
				JobScheduler jobScheduler = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
				new AdtagSynchroJobScheduler(applicationContext, jobScheduler).scheduleNow();
			} else {
				applicationContext.startService(new Intent(applicationContext, AdtagSdkSynchronizerService.class));
			}
		}
	}

	public AdtagSdkSynchroStatus getSdkSynchroStatus() {
		return setupStatus;
	}


	@Override
	public void onAppInBackground() {
		// do nothing
	}

	@Override
	public void onAppInForeground() {
		doSynchro();
	}

	@Override
	public void registerProximityHealthCheckListener(@NonNull ProximityHealthCheckListener listener, int... ids) {
		proximityHealthCheckManager.registerProximityHealthCheckListener(listener, ids);
	}

	@Override
	public void unregisterProximityHealthCheckListener(@NonNull ProximityHealthCheckListener listener) {
		proximityHealthCheckManager.unregisterProximityHealthCheckListener(listener);
	}

	public void registerAppStateListener(@NonNull AppStateListener appStateListener) {
		appStateDetector.registerAppStateListener(appStateListener);
	}

	public void unregisterAppStateListener(@NonNull AppStateListener appStateListener) {
		appStateDetector.unregisterAppStateListener(appStateListener);
	}

	/* Permissions */

	public void registerPermissionListener(PermissionListener permissionListener) {
		permissionChecker.registerPermissionListener(permissionListener);
	}

	public void unregisterPermissionListener(PermissionListener permissionListener) {
        permissionChecker.unregisterPermissionListener(permissionListener);
	}

	public PermissionChecker getPermissionChecker() {
		return permissionChecker;
	}

    public void addPermissionToAsk(String permission) {
        permissionChecker.addPermissionToAsk(permission);
    }

    public void askPermissions(String... permissions) {
        permissionChecker.askPermissions(permissions);
    }

	public PermissionStatus checkPermissionStatus(String permission) {
        return permissionChecker.checkPermissionStatus(permission);
    }

    public void removePermissionToAsk(String permission) {
        permissionChecker.removePermissionToAsk(permission);
    }

	/**
	 * The null test runs first so that null and empty arguments get different messages; the result
	 * is kept for getRegionFilterConfiguration.
	 */
	public void initGroup(String category, String fieldName) {
		if(category == null || fieldName == null){
			throw new IllegalArgumentException("Your category or fieldName must not be null.");
		} else if(TextUtils.isEmpty(category) || TextUtils.isEmpty(fieldName)){
			throw new IllegalArgumentException("Your category or fieldName must not be empty.");
		}
		adtagGroupConfiguration = new AdtagGroupConfiguration(category, fieldName);
	}

	/**
	 * Returns null until initGroup has been called.
	 */
	public AdtagGroupConfiguration getRegionFilterConfiguration(){
		return adtagGroupConfiguration;
	}

	public GlobalContextProvider getGlobalContextProvider() {
		return globalContextProvider;
	}

	public ServerTimeProvider getServerTimeProvider() {
		return serverTimeProvider;
	}

	public OptinManager getOptinManager() {
		return optinManager;
	}

	public void updateOptin(OPTIN optin, boolean status) {
		optinManager.updateOptin(optin, status);
	}

	public boolean isOptinAuthorized(OPTIN optinId) {
		return optinManager.isAuthorised(optinId);
	}

	public boolean optinsNeverAsked() {
		return optinManager.optinsNeverAsked();
	}

	public void allOptinsAreUpdated() {
		optinManager.allOptinsAreUpdated();
	}
}
