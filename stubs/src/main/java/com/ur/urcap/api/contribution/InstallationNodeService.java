// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import java.io.InputStream;

public interface InstallationNodeService {
    String getTitle();

    InputStream getHTML();

    InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model);
}
