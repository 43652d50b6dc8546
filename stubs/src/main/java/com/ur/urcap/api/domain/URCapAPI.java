// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.feature.Features;
import com.ur.urcap.api.domain.function.FunctionModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;

public interface URCapAPI {
    ProgramModel getProgramModel();

    <T extends InstallationNodeContribution> T getInstallationNode(Class<T> installationType);

    RobotModel getRobotModel();

    SoftwareVersion getSoftwareVersion();

    FunctionModel getFunctionModel();

    Features getFeatures();

    UserInteraction getUserInteraction();
}
