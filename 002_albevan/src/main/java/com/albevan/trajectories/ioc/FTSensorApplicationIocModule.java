/*
 * Guice module for the sensor application: it generates the SensorDriverClient factory, supplies
 * the named robot address string, and routes requests for a Realtime-annotated SocketProvider to
 * RealtimeClientSocketProvider.
 */
package com.albevan.trajectories.ioc;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Names;
import com.albevan.net.socket.SocketProvider;
import com.albevan.trajectories.ioc.factory.SensorDriverClientFactory;
import com.albevan.ur.socket.Realtime;
import com.albevan.ur.socket.RealtimeClientSocketProvider;

public class FTSensorApplicationIocModule extends AbstractModule {

    @Override
    protected void configure() {

        // Guice assisted inject builds the factory's implementation. Only the socket timeout is
        // passed at call time.
        install(new FactoryModuleBuilder().build(SensorDriverClientFactory.class));

        // Supplies this value to every injection point marked @Named("ROBOT_IP_ADDRESS").
        bindConstant()
            .annotatedWith(Names.named("ROBOT_IP_ADDRESS"))
            .to("127.0.0.1");

        bind(SocketProvider.class)
            .annotatedWith(Realtime.class)
            .to(RealtimeClientSocketProvider.class);
    }
}
