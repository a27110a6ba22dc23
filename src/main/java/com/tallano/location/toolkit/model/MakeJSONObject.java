/*
 * Contract for model types that render their own JSONObject.
 */
package com.tallano.location.toolkit.model;

import org.json.JSONObject;

public interface MakeJSONObject {
   JSONObject toJSONObject();
}
