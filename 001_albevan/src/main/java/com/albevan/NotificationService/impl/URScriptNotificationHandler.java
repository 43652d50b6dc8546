/*
 * Passes each published key and value to the subscribers in list order. It keeps the list it was
 * given rather than a copy, so later changes to that list are seen. An exception thrown by one
 * subscriber stops delivery to the rest.
 */
package com.albevan.NotificationService.impl;

import com.albevan.NotificationService.Publisher;
import com.albevan.NotificationService.Subscriber;

import java.util.List;

public class URScriptNotificationHandler implements Publisher {

    private final List<Subscriber> subscribers;

    public URScriptNotificationHandler(List<Subscriber> subscribers) {
        this.subscribers = subscribers;
    }

    @Override
    public void init() {
    }

    @Override
    public <T> void publish(String key, T value) {
        for (Subscriber receiver : subscribers) {
            receiver.notify(key, value);
        }
    }
}
