/*
 * Turns notification calls into lines of robot script. The static helpers look up the registered
 * NotificationService through the manager and pass it a new instance bound to the given
 * ScriptWriter. The service then calls init or publish on that instance, which appends the script
 * text. The init line must come before any publish line, since it creates the variable those lines
 * call.
 */
package com.albevan.NotificationService.impl;

import com.albevan.NotificationService.NotificationService;
import com.albevan.NotificationService.NotificationServiceManager;
import com.albevan.NotificationService.Publisher;
import com.albevan.i18n.UrcapExtI18nManager;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.logging.Logger;

public class DelegateURPPublisher implements Publisher {

    private static final Logger LOG = Logger.getLogger(DelegateURPPublisher.class.getName());
    private static final String SERVICE_NAME = "logging_service";
    private final ScriptWriter _writer;

    public DelegateURPPublisher(ScriptWriter writer) {
        _writer = writer;
    }

    @Override
    public void init() {
        LOG.entering(this.getClass().getName(), "init");
        // Port 4747 is the port the monitor in NotificationServiceXmlRpc listens on, so the
        // generated script calls back into this process.
        _writer.assign(SERVICE_NAME, "rpc_factory(\"xmlrpc\",\"http://127.0.0.1:4747\")");
    }

    @Override
    public <T> void publish(String field, T data) {
        LOG.entering(this.getClass().getName(), "publish");
        // data is inserted through its string form without quotes, so it must already be a valid
        // script expression; field "pose" with data 3 gives logging_service.publish("pose", 3).
        String command = SERVICE_NAME + "." + "publish"
                + "(\"" + field + "\", "
                + "" + data + ")";
        _writer.appendLine(command);
    }

    public static <T> void publish(String field, T data, ScriptWriter writer) {
        NotificationServiceManager manager = NotificationServiceManagerImpl.getInstance();
        try {
            NotificationService service = manager.getService();
            service.publish(field, data, new DelegateURPPublisher(writer));
            
        } catch (Exception ex) {
            // When no service is registered or the lookup fails, a textmsg line with the
            // translated text and the exception message is written instead of rethrowing, so
            // script generation goes on.
            writer.appendLine("textmsg(\""
                    + UrcapExtI18nManager.translate("NotificationService.URPPublisher.Unavalaible")
                    + "\", \"" + ex.getMessage() + "\")");
        }

    }

    public static void init(ScriptWriter writer) {
        NotificationServiceManager manager = NotificationServiceManagerImpl.getInstance();
        try {
            NotificationService service = manager.getService();
            service.init(new DelegateURPPublisher(writer));
        } catch (Exception ex) {
            writer.appendLine("textmsg(\""
                    + UrcapExtI18nManager.translate("NotificationService.URPPublisher.Unavalaible")
                    + "\", \"" + ex.getMessage() + "\")");
        }

    }

}
