/*
 * Finds the NotificationService registered in the OSGi framework. setBundleContext must run before
 * getInstance or getService; while the static context is null, checkNotNull makes both throw
 * NullPointerException. getInstance lazily creates one shared manager. getService queries every
 * reference registered under the interface name and returns the first one, throwing a translated
 * Exception when there are none.
 */
package com.albevan.NotificationService.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.albevan.NotificationService.NotificationService;
import com.albevan.NotificationService.NotificationServiceManager;
import com.albevan.i18n.UrcapExtI18nManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class NotificationServiceManagerImpl implements NotificationServiceManager {

    private static final Logger LOG = Logger.getLogger(NotificationServiceManagerImpl.class.getName());
    private static BundleContext bundleContext = null;
    private static NotificationServiceManager manager = null;

    public static void setBundleContext(BundleContext bundleContext) {
        NotificationServiceManagerImpl.bundleContext = bundleContext;
    }

    public static NotificationServiceManager getInstance() {
        // The context is checked on every call, so this fails even after the singleton exists if
        // the context was set back to null.
        Preconditions.checkNotNull(bundleContext);
        if (manager == null) {
            manager = new NotificationServiceManagerImpl();
        }
        return manager;
    }

    @Override
    public NotificationService getService() throws Exception {
        Preconditions.checkNotNull(bundleContext);
        List<NotificationService> services = getServices(bundleContext);

        if (services.isEmpty()) {
            throw new Exception(UrcapExtI18nManager.translate("NotificationService.Manager.NotFound"));
        } else {
            // With several registrations, only the first element of the reference array is used.
            return services.get(0);
        }
    }

    private List<NotificationService> getServices(BundleContext context) {

        List<NotificationService> services = new ArrayList<NotificationService>();
        ServiceReference[] serviceRefs = null;

        try {
            // A null filter matches every service registered under the interface name. OSGi
            // returns null rather than an empty array when nothing matches, which is why both
            // checks below are needed.
            serviceRefs = context.getServiceReferences(NotificationService.class.getName(), null);
        } catch (InvalidSyntaxException ex) {
            return Lists.newArrayList();
        }
        if (serviceRefs == null) {
            return Lists.newArrayList();
        }
        if (serviceRefs.length == 0) {
            return Lists.newArrayList();
        }

        for (ServiceReference ref : serviceRefs) {
            services.add((NotificationService) bundleContext.getService(ref));
        }

        return services;

    }

    private NotificationServiceManagerImpl() {

    }
}
