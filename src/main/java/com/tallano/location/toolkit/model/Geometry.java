/*
 * A geometry with a GeoJSON-style type name and typed coordinates, convertible to JSON.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;

public interface Geometry<T> extends MakeJSONObject, Serializable {
    T getCoordinates();

    String getType();
    
    void setCoordinates(T coordinates);
}
