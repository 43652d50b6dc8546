/*
 * Common base for file-backed storages: it keeps the path and opens output streams for it.
 */
package com.albevan.file.storage;

import com.albevan.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseStorage<TModel> implements FileStorage<TModel>
{
    protected String _filePath;

    public BaseStorage(final String filePath)
    {
        _filePath = filePath;
    }

    @Override
    public String getFilePath()
    {
        return _filePath;
    }

    /**
     * Missing parent directories are created first so FileOutputStream can open a new path. Append
     * is false, so earlier contents are replaced.
     */
    protected FileOutputStream createOutputStream(final String path) throws IOException
    {
        final File file = new File(PathUtils.getDirectory(path));
        createFileDirectory(file);

        return new FileOutputStream(path, false);
    }

    private void createFileDirectory(final File file)
    {
        if (!file.exists())
        {
            file.mkdirs();
        }
    }
}
