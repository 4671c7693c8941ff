/*
 * Records one location report for a child: an id, latitude, longitude, time and address, all
 * strings, plus the child's profile inherited from ChildBean. No field is parsed or checked, so a
 * coordinate comes back exactly as it was set.
 */
package com.melvifen.beans;

public class LocateBean extends ChildBean
{
    String locId;

    String clat;

    String clong;

    String time;

    String address;


    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }



    public String getClat()
    {
        return clat;
    }

    public void setClat(String clat)
    {
        this.clat = clat;
    }

    public String getClong()
    {
        return clong;
    }

    public void setClong(String clong)
    {
        this.clong = clong;
    }

    public String getLocId()
    {
        return locId;
    }

    public void setLocId(String locId)
    {
        this.locId = locId;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }


}
