/*
 * Holds a child's profile (id, first and last names, images, gender, phone number, creation date)
 * and is the base that the alert, chat, location and lock beans extend. Every accessor stores or
 * returns its field unchanged except getFullName, which prefers an explicitly set full name and
 * otherwise builds one from the parts. It also carries a selection flag and an empty-placeholder
 * flag.
 */
package com.melvifen.beans;

import android.text.TextUtils;

public class ChildBean extends ParentBeans
{
    protected String id;
    protected String name;
    protected String lastname;
    String fullName;
    protected String imageUrlThomb;
    protected String imageUrlFull;
    protected String gender;
    protected String mobno;
    protected String createdDate;
    boolean isEmptyChld;

    public String getCreatedDate()
    {
        return createdDate;
    }

    public void setCreatedDate(String createdDate)
    {
        this.createdDate = createdDate;
    }

    public boolean isEmptyChld()
    {
        return isEmptyChld;
    }

    public void setEmptyChld(boolean isEmptyChld)
    {
        this.isEmptyChld = isEmptyChld;
    }

    public String getMobno()
    {
        return mobno;
    }

    public void setMobno(String mobno)
    {
        this.mobno = mobno;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    /**
     * Returns fullName when it is neither null nor empty. Otherwise it joins name and lastname
     * with a space, skipping any part that is null or empty. Name "first" and lastname "last" give
     * "first last". Only lastname "last" gives " last", with a leading space. Neither gives "",
     * never null.
     */
    public String getFullName()
    {
        if (!TextUtils.isEmpty(fullName))
        {
            return fullName;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name))
        {
            sb.append(name);
        }
        if (!TextUtils.isEmpty(lastname))
        {
            sb.append(" " + lastname);
        }
        return sb.toString();
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }


    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLastname()
    {
        return lastname;
    }

    public void setLastname(String lastname)
    {
        this.lastname = lastname;
    }

    public String getImageUrlThomb()
    {
        return imageUrlThomb;
    }

    public void setImageUrlThomb(String imageUrlThomb)
    {
        this.imageUrlThomb = imageUrlThomb;
    }

    public String getImageUrlFull()
    {
        return imageUrlFull;
    }

    public void setImageUrlFull(String imageUrlFull)
    {
        this.imageUrlFull = imageUrlFull;
    }

    /**
     * AlertBean overrides both accessors below with its own field, so for alerts this one is not
     * used.
     */
    boolean isSelected;

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}
