/*
 * Runs the notification hub. The constructor registers a URScriptNotificationHandler under the
 * Publisher interface on a monitor at port 4747. That handler shares this class's subscriber list,
 * so publish calls arriving through the monitor, or made locally, reach each subscriber present at
 * that moment. The overloads taking a delegate skip the subscribers and only forward to the given
 * Publisher.
 */
package com.albevan.NotificationService.impl;

import com.albevan.NotificationService.NotificationService;
import com.albevan.NotificationService.Publisher;
import com.albevan.NotificationService.Subscriber;
import com.albevan.ur.xmlrcp.server.URScriptMonitor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;

public class NotificationServiceXmlRpc implements NotificationService {

    private static final Logger log = Logger.getLogger(NotificationServiceXmlRpc.class.getName());
    private final URScriptMonitor monitor;
    /**
     * Copy-on-write lets subscribers be added or removed while the handler is iterating, because
     * each iteration walks a snapshot.
     */
    private final List<Subscriber> receivers = new CopyOnWriteArrayList<Subscriber>();
    private final Publisher callback_handler = new URScriptNotificationHandler(receivers);

    public NotificationServiceXmlRpc() throws XmlRpcException {
        monitor = URScriptMonitor.builder()
                .addHandler(Publisher.class, callback_handler)
                .setPort(4747)
                .build();
    }

    @Override
    public void addSubscriber(Subscriber receiver) {
        receivers.add(receiver);
    }

    @Override
    public void deleteSubscriber(Subscriber receicer) {
        receivers.remove(receicer);
    }

    @Override
    public <T> void publish(String field, T data) {
        callback_handler.publish(field, data);
    }

    @Override
    public <T> void publish(String field, T data, Publisher delegate) {
        delegate.publish(field, data);
    }

    @Override
    public void init() {
    }

    @Override
    public void init(Publisher delegate) {
        delegate.init();
    }

    public void start() throws IOException {
        monitor.start();
    }

    public void stop() {
        monitor.stop();
    }
}
