/*
 * Callbacks that receive the model after a storage loads it or stores it.
 */
package com.albevan.file.storage;

public interface StorageObserver<TModel>
{
    void onModelLoaded(final TModel model);

    void onModelStored(final TModel model);
}
