/*
 * Streams a JSON response of POI records into the Poi table of a writable database inside one
 * transaction. The handler skips the outer object's members up to the first array value. It turns
 * each array element into ContentValues through a Gson adapter built from the table creator. It
 * then either deletes the row matching that element's idMongo or inserts it, replacing any
 * conflicting row. The number of array elements read becomes the handler's result.
 */
package com.zenratec.adtag.handler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenratec.adtag.model.AdtagPoiTableCreator;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.sqlBridge.SQLiteDatabaseInterface;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperActionInterface;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * The Class ResponseHandlerPoiToDb.
 */
public class ResponseHandlerPoiToDb extends ResponseHandler<Object> {

	/** The Constant TAG. */
	private final static String TAG = "ResponseHandlerPoiToDb";

	/** The m sql helper. */
	private final SQLiteOpenHelperActionInterface mSQLiteHelper;

	private final AdtagPoiTableCreator mAdtagPoiTableCreator;

	/**
	 * Instantiates a new response handler poi to db.
	 *
	 * @param sqliteHelper the sqlite helper
	 * @param poiTableCreator the poi table creator
	 */
	public ResponseHandlerPoiToDb(SQLiteOpenHelperActionInterface sqliteHelper, AdtagPoiTableCreator poiTableCreator) {
		this.mSQLiteHelper = sqliteHelper;
		this.mAdtagPoiTableCreator = poiTableCreator;
	}

	/**
	 * The transaction is opened before parsing and is marked successful only after the outer
	 * object's closing brace is read. Any IOException skips that mark, and the finally block still
	 * closes the reader and ends the transaction.
	 */
	@Override
	public void handle(InputStream in, Cancelable cancelled) {
		SQLiteDatabaseInterface db = null;
		long res = 0;
		long count = 0;
		Log.d(TAG, "Create db ", mSQLiteHelper.toString(), " poiTableManagement ", mAdtagPoiTableCreator.toString());
		db = mSQLiteHelper.getWritableDatabase();
		db.beginTransaction();
		JsonReader reader = null;
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(ContentValues.class, new GsonDeserializePoiToCv(this.mAdtagPoiTableCreator));
		Gson gson = gsonBuilder.create();

		try {
			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			ContentValues cv;
			reader.beginObject();
			// Members before the POI array are skipped whole: with {"version":3,"pois":[...]} the
			// version value is skipped and the loop stops at the array.
			while (reader.hasNext() && !(reader.peek() == JsonToken.BEGIN_ARRAY)) {
				reader.skipValue();
			}
			reader.beginArray();
			Log.d(TAG, "reader before while ", db.toString());
			while (reader.hasNext()) {
				Log.d(TAG, "try parsing ", res);
				cv = gson.fromJson(reader, ContentValues.class);
				if (cv != null) {
					if (cv.getAsBoolean("deleted")) {
						Log.d(TAG, "do delete ", db.delete("Poi", "idMongo=?",
								new String[] { cv.getAsString("idMongo") }));
					} else {
						res = db.insertWithOnConflict("Poi", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
						Log.d(TAG, "do insert ", res);
					}
				}
				// Every element is counted, including null results and deletes, so the result is
				// elements read rather than rows inserted.
				count += 1;
			}
			reader.endArray();
			while (reader.hasNext() && !(reader.peek() == JsonToken.END_OBJECT)) {
				reader.skipValue();
			}
			reader.endObject();
			db.setTransactionSuccessful();
			Log.d(TAG, ">>> DB set transaction Successful ");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e, "error parsing encoding : ");
		} catch (IOException e) {
			Log.e(TAG, e, "error parsing io : ");
		} finally {
			Log.d(TAG, ">>> do the finally");
			IOUtilities.closeStream(reader);
			db.endTransaction();
		}
		// Also runs after a caught error, reporting how many elements were read before it.
		setResult(count);
	}

}
