// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.value;

/** A TCP pose; {@code toString()} gives its URScript form {@code p[x,y,z,rx,ry,rz]}. */
public interface Pose {
    double[] toArray();
}
