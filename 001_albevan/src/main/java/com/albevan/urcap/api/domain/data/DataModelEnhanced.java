package com.albevan.urcap.api.domain.data;

import com.ur.urcap.api.domain.data.DataModel;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * DataModel decorator that passes every call through and adds fragmented storage for long strings.
 */
public class DataModelEnhanced implements DataModel
{
    private static final String FRAGMENT_NUMBER_SUFFIX = "_fragment_number";
    private static final String FRAGMENT_LENGTH_SUFFIX = "_fragment_length";
    private final DataModel _innerModel;

    public DataModelEnhanced(DataModel innerModel)
    {
        _innerModel = innerModel;
    }

    @Override
    public boolean get(String key, boolean defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public int get(String key, int defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public long get(String key, long defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public float get(String key, float defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public double get(String key, double defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public String get(String key, String defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public boolean[] get(String key, boolean[] defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public int[] get(String key, int[] defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public long[] get(String key, long[] defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public float[] get(String key, float[] defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public double[] get(String key, double[] defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public String[] get(String key, String[] defaultValue)
    {
        return _innerModel.get(key, defaultValue);
    }

    @Override
    public void set(String key, boolean value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, int value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, long value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, float value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, double value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, String value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, boolean[] value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, int[] value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, long[] value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, float[] value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, double[] value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public void set(String key, String[] value)
    {
        _innerModel.set(key, value);
    }

    @Override
    public boolean isSet(String key)
    {
        return _innerModel.isSet(key);
    }

    @Override
    public boolean remove(String key)
    {
        return _innerModel.remove(key);
    }

    /**
     * Store a string into fragments in the data model. The default DataModel implementation
     * cannot always store big Strings.
     *
     * @param fragmentLength fragment size in bytes; 0 or negative values store nothing
     */
    public void setFragments(String keyPrefix, String value, int fragmentLength)
    {
        // An empty string removes the stored fragments and writes nothing, not even the count keys,
        // so getFragments then falls back to the plain key or the default.
        if(value.isEmpty())
        {
            removeFragments(keyPrefix);
            return;
        }

        if(fragmentLength <= 0)
        {
            // Negative or zero chunk size not supported
            return;
        }

        int fragmentOffset = 0;
        int fragmentNumber = 1;
        // Splitting works on bytes in the platform charset; a fragment ends before a multi-byte
        // character that would straddle its boundary, so each fragment decodes on its own.
        byte[] valueBytes = value.getBytes();

        // Strict less-than keeps a trailing full fragment for the final write: 10 bytes at length
        // 4 gives fragments of 4, 4 and 2, with N = 3.
        while(fragmentOffset + fragmentLength < valueBytes.length)
        {
            String key = keyPrefix + "_" + String.valueOf(fragmentNumber);
            byte[] fragment = Arrays.copyOfRange(valueBytes, fragmentOffset, fragmentOffset + fragmentLength);
            while(fragment.length > 1 && !Arrays.equals(new String(fragment).getBytes(), fragment))
            {
                fragment = Arrays.copyOf(fragment, fragment.length - 1);
            }
            _innerModel.set(key , new String(fragment));

            fragmentOffset = fragmentOffset + fragment.length;
            fragmentNumber = fragmentNumber + 1;
        }

        // Final set of the rest of the data.
        _innerModel.set(keyPrefix + "_" + String.valueOf(fragmentNumber),
                new String(Arrays.copyOfRange(valueBytes, fragmentOffset, valueBytes.length)));

        // Written after every fragment, so the count always matches the fragments just stored.
        _innerModel.set(keyPrefix + FRAGMENT_NUMBER_SUFFIX, fragmentNumber);
        _innerModel.set(keyPrefix + FRAGMENT_LENGTH_SUFFIX, fragmentLength);
    }

    /**
     * Retrieve a stored large object from a DataModel
     *
     * @return The large object reconstructed from all the fragments, the plain value stored under keyPrefix
     * if no fragments exist, or defaultValue if neither is set
     */
    public String getFragments(String keyPrefix, String defaultValue)
    {
        // The fragment count key takes priority over a plain value stored under keyPrefix itself.
        if(_innerModel.isSet(keyPrefix + FRAGMENT_NUMBER_SUFFIX))
        {
            int fragmentNumber = _innerModel.get(keyPrefix + FRAGMENT_NUMBER_SUFFIX, 0);
            int fragmentLength = _innerModel.get(keyPrefix + FRAGMENT_LENGTH_SUFFIX, 0);

            // The buffer starts at count times length and grows for a fragment that encodes to more
            // bytes than the length.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(fragmentNumber * fragmentLength);

            for(int i=0; i< fragmentNumber; i++)
            {
                // A missing fragment reads as "" and is skipped quietly, so the result is shorter
                // rather than an error.
                String fragment = _innerModel.get(keyPrefix + "_" + String.valueOf(i+1), "");
                buffer.write(fragment.getBytes(), 0, fragment.getBytes().length);
            }

            return new String(buffer.toByteArray());
        }
        else if(_innerModel.isSet(keyPrefix))
        {
            return this.get(keyPrefix, defaultValue);
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * Remove a large stored object from a DataModel
     */
    public void removeFragments(String keyPrefix)
    {
        // Only fragmented storage is removed; a plain value under keyPrefix is left as it is.
        if(_innerModel.isSet(keyPrefix + FRAGMENT_NUMBER_SUFFIX))
        {
            int fragmentNumber = _innerModel.get(keyPrefix + FRAGMENT_NUMBER_SUFFIX, 0);

            // Removes fragments N down to 1, then the count and length keys.
            while(fragmentNumber > 0)
            {
                String key = keyPrefix + "_" + String.valueOf(fragmentNumber);
                _innerModel.remove(key);
                fragmentNumber--;
            }

            _innerModel.remove(keyPrefix + FRAGMENT_NUMBER_SUFFIX);
            _innerModel.remove(keyPrefix + FRAGMENT_LENGTH_SUFFIX);
        }
    }
}
