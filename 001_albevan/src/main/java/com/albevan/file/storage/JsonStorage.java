/*
 * Saves and loads one model of type TModel as JSON in a single file, through a JsonSerializer that
 * is either passed in or created by default. load deserializes into the class given at
 * construction. store serializes the whole model and overwrites the file.
 */
package com.albevan.file.storage;

import com.albevan.serialization.json.JsonSerializer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class JsonStorage<TModel> extends BaseStorage<TModel>
{
    private final Class<TModel> _clazz;
    private final JsonSerializer _jsonSerializer;

    public JsonStorage(final Class<TModel> clazz, final String filePath)
    {
        this(clazz, filePath, new JsonSerializer());
    }

    public JsonStorage(final Class<TModel> clazz, final String filePath, final JsonSerializer jsonSerializer)
    {
        super(filePath);
        this._clazz = clazz;
        this._jsonSerializer = jsonSerializer;
    }

    @Override
    public TModel load() throws IOException
    {
        // The reader is handed to the serializer and is not closed in this method.
        InputStream inputStream = new FileInputStream(getFilePath());
        InputStreamReader reader = new InputStreamReader(inputStream);
        return _jsonSerializer.deserialize(reader, _clazz);
    }

    @Override
    public void store(final TModel tModel) throws IOException
    {
        OutputStream outputStream = createOutputStream(getFilePath());
        // Uses the platform default charset, like the reader in load, so both sides match on the
        // same machine.
        OutputStreamWriter writer = new OutputStreamWriter(outputStream);
        writer.write(_jsonSerializer.serialize(tModel));
        // Closing the writer flushes the buffered text and also closes the file stream underneath.
        writer.close();
    }
}
