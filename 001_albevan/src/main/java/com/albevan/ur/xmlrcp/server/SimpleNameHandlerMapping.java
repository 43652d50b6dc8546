package com.albevan.ur.xmlrcp.server;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.server.AbstractReflectiveHandlerMapping;

/**
 * Registers a class's public methods under its fully qualified class name.
 */
class SimpleNameHandlerMapping extends AbstractReflectiveHandlerMapping {

    public static final Logger LOG = Logger.getLogger(SimpleNameHandlerMapping.class.getName());

    public void addHandler(Class pClass) throws XmlRpcException {
        registerPublicMethods(pClass.getName(), pClass);
    }

    /**
     * returns the corresponding Handler for the name given to the method getHandler
     * allows to e.g. call methods with name not in canonical java format
     * @param handler_name full or simple method name
     * @return the matching handler
     * @throws XmlRpcException if no handler matches
     */
    @Override
    public XmlRpcHandler getHandler(String handler_name) throws XmlRpcException {
        XmlRpcHandler handler = null;
        try {
            handler = super.getHandler(handler_name);
        } catch (XmlRpcException ex) {
            String method_name = "";
            // With no registered methods there is nothing to fall back on.
            if (getListMethods().length == 0) {
                LOG.log(Level.FINE, "getListMethods().length = 0");
                throw ex;
            }
            for (String cannonical_name : getListMethods()) {
                // try to find handler in list
                String[] cannonical_split = cannonical_name.split("\\."); 
                if (cannonical_split.length <= 0) { 
                    URScriptMonitor.LOG.log(Level.FINE, "cannonical_split.length > 0", ex);
                    throw ex;
                }
                method_name = cannonical_split[cannonical_split.length - 1];
                if (method_name.equals(handler_name)) {
                    handler = super.getHandler(cannonical_name);
                }
            }
            if (handler == null) {
                LOG.log(Level.FINE, "can't find handler for " + handler_name, ex);
                throw ex;
            }
        }
        return handler;
    }
}
