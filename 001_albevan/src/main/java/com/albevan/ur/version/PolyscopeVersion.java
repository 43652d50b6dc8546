/*
 * Formats the software version reported by the URCap API as major.minor.bugfix.build. The API is
 * asked again on every toString call, so the text follows what it currently reports.
 */
package com.albevan.ur.version;

import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.URCapAPI;

public class PolyscopeVersion {
    
    private final URCapAPI _urcapApi;
    
    public PolyscopeVersion(URCapAPI urcapApi) {
        _urcapApi = urcapApi;
    }

    @Override
    public String toString() {
        // ex: 2.0.1.23652
        SoftwareVersion polyscopeVersion = _urcapApi.getSoftwareVersion();
        return polyscopeVersion.getMajorVersion() + "." 
                + polyscopeVersion.getMinorVersion() + "." 
                + polyscopeVersion.getBugfixVersion() + "."
                + polyscopeVersion.getBuildNumber();
    }
    
}
