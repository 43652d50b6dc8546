/*
 * Callback through which a subscriber receives each published field and value.
 */
package com.albevan.NotificationService;

public interface Subscriber {

    <T> void notify(String field, T data);
}
