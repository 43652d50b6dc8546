// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.ui.component;

public interface InputEvent {
    enum EventType {
        ON_CHANGE, ON_PRESSED, ON_RELEASED
    }

    EventType getEventType();
}
