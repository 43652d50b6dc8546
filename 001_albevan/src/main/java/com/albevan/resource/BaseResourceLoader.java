package com.albevan.resource;

import java.net.URL;

/**
 * Resolves resource names against an absolute class path prefix ending with "/". Names given with
 * a leading "/" resolve too: the doubled separator is collapsed.
 */
public class BaseResourceLoader implements ResourceLoader {

    private final String _basePath;

    public BaseResourceLoader(String basePath) {
        _basePath = basePath;
    }

    @Override
    public String getBasePath() {
        return _basePath;
    }

    /**
     * Returns null when the resource is absent.
     */
    @Override
    public URL getResourceUrl(String resource) {
        // Example: "/com/albevan/" + "/img.png" gives "/com/albevan//img.png", collapsed to
        // "/com/albevan/img.png". Doubled slashes inside the name collapse too.
        String path = (_basePath + resource).replace("//", "/");
        return getClass().getResource(path);
    }
}
