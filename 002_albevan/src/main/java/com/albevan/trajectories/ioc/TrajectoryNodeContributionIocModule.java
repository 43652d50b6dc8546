/*
 * Guice module for a program node contribution that keeps the base module's bindings and adds
 * SensorInstallationData built over the same DataModel, so injected classes such as
 * ExternalFTSensor read and write that model.
 */
package com.albevan.trajectories.ioc;

import com.albevan.ioc.NodeContributionIocModule;
import com.albevan.trajectories.urcap.model.SensorInstallationData;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

public class TrajectoryNodeContributionIocModule extends NodeContributionIocModule {
    private final DataModel _model;

    public TrajectoryNodeContributionIocModule(URCapAPI api, DataModel model) {
        super(api, model);
        _model = model;
    }

    @Override
    protected void configure() {
        // Called first so the parent's bindings exist alongside the one added here.
        super.configure();

        // Binds the sensor installation data for this model as an injectable singleton.
        bind(SensorInstallationData.class).toInstance(new SensorInstallationData(_model));
    }
}
