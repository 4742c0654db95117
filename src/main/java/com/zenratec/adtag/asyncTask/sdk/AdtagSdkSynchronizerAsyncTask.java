/*
 * Fetches the SDK setup feed from the backend and hands it to the feature updaters. synchro builds
 * the request, adds an If-Modified-Since header from the stored last update and picks network or
 * forced cache from the synchro status. It then runs the request on the async connector, which
 * calls back onPostExecuteSucceed or onPostExecuteFailed. On success the setup is parsed from its
 * field. When the setup changed or the status is not yet loaded, the updaters run and the server
 * time delta is refreshed. The status is then updated and listeners are told; an empty feed or a
 * failed request is reported to listeners instead.
 */
package com.zenratec.adtag.asyncTask.sdk;

import com.zenratec.adtag.asyncTask.AdtagAsyncTaskConnectorWithUser;
import com.zenratec.adtag.asyncTask.AdtagConnectorParameter;
import com.zenratec.adtag.handler.ResponseHandlerJsonObject;
import com.zenratec.adtag.model.sdk.AdtagSdkSetup;
import com.zenratec.adtag.timefix.ServerTimeProvider;
import com.zenratec.adtag.url.UrlMobileSdk;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.file.FileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class launches a synchronisation between the current version of the SDK and the last one on the
 * backend.
 */
public class AdtagSdkSynchronizerAsyncTask implements AsyncTaskListener<ConnectorParameter<JsonObject>,
        ConnectorParameter<JsonObject>> {

    private static final String TAG = "AdtagSdkSynchronizerAsyncTask";
    private final AdtagSdkSynchroStatus sdkSynchroStatus;
    /**
     * Built once with this object as its listener; synchro runs its requests on it and stop
     * cancels it.
     */
    private final AdtagAsyncTaskConnectorWithUser<JsonObject> adtagAsyncTaskConnectorWithUser;
    private final ServerTimeProvider serverTimeProvider;
    /**
     * Fully qualified class names loaded by reflection in this order; each must implement
     * SdkUpdater and offer a public no-argument constructor.
     */
    private final List<String> updaters;
    private final SimpleDateFormat dateFormat;
    private List<AdtagSynchroListener> adtagSynchroListeners;

    private static final String CLASS_ANALYTIC_UPDATER = "com.zenratec.adtag.analytics.model.AnalyticSdkUpdater";
    private static final String CLASS_BEACON_UPDATER = "com.zenratec.util.adtag.detection.model.setup.BeaconSdkUpdater";
    private static final String CLASS_GEODETECTION_UPDATER =
            "com.zenratec.util.adtag.detection.model.setup.GeodetectionSdkUpdater";
    private static final String CLASS_CONTEXT_UPDATER = "com.zenratec.util.adtag.detection.model.setup.ContextSdkUpdater";

    static final String JSON_FIELD_SETUP = "setup";

    /**
     * Constructor.
     *
     * @param sdkSynchroStatus the synchronisation status
     */
    public AdtagSdkSynchronizerAsyncTask(AdtagSdkSynchroStatus sdkSynchroStatus,
                                         ServerTimeProvider serverTimeProvider) {
        super();
        this.sdkSynchroStatus = sdkSynchroStatus;
        this.serverTimeProvider = serverTimeProvider;
        this.adtagAsyncTaskConnectorWithUser = new AdtagAsyncTaskConnectorWithUser<JsonObject>(this);

        updaters = new ArrayList<String>();
        updaters.add(CLASS_ANALYTIC_UPDATER);
        updaters.add(CLASS_BEACON_UPDATER);
        updaters.add(CLASS_GEODETECTION_UPDATER);
        updaters.add(CLASS_CONTEXT_UPDATER);

        // HTTP date pattern in GMT with US day and month names, so a last update of 86,400,000 ms
        // is sent as Fri, 02 Jan 1970 00:00:00 GMT.
        dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        adtagSynchroListeners = new ArrayList<AdtagSynchroListener>();

    }

    /**
     * Register a new AdtagSynchroListener in order to receive the result of the synchronisation
     *
     * @param adtagSynchroListener the AdtagSychroListener to register
     */
    public void registerAdtagSynchroListener(AdtagSynchroListener adtagSynchroListener) {
        // Listeners are kept in a plain list, so registering the same one twice makes it receive
        // each result twice.
        adtagSynchroListeners.add(adtagSynchroListener);
    }

    /**
     * Unregister the AdtagSynchroListener from the adtagSynchroListeners list.
     *
     * @param adtagSynchroListener the AdtagSynchroListener to unregister
     */
    public void unregisterAdtagSynchroListener(AdtagSynchroListener adtagSynchroListener) {
        adtagSynchroListeners.remove(adtagSynchroListener);
    }


    public void synchro() {
        UrlMobileSdk url = new UrlMobileSdk();
        Logger.d(TAG, "launch synchro");
        final AdtagConnectorParameter<JsonObject> parameter = new AdtagConnectorParameter<JsonObject>(new
                ResponseHandlerJsonObject(), url.getSdkConfig());

        // If-Modified-Since is sent only after a first stored update, using the GMT time of that
        // update.
        if (sdkSynchroStatus.getLastUpdateTime() != 0) {
            String lastModified = dateFormat.format(new Date(sdkSynchroStatus.getLastUpdateTime()));
            Logger.d(TAG, "last modified: %s ", lastModified);

            parameter.getUrl().addHeader("If-Modified-Since", lastModified);
        }
        // When an update is due the network is used, but the cache may answer if there is no
        // network; otherwise the request is forced to the cache.
        if (sdkSynchroStatus.isTimeToUpdate()) {
            parameter.setForceToUseCacheIfNoNetwork(true);
        } else {
            parameter.setForceToUserCache(true);
        }
        parameter.setStorage(FileUtils.Storage.APPLICATION_INTERNAL);
        adtagAsyncTaskConnectorWithUser.execute(parameter);

    }


   
    @Override
    public void onPostExecuteSucceed(ConnectorParameter<JsonObject> parameter, boolean response304) {

        JsonObject jsonObject = parameter.getResult();
        // Only a feed holding a setup field counts as a success; anything else goes to the failure
        // branch below.
        if(jsonObject.has(JSON_FIELD_SETUP)) {
            // Dates in the feed are parsed with a numeric zone offset, such as +0100 after the
            // milliseconds.
            GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Gson gson = gsonBuilder.create();

            AdtagSdkSetup setup = gson.fromJson(jsonObject.get(JSON_FIELD_SETUP), AdtagSdkSetup.class);

            // An AssertionError raised while building this debug line is swallowed so logging
            // cannot stop the synchro.
            try {
                Logger.d(TAG, "name: %s - modifiedDate: %s - checkInterval: %s", setup.getName(), setup.getModifiedDate().toString
                        (), setup.getSchedulingInterval());
            } catch (AssertionError e) {
            }
            // Updaters also run for an unchanged setup when this status has not yet been loaded by
            // update, so each new status instance dispatches the first feed it receives.
            if ( sdkSynchroStatus.isDifferent(setup) || !sdkSynchroStatus.isLoaded()) {
                for (String strUpdater : updaters) {
                    try {
                        // A missing updater class is logged at info level and skipped, so the
                        // remaining updaters still run; runtime exceptions thrown by the updater
                        // are not caught here.
                        SdkUpdater updater = (SdkUpdater) Class.forName(strUpdater).getConstructor().newInstance();
                        updater.update(jsonObject);
                    } catch (InstantiationException e) {
                        Logger.i(e, TAG, "impossible to instantiate class %s", strUpdater);
                    } catch (IllegalAccessException e) {
                        Logger.i(e, TAG, "impossible to instantiate class %s", strUpdater);
                    } catch (InvocationTargetException e) {
                        Logger.i(e, TAG, "impossible to instantiate class %s", strUpdater);
                    } catch (NoSuchMethodException e) {
                        Logger.i(e, TAG, "impossible to instantiate class %s", strUpdater);
                    } catch (ClassNotFoundException e) {
                        Logger.i(e, TAG, "impossible to instantiate class %s", strUpdater);
                    }
                }
                serverTimeProvider.updateDelta(setup.getReferenceDate());
            }
            // The status is stored only after all updaters ran. A runtime exception from an
            // updater leaves the old modified date, so the next run retries. An unchanged setup
            // still ends the work and moves the due time.
            sdkSynchroStatus.update(setup);
            for (AdtagSynchroListener adtagSynchroListener : adtagSynchroListeners) {
                adtagSynchroListener.onSynchroSuccess(setup);
            }
        }
        else {
            Logger.e(TAG, "The Sdk Setup feed is empty - synchro can't be fulfill");
            for (AdtagSynchroListener adtagSynchroListener : adtagSynchroListeners) {
                // An empty feed is reported with code -1. Clearing the status makes the next
                // synchro due at once and removes its If-Modified-Since header.
                adtagSynchroListener.onSynchroFail(-1, "The SDK Setup feed is empty");
            }
            sdkSynchroStatus.clear();
        }

    }

    @Override
    public void onPostExecuteFailed(ConnectorParameter<JsonObject> parameter, int httpCode) {
        Logger.e(TAG, "The SDK can't connect to the Adtag Platform - http code : %s", parameter
                .getTaskStatus());
        // Only the log differs for 401; listeners receive the task status and error message from
        // the parameter, not httpCode.
        if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Logger.e(TAG, "Check the SDK Login / PSW / COMPANY");
        }

        for (AdtagSynchroListener adtagSynchroListener : adtagSynchroListeners) {
            adtagSynchroListener.onSynchroFail(parameter.getTaskStatus(), parameter.getMsgError());
        }
        // Releases the in-progress flag here; on the success path update releases it.
        sdkSynchroStatus.workIsFinished();
    }

    public void stop() {
        // Cancels the running request and allows it to be interrupted.
        if (adtagAsyncTaskConnectorWithUser != null) {
            adtagAsyncTaskConnectorWithUser.cancel(true);
        }
    }

    @Override
    public void onPostExecute() {
        // nothing to do
    }

    @Override
    public void onPreExecute() {
        // nothing to do
    }

    @Override
    public void onProgressUpdate(ConnectorParameter<JsonObject>... values) {
        // nothing to do
    }
}
