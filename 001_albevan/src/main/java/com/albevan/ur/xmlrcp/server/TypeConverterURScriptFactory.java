/*
 * Supplies the XML-RPC layer with converters that accept numbers, booleans, strings, object arrays
 * and HashMaps and hand them on unchanged in both directions.
 */
package com.albevan.ur.xmlrcp.server;

import java.util.HashMap;

import org.apache.xmlrpc.common.TypeConverter;
import org.apache.xmlrpc.common.TypeConverterFactory;

/**
 * simple class to convert object for ur script
 * objects are passed through unchanged
 */
class TypeConverterURScriptFactory implements TypeConverterFactory {

    @Override
    public TypeConverter getTypeConverter(Class pClass) {
        return new TypeConverterURScript(pClass);
    }

    private static class TypeConverterURScript implements TypeConverter {

        private final Class pClass;

        public TypeConverterURScript(Class clazz) {
            pClass = clazz;
        }

        /**
         * Any other value, including null, is rejected. A subclass of HashMap passes the check,
         * but other Map types do not.
         */
        @Override
        public boolean isConvertable(Object obj) {
            if (obj instanceof Number) {
                return true;
            }
            if (obj instanceof Boolean) {
                return true;
            }
            if (obj instanceof String) {
                return true;
            }
            if (obj instanceof Object[]) {
                return true;
            }
            if (obj instanceof HashMap) {
                return true;
            }

            return false;
        }

        @Override
        public Object convert(Object pObject) {
            return pObject;
        }

        @Override
        public Object backConvert(Object result) {
            return result;
        }

    }

}
