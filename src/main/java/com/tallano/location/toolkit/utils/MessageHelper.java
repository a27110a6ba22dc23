/*
 * Singleton bridge that posts location results, errors and geofence events to one Android Handler,
 * and keeps the last track it sent as a cache. A caller installs the Handler with setHandler;
 * until then every send is silently dropped. sendTrack serializes the track into a Bundle and then
 * remembers it. isTrackExpired, sendCachedTrack and reportScenarios all read that remembered
 * track. Payload Bundles go into Message.obj rather than the Message data, so receivers must read
 * obj.
 */
package com.tallano.location.toolkit.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tallano.location.toolkit.model.GeoFenceEvent;
import com.tallano.location.toolkit.model.LocalInfo;
import com.tallano.location.toolkit.model.LocationInfo;
import com.tallano.location.toolkit.model.LocationResponse;
import com.tallano.location.toolkit.model.Position;
import com.tallano.location.toolkit.model.Track;
import com.tallano.location.toolkit.model.TrackResponse;
import com.tallano.location.toolkit.task.SyncHttp;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper {

    /**
     * Cache lifetime of 14,400,000 ms (four hours), measured from the cached position's timestamp.
     */
    private static final long CACHE_EXPIRE_MILLIS = 14400000L;

    private static final MessageHelper INSTANCE = new MessageHelper();

    /**
     * Receiver of every outgoing Message; null until setHandler is called, and release does not
     * reset it.
     */
    private Handler handler;

    /**
     * Last track handed to sendTrack; cleared only by isTrackExpired once it is too old.
     */
    private TrackResponse trackResponse;

    private MessageHelper() {
    }

    private void clearCallbacks() {
        if (null != handler) {
            try {
                // A null token removes every pending callback and message in the queue, not only
                // those posted here.
                handler.removeCallbacksAndMessages(null);
            } catch (Exception ignored) {
            }
        }
    }

    public static MessageHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the message when no Handler is installed and swallows any exception from posting.
     */
    private void sendMessage(Message msg) {
        if (null != handler) {
            try {
                handler.sendMessage(msg);
            } catch (Exception ignored) {
            }
        }
    }

    public void release() {
        clearCallbacks();
    }

    public TrackResponse getTrackResponse() {
        return trackResponse;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean hasTrackResponse() {
        return null != trackResponse;
    }

    /**
     * Age is checked lazily and a stale track is dropped here, so hasTrackResponse turns false
     * afterwards; e.g. a track cached at t=0 and checked at t=14,400,001 ms expires.
     */
    public boolean isTrackExpired() {
        if (null == trackResponse) {
            return true;
        }
        long timestamp = trackResponse.location.position.timestamp;
        if (System.currentTimeMillis() - timestamp > CACHE_EXPIRE_MILLIS) {
            trackResponse = null;
            return true;
        }
        return false;
    }

    /**
     * Message code 5 carries the error code under BUNDLE_ERROR.
     */
    public void sendErrorMessage(int errorCode) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        msg.what = 5;
        data.putInt("BUNDLE_ERROR",
                errorCode);
        msg.obj = data;
        sendMessage(msg);
    }

    /**
     * Message code 17 carries one event string per event, in list order.
     */
    public void sendGeoFenceEvents(List<GeoFenceEvent> events) {
        ArrayList<String> list = new ArrayList<>();
        for (GeoFenceEvent event : events) {
            list.add(event.getEventString());
        }
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putStringArrayList("BUNDLE_GEOFENCE_EVENT_LIST", list);
        msg.what = 17;
        msg.obj = data;
        sendMessage(msg);
    }

    /**
     * Requires a cached track. Re-sends it marked as cache with its timestamps set to now; because
     * sendTrack stores it again, this also restarts the four-hour expiry clock.
     */
    public void sendCachedTrack() {
        trackResponse.source = "cache";

        LocationResponse location = trackResponse.location;
        if (location != null) {
            Position position = location.position;
            if (position != null) {
                position.timestamp = System.currentTimeMillis();
                trackResponse.location.timestamp = System.currentTimeMillis();
            }
        }

        sendTrack(trackResponse);
    }

    /**
     * Message code 4 carries the track serialized to bytes; null input sends nothing and keeps the
     * previous cache.
     */
    public void sendTrack(TrackResponse trackResponse) {
        if (null == trackResponse) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 4;
        Bundle data = new Bundle();
        byte[] trackBytes = SerializableUtils.toSerializable(trackResponse);
        data.putByteArray("BUNDLE_TRACK_BYTE_ARRAY", trackBytes);
        msg.obj = data;
        sendMessage(msg);
        // Stored after posting, so the track becomes the cache even when no Handler is installed
        // and nothing was delivered.
        this.trackResponse = trackResponse;
    }

    /**
     * Builds one Track from localInfo and the cached track's position, so a track must have been
     * sent first; an empty host string skips the report.
     */
    public void reportScenarios(LocalInfo localInfo, String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.position = trackResponse.location.position;
        Track track = TrackManager.getLocationTrack(localInfo, locationInfo, "5.5.0");
        // host may list several base URLs separated by commas; "a,b" yields two POSTs with the
        // same body, and each response body is logged.
        final String[] split = host.split(",");
        for (String s : split) {
            String url = s + "/location/hub/v1/products/sdk/scenarios" + "?" + "access_key=YOUR_ACCESS_KEY";

            LogUtil.e("CONTROL_SERVICE",
                    "response: " + SyncHttp.request(url, "POST", 10000, track.toRequestBody(), true).body);
        }
    }

    /**
     * Sends a bare message carrying only the given code and no payload.
     */
    public void sendWhat(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        sendMessage(msg);
    }
}
