/*
 * Process-wide holder of the current LocationOption: starts with a default option, and setOption
 * replaces it for every later getOption caller.
 */
package com.tallano.location.toolkit.utils;

import com.tallano.location.toolkit.model.LocationOption;

public class OptionHolder {
    private static final OptionHolder INSTANCE = new OptionHolder();
    private LocationOption option = new LocationOption();

    public static OptionHolder getInstance() {
        return INSTANCE;
    }

    public LocationOption getOption() {
        return option;
    }

    public void setOption(LocationOption option) {
        this.option = option;
    }
}
