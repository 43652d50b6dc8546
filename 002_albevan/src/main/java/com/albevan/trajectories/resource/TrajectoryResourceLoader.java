/*
 * Base resource loader rooted at the trajectories package resource path, reachable both through
 * injection and through a lazily created shared instance.
 */
package com.albevan.trajectories.resource;

import com.google.inject.Inject;
import com.albevan.resource.BaseResourceLoader;

public class TrajectoryResourceLoader extends BaseResourceLoader {
    /**
     * Ends with a separator so subfolders such as image/ can be appended directly.
     */
    public static final String RESOURCE_PATH = "/com/albevan/trajectories/";
    private static TrajectoryResourceLoader _INSTANCE;

    public static TrajectoryResourceLoader getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new TrajectoryResourceLoader();
        }

        return _INSTANCE;
    }

    @Inject
    @SuppressWarnings("initialization")
    public TrajectoryResourceLoader() {
        super(RESOURCE_PATH);
    }
}
