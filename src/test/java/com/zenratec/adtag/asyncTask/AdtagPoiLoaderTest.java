package com.zenratec.adtag.asyncTask;

import android.app.Application;
import android.database.Cursor;

import com.weldetro.android.AppDriver;
import com.zenratec.adtag.handler.ResponseHandlerPoiToDb;
import com.zenratec.adtag.model.AdtagPoiTableCreatorManually;
import com.zenratec.adtag.model.Poi;
import com.zenratec.adtag.sqlite.AdtagDaoPoi;
import com.zenratec.adtag.sqlite.AdtagSQLiteDaoFactory;
import com.zenratec.adtag.sqlite.AdtagSQLiteOpenHelperFactory;
import com.zenratec.adtag.url.UrlPoi;
import com.zenratec.util.cache.MemoryCache;
import com.zenratec.util.connection.ConnectorParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdtagPoiLoaderTest {

    private static final String COMPANY = "YOUR_ADTAG_COMPANY";

    @Test
    public void poisAreLoadedIntoTheDatabaseAndReadBack() {
        AppDriver.server();
        AppDriver.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The memory cache has to exist before the POI loader runs, since the loaded list is later
        // read back from it.
        MemoryCache.initInstance(app, 0.1, 50);
        AdtagSQLiteOpenHelperFactory factory = AdtagSQLiteOpenHelperFactory.initInstance(app, new AdtagSQLiteDaoFactory());
        AdtagPoiTableCreatorManually creator = new AdtagPoiTableCreatorManually();
        creator.setAddPoiJson(true);
        // Each added field becomes a column named from category and field: "Name"/"Nom" is read
        // back as Name_Nom and "beacon-alert"/"range" as beaconalert_range, with the hyphen
        // dropped.
        creator.addFieldToPoiTable("Name", "Nom");
        creator.addFieldToPoiTable("beacon-alert", "range");
        factory.setAdtagPoiTableCreator(creator);
        // The company key is set after the table creator, and the same COMPANY key selects the
        // open helper handed to the download handler below.
        factory.changeCompanyKey(COMPANY);

        AtomicReference<ConnectorParameter<Object>[]> download = new AtomicReference<>();
        AdtagConnectorLoader<Object> feed = new AdtagConnectorLoader<>(app, new AdtagConnectorParameter<Object>(
                new ResponseHandlerPoiToDb(factory.getSQLiteOpenHelper(COMPANY), creator),
                new UrlPoi().findForMobileApplication(0, 50, null, 0)));
        feed.registerListener(0, (loader, result) -> download.set(result));
        feed.startLoading();
        assertTrue(AppDriver.settleUntil(() -> download.get() != null));
        // The download's result is the number of POIs written, a Long of 3 here.
        assertEquals(3L, download.get()[0].getResult());

        AtomicReference<List<Poi>> alerts = new AtomicReference<>();
        AdtagPoiLoader loader = new AdtagPoiLoader(app, "beacon-alert");
        loader.registerListener(0, (l, result) -> alerts.set(result));
        loader.startLoading();
        assertTrue(AppDriver.settleUntil(() -> alerts.get() != null));
        // Two of the three stored POIs belong to the beacon-alert category, and the first one's
        // alert title is checked.
        assertEquals(2, alerts.get().size());
        assertEquals("Quiz du musée", alerts.get().get(0).getValue("beacon-alert", "title"));
        // The loader caches its list under "AdtagPoiLoader" followed by the category name;
        // assertSame requires that very list object, not an equal copy.
        assertSame(alerts.get(), MemoryCache.getInstance().getTempObject("AdtagPoiLoaderbeacon-alert"));

        AdtagDaoPoi pois = (AdtagDaoPoi) factory.getSQLiteDao(AdtagDaoPoi.ID);
        assertEquals(3, pois.nbPois());
        // Only poi-3 is linked to access "acc-g1", so the cursor holds one row. Latitude is
        // compared within 1e-9, and try-with-resources closes the cursor even when an assertion
        // fails.
        try (Cursor near = pois.findPoiWithAccess(new String[]{"idMongo", "Name_Nom", "location_latitude", "beaconalert_range"}, "acc-g1")) {
            assertTrue(near.moveToFirst());
            assertEquals("poi-3", near.getString(0));
            assertEquals("Parvis du musée", near.getString(1));
            assertEquals(48.8606, near.getDouble(2), 1e-9);
            assertEquals("far", near.getString(3));
            assertEquals(1, near.getCount());
        }
    }
}
