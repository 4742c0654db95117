/*
 * Feeds a single beacon's content in and out of the background notification manager, configures it
 * through the same updater objects the setup builds, and reads the outcome from Robolectric's
 * shadow NotificationManager. Filter settings are written as single-quoted JSON and turned into
 * one NotificationFilterUpdater per top-level key. In these tests the enter notification appears
 * under id 2009 and the welcome notification under 2008. Each departure of the content must leave
 * no notification behind. The first test depends on real time passing through Thread.sleep, the
 * second on the order of visits.
 */
package com.zenratec.connectplace.actions.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.notification.updater.EnterGlobalNotificationManagerUpdater;
import com.zenratec.connectplace.actions.notification.updater.NotificationFilterUpdater;
import com.zenratec.connectplace.actions.notification.updater.NotificationManagerUpdater;
import com.zenratec.connectplace.actions.notification.updater.WelcomeNotificationManagerUpdater;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceNotification;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceWelcomeNotification;
import com.zenratec.util.adtag.detection.model.setup.RemoteWelcomeNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filter rules the background notifications rest on, as the SDK setup configures them: the
 * enter notification's spam window and maximum count, the welcome notification once per repeat
 * interval, alone unless both are displayed.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterGlobalNotificationManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Built per test instance; JUnit creates a new instance for each test, so filter counts from
     * one test do not reach the other.
     */
    private final EnterGlobalNotificationManager<AdtagPlaceNotification> manager = new EnterGlobalNotificationManager<>(context);

    @Test
    public void enterNotificationWaitsOutTheSpamWindowAndStopsAtTheMaximum() throws InterruptedException {
        // The enter filters allow no delay after going to the background, at least 400 ms between
        // two notifications, and at most 2 notifications within 3600000 ms (one hour).
        manager.updateParameters(new EnterGlobalNotificationManagerUpdater(true, false, false, null, strategies(
                "{'spamTimeFilter': {'minTimeBeforeCreatingNotificationWhenAppEntersInBackground': 0, 'minTimeBetweenTwoNotifications': 400},"
                        + " 'spamMaxFilter': {'maxNumberNotifications': 2, 'inLapseTime': 3600000}}")));

        // Trace: the first visit shows the notification. The second, right after, falls inside the
        // 400 ms window, so null. After 450 ms the third shows, the second of the two allowed.
        // After another 450 ms the window has passed, but the maximum of 2 is reached, so null.
        assertEquals("Bienvenue au musée", enterAndLeave().getContentTitle());
        assertNull(enterAndLeave());
        Thread.sleep(450);
        assertNotNull(enterAndLeave());
        Thread.sleep(450);
        assertNull(enterAndLeave());
    }

    @Test
    public void welcomeNotificationComesOnceAndAloneUnlessBothAreDisplayed() {
        // Gson reads the single-quoted JSON because fromJson parses leniently.
        RemoteWelcomeNotification welcome = new Gson().fromJson("{'title': {'en': 'Welcome'}, 'description': {'en': 'Discover the place'},"
                + " 'minDisplayTime': 0, 'displayCurrentBeaconNotification': false}", RemoteWelcomeNotification.class);
        // The welcome counts as first when 86400000 ms (one day) have passed since the last
        // notification, and its spamMaxFilter allows one with an inLapseTime of -1. The enter
        // strategies are "{}", which gives an empty filter list.
        manager.updateParameters(new EnterGlobalNotificationManagerUpdater(true, true, !welcome.isWelcomeNotificationReplaceable(),
                new WelcomeNotificationManagerUpdater(new AdtagPlaceWelcomeNotification(welcome), strategies(
                        "{'firstNotification': {'timeSinceLastNotificationToSayItsFirst': 86400000}, 'deleteWelcome': {},"
                                + " 'spamMaxFilter': {'maxNumberNotifications': 1, 'inLapseTime': -1}}")),
                strategies("{}")));

        // On the first visit the welcome shows alone: there is nothing under the enter id.
        manager.proximityContentsInBackground(Collections.singletonList(place()));
        assertEquals("Welcome", shadowOf(shadowOf(notifications).getNotification(2008)).getContentTitle());
        assertNull(shadowOf(notifications).getNotification(2009));
        manager.proximityContentsInBackground(Collections.<AdtagPlaceNotification>emptyList());
        assertEquals(0, shadowOf(notifications).size());

        // On the second visit, well within the day, the welcome does not come back and the enter
        // notification shows instead.
        manager.proximityContentsInBackground(Collections.singletonList(place()));
        assertNull(shadowOf(notifications).getNotification(2008));
        assertEquals("Bienvenue au musée", shadowOf(shadowOf(notifications).getNotification(2009)).getContentTitle());
    }

    /** The beacon's content comes, then goes: the enter notification it got while there, or null. */
    private ShadowNotification enterAndLeave() {
        // The notification is read while the content is present; leaving must then clear all
        // notifications, which is asserted before the shadow is returned.
        manager.proximityContentsInBackground(Collections.singletonList(place()));
        Notification shown = shadowOf(notifications).getNotification(2009);
        manager.proximityContentsInBackground(Collections.<AdtagPlaceNotification>emptyList());
        assertEquals(0, shadowOf(notifications).size());
        return shown == null ? null : shadowOf(shown);
    }

    /** Beacon 1/1 with its notification texts, as the ad server's v2/sdk/content gives it. */
    private static AdtagPlaceNotification place() {
        // Every call parses the same JSON into a new content, so each visit presents an equal but
        // distinct object. The place id is generated before the content is wrapped.
        AdtagContent content = new Gson().fromJson("{'access': {'id': 'acc-b1', 'name': 'Entrée du musée', 'technologies': [{'type': 'BEACON',"
                + " 'beacon': {'uuid': 'a1b2c3d4-0000-4000-8000-000000000001', 'major': '1', 'minor': '1', 'rangeAction': 'near'}}]},"
                + " 'poi': {'id': 'poi-1', 'newCategories': {'beacon-notification': {'fields': {'title': {'value': 'Bienvenue au musée'},"
                + " 'description': {'value': 'Jouez au quiz du musée'}}}}}, 'type': 'BEACON'}", AdtagContent.class);
        content.generatePlaceId();
        return new AdtagPlaceNotification(content);
    }

    /** The strategies of a notifications setup: filter names to their parameters. */
    private static NotificationManagerUpdater strategies(String json) {
        List<NotificationFilterUpdater> filters = new ArrayList<>();
        // Each top-level key names a filter, and its value, cast to JsonObject, holds that
        // filter's parameters; "{}" yields an empty list.
        for (Map.Entry<String, JsonElement> filter : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
            filters.add(new NotificationFilterUpdater(filter.getKey(), (JsonObject) filter.getValue()));
        }
        return new NotificationManagerUpdater(filters);
    }
}
