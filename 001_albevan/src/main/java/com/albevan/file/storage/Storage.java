/*
 * Generic contract to load and store one model, where either call may fail with IOException.
 */
package com.albevan.file.storage;

import java.io.IOException;

public interface Storage<TModel>
{
    TModel load() throws IOException;

    void store(final TModel model) throws IOException;
}
