/*
 * Wraps a GeoFenceEvent model as a public fence event with a type, tag, online flag and a
 * WzGeoFence rebuilt from the event's geometry. Events reach callers in one of two ways.
 * fromBundle decodes them in bulk, turning each Base64 string into a model and then into a
 * wrapper. Others are built locally through the empty and tag/type constructors and the
 * package-private setters. The fence id and name are read through the wrapped model, while type,
 * tag and online are held on the wrapper.
 */
package com.tallano.location;

import android.os.Bundle;

import com.tallano.location.toolkit.model.GeoFence;
import com.tallano.location.toolkit.model.GeoFenceEvent;
import com.tallano.location.toolkit.model.GeoFenceTag;
import com.tallano.location.toolkit.model.Geometry;
import com.tallano.location.toolkit.model.LineString;
import com.tallano.location.toolkit.model.LngLat;
import com.tallano.location.toolkit.model.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 围栏事件
 */
public class WzGeoFenceEvent {
    private WzGeoFenceEventType type;
    private String tag;
    private GeoFenceEvent event;
    private WzGeoFence fence;
    private boolean online;

    /**
     * Creates an empty model and fence so setFenceId, getFenceId and getFenceName never meet a
     * null fence; getFence stays null on this path.
     */
    public WzGeoFenceEvent() {
        event = new GeoFenceEvent();
        event.fence = new GeoFence();
    }

    public WzGeoFenceEvent(String tag, WzGeoFenceEventType type) {
        this();
        this.tag = tag;
        this.type = type;
    }

    /**
     * Both event and event.fence must be non-null because both are dereferenced below. An
     * unmatched type leaves type null, and without geometries the fence stays null.
     */
    public WzGeoFenceEvent(GeoFenceEvent event) {
        this.event = event;
        switch (event.type) {
            case ENTER:
                type = WzGeoFenceEventType.ENTER;
                break;
            case STAY:
                type = WzGeoFenceEventType.STAY;
                break;
            case OUT:
                type = WzGeoFenceEventType.OUT;
                break;
            default:
                break;
        }
        online = event.tag == GeoFenceTag.ONLINE;
        List<Geometry> geometries = event.fence.geometries;
        if (geometries != null && geometries.size() > 0) {
            // Only the first geometry is used; any further ones are ignored.
            Geometry geometry = geometries.get(0);
            // a positive radius marks a round fence, otherwise a polygon
            if (event.fence.pointRadius > 0) {
                Point point = (Point) geometry;
                fence = new WzRoundGeoFence(new WzLatLng(point.getCoordinates()),event.fence.pointRadius);
            } else {
                LineString lineString = (LineString) geometry;
                List<WzLatLng> latLngs = new ArrayList<>();
                if (lineString.getCoordinates() != null) {
                    for (LngLat lnglat : lineString.getCoordinates()) {
                        // Model points store longitude first while WzLatLng takes latitude first,
                        // so the order is swapped here.
                        latLngs.add(new WzLatLng(lnglat.latitude, lnglat.longitude));
                    }
                }
                fence = new WzPolygonGeoFence(latLngs);
            }
        }
    }

    static List<WzGeoFenceEvent> fromBundle(Bundle bundle) {
        // Returns an empty list, never null, when the key is missing or empty. Strings that
        // fromBase64 decodes to null are skipped, so the result can be shorter than the input.
        ArrayList<String> base64List = bundle.getStringArrayList("BUNDLE_GEOFENCE_EVENT_LIST");
        List<WzGeoFenceEvent> events = new ArrayList<>();
        if (base64List != null && base64List.size() > 0) {
            for (String base64 : base64List) {
                GeoFenceEvent e = GeoFenceEvent.fromBase64(base64);
                if (e != null) {
                    events.add(new WzGeoFenceEvent(e));
                }
            }
        }
        return events;

    }

    void setType(WzGeoFenceEventType type) {
        this.type = type;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    void setFenceId(String id) {
        event.fence.id = id;
    }

    /**
     * 获取事件类型
     *
     * @return 事件类型
     */
    public WzGeoFenceEventType getType() {
        return type;
    }

    /**
     * 获取创建围栏时传入的tag
     *
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取围栏ID
     *
     * @return 围栏ID
     */
    public String getFenceId() {
        return event.fence.id;
    }

    /**
     * 获取围栏名称
     *
     * @return 围栏名称
     */
    public String getFenceName() {
        return event.fence.name;
    }


    /**
     * 获取围栏
     * @return 围栏
     */
    public WzGeoFence getFence() {
        return fence;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
