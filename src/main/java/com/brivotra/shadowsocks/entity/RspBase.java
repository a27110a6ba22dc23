/*
 * Base for API responses, providing success checks on code and status and a two-level cache keyed
 * by the class's simple name. setCache asks the subclass for getCacheType. CACHE_SD_CARD writes
 * the Gson JSON through DeviceUtils and puts the object in the static cacheMap, CACHE_MEMERY only
 * puts it in the map, and anything else stores nothing. getCache reads the map first, then falls
 * back to the stored JSON, parsing it and memoizing the result. clear removes the entry from both.
 */
package com.brivotra.shadowsocks.entity;

import com.tordevio.core.entity.BaseEntity;
import com.tordevio.core.log.Logger;
import com.google.gson.Gson;
import com.brivotra.shadowsocks.BaseApp;
import com.brivotra.shadowsocks.utils.DeviceUtils;

import java.util.HashMap;

/**
 * 接口response基类
 *
 */
public class RspBase implements BaseEntity {
    /**
     * Starts at Integer.MAX_VALUE so JSON without a code field matches none of the code checks.
     * isSuccess can then pass only through status "ok".
     */
    public int    code   = Integer.MAX_VALUE;
    public String status;
    public String error;

    /**
     * Values returned by getCacheType. setCache compares them with equals, so any Integer of value
     * 1 or 2 selects storage, and other values mean no caching.
     */
    public static Integer             CACHE_NONE   = 0;
    public static Integer             CACHE_SD_CARD = 1;
    public static Integer             CACHE_MEMERY  = 2;
    /**
     * Static and shared by every subclass, keyed by getSimpleName(). It is created lazily on the
     * first put.
     */
    public static HashMap<String, RspBase> cacheMap;
    public static Gson                gson         = null;

    public boolean shouldAutoLogin() {
        return code == Integer.parseInt("20001");
    }

    public boolean shouldEmailRegister() {
        return code == Integer.parseInt("40007");
    }

    public boolean shouldAutoRegister() {
        return code == Integer.parseInt("40001");
    }

    /**
     * Either signal is enough. status "ok" with code still at MAX_VALUE, or code 0 with any
     * status, both count as success.
     */
    public boolean isSuccess() {
        return "ok".equals(status) || code == 0;
    }

    public Integer getCacheType() {
        return CACHE_NONE;
    }

    /**
     * Must be called for a response to become readable through getCache. The CACHE_SD_CARD branch
     * writes the JSON first and then the map entry.
     */
    public void setCache() {
        Integer cacheType = this.getCacheType();
        if (CACHE_SD_CARD.equals(cacheType)) {
            Logger.e("call back set CACHE_SD_CARD:" + getClass().getSimpleName());
            DeviceUtils.putValue(BaseApp.getInstance(), getClass().getSimpleName(), getGson().toJson(this));
            if (null == cacheMap) {
                cacheMap = new HashMap<String, RspBase>();
            }
            cacheMap.put(getClass().getSimpleName(), this);
        } else if (CACHE_MEMERY.equals(cacheType)) {
            Logger.e("call back set CACHE_MEMERY:" + getClass().getSimpleName());
            if (null == cacheMap) {
                cacheMap = new HashMap<String, RspBase>();
            }
            cacheMap.put(getClass().getSimpleName(), this);
        } else {
            Logger.e("call back no need cache:" + getClass().getSimpleName());
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static <T extends RspBase> T getCache(Class type) {
        RspBase t = null;
        if (null != cacheMap) {
            t = cacheMap.get(type.getSimpleName());
        }

        if (null != t) {
            Logger.e("call back getCache from memery:" + type.getSimpleName());
            return (T) t;
        } else {
            // Memory miss: reads the JSON that setCache saved under the class's simple name,
            // defaulting to an empty string when nothing was saved.
            String data = (String) DeviceUtils.getValue(BaseApp.getInstance(), type.getSimpleName(), "");
            Logger.e("call back getCache:" + type.getSimpleName());

            t = (RspBase) getGson().fromJson(data, type);
            if (null != t) {
                if (null == cacheMap) {
                    cacheMap = new HashMap<String, RspBase>();
                }
                // A successful parse is memoized, so later calls skip DeviceUtils and return the
                // same instance.
                cacheMap.put(type.getSimpleName(), t);
                return (T) t;
            } else {
                Logger.e("call back getCache: null");
            }
        }
        return null;
    }

    /**
     * Removes the memory entry and overwrites the stored JSON under the same key, so the old
     * response cannot be rebuilt from storage.
     */
    public static <T extends RspBase> void clear(Class type) {
        if (null != cacheMap) {
            cacheMap.remove(type.getSimpleName());
        }
        DeviceUtils.putValue(BaseApp.getInstance(), type.getSimpleName(), "");
    }

    /**
     * Lazily creates a plain Gson unless the public static gson field was assigned beforehand.
     */
    private static Gson getGson() {
        if (null == gson) {
            gson = new Gson();
        }
        return gson;
    }

}
