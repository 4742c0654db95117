/*
 * Parses the geofence response as UTF-8 JSON into AdtagPlaceLocation objects and returns them
 * typed as PlaceLocation. It uses a Gson instance with a custom deserializer that builds
 * android.location.Location values from lat/lng objects. An encoding failure yields a null result,
 * and the reader is closed in every case.
 */
package com.zenratec.util.adtag.detection.connection;

import android.location.Location;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceLocation;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

public class ResponseHandlerPlace extends ResponseHandler<List<PlaceLocation>> {

    private static final String TAG = "ResponseHandlerPlace";

    @Override
    public void handle(InputStream is, Cancelable cancelable) {

        JsonReader reader = null;
        try {

            GsonBuilder builder = new GsonBuilder();
            // Registering the adapter for Location.class means any Location-typed field in the
            // parsed model is built by LocationDeserializer instead of by reflection.
            final Gson googleHackedGson = builder.registerTypeAdapter(Location.class, new LocationDeserializer()).create();



            // The concrete AdtagPlaceLocation class is deserialized because Gson needs an
            // instantiable type. The list is then cast to the PlaceLocation element type.
            Type listType = new TypeToken<List<AdtagPlaceLocation>>() {
            }.getType();


            reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            setResult((List<PlaceLocation>) googleHackedGson.fromJson(reader, listType));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "error parsing encoding : ");
            setResult(null);
        } finally {
            IOUtilities.closeStream(reader);
        }
    }

    class LocationDeserializer implements JsonDeserializer<Location> {

        private static final String LONGITUDE = "lng";

        private static final String LATITUDE = "lat";

        @Override
        public Location deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // Builds a Location with the given provider name and only latitude and longitude set.
            // For example, {"lat": 10.5, "lng": 20.25} gives latitude 10.5 and longitude 20.25.
            final Location loc = new Location("Zenratec");
            final JsonObject obj = json.getAsJsonObject();
            // JsonObject.get returns null for a missing key, so an object lacking lat or lng fails
            // here with a NullPointerException.
            loc.setLatitude(obj.get(LATITUDE).getAsDouble());
            loc.setLongitude(obj.get(LONGITUDE).getAsDouble());
            return loc;
        }
    }


}
