/*
 * Uploads a list of access identifiers as UTF-8 JSON by writing the AccessIdentifiersList built in
 * the constructor to the request stream.
 */
package com.zenratec.adtag.handler;

import com.zenratec.adtag.model.AccessIdentifiersList;
import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class UploadHandlerAccessIdentifiers implements UploadHandler {
	private final static String TAG = "UploadBeaconsHandler";
	private final AccessIdentifiersList identifiersList;
	private BufferedWriter bufferWriter;

	/**
	 * The given list is kept by reference and only serialized in handle, so the caller's later
	 * changes to it show up in the upload.
	 */
	public UploadHandlerAccessIdentifiers(List<String> ids) {
		identifiersList = new AccessIdentifiersList(ids);
	}
	public UploadHandlerAccessIdentifiers(String id) {
		identifiersList = new AccessIdentifiersList(id);
	}

	/**
	 * Returns the first identifier; with an empty list the get call throws.
	 */
	public String getIdentifier() {
		return identifiersList.getIdentifiers().get(0);
	}

	public List<String> getIdentifiers() {
		return identifiersList.getIdentifiers();
	}

	/**
	 * Returns true even when UTF-8 encoding fails; the writer is flushed before closing so
	 * buffered JSON reaches the stream.
	 */
	@Override
	public boolean handle(OutputStream os, Cancelable cancelled) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		try {
			bufferWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			gson.toJson(identifiersList, bufferWriter);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e, "Cant encode the feed in UTF-8");
		} finally {
			IOUtilities.flushStream(bufferWriter);
			IOUtilities.closeStream(bufferWriter);
		}
		return true;
	}

	/**
	 * The HTTP status of the answer is ignored.
	 */
	@Override
	public void doOnAnswerFeed(int httpStatus) {}
}
