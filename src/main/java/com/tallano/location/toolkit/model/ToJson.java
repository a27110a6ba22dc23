/*
 * Declares one method that renders an object as JSON text.
 */
package com.tallano.location.toolkit.model;

public interface ToJson {
    String toJsonString();
}
