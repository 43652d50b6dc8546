// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain;

public interface SoftwareVersion {
    int getMajorVersion();

    int getMinorVersion();

    int getBugfixVersion();

    int getBuildNumber();
}
