/*
 * Uploads the places of a fetch, along with a motion context, as a UTF-8 JSON body. The
 * constructor builds a PlacesList once from the FetchData, converting each place to a bridge type
 * and falling back to an UNKNOWN motion when none is known. handle then serializes that prebuilt
 * list with a fresh Gson, and flushes and closes the writer in finally. getPlaces and getFetchId
 * read straight from the FetchData, while the upload body stays as it was converted at
 * construction.
 */
package com.zenratec.util.adtag.detection.connection;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.connectplace.provider.context.model.motion.MotionProba;
import com.zenratec.connectplace.provider.context.model.motion.MotionType;
import com.zenratec.connectplace.provider.model.FetchData;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.adtag.detection.bridge.AdtagAppleBeacon;
import com.zenratec.util.adtag.detection.bridge.AdtagHashPlace;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceLocation;
import com.zenratec.util.adtag.detection.parser.AppleBeacon;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UploadPlaceHandler implements UploadHandler {

    private static final String TAG = "UploadPlaceHandler";

    private final FetchData fetchData;
    private final PlacesList placesList;
    /**
     * Reassigned on every handle call and closed at the end of that call, so no writer stays open
     * between calls.
     */
    private BufferedWriter bufferWriter;

    public UploadPlaceHandler(FetchData fetchData) {
        this.fetchData = fetchData;
        // Conversion happens here, so places added to the FetchData list later are not in the
        // payload.
        this.placesList = new PlacesList(fetchData.getPlaces(), fetchData.getContext());
    }

    public List<Place> getPlaces() {
        return this.fetchData.getPlaces();
    }

    public String getFetchId() {
        return this.fetchData.getId();
    }

    @Override
    public void doOnAnswerFeed(int code) {
    }

    @Override
    public boolean handle(OutputStream out, Cancelable cancel) {

        final Gson gson = new GsonBuilder().create();

        try {
            bufferWriter = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            gson.toJson(placesList, bufferWriter);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "Cant encode the feed in UTF-8");
        } finally {
            IOUtilities.flushStream(bufferWriter);
            IOUtilities.closeStream(bufferWriter);
        }

        return true;

    }

    /**
     * Payload shape: the last known context plus the converted places; Gson serializes its private
     * fields by name.
     */
    private class PlacesList {

        private final Context context;
        private final List<Object> technos;

        /**
         * The given context is kept only if it and its motion are both non-null; otherwise a
         * context wrapping MotionType.UNKNOWN at probability 0.0 is serialized instead.
         */
        private PlacesList(List<Place> localTrigger, Context context) {
            this.technos = convertPlaces(localTrigger);

            //Dummy context with an unknown motion until a motion is known
            this.context = context != null && context.getMotion() != null ? context : new Context(
                    new MotionContext(
                            new MotionProba(MotionType.UNKNOWN, 0.0)
                    )
            );
        }

        /**
         * Keeps input order and drops any place that is neither an AppleBeacon nor an
         * AdtagPlaceLocation, so three places with one of another type yield two entries. The
         * AppleBeacon test runs first, so it wins if a place matches both.
         */
        private List<Object> convertPlaces(List<Place> localTrigger) {
            List<Object> convertedTriggers = new ArrayList<>(localTrigger.size());
            for (Place place : localTrigger) {
                if (place instanceof AppleBeacon) {
                    convertedTriggers.add(new AdtagAppleBeacon((AppleBeacon) place));
                } else if (place instanceof AdtagPlaceLocation) {
                    AdtagPlaceLocation adtagPlace = (AdtagPlaceLocation) place;
                    convertedTriggers.add(new AdtagHashPlace(adtagPlace));
                }
            }

            return convertedTriggers;
        }

        public List<Object> getTechnos() {
            return technos;
        }

    }
}
