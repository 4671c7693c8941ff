package com.melvifen.beans;

/**
 * Base of the beans the server's replies fill: the parent they belong to.
 */
public class ParentBeans
{
    private String parentId;

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }
}
