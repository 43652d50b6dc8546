package com.albevan.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base for objects that publish property change events. The source of every event is the object
 * itself, so listeners can tell emitters apart by evt.getSource().
 */
public class PropertyChangeable {

    /**
     * Passing this makes every event's source this object, as the class comment requires.
     */
    private final PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // A null listener is ignored; a listener added twice is notified twice.
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * No event is fired when old and new values are equal and non-null; pass null as the old
     * value to always fire.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        _propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
