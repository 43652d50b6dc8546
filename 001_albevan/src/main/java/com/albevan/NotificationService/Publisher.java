/*
 * Receives published field and value pairs after an optional one-time init.
 */
package com.albevan.NotificationService;

public interface Publisher {

    <T> void publish(String field, T message);

    void init();
}
