/*
 * Abstract base for fence types. It wraps a GeoFence model and exposes its id, name, tenant,
 * creation time and active hours through getters and setters that read and write the wrapped
 * object directly. Only the tag is kept on the wrapper itself. Active-time strings are checked
 * before they are stored, so a rejected array leaves the previous value in place.
 */
package com.tallano.location;

import android.text.TextUtils;

import com.tallano.location.toolkit.model.GeoFence;

/**
 * 围栏
 */
public abstract class WzGeoFence {


    protected GeoFence fence;
    
    private String tag;

    /**
     * 获取创建围栏时传入的tag
     *
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    /**
     * 默认构造函数
     *
     */
    public WzGeoFence() {
        this.fence = new GeoFence();
    }


    /**
     * 构造函数
     *
     * @param fence 围栏数据
     */
    public WzGeoFence(GeoFence fence) {
        // The given GeoFence is kept by reference, so the setters below change that same object.
        this.fence = fence;
    }

    /**
     * Accepts "start-end" hours in 0–23. For example "8-18" splits into 8 and 18 and passes, while
     * "8-24" fails on the end. Start need not be below end, so "22-6" also passes.
     */
    private void validateActiveTime(String time) {
        if (TextUtils.isEmpty(time)) {
            throw new IllegalArgumentException("活跃时间为空");
        }

        String msg = "活跃时间设置为 24小时制 如 `8-18` 代表早上8点到下午6点";
        String[] ts = time.split("-");
        if (ts.length != 2) {
            throw new IllegalArgumentException(msg);
        }
        int start;
        try {
            start = Integer.parseInt(ts[0]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(msg);
        }
        if (start < 0 || start >= 24) {
            throw new IllegalArgumentException("活跃时间必须在0-23之间");
        }

        int end;
        // An unparsable end is not caught here, so it surfaces as a NumberFormatException; that is
        // itself an IllegalArgumentException, but it lacks the format hint.
        end = Integer.parseInt(ts[1]);
        if (end < 0 || end >= 24) {
            throw new IllegalArgumentException("活跃时间必须在0-23之间");
        }
    }

    /**
     * 获取围栏的时间段
     *
     * @return 围栏的时间段data
     */
    public String[] getActiveTime() {
        return fence.activeTime;
    }

    /**
     * 获取围栏的创建时间
     *
     * @return 围栏的创建时间
     */
    public long getCreateTime() {
        return fence.createTime;
    }



    /**
     * 获取围栏ID
     *
     * @return 围栏ID
     */
    public String getId() {
        return fence.id;
    }

    /**
     * 获取名字
     *
     * @return 围栏name
     */
    public String getName() {
        return fence.name;
    }



    /**
     * 获取租户信息
     *
     */
    public String getTenant() {
        return fence.tenant;
    }


    /**
     * 设置围栏名称
     * @param name 围栏名称
     */
    public void setName(String name) {
        fence.name = name;
    }

    /**
     * 设置租户信息
     *
     * @param tenant 租户信息
     */
    public void setTenant(String tenant) {
        fence.tenant = tenant;
    }


    /**
     * 设置围栏的触发时间
     *
     *<P>时间使用24小时制</P>
     * @param activeTime 围栏的触发时间
     */
    public void setActiveTime(String[] activeTime) {
        // Every entry is checked before the field is replaced; a null array throws
        // NullPointerException in this loop.
        for (String item : activeTime) {
            validateActiveTime(item);
        }
        fence.activeTime = activeTime;
    }

    /**
     * 设置围栏的创建时间
     *
     * @param createTime 创建时间
     */
    public void setCreateTime(long createTime) {
        fence.createTime = createTime;
    }

    public void setId(String id) {
        fence.id = id;
    }
}
