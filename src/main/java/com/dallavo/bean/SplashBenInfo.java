/*
 * Bundles a device id, the shared CommonData settings, the user, an upgrade record and status
 * fields into one object. Every accessor stores and returns values as given, so any nested object
 * is null until set.
 */
package com.dallavo.bean;

public class SplashBenInfo {
    private String deviceId;
    /**
     * The field shares its name with its type; inside this class an expression starting with
     * CommonData resolves to the field, so static members of the type need the fully qualified
     * name here.
     */
    private CommonData CommonData;
    private UserInfoBean user;
    private AppUpgrade appUpgrade;
    private String status;
    private int r ;
    private String userStatus;
    private String m;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public CommonData getCommonData() {
        return CommonData;
    }

    public void setCommonData(CommonData commonData) {
        this.CommonData = commonData;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public AppUpgrade getAppUpgrade() {
        return appUpgrade;
    }

    public void setAppUpgrade(AppUpgrade appUpgrade) {
        this.appUpgrade = appUpgrade;
    }
}
