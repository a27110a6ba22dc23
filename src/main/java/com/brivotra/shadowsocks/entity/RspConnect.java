/*
 * Response describing a line to connect to. It holds lineId, a nested Config with a protocol
 * number and up to three BoostInfo blocks, the session string, and display names. @SerializedName
 * maps the JSON keys lineID, boostSession, SSConf, GTSConf and SSWConf onto these Java names.
 * Because getCacheType returns CACHE_SD_CARD, setCache also persists the whole object.
 */
package com.brivotra.shadowsocks.entity;

import com.tordevio.core.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class RspConnect extends RspBase {

    /**
     * Stays -1 when the JSON has no lineID key, since Gson keeps field initializers.
     */
    @SerializedName("lineID")
    public  int    lineId = -1;
    public  Config config;
    @SerializedName("boostSession")
    public  String session;
    /**
     * Filled by callers through setCacheTime. As an ordinary field it is included in the JSON that
     * setCache persists.
     */
    public  long   cacheTime;
    public  String lineName;
    public  String protoName;

    public static class Config implements BaseEntity {

        public  int       proto;
        @SerializedName("SSConf")
        public  BoostInfo ssConf;
        @SerializedName("GTSConf")
        public  BoostInfo gtsConf;
        @SerializedName("SSWConf")
        public  BoostInfo sswConf;

        public int getProto() {
            return proto;
        }

        public void setProto(int proto) {
            this.proto = proto;
        }

        @Override
        public String toString() {
            return "Config{" +
                "proto=" + proto +
                ", ssConf=" + ssConf +
                ", gtsConf=" + gtsConf +
                ", sswConf=" + sswConf +
                '}';
        }

    }

    public int getLineId() {
        return lineId;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public Integer getCacheType() {
        return RspConnect.CACHE_SD_CARD;
    }

    @Override
    public String toString() {
        // Prints config, session, cacheTime and lineId, leaving out lineName and protoName.
        return "RspConnect{" +
            "config=" + config +
            ", session='" + session + '\'' +
            ", cacheTime=" + cacheTime +
            ", lineId=" + lineId +
            '}';
    }
}
