package com.albevan.ioc;

import com.google.inject.AbstractModule;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * Binds the API and data model of one node, for a child injector created per node contribution.
 */
public class NodeContributionIocModule extends AbstractModule {
    private final URCapAPI _api;
    private final DataModel _model;

    public NodeContributionIocModule(URCapAPI api, DataModel model) {
        _api = api;
        _model = model;
    }

    @Override
    protected void configure() {
        // toInstance binds these exact objects, so every injection in the child injector shares
        // the same API and model.
        bind(URCapAPI.class).toInstance(_api);
        bind(DataModel.class).toInstance(_model);
    }
}
