/*
 * Serializes one held object to an output stream as UTF-8 JSON with Gson, serving as the output
 * handler of a Void-typed file save.
 */
package com.zenratec.connectplace.common.utils.file.handler;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.utils.async.AsyncOutputHandler;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

public class GsonFileSaverHandler<Data> implements AsyncOutputHandler<Void> {
    private Data data;
    private Type type;
    private Gson gson;

    public GsonFileSaverHandler(@NonNull Data data) {
        // Uses the object's runtime class, which carries no generic arguments; pass a
        // parameterized Type through the other constructor when one is needed.
        this(data, data.getClass(), new Gson());
    }

    public GsonFileSaverHandler(@NonNull Data data, Type type, Gson gson) {
        this.data = data;
        this.type = type;
        this.gson = gson;
    }

    @Override
    public Void handle(OutputStream outputStream) throws Exception {
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, "utf-8");
        try {
            gson.toJson(data, type, writer);
        } finally {
            // Flushed in finally, so characters buffered by the encoder are written even when
            // serialization throws.
            IOUtilities.flushStream(writer);
            IOUtilities.closeStream(writer);
        }
        return null;
    }
}
