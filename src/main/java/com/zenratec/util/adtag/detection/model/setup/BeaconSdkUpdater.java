/*
 * Applies the "beacon" section of the SDK settings JSON to the place detection manager. The
 * section is deserialized into a BeaconSdkSetup. It is then translated into scanning and ranging
 * parameters, Bluetooth parameters, and enter and exit notification updaters. These are bundled
 * into one AdtagPlaceManagerParameter and handed to updateParameters in a single call. Settings
 * without the section change nothing.
 */
package com.zenratec.util.adtag.detection.model.setup;

import com.zenratec.adtag.asyncTask.sdk.SdkUpdater;
import com.zenratec.connectplace.actions.notification.updater.EnterGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.actions.notification.updater.ExitGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.actions.notification.updater.NotificationFilterUpdater;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.actions.notification.updater.WelcomeNotificationManagerUpdater;
import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.beacondetection.parameterupdater.RangingManagerBgFgParameter;
import com.zenratec.connectplace.beacondetection.parameterupdater.ScanningParameter;
import com.zenratec.util.Log;
import com.zenratec.util.adtag.detection.AdtagPlaceDetectionManager;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceWelcomeNotification;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the beacon settings of the SDK configuration
 */
public class BeaconSdkUpdater implements SdkUpdater{

    private static final String TAG = "BeaconSdkUpdater";
    public static final String JSON_FIELD_BEACON = "beacon";
    /**
     * Taken from the singleton by the no-argument constructor, or supplied through the other
     * constructor.
     */
    private AdtagPlaceDetectionManager adtagPlaceDetectionManager;

    public BeaconSdkUpdater() {
        this.adtagPlaceDetectionManager = AdtagPlaceDetectionManager.getInstance();
    }

    public BeaconSdkUpdater(AdtagPlaceDetectionManager adtagPlaceDetectionManager) {
        this.adtagPlaceDetectionManager = adtagPlaceDetectionManager;
    }

    @Override
    public void update(JsonObject sdkSettings) {

        if (sdkSettings.has(JSON_FIELD_BEACON)) {
            BeaconSdkSetup setup = new Gson().fromJson(sdkSettings.get(JSON_FIELD_BEACON), BeaconSdkSetup.class);
            update(setup);
        }
    }

    /**
     * Requires android, its background strategy and bluetooth, notifications and
     * welcomeNotifications to be present, since each is dereferenced without a null check. A
     * missing one throws NullPointerException before any parameter is applied.
     */
    public void update(BeaconSdkSetup setup){
        Log.d(TAG, "Beacon - update the SDK parameters");

        // Uses the period parameters of the background scanning strategy; the mode is not read
        // here.
        final ScanningParameter scanningParameter = new ScanningParameter(adtagPlaceDetectionManager.getApplicationContext(),
            null,
            setup.getAndroid().getBackgroundScanningStrategy().getParameters());


        // Ranging follows the foreground and background scan flags of the setup.
        RangingManagerBgFgParameter rangingParamter = new RangingManagerBgFgParameter(adtagPlaceDetectionManager.getApplicationContext(), setup.isScanInForeground(), setup.isScanInBackground());
        BeaconDetectionParameter parameter = new BeaconDetectionParameter(adtagPlaceDetectionManager.getApplicationContext(), true, setup.getUuids(),
            null,
            null,
            scanningParameter, rangingParamter);

        AdtagPlaceManagerParameter adtagPlaceManagerParameter = new AdtagPlaceManagerParameter(
            setup.getAndroid().getBluetooth().convertToBluetoothParameters(adtagPlaceDetectionManager.getApplicationContext()),
            parameter,
            buildEnterGlobalNotificationManagerUpdater(setup),
            buildExitGlobalNotificationManagerUpdater(setup));

        // All beacon parameters reach the manager together through this one call.
        adtagPlaceDetectionManager.updateParameters(adtagPlaceManagerParameter);
    }

    /**
     * Each flag inverts a disabled setting, so notifications with disabled false give
     * doShowNotification true. The welcome updater wraps the welcome content with its own filter
     * chain, and the general updater uses the configured strategies.
     */
    private EnterGlobalNotificationManagerUpdater buildEnterGlobalNotificationManagerUpdater(BeaconSdkSetup beaconSdkSetup) {
        WelcomeNotificationSetup rawWelcomeNotification = beaconSdkSetup.getWelcomeNotifications();

        NotificationSetup notification = beaconSdkSetup.getNotifications();
        RemoteWelcomeNotification welcomeNotificationContent = rawWelcomeNotification.getContent();

        return new EnterGlobalNotificationManagerUpdater(
                !notification.isDisabled(), //doShowNotification
                !rawWelcomeNotification.isDisabled(),//doShowWelcomeNotification
                !welcomeNotificationContent.isWelcomeNotificationReplaceable(), //HERE we are changing the logic => isWelcomeNotificationReplaceable => do not replace it
            new WelcomeNotificationManagerUpdater(
                            new AdtagPlaceWelcomeNotification(welcomeNotificationContent),
                            buildWelcomeNotificationManagerUpdater(rawWelcomeNotification)
                    ),
                new NotificationManagerUpdater(notification.getStrategies())
        );
    }

    /**
     * Builds three filters in this order: firstNotification keyed by the repeat interval,
     * deleteWelcome with an empty configuration, and spamMaxFilter capped by the welcome maximum.
     */
    private NotificationManagerUpdater buildWelcomeNotificationManagerUpdater(WelcomeNotificationSetup welcomeNotificationSetup) {
        List<NotificationFilterUpdater> nfus = new ArrayList<>();

        JsonObject j1 = new JsonObject();
        j1.addProperty("timeSinceLastNotificationToSayItsFirst", welcomeNotificationSetup.getRepeatInterval());
        NotificationFilterUpdater nfu1 = new NotificationFilterUpdater("firstNotification", j1);
        nfus.add(nfu1);

        JsonObject j2 = new JsonObject();
        NotificationFilterUpdater nfu2 = new NotificationFilterUpdater("deleteWelcome", j2);
        nfus.add(nfu2);

        Integer welcomeMaxNumber = welcomeNotificationSetup.getMaxNumber();

        JsonObject j3 = new JsonObject();
        // A null maxNumber is stored as a JSON null, because JsonObject.addProperty maps a null
        // Number to JsonNull.
        j3.addProperty("maxNumberNotifications", welcomeMaxNumber);

        //By default, we force the inLapseTime to be always -1
        j3.addProperty("inLapseTime",-1);

        NotificationFilterUpdater nfu3 = new NotificationFilterUpdater("spamMaxFilter", j3);

        nfus.add(nfu3);
        return new NotificationManagerUpdater(nfus);
    }

    /**
     * Exit never shows a notification, yet it carries the same strategies as the enter updater.
     */
    private ExitGlobalNotificationManagerUpdater buildExitGlobalNotificationManagerUpdater(BeaconSdkSetup beaconSdkSetup) {
        return new ExitGlobalNotificationManagerUpdater(
            false, //doShowNotification
            new NotificationManagerUpdater(beaconSdkSetup.getNotifications().getStrategies())
        );
    }

}
