/*
 * Groups one child's installed apps with that child's id, image, names and locked-app count.
 * getFullName follows the same rule as ChildBean.getFullName, but over first_name and last_name.
 * The other accessors store or return fields unchanged.
 */
package com.melvifen.beans;

import android.text.TextUtils;

import java.util.ArrayList;

public class InstalledAppsUserBean
{
    private String child_image;
    ArrayList<InstalledAppsBean> apps;

    private String first_name;
    private String last_name;

    /**
     * A count kept as a string. It is not derived from apps, so it stays in step with the list
     * only if callers set both.
     */
    private String lockedAppCount;
    private String fullName;

    private String child_id;
    /**
     * Returns the stored list itself, so changes made through it affect this bean. It is null
     * until setApps is called.
     */
    public ArrayList<InstalledAppsBean> getApps()
    {
        return apps;
    }

    public String getChild_Id()
    {
        return child_id;
    }
    
    public void setChild_Id(String child_id)
    {
        this.child_id = child_id;
    }
    
    public String getChild_image()
    {
        return child_image;
    }

    public void setChild_image(String child_image)
    {
        this.child_image = child_image;
    }

    /**
     * A non-empty fullName wins. Otherwise first_name "first" and last_name "last" give "first
     * last", last_name alone gives " last", and neither gives "".
     */
    public String getFullName()
    {
        if (!TextUtils.isEmpty(fullName))
        {
            return fullName;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(first_name))
        {
            sb.append(first_name);
        }
        if (!TextUtils.isEmpty(last_name))
        {
            sb.append(" " + last_name);
        }
        return sb.toString();
    }

    public String getFirst_name()
    {
        return first_name;
    }

    public void setFirst_name(String first_name)
    {
        this.first_name = first_name;
    }

    public String getLockedAppCount()
    {
        return lockedAppCount;
    }

    public void setLockedAppCount(String lockedAppCount)
    {
        this.lockedAppCount = lockedAppCount;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public void setLast_name(String last_name)
    {
        this.last_name = last_name;
    }

    public void setApps(ArrayList<InstalledAppsBean> apps)
    {
        this.apps = apps;
    }
}
