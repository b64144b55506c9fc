/*
 * Serializable description of an app version: name, code, download url and describe text. It also
 * has flags for how the download and install should behave. Every flag starts false and is set one
 * at a time through its setter.
 */
package com.pritarel.aistudy.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {

    private String versionName;
    /**
     * Held as a String, so comparing it with a numeric version code needs parsing first.
     */
    private String versionCode;
    private String url;
    private String describe;

    public String getDescribe() {
        return describe;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The flag getters keep the is prefix and the setters drop it; each setter writes the matching
     * is-prefixed field declared at the end of the class.
     */
    public boolean isDirectDownload() {
        return isDirectDownload;
    }

    public boolean isForceInstall() {
        return isForceInstall;
    }

    public boolean isForceRedownload() {
        return isForceRedownload;
    }

    public boolean isShowDownloadFailDialog() {
        return isShowDownloadFailDialog;
    }

    public boolean isShowDownloadingDialog() {
        return isShowDownloadingDialog;
    }

    public boolean isShowNotification() {
        return isShowNotification;
    }

    public boolean isSilentDownload() {
        return isSilentDownload;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDirectDownload(boolean directDownload) {
        isDirectDownload = directDownload;
    }

    public void setForceInstall(boolean forceInstall) {
        isForceInstall = forceInstall;
    }

    public void setForceRedownload(boolean forceRedownload) {
        isForceRedownload = forceRedownload;
    }

    public void setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        isShowDownloadFailDialog = showDownloadFailDialog;
    }

    public void setShowDownloadingDialog(boolean showDownloadingDialog) {
        isShowDownloadingDialog = showDownloadingDialog;
    }

    public void setShowNotification(boolean showNotification) {
        isShowNotification = showNotification;
    }

    public void setSilentDownload(boolean silentDownload) {
        isSilentDownload = silentDownload;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * All seven flags are false when the object is created, whether by constructor or by
     * deserialization with no value for them.
     */
    private boolean isDirectDownload;//是否直接下载
    private boolean isForceInstall;//是否强制安装
    private boolean isForceRedownload;//是否强制重新下载
    private boolean isShowDownloadFailDialog;//是否显示下载失败的弹窗
    private boolean isShowDownloadingDialog;//是否显示下载进度弹窗
    private boolean isShowNotification;//是否显示通知
    private boolean isSilentDownload;//是否静默下载

}
