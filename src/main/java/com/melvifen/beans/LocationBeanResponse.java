/*
 * Pairs a child count with a list of child locations.
 */
package com.melvifen.beans;

import java.util.ArrayList;

public class LocationBeanResponse
{
    /**
     * A string defaulting to "0". It is set separately from the list and is not computed from the
     * list's size.
     */
    String noOfChilds = "0";
    ArrayList<LocateBean> listOfChildLocation;

    public ArrayList<LocateBean> getListOfChildLocation()
    {
        return listOfChildLocation;
    }

    public String getNoOfChilds()
    {
        return noOfChilds;
    }

    public void setListOfChildLocation(ArrayList<LocateBean> listOfChildLocation)
    {
        this.listOfChildLocation = listOfChildLocation;
    }

    public void setNoOfChilds(String noOfChilds)
    {
        this.noOfChilds = noOfChilds;
    }
}
