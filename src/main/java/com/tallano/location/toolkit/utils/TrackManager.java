/*
 * Builds Track objects for upload, each with a fresh random id, an Asset describing the device and
 * a Product naming the reporting component. The bluetooth and location variants copy identity
 * fields from a LocalInfo. The fast-location variant reads them from the device through
 * DeviceIdUtil. The sensor variant drains a SensorInfoManager's readings into the track. All
 * methods are static and share no state.
 */
package com.tallano.location.toolkit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tallano.location.toolkit.model.Asset;
import com.tallano.location.toolkit.model.LocalInfo;
import com.tallano.location.toolkit.model.LocationInfo;
import com.tallano.location.toolkit.model.Product;
import com.tallano.location.toolkit.model.SensorData;
import com.tallano.location.toolkit.model.Track;
import com.tallano.location.toolkit.trust.SensorInfoManager;

import java.util.ArrayList;
import java.util.UUID;

public class TrackManager {

    /**
     * Every track id comes from here, so two tracks built in the same millisecond still get
     * distinct ids, in the standard 36-character UUID text form.
     */
    private static String newUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Carries only the asset id and IMEI hash, not the MAC hash, tenant or asset product that
     * getLocationTrack copies.
     */
    public static Track getBluetoothTrack(final LocalInfo localInfo, LocationInfo locationInfo, String version) {
        Track track = new Track();
        track.id = newUuid();
        track.asset = new Asset();

        track.asset.id = localInfo.id;
        track.asset.imeiMd5 = localInfo.imeiMd5;

        track.product = new Product();
        track.product.name = localInfo.name;
        track.product.version = version;

        track.location = locationInfo;

        return track;
    }

    public static Track getFastLocationTrack(Context context, LocationInfo locationInfo, String version){
        Track track = new Track();
        track.asset = new Asset();
        // The identity comes from the device itself rather than a LocalInfo, and the product name
        // is a fixed string instead of localInfo.name.
        track.asset.id = DeviceIdUtil.getDeviceId(context);
        String mac = DeviceIdUtil.getMac(context);
        // When no MAC is available the MAC hash is left unset, and the asset then carries only the
        // device id.
        if (!TextUtils.isEmpty(mac)) {
            track.asset.macAddressMd5 = MDUtils.getMD5(mac);
        }
        track.location = locationInfo;

        track.product = new Product();
        track.product.name = "WzLocation";
        track.product.version = version;

        track.id = newUuid();

        return track;
    }

    //轨迹
    public static Track getLocationTrack(final LocalInfo localInfo, LocationInfo locationInfo, String version) {
        // Copies every asset identity field from localInfo and also stamps the product with a
        // single comments entry.
        Track track = new Track();
        track.asset = new Asset();

        track.asset.id = localInfo.id;
        track.asset.macAddressMd5 = localInfo.macAddressMd5;
        track.asset.imeiMd5 = localInfo.imeiMd5;
        track.asset.tenant = localInfo.tenant;
        track.asset.product = localInfo.product;

        track.location = locationInfo;

        track.product = new Product();
        track.product.name = localInfo.name;
        track.product.version = version;

        // The one comment is the hex output of AESUtil.encryptIntoHexString over two constant
        // strings, so it is the same for every track.
        track.product.comments = new String[] {
                AESUtil.encryptIntoHexString("YOUR_ACCESS_KEY_SDK", "YOUR_AES_KEY_16B")
        };

        track.id = newUuid();

        return track;
    }

    //收集传感器数据
    public static Track getSensorTrack(final LocalInfo localInfo, SensorInfoManager sensorInfoManager, String version) {
        Track track = new Track();
        track.asset = new Asset();
        track.asset.id = localInfo.id;
        track.id = newUuid();

        track.product = new Product();
        track.product.name = localInfo.name;
        track.product.version = version;

        // With a null manager the track has no sensorDatas list at all, rather than an empty one.
        if (sensorInfoManager != null) {
            track.sensorDatas = new ArrayList<SensorData>();
            for (SensorData sensorData : sensorInfoManager.collectSensorData()) {
               track.sensorDatas.add(sensorData.clone());
            }
            // The buffers are reset only after every collected entry has been cloned into the
            // track.
            sensorInfoManager.resetBuffers();
        }

        return track;
    }
}
