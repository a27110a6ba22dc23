/*
 * Contract for types that append their JSON text into a shared StringBuilder.
 */
package com.tallano.location.toolkit.model;

public interface MakeJson {
    /**
     *
     * @param sb the StringBuilder to append to.
     * @return the StringBuilder appended to.
     */
    StringBuilder appendJson(StringBuilder sb);
}
