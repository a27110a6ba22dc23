package com.tallano.location;

import java.util.List;

/**
 * 围栏事件回调
 */
public interface WzGeoFenceEventListener {

    /**
     * 事件回调
     *
     * @param list 服务回传的事件列表
     */
    void onGeoFenceEvents(List<WzGeoFenceEvent> list);
}
