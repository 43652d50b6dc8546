package com.albevan.resource;

import com.google.inject.Inject;

/**
 * Resolves the library's resources, under its root package in the class path.
 */
public class UrcapExtResourceLoader extends BaseResourceLoader {
    /**
     * Absolute and ending with "/", as BaseResourceLoader requires.
     */
    public static final String RESOURCE_PATH = "/com/albevan/";
    /**
     * Lazy singleton without synchronization, used where injection is not available.
     */
    private static UrcapExtResourceLoader _INSTANCE;

    public static UrcapExtResourceLoader getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new UrcapExtResourceLoader();
        }

        return _INSTANCE;
    }

    @Inject
    public UrcapExtResourceLoader() {
        // Every instance, injected or from getInstance, resolves against RESOURCE_PATH.
        super(RESOURCE_PATH);
    }
}
