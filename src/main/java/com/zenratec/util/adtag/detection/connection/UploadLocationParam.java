/*
 * Serializes the location and radius of a fetch as a UTF-8 JSON request body. The constructor
 * snapshots both values from the FetchInfo into a private LocationParam, whose field names loc and
 * radius become the JSON keys. handle writes that object to the stream, logs the same JSON, then
 * flushes and closes the writer in finally. The response code passed to doOnAnswerFeed is ignored.
 */
package com.zenratec.util.adtag.detection.connection;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class UploadLocationParam implements UploadHandler {

    private final String TAG = "UploadLocationParam";
    private final FetchInfo fetchInfo;
    private final LocationParam locationParam;
    private Gson gson;

    private class LocationParam {
        LocationWithContext loc;
        float radius;

        public LocationParam(FetchInfo fetchInfo) {
            this.loc = fetchInfo.getLocation();
            // Float division scales the radius down by 1000, so 1500 becomes 1.5.
            this.radius = fetchInfo.getRadius() / 1000.0F;
        }

        public LocationWithContext getLoc() {
            return loc;
        }

        public float getRadius() {
            return radius;
        }
    }

    public UploadLocationParam(FetchInfo fetchInfo) {
        this.fetchInfo = fetchInfo;
        this.locationParam = new LocationParam(fetchInfo);
        this.gson = new Gson();
    }

    @Override
    public void doOnAnswerFeed(int code) {
        // nothing to do
    }

    @Override
    public boolean handle(OutputStream out, Cancelable cancel) {
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            gson.toJson(locationParam, writer);

            // Serializes a second time only to build the debug log string, because the stream
            // already holds the body.
            Logger.d(TAG, "parameters: %s", gson.toJson(locationParam));
            return true;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "Cant encode the feed in UTF-8");
        } finally {
            IOUtilities.flushStream(writer);
            IOUtilities.closeStream(writer);
        }

        return true;
    }

    public FetchInfo getFetchInfo() {
        return this.fetchInfo;
    }
}
