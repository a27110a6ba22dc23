/*
 * Defines the three outcomes a payment can report, and offers the constants as a single shared
 * list.
 */
package com.fenlabex.common.event;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum WxPayResult {
    SUCCESS,FAIL,CANCEL;

    /**
     * Built once from values(), so getEntries hands back the same list on every call rather than a
     * new array.
     */
    private static final EnumEntries<WxPayResult> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<WxPayResult> getEntries() {
        return $ENTRIES;
    }
}
