/*
 * Wraps the list of per-child installed-app groups, which is null until setData is called.
 */
package com.melvifen.beans;

import java.util.ArrayList;

public class InstalledAppsUserBeanData
{
    ArrayList<InstalledAppsUserBean> data;

    public ArrayList<InstalledAppsUserBean> getData()
    {
        return data;
    }

    public void setData(ArrayList<InstalledAppsUserBean> data)
    {
        this.data = data;
    }

}
