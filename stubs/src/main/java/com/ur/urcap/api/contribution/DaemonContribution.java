// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.contribution;

import java.net.URL;

public interface DaemonContribution {
    enum State {
        RUNNING, STOPPED, ERROR
    }

    void installResource(URL url);

    void start();

    void stop();

    State getState();
}
