/*
 * A Storage bound to a single file, whose path it exposes.
 */
package com.albevan.file.storage;

public interface FileStorage<TModel> extends Storage<TModel>
{
    String getFilePath();
}
