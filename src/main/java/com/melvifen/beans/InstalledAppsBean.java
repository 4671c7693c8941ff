/*
 * Describes one installed app as strings: id, name, lock status, package name and two icon values.
 * Gson maps JSON keys onto the fields through @SerializedName, and Serializable allows Java
 * serialization of the bean.
 */
package com.melvifen.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstalledAppsBean implements Serializable
{
    /**
     * Each key pins the JSON name, so renaming the Java field does not change the key Gson reads
     * or writes.
     */
    @SerializedName("appId")
    private String appId;

    @SerializedName("appName")
    private String appName;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAppLockStatus()
    {
        return appLockStatus;
    }

    public void setAppLockStatus(String appLockStatus)
    {
        this.appLockStatus = appLockStatus;
    }

    public String getAppPackageName()
    {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName)
    {
        this.appPackageName = appPackageName;
    }

    public String getAppIcon()
    {
        return appIcon;
    }

    public void setAppIcon(String appIcon)
    {
        this.appIcon = appIcon;
    }

    public String getAppIconImage()
    {
        return appIconImage;
    }

    public void setAppIconImage(String appIconImage)
    {
        this.appIconImage = appIconImage;
    }

    /**
     * Declared after the accessors. Field order affects neither the accessors nor the Gson
     * mapping.
     */
    @SerializedName("appLockStatus")
    private String appLockStatus;

    @SerializedName("appPackageName")
    private String appPackageName;

    @SerializedName("appIcon")
    private String appIcon;

    @SerializedName("appIconImage")
    private String appIconImage;
}
