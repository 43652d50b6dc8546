/*
 * These tests run an embedded Felix OSGi framework for each test, with its storage in a temporary
 * folder. They hand its bundle context to NotificationServiceManagerImpl so the manager can look
 * up a registered NotificationService. One test registers the XML-RPC service and has
 * DelegateURPPublisher write robot script lines into a list-backed ScriptWriter. It then plays the
 * robot's side: it takes the server URL from the first script line, sends the same publish call
 * over XML-RPC, and checks that the subscriber heard it. The other test checks the line written
 * when no service is registered.
 */
package com.albevan.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.albevan.NotificationService.impl.DelegateURPPublisher;
import com.albevan.NotificationService.impl.NotificationServiceManagerImpl;
import com.albevan.NotificationService.impl.NotificationServiceXmlRpc;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.felix.framework.Felix;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.ServiceRegistration;

public class NotificationServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Felix felix;
    /**
     * Holds every written line in call order; the tests read lines by index, so the order of the
     * writer calls decides which index holds which line.
     */
    private final List<String> script = new ArrayList<String>();
    /** Collects what the publisher writes, as a program node's script would hold it. */
    private final ScriptWriter writer = new ScriptWriter() {
        public void appendLine(String line) { script.add(line); }
        public void appendRaw(String text) { script.add(text); }
        public void writeChildren() { }
        // Assignments are recorded as "variable = expression", the text form that the URL pattern
        // in the first test matches.
        public void assign(String variable, String expression) { script.add(variable + " = " + expression); }
    };

    @Before
    public void startFramework() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        // A fresh temporary cache per run means no bundle state is left over from an earlier run.
        config.put("org.osgi.framework.storage", folder.getRoot().getPath());
        felix = new Felix(config);
        felix.start();
        // The context is set through a static setter, so it is shared state; each test rebinds it
        // to the framework just started for it.
        NotificationServiceManagerImpl.setBundleContext(felix.getBundleContext());
    }

    @After
    public void stopFramework() throws Exception {
        felix.stop();
        // The wait is bounded at 5 s so a framework that fails to stop cannot hang the suite.
        felix.waitForStop(5000);
    }

    @Test
    public void aScriptsPublishCallReachesTheSubscribersOfTheRegisteredService() throws Exception {
        NotificationServiceXmlRpc service = new NotificationServiceXmlRpc();
        ServiceRegistration<?> registration = felix.getBundleContext()
                .registerService(NotificationService.class.getName(), service, null);
        // The manager finds the service through the bundle context set in startFramework, not
        // through a reference passed to it.
        assertSame(service, NotificationServiceManagerImpl.getInstance().getService());

        final List<String> received = new ArrayList<String>();
        service.addSubscriber(new Subscriber() {
            public <T> void notify(String field, T data) { received.add(field + "=" + data); }
        });
        // init writes the handle line first, so the publish line lands at index 1 and the URL line
        // stays at index 0.
        DelegateURPPublisher.init(writer);
        DelegateURPPublisher.publish("force", 3.5, writer);
        assertEquals("logging_service.publish(\"force\", 3.5)", script.get(1));

        // The server runs only for the XML-RPC leg; the finally block stops it and unregisters the
        // service even when an assertion fails.
        service.start();
        try {
            // What the robot runs: the handle's URL from the script, then the publish call.
            Matcher url = Pattern.compile("logging_service = rpc_factory\\(\"xmlrpc\",\"(.*)\"\\)").matcher(script.get(0));
            assertTrue(script.get(0), url.matches());
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL(url.group(1)));
            config.setEnabledForExtensions(true); // the server answers a void call with <ex:nil/>
            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);
            client.execute("publish", new Object[] {"force", 3.5});
        } finally {
            service.stop();
            registration.unregister();
        }
        // There is exactly one entry, so the publish call at the script-writing step only wrote
        // text and did not notify anyone; the double 3.5 prints as "3.5".
        assertEquals("[force=3.5]", received.toString());
    }

    @Test
    public void withoutARegisteredServiceTheScriptSaysWhy() {
        // Neither init nor a registration happens here, so the explanatory message is the first
        // and only line.
        DelegateURPPublisher.publish("force", 3.5, writer);
        assertEquals("textmsg(\"Notification service unavailable\", \"No notification service is registered\")", script.get(0));
    }
}
