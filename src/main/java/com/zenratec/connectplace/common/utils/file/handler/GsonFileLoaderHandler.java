/*
 * Parses the JSON content of an input stream with Gson into either a class or a reflective type,
 * serving as a file loader's input handler.
 */
package com.zenratec.connectplace.common.utils.file.handler;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.utils.async.AsyncInputHandler;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class GsonFileLoaderHandler<Result> implements AsyncInputHandler<Result> {
    private Type type;
    /**
     * Each constructor sets exactly one of this field and type; handle uses whichever is non-null,
     * trying this one first.
     */
    private Class<Result> classToLoad;
    private Gson gson;

    public GsonFileLoaderHandler(@NonNull Class<Result> classToLoad) {
       this(classToLoad, new Gson());
    }

    public GsonFileLoaderHandler(@NonNull Type type) {
        this(type, new Gson());
    }

    public GsonFileLoaderHandler(Type type, Gson gson) {
        this.type = type;
        this.gson = gson;
    }

    public GsonFileLoaderHandler(@NonNull Class<Result> classToLoad, Gson gson) {
        this.classToLoad = classToLoad;
        this.gson = gson;
    }

    @Override
    public Result handle(InputStream inputStream) throws Exception {
        // The reader uses the platform default charset and is not closed here; the caller owns the
        // stream.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        return gson.fromJson(jsonReader, classToLoad != null ? classToLoad : type);
    }
}
