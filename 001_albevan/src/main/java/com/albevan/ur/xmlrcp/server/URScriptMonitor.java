/*
 * Runs an XML-RPC web server whose methods are served by a given object. The public constructor
 * and the Builder wire the same chain: a simple-name handler mapping with void methods enabled and
 * pass-through type conversion, a type factory that refuses the serializable extension element,
 * extensions turned on, and content length required. start, stop and getPort delegate to the web
 * server.
 */
package com.albevan.ur.xmlrcp.server;

import com.albevan.ur.URScriptReporter;

import java.io.IOException;
import java.util.logging.Logger;

import org.apache.ws.commons.util.NamespaceContextImpl;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.serializer.SerializableSerializer;
import org.apache.xmlrpc.serializer.XmlRpcWriter;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

public class URScriptMonitor {

    public static final Logger LOG = Logger.getLogger(SimpleNameHandlerMapping.class.getName());

    private final WebServer webServer;

    URScriptReporter reporter;

    public URScriptMonitor(URScriptReporter reporter, int port) throws XmlRpcException {
        this.reporter = reporter;
        SimpleNameHandlerMapping mapping = new SimpleNameHandlerMapping();
        // The factory returns this same reporter for every request, so all calls run on one
        // instance.
        mapping.setRequestProcessorFactoryFactory(new URScriptReporterRequestProcessorFactoryFactory(reporter));
        // Lets handler methods declared void be exposed over XML-RPC.
        mapping.setVoidMethodEnabled(true);
        mapping.setTypeConverterFactory(new TypeConverterURScriptFactory());
        // Registers URScriptReporter's public methods under its full class name; the mapping also
        // resolves calls that use only the method name.
        mapping.addHandler(URScriptReporter.class);
        webServer = new WebServer(port);
        final XmlRpcServer server = webServer.getXmlRpcServer();
        server.setHandlerMapping(mapping);
        // Replaces the server's type factory so that the serializable extension element gets no
        // parser, even though extensions are enabled just below.
        excludeSerializableParser(server);
        XmlRpcServerConfigImpl config = (XmlRpcServerConfigImpl) server.getConfig();
        config.setEnabledForExtensions(true);
        // With content length not optional, a Content-Length header may not be omitted, as the
        // XML-RPC specification demands.
        config.setContentLengthOptional(false);
        server.setConfig(config);
    }

    /**
     * Used only by the Builder; on this path the reporter field stays null.
     */
    private URScriptMonitor(WebServer webServer) {
        this.webServer = webServer;
    }

    private static void excludeSerializableParser(final XmlRpcServer server) {
        server.setTypeFactory(new TypeFactoryImpl(server) {
            @Override
            public TypeParser getParser(XmlRpcStreamConfig pConfig, NamespaceContextImpl pContext, String pURI, String pLocalName) {
                // Both the extensions namespace and the serializable tag must match, so all other
                // extension types still parse normally.
                if (XmlRpcWriter.EXTENSIONS_URI.equals(pURI) && SerializableSerializer.SERIALIZABLE_TAG.equals(pLocalName)) {
                    return null;
                }
                return super.getParser(pConfig, pContext, pURI, pLocalName);
            }
        });
    }

    public void start() throws IOException {
        webServer.start();
    }

    public void stop() {
        webServer.shutdown();
    }

    /**
     * When the port given was 0, this reports the port the server actually uses.
     */
    public int getPort() {
        return webServer.getPort();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects handlers on one mapping plus a port, then build wires the server the same way the
     * public constructor does.
     */
    public static class Builder {

        private final SimpleNameHandlerMapping mapping;

        /**
         * The default of 0 is passed to WebServer as is; call getPort on the monitor to learn the
         * real port.
         */
        private int port = 0;

        public Builder() {
            mapping = new SimpleNameHandlerMapping();            
            mapping.setVoidMethodEnabled(true);
            mapping.setTypeConverterFactory(new TypeConverterURScriptFactory());
        }

        public URScriptMonitor build() {
            WebServer webServer = new WebServer(port);
            XmlRpcServer server = webServer.getXmlRpcServer();

            server.setHandlerMapping(mapping);
            excludeSerializableParser(server);

            XmlRpcServerConfigImpl config = (XmlRpcServerConfigImpl) server.getConfig();
            config.setEnabledForExtensions(true);

            config.setContentLengthOptional(false);
            server.setConfig(config);
            // The monitor built here has no reporter; requests go to the objects passed to
            // addHandler.
            return new URScriptMonitor(webServer);
        }

        public Builder addHandler(Class iface, Object obj) throws XmlRpcException {
            // Set before addHandler, so the processor factory is already in place when the
            // interface's methods are registered.
            mapping.setRequestProcessorFactoryFactory(new URScriptReporterRequestProcessorFactoryFactory(obj));
            mapping.addHandler(iface);
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

    }

}
