/*
 * Plain data holder for one external app entry: a display name, a package name, a download URL and
 * a checksum. Each field is read and written through its own getter and setter with no checks, so
 * any of them stays null until it is set.
 */
package com.belmemex.fenlabex.tv.model;

public class ThirdParty {

    private String app_name;
    private String package_name;
    private String download_url;
    private String checksum;


    public String getApp_name() {
        return app_name;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setApp_name(String appName) {
        this.app_name = appName;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setDownload_url(String downloadUrl) {
        this.download_url = downloadUrl;
    }

    public void setPackage_name(String packageName) {
        this.package_name = packageName;
    }
}
