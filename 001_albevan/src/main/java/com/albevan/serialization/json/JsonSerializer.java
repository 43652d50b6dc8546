package com.albevan.serialization.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * JsonSerializer provides the ability to serialize and deserialize models using JSON.
 * It is a wrapper around the GSON library.
 */
public class JsonSerializer {
    /**
     * A single Gson instance is reused for every call. By default, null fields are left out of the
     * output.
     */
    private Gson _gson = new GsonBuilder().create();


    /**
     * Serialize a model to JSON string.
     * @param model The model to serialize.
     * @return The model serialized as JSON string.
     */
    public String serialize(Object model) {
        Writer writer = new StringWriter();
        _gson.toJson(model, writer);
        return writer.toString();
    }

    /**
     * Serialize a model to stream.
     * @param model The model to serialize.
     * @param fileWriter The serialized model will be stored in this stream.
     */
    public void serialize(Object model, FileWriter fileWriter) {
        // The writer is neither closed nor flushed here; the caller owns it and must close it for
        // the content to reach the file.
        _gson.toJson(model, fileWriter);
    }

    /**
     * Deserialize a model from stream.
     * @param <TModel> Model type.
     * @param fileReader The stream to read from.
     * @return The deserialized model.
     */
    public <TModel> TModel deserialize(Reader fileReader, Class<TModel> clazz) {
        // clazz fixes the target type; generic arguments of that type are not available to Gson
        // through a Class.
        return _gson.fromJson(fileReader, clazz);
    }

    /**
     * Deserialize a model from JSON string.
     * @param <TModel> Model type.
     * @param json The JSON string.
     * @return The deserialized model.
     */
    public <TModel> TModel deserialize(String json, Class<TModel> clazz) {
        return _gson.fromJson(json, clazz);
    }
}
