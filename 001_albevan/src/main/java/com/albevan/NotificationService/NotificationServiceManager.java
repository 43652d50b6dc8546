/*
 * Supplies the NotificationService that callers should use, or throws when none is available.
 */
package com.albevan.NotificationService;

public interface NotificationServiceManager {

    NotificationService getService() throws Exception;
}
