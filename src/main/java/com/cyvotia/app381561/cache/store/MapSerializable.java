package com.cyvotia.app381561.cache.store;

import java.util.Map;

/**
 * FileStore recreates implementers by reflection, so they need an accessible no-argument
 * constructor.
 */
public interface MapSerializable {
    /**
     * Set all object properties from a string map of name=value pairs of data
     */
    public void fromMap(Map map);

    /**
     * Get all object properties as a string map of name=value pairs of data
     */
    public Map toMap();
}
