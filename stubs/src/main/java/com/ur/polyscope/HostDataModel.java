// Stand-in for PolyScope's per-node data model (Universal Robots' URCap host): a typed key/value store kept with the program.
package com.ur.polyscope;

import com.ur.urcap.api.domain.data.DataModel;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.LinkedHashMap;

/** Values are stored boxed (arrays copied); a value stored with another type than the one asked for gives the default. */
public class HostDataModel implements DataModel, Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, Object> _values = new LinkedHashMap<String, Object>();

    private synchronized Object read(String key, Class<?> type, Object defaultValue) {
        Object value = _values.get(key);
        return type.isInstance(value) ? copy(value) : defaultValue;
    }

    private synchronized void write(String key, Object value) {
        if (value == null) {
            _values.remove(key);
        } else {
            _values.put(key, copy(value));
        }
    }

    private static Object copy(Object value) {
        if (!value.getClass().isArray()) {
            return value;
        }
        int length = Array.getLength(value);
        Object copy = Array.newInstance(value.getClass().getComponentType(), length);
        System.arraycopy(value, 0, copy, 0, length);
        return copy;
    }

    public boolean get(String key, boolean defaultValue) { return (Boolean) read(key, Boolean.class, defaultValue); }
    public int get(String key, int defaultValue) { return (Integer) read(key, Integer.class, defaultValue); }
    public long get(String key, long defaultValue) { return (Long) read(key, Long.class, defaultValue); }
    public float get(String key, float defaultValue) { return (Float) read(key, Float.class, defaultValue); }
    public double get(String key, double defaultValue) { return (Double) read(key, Double.class, defaultValue); }
    public String get(String key, String defaultValue) { return (String) read(key, String.class, defaultValue); }
    public boolean[] get(String key, boolean[] defaultValue) { return (boolean[]) read(key, boolean[].class, defaultValue); }
    public int[] get(String key, int[] defaultValue) { return (int[]) read(key, int[].class, defaultValue); }
    public long[] get(String key, long[] defaultValue) { return (long[]) read(key, long[].class, defaultValue); }
    public float[] get(String key, float[] defaultValue) { return (float[]) read(key, float[].class, defaultValue); }
    public double[] get(String key, double[] defaultValue) { return (double[]) read(key, double[].class, defaultValue); }
    public String[] get(String key, String[] defaultValue) { return (String[]) read(key, String[].class, defaultValue); }

    public void set(String key, boolean value) { write(key, value); }
    public void set(String key, int value) { write(key, value); }
    public void set(String key, long value) { write(key, value); }
    public void set(String key, float value) { write(key, value); }
    public void set(String key, double value) { write(key, value); }
    public void set(String key, String value) { write(key, value); }
    public void set(String key, boolean[] value) { write(key, value); }
    public void set(String key, int[] value) { write(key, value); }
    public void set(String key, long[] value) { write(key, value); }
    public void set(String key, float[] value) { write(key, value); }
    public void set(String key, double[] value) { write(key, value); }
    public void set(String key, String[] value) { write(key, value); }

    public synchronized boolean isSet(String key) {
        return _values.containsKey(key);
    }

    public synchronized boolean remove(String key) {
        return _values.remove(key) != null;
    }

    @Override
    public synchronized String toString() {
        return _values.keySet().toString();
    }
}
