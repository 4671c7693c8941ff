/*
 * Holds one child's lock data on top of ChildBean: a boolean flag, a state string and a time
 * interval. getTimeRemaining turns the interval into display text.
 */
package com.melvifen.beans;

import android.text.TextUtils;

import com.melvifen.error.AppLogger;
import com.melvifen.util.ParentHelper;

public class LockBean extends ChildBean
{
    public boolean isLocked()
    {
        return isLocked;
    }

    public void setLocked(boolean locked)
    {
        isLocked = locked;
    }

    String TimeInterval;

    String lockState;
    /**
     * isLocked and lockState are separate fields; setting one never changes the other.
     */
    boolean isLocked;
    /**
     * @return the timeIntrval
     */
    public String getTimeInterval()
    {
        return TimeInterval;
    }

    public String getLockState()
    {
        return lockState;
    }

    public void setLockState(String lockState)
    {
        this.lockState = lockState;
    }

    /**
     * @param timeIntrval the timeIntrval to set
     */
    public void setTimeInterval(String timeIntrval)
    {

        this.TimeInterval = timeIntrval;
    }


    public String timeRemaining;

    /**
     * Built from TimeInterval on every call, not from the timeRemaining field. Null, empty, "none"
     * and "0" all give " Time remaining: none". Any other value is formatted by
     * ParentHelper.formatDuration, logged under "ParentApp" and appended after the same
     * leading-space prefix.
     */
    public String getTimeRemaining()
    {
        String remaining;
        if (TextUtils.isEmpty(TimeInterval) || TimeInterval.equals("none"))
        {
            remaining = " Time remaining: none";
        }
        else if (TimeInterval.equals("0"))
        {
            remaining = " Time remaining: none";
        }
        else
        {

            String formattedTime = ParentHelper.formatDuration(TimeInterval);
            AppLogger.log("ParentApp", formattedTime);
            remaining = " Time remaining: "+formattedTime;
        }

        return remaining;
    }

    public void setTimeRemaining(String timeRemaining)
    {
        this.timeRemaining = timeRemaining;
    }
}
