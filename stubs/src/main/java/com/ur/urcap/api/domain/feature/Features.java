// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.feature;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.util.Filter;
import java.util.Collection;

/** What {@code URCapAPI.getFeatures()} returns: the installation's geometric features. */
public interface Features {
    Collection<Feature> getGeomFeatures(Filter<Feature> filter);

    <T extends Feature> Collection<T> getGeomFeatures(Class<T> featureType);
}
