/*
 * Holds one alert record as strings: ids, message texts, time, type, and the app concerned with
 * its name, package and lock status. It extends ChildBean, so each alert also carries the child's
 * id, names, images and phone number through the inherited accessors. Flag-like values are stored
 * as strings, not booleans. Four of them start with fixed defaults, so a new bean never returns
 * null for them. Selection state uses a field of this class.
 */
package com.melvifen.beans;

public class AlertBean extends ChildBean
{
    /**
     * Fields have package access, so other classes in com.melvifen.beans can read and write them
     * directly, bypassing the accessors.
     */
    String alertId;
    String alertMsgDetails;
    String alertMsgShort;
    String alertTime;
    String alertType;
    String alert_activity;
    String alert_msg2;
    String appLockStatus;
    String appName;
    String appPackageName;
    /**
     * Defaults to "0" until setAlertIsReaded is called, so getAlertIsReaded returns "0" instead of
     * null on a new bean. The next two flags work the same way.
     */
    String alertIsReaded = "0";
    String isAlertTypeDelete = "0";
    String isAlertTypeAppUsage = "0";
    /**
     * Unlike the flags above, this defaults to "1". It is separate from appLockStatus, which has
     * no default and returns null until set.
     */
    String lock_status = "1";

    public String getAlertId()
    {
        return alertId;
    }

    public String getAlertIsReaded()
    {
        return alertIsReaded;
    }

    public String getAlertMsgDetails()
    {
        return alertMsgDetails;
    }

    public String getAlertMsgShort()
    {
        return alertMsgShort;
    }

    public String getAlertTime()
    {
        return alertTime;
    }

    public String getAlertType()
    {
        return alertType;
    }

    public String getAlert_activity()
    {
        return alert_activity;
    }

    public String getAlert_msg2()
    {
        return alert_msg2;
    }

    public String getAppLockStatus()
    {
        return appLockStatus;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getAppPackageName()
    {
        return appPackageName;
    }

    public String getIsAlertTypeAppUsage()
    {
        return isAlertTypeAppUsage;
    }

    public String getIsAlertTypeDelete()
    {
        return isAlertTypeDelete;
    }

    public String getLock_status()
    {
        return lock_status;
    }

    public void setAlertId(String alertId)
    {
        this.alertId = alertId;
    }

    public void setAlertIsReaded(String alertIsReaded)
    {
        this.alertIsReaded = alertIsReaded;
    }

    public void setAlertMsgDetails(String alertMsgDetails)
    {
        this.alertMsgDetails = alertMsgDetails;
    }

    public void setAlertMsgShort(String alertMsgShort)
    {
        this.alertMsgShort = alertMsgShort;
    }

    public void setAlertTime(String alertTime)
    {
        this.alertTime = alertTime;
    }

    public void setAlertType(String alertType)
    {
        this.alertType = alertType;
    }

    public void setAlert_activity(String alert_activity)
    {
        this.alert_activity = alert_activity;
    }

    public void setAlert_msg2(String alert_msg2)
    {
        this.alert_msg2 = alert_msg2;
    }

    public void setAppLockStatus(String appLockStatus)
    {
        this.appLockStatus = appLockStatus;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName)
    {
        this.appPackageName = appPackageName;
    }

    public void setIsAlertTypeAppUsage(String isAlertTypeAppUsage)
    {
        this.isAlertTypeAppUsage = isAlertTypeAppUsage;
    }

    public void setIsAlertTypeDelete(String isAlertTypeDelete)
    {
        this.isAlertTypeDelete = isAlertTypeDelete;
    }

    public void setLock_status(String lock_status)
    {
        this.lock_status = lock_status;
    }

    /**
     * Icon reference kept as a plain string; nothing in this class loads or checks it.
     */
    String childAppIcon;

    public void setChildAppIcon(String childAppIcon)
    {
        this.childAppIcon = childAppIcon;
    }

    public String getChildAppIcon()
    {
        return childAppIcon;
    }


    /**
     * Hides ChildBean's own isSelected field. Both accessors below are overridden, so selection
     * set on an AlertBean is stored here and the inherited field stays false.
     */
    boolean isSelected;

    /**
     * Reads the subclass field even when the bean is handled through a ChildBean reference.
     */
    @Override
    public boolean isSelected()
    {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}
