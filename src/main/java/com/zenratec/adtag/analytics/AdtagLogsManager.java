/*
 * Collects analytics logs and holds them in memory until optins have been asked. Then it drops the
 * logs the optins forbid and passes the rest to a dedicated handler thread. On that thread each
 * log is enriched and stored as JSON through the SQLite DAO. Stored logs are uploaded once the
 * count threshold, the minimum interval and the required network are all met. After each upload,
 * the server's X-Ref-Date header, when present, updates the shared server-time offset. update()
 * can replace the thresholds later.
 */
package com.zenratec.adtag.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.VisibleForTesting;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.analytics.model.AnalyticSdkSetup;
import com.zenratec.adtag.analytics.sqlite.CtLogDao;
import com.zenratec.adtag.analytics.upload.UploadHandlerLog;
import com.zenratec.adtag.analytics.upload.UrlLogs;
import com.zenratec.adtag.asyncTask.AdtagConnectorParameter;
import com.zenratec.adtag.asyncTask.AdtagDoActionConnectionWithUser;
import com.zenratec.adtag.model.AdtagUserConnect;
import com.zenratec.adtag.optin.OPTIN;
import com.zenratec.adtag.optin.OptinListener;
import com.zenratec.adtag.optin.OptinManager;
import com.zenratec.adtag.timefix.ServerTimeProvider;
import com.zenratec.adtag.url.UrlAdtag;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.util.Log;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Network;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdtagLogsManager implements OptinListener {
	private static final String TAG = "AdtagLogsManager";
	private static final int NORMAL_TIMEOUT = 20000;
	/**
	 * Handler message codes: 2 uploads the stored logs at once and 1 saves a single log.
	 * HandlerLog treats any code other than 2 as a save.
	 */
	private static final int PUSH_LOGS_NOW = 2;
	private static AdtagLogsManager INSTANCE;
	private static final int SAVE_LOGS_MESSAGE_ID = 1;

	/**
	 * By default an upload happens once 30 logs are stored, and the next threshold upload waits at
	 * least 25000 ms. At most 200 logs are held in memory while optins were never asked.
	 */
	private static final int DEFAULT_MAX_LOGS = 30;
	private static final int DEFAULT_MAX_TIME = 25000;
	private static final int MAX_NB_LOG_TO_KEEP_BEFORE_OPTINS = 200;
	private static final int DEFAULT_SIZE_LOGS = 200;

	private boolean canAccessIdfa;
    /**
     * Sent with each log when it is enriched. Only an instance built through getInstance registers
     * a listener that switches this between fg and bg; otherwise it stays bg.
     */
    private String appState = "bg";

	private final Context context;
	private final ServerTimeProvider serverTimeProvider;
	private final OptinManager optinManager;
	private int maxNbLogsInDbBeforeSending;
	private int maxTimeBetweenLogsBeforeSending;
	/**
	 * Earliest wall-clock time in ms for a threshold upload. It starts at 0, so the first check
	 * after the count is reached is not held back.
	 */
	private long nextLogSendingTime;
	private Network networkToSendLog;

	private final UrlAdtag urlToSendLogs;
	private final CtLogDao ctLogDao;
	private volatile Looper mLogsLooper;
	private final Handler mHandler;
	private volatile UploadHandlerLog mUploadHandlerLog;
	private final AdtagUserConnect mUser;
	private final AdtagDoActionConnectionWithUser<Object> doConnection;
	private final CheckConnectivity checkConnectivity;
	private final Gson mGson;
	/**
	 * Copy-on-write, so the loop in onAllOptinsGiven walks a snapshot even if sendLog appends to
	 * the list meanwhile.
	 */
	private final List<AdtagLog> logsWaitingForOptins;

	public static AdtagLogsManager initInstance(Context applicationContext, ServerTimeProvider serverTimeProvider, OptinManager optinManager) {
		return initInstance(applicationContext, serverTimeProvider, optinManager, Network.ALL, DEFAULT_MAX_LOGS, DEFAULT_MAX_TIME);
	}

	public static AdtagLogsManager initInstance(Context applicationContext, ServerTimeProvider serverTimeProvider, OptinManager optinManager, Network networkToSendLog) {
		return initInstance(applicationContext, serverTimeProvider, optinManager, networkToSendLog, DEFAULT_MAX_LOGS, DEFAULT_MAX_TIME);
	}

	/**
	 * Only the first call across every initInstance and getInstance creates the manager; later
	 * calls return that instance and ignore their arguments.
	 */
	public static AdtagLogsManager initInstance(Context context, ServerTimeProvider serverTimeProvider, OptinManager optinManager, Network networkToSendLog, int maxNbLogsInDbBeforeSending, int maxTimeBetweenLogsBeforeSending) {
		if (INSTANCE == null) {
			INSTANCE = new AdtagLogsManager(context, serverTimeProvider, optinManager, networkToSendLog, maxNbLogsInDbBeforeSending, maxTimeBetweenLogsBeforeSending);
		}
		return INSTANCE;
	}

	/**
	 * Takes the context, server-time provider and optin manager from AdtagInitializer, which must
	 * already have run initContext, and uses the default network and thresholds.
	 */
	public static AdtagLogsManager getInstance() {
		if (INSTANCE == null) {
			AdtagInitializer adtagInitializer = AdtagInitializer.getInstance();
			INSTANCE = new AdtagLogsManager(adtagInitializer);
		}
		return INSTANCE;
	}

    private AdtagLogsManager(AdtagInitializer adtagInitializer) {
        this(adtagInitializer.getApplicationContext(),
                adtagInitializer.getServerTimeProvider(),
                adtagInitializer.getOptinManager(),
                Network.ALL, DEFAULT_MAX_LOGS, DEFAULT_MAX_TIME);
        adtagInitializer.registerAppStateListener(new AppStateListener() {
            @Override
            public void onAppInForeground() {
                appState = "fg";
            }

            @Override
            public void onAppInBackground() {
                appState = "bg";
            }
        });
    }

	/**
	 * Starts the "Logs Thread" HandlerThread, whose looper runs HandlerLog, so saves and uploads
	 * happen one message at a time off the caller's thread. It also registers this object as the
	 * optin manager's listener.
	 */
	private AdtagLogsManager(Context context, ServerTimeProvider serverTimeProvider, OptinManager optinManager, Network networkToSendLog, int maxNbLogsInDbBeforeSending, int maxTimeBetweenLogsBeforeSending) {
		this.context = context.getApplicationContext();
		this.serverTimeProvider = serverTimeProvider;
		this.optinManager = optinManager;
		this.maxNbLogsInDbBeforeSending = maxNbLogsInDbBeforeSending;
		this.maxTimeBetweenLogsBeforeSending = maxTimeBetweenLogsBeforeSending;
		this.networkToSendLog = networkToSendLog;

		urlToSendLogs = new UrlLogs().getSaveActionLogs();
		ctLogDao = new CtLogDao(context);

		HandlerThread logsThread = new HandlerThread("Logs Thread");
		logsThread.start();

		mLogsLooper = logsThread.getLooper();
		mHandler = new HandlerLog(mLogsLooper, this);
		mUploadHandlerLog = new UploadHandlerLog(ctLogDao, DEFAULT_SIZE_LOGS);

		mUser = AdtagUserConnect.getInstance();
		doConnection = new AdtagDoActionConnectionWithUser<>();
		checkConnectivity = CheckConnectivity.getInstance();
		mGson = new GsonBuilder()
		        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
		        .create();
		logsWaitingForOptins = new CopyOnWriteArrayList<>();
		this.optinManager.setOptinListener(this);
	}

	@VisibleForTesting
	public Handler getHandler () {
		return mHandler;
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Replaces the upload network, count threshold, interval and IDFA flag; later saves on the
	 * logs thread read the new values.
	 */
	public void update(AnalyticSdkSetup analyticSdkSetup) {
		networkToSendLog = analyticSdkSetup.getNetwork();
		maxNbLogsInDbBeforeSending = analyticSdkSetup.getMaxLogs();
		maxTimeBetweenLogsBeforeSending = analyticSdkSetup.getMaxTime();
		canAccessIdfa = analyticSdkSetup.isIdfaEnable();
	}

	/**
	 * Before optins have ever been asked, logs are buffered. When 200 are held, the oldest is
	 * removed before adding, so the buffer keeps the latest 200. Once optins have been asked, logs
	 * go straight to treatLog.
	 */
	public void sendLog(AdtagLog logToSave) {
		if (optinManager.optinsNeverAsked()) {
			if (logsWaitingForOptins.size() >= MAX_NB_LOG_TO_KEEP_BEFORE_OPTINS) {
				logsWaitingForOptins.remove(0);
			}
			logsWaitingForOptins.add(logToSave);
		} else {
			treatLog(logToSave);
		}
	}

	/* default */
	void treatLog(AdtagLog logToSave) {
		// Null logs and logs that fail the optin check are dropped silently; every other log is
		// queued as a save message for the logs thread.
		if (logToSave != null) {
			if (!isLogAuthorized(logToSave)) {
				return;
			}

			Message msg = mHandler.obtainMessage(SAVE_LOGS_MESSAGE_ID, logToSave); //what: 1=save log   2=upload Logs
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onAllOptinsGiven() {
		// Each buffered log goes through treatLog, so the optin check uses the answers just given,
		// and the buffer is emptied afterwards.
		for (AdtagLog adtagLog : logsWaitingForOptins) {
			treatLog(adtagLog);
		}
		logsWaitingForOptins.clear();
	}

	/**
	 * A log passes only if its data has a subtype and every optin listed by that subtype is
	 * authorised. A missing subtype rejects the log, and a subtype that lists no optins accepts
	 * it.
	 */
	private boolean isLogAuthorized(AdtagLog logToSave) {
		AdtagLogData.SUB_TYPE subType = (AdtagLogData.SUB_TYPE) logToSave.getData().get("subtype");
		if (subType != null) {
			OPTIN[] fieldsNeeded = subType.getOptins();
			for (OPTIN optin : fieldsNeeded) {
				if (!optinManager.isAuthorised(optin)) {
					return false;
				}
			}

			return true;
		}

		return false;
	}

	private void saveLog(AdtagLog logToSave) {
		com.zenratec.util.Log.d(TAG, "save log of type: ", logToSave.getData().get("subtype"));
		ContentValues contentValues = new ContentValues();
		// Each row stores the save time and the whole log serialized as JSON.
		contentValues.put("date", System.currentTimeMillis());
		contentValues.put("json_log", mGson.toJson(logToSave));
		ctLogDao.addLog(contentValues);
	}

	/**
	 * Both conditions must hold. For example, with a threshold of 30, 29 stored logs never trigger
	 * an upload, and 30 trigger one only after nextLogSendingTime has passed.
	 */
	private boolean needToPushLogs(int maxNbLogsInDbBeforeSending) {
		int nbLogs = ctLogDao.getNbLogs();
		boolean timeIsOn = nextLogSendingTime < System.currentTimeMillis();
		com.zenratec.util.Log.d(TAG, "nbLogs : ", nbLogs, " - maxLog : ", this.maxNbLogsInDbBeforeSending, " timeIsOn: ", timeIsOn);
		return nbLogs >= maxNbLogsInDbBeforeSending && timeIsOn;
	}

	private boolean hasLogsToPush() {
		return ctLogDao.getNbLogs() != 0;
	}

	/**
	 * WIFI requires a Wi-Fi connection, and any other network setting accepts any connection. When
	 * no network is usable, nextLogSendingTime stays unchanged, so the next saved log tries again.
	 */
	private void tryToPushLogs() {

		if (needToPushLogs(maxNbLogsInDbBeforeSending)) {
			boolean isNetworkAvailable;
			if (networkToSendLog == Network.WIFI) {
				isNetworkAvailable = checkConnectivity.isWifiAvailable();
			} else {
				isNetworkAvailable = checkConnectivity.isNetworkAvailable();
			}

			com.zenratec.util.Log.d(TAG, "is networkToSendLog available to push log: ", isNetworkAvailable);
			if (isNetworkAvailable) {
				pushLogs();
				// After an upload, the next threshold upload waits maxTimeBetweenLogsBeforeSending
				// ms (25000 ms with the defaults), even if the count is reached again sooner.
				nextLogSendingTime = System.currentTimeMillis() + maxTimeBetweenLogsBeforeSending;
			}
		}
	}

	/**
	 * Quits the logs thread's looper; messages posted after this are not handled, so no more logs
	 * are saved or uploaded.
	 */
	public void stop() {
		mLogsLooper.quit();
	}

	/**
	 * Does nothing while optins have never been asked. Otherwise the handler uploads whatever is
	 * stored, skipping the count, interval and network checks, and leaves nextLogSendingTime
	 * unchanged.
	 */
	public void pushLogsNow() {
		if (!optinManager.optinsNeverAsked()) {
			Message msg = mHandler.obtainMessage(PUSH_LOGS_NOW);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the logs thread and calls doInBackground directly, so the upload happens inside this
	 * call. The server time is updated afterwards from the response headers.
	 */
	private void pushLogs() {
		com.zenratec.util.Log.d(TAG, "Logs push to server");
		mUser.addHeader(urlToSendLogs, true, true);
		AdtagConnectorParameter<Object> parameter = new AdtagConnectorParameter<>(null, urlToSendLogs);
		parameter.setUploadHandler(mUploadHandlerLog);
		parameter.setConnectTimeOut(NORMAL_TIMEOUT);
		parameter.setReadTimeOut(NORMAL_TIMEOUT);

		doConnection.doInBackground(new ConnectorParameter[]{parameter});
		com.zenratec.util.Log.d(TAG, "Log has been sent - server status: ", parameter.getTaskStatus());
		updateServerTime(parameter);
	}

	/**
	 * If the header map or X-Ref-Date is missing, the offset is left as it is; if the date cannot
	 * be parsed, the error is logged and ignored.
	 */
	private void updateServerTime(AdtagConnectorParameter<Object> parameter) {
		Map<String, String> headersFromServer = parameter.getHeadersFromServer();

		if (headersFromServer != null && headersFromServer.containsKey("X-Ref-Date")) {
			String refServerDate = headersFromServer.get("X-Ref-Date");
			com.zenratec.util.Log.d(TAG, "update reference date: ", refServerDate);
			try {
				serverTimeProvider.updateDelta(refServerDate);
			} catch (ParseException e) {
				com.zenratec.util.Log.e(TAG, e, "Error while parsing header date");
			}
		}
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep the manager alive;
	 * once the manager has been collected, messages are dropped.
	 */
	private static class HandlerLog extends Handler {

		private WeakReference<AdtagLogsManager> logsManagerWeakReference;

		private HandlerLog(Looper looper, AdtagLogsManager adtagLogsManager) {
			super(looper);
			this.logsManagerWeakReference = new WeakReference<>(adtagLogsManager);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			AdtagLogsManager logsManager = logsManagerWeakReference.get();
			if (logsManager == null) {
				return;
			}

			// Any code other than PUSH_LOGS_NOW is handled as a save, so msg.obj must then be an
			// AdtagLog.
			if (msg.what == PUSH_LOGS_NOW) {
				if (logsManager.hasLogsToPush()) {
					logsManager.pushLogs();
				}
			} else {
				// Enrichment uses the USER_DATA optin, the IDFA flag and the app state as they are
				// when the message is handled, not as they were when sendLog was called.
				AdtagLog logToSave = (AdtagLog) msg.obj;
				//enrich and save log
				logToSave.enrich(logsManager.getContext(),
						logsManager.serverTimeProvider,
						logsManager.optinManager.isAuthorised(OPTIN.USER_DATA),
						logsManager.canAccessIdfa,
                        logsManager.appState);
				logsManager.saveLog(logToSave);
				//push log to the server
				logsManager.tryToPushLogs();
			}
		}


	}

}
