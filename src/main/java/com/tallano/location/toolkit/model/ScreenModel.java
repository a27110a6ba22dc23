/*
 * Tracks one screen's controller with selection state, stack level and type. Two entries are
 * treated as equal when their controllers share a simple class name.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.control.Controller;
import com.tallano.location.toolkit.utils.LogUtil;

public class ScreenModel {
    public Controller controller;
    public boolean isSelected = false;
    public int stackLevel = 0;
    public int screenType;

    @Override
    public boolean equals(Object o) {

        if (null == controller || null == o || null == ((ScreenModel) o).controller) {
            return false;
        }

        // Two different instances of the same controller class count as equal.
        String s1 = controller.getClass().getSimpleName();
        String s2 = ((ScreenModel) o).controller.getClass().getSimpleName();
        // Logs every comparison at error level under the CONTROL_SERVICE tag.
        LogUtil.e("CONTROL_SERVICE", "[screen]" + "s1:" + s1 + "  s2:" + s2);
        if (s1.equals(s2)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return controller != null ? controller.getClass().getSimpleName().hashCode() : 0;
    }
}
