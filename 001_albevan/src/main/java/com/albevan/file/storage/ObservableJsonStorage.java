/*
 * Extends JsonStorage so that every successful load or store is followed by a call to each
 * registered StorageObserver with the model. Observers are called in the order they were added,
 * and only after the file operation returns. An exception from load or store means no observer is
 * called.
 */
package com.albevan.file.storage;

import com.albevan.serialization.json.JsonSerializer;

import java.io.IOException;
import java.util.LinkedList;

/**
 * JsonStorage informing observers when model is loaded or stored.
 */
public class ObservableJsonStorage<TModel> extends JsonStorage<TModel>
{
    /**
     * This is a list, so an observer added twice receives each event twice, and one remove drops
     * only its first copy.
     */
    private final LinkedList<StorageObserver<TModel>> _observers = new LinkedList<StorageObserver<TModel>>();

    public ObservableJsonStorage(Class<TModel> clazz, String filePath)
    {
        super(clazz, filePath);
    }

    public ObservableJsonStorage(Class<TModel> clazz, String filePath, JsonSerializer jsonSerializer)
    {
        super(clazz, filePath, jsonSerializer);
    }

    @Override
    public TModel load() throws IOException
    {
        TModel model = super.load();
        notifyOnModelLoaded(model);
        return model;
    }

    @Override
    public void store(final TModel model) throws IOException
    {
        super.store(model);
        notifyOnModelStored(model);
    }

    public void addObserver(final StorageObserver<TModel> observer)
    {
        _observers.add(observer);
    }

    public void removeObserver(final StorageObserver<TModel> observer)
    {
        _observers.remove(observer);
    }

    private void notifyOnModelLoaded(final TModel model)
    {
        // An exception thrown by an observer ends the loop, so later observers miss that event,
        // and the exception reaches the caller of load.
        for (final StorageObserver<TModel> storageObserver : _observers)
        {
            storageObserver.onModelLoaded(model);
        }
    }

    private void notifyOnModelStored(final TModel model)
    {
        for (final StorageObserver<TModel> storageObserver : _observers)
        {
            storageObserver.onModelStored(model);
        }
    }
}
