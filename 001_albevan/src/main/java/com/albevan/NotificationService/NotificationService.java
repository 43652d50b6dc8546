package com.albevan.NotificationService;

/**
 * Identity notification service use to publish message reveiving from the robot.
 * It handle a pool of subscribers that will be notified when a new message
 * arrives to the publish function.
 *
 * The service can be extended to support both 'publish' call from a rpc-server
 * or from a delegated publisher by specifying the delegate.
 *
 */
public interface NotificationService extends Publisher {

    /**
     * Subscribers added here are notified, in order of addition, of every message that reaches
     * publish.
     */
    void addSubscriber(Subscriber receiver);

    void deleteSubscriber(Subscriber receicer);

    <T> void publish(String field, T data, Publisher delegate);

    /**
     * Lets the delegate emit its own setup, such as declaring the script-side handle that later
     * publish calls use.
     */
    void init(Publisher delegate);

}
