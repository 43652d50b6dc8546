package com.albevan.resource;

import java.net.URL;

/**
 * Finds resources in the class path below a base path.
 */
public interface ResourceLoader {

    String getBasePath();

    /**
     * resource is resolved relative to getBasePath().
     */
    URL getResourceUrl(String resource);
}
