/*
 * Makes the XML-RPC mapping dispatch every request to one object given at construction. The single
 * inner factory ignores the request it is given and returns that object.
 */
package com.albevan.ur.xmlrcp.server;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

class URScriptReporterRequestProcessorFactoryFactory implements RequestProcessorFactoryFactory {

    private final RequestProcessorFactoryFactory.RequestProcessorFactory factory;

    private final Object reporter;

    public URScriptReporterRequestProcessorFactoryFactory(Object reporter) {
        this.factory = new URScriptReporterRequestProcessorFactory();
        this.reporter = reporter;
    }

    @Override
    public RequestProcessorFactory getRequestProcessorFactory(Class type) throws XmlRpcException {
        // The class argument is ignored, so all handler types share one factory and one target
        // object.
        return factory;
    }

    private class URScriptReporterRequestProcessorFactory implements RequestProcessorFactoryFactory.RequestProcessorFactory {

        @Override
        public Object getRequestProcessor(XmlRpcRequest xrr) throws XmlRpcException {
            return reporter;
        }
    }
}
