package com.albevan.ur.version;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.util.Iterator;

/**
 *
 * Represents immutable version number.
 * 
 */

public class Version {
    
    private static final String SEPARATOR = ".";
    
    private final Iterable<String> _versionString;
    
    public Version(final String versionString) {
        // The parts are kept as split strings; isGreaterThan compares the numeric ones as numbers.
        _versionString = Splitter.on(SEPARATOR).split(versionString);
    }

    @Override
    public String toString() {
        return Joiner.on(SEPARATOR).join(_versionString);
    }
    
    /**
     * Compares part by part, numbers as numbers ("1.10" is greater than "1.9"), other parts as
     * text. When the shared parts are equal, the version with more parts is the greater one.
     */
    public boolean isGreaterThan(final Version other) {
        Iterator<String> thisIterator = _versionString.iterator();
        Iterator<String> otherIterator = other._versionString.iterator();
        
        while(thisIterator.hasNext()) {
            if(!otherIterator.hasNext()) { //Catch case when right has no more parts while left does
                return true; //"1.2.2" > "1.2"
            }
            
            String leftPart = thisIterator.next();
            String rightPart = otherIterator.next();
            
            int comparisonValue = leftPart.matches("\\d+") && rightPart.matches("\\d+")
                    ? Long.compare(Long.parseLong(leftPart), Long.parseLong(rightPart))
                    : leftPart.compareTo(rightPart);
            if(comparisonValue > 0) {
                return true;
            }
            if(comparisonValue < 0) {
                return false;
            }
        }
        //Left already exhausted all, right has elements maybe remaining
        return false; //"1.2" is not greater than "1.2" or "1.2.1"
    }
    
    /**
     * Derived from isGreaterThan and equals, so it uses the same ordering.
     */
    public boolean isLessThan(final Version other) {
        return !this.isGreaterThan(other) 
                && !this.equals(other);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Version)) {
            return false;
        }
        
        final Version other = (Version) obj;
        
        Iterator<String> thisIterator = _versionString.iterator();
        Iterator<String> otherIterator = other._versionString.iterator();
        
        while(thisIterator.hasNext()) {
            if(!otherIterator.hasNext()) { //Catch case when right has no more parts while left does
                return false; //"1.2.2" != "1.2"
            }
            
            String leftPart = thisIterator.next();
            String rightPart = otherIterator.next();
            
            int comparisonValue = leftPart.compareTo(rightPart);
            if(comparisonValue != 0) {
                return false;
            }
        }
        
        if(otherIterator.hasNext()) {
            return false; //Catch case when right still has parts while left has none
        }
        
        return true;
    }

    @Override
    public int hashCode() {
        // Hash the parts so that equal versions get equal hash codes
        int hash = 1;
        // Same 31-based fold as List.hashCode, so versions that are equal part by part get the
        // same hash.
        for (String part : _versionString) {
            hash = 31 * hash + part.hashCode();
        }
        return hash;
    }
}
