/*
 * Holds one chat message as a ChildBean subclass, so each message also carries the child's profile
 * fields. Text, id, type, read flag and two server times are strings, stored and returned
 * unchanged; only the view type is an int.
 */
package com.melvifen.beans;

public class ChatBeans extends ChildBean
{
    String chatId;
    String chatType;
    String chatTime;
    String chatText;
    String isReaded;
    /**
     * Defaults to 0 when never set, while every String field here defaults to null.
     */
    int chatViewType;
    /**
     * Two independent server times declared on one line, each with its own getter and setter.
     */
    String server_time, server_lockTime;

    public String getServer_lockTime()
    {
        return server_lockTime;
    }

    public void setServer_lockTime(String server_lockTime)
    {
        this.server_lockTime = server_lockTime;
    }

    public String getServer_time()
    {
        return server_time;
    }

    public void setServer_time(String server_time)
    {
        this.server_time = server_time;
    }

    public String getChatId()
    {
        return chatId;
    }

    public String getChatText()
    {
        return chatText;
    }

    public String getChatTime()
    {
        return chatTime;
    }

    public String getChatType()
    {
        return chatType;
    }

    public int getChatViewType()
    {
        return chatViewType;
    }

    public String getIsReaded()
    {
        return isReaded;
    }

    public void setChatId(String chatId)
    {
        this.chatId = chatId;
    }

    public void setChatText(String chatText)
    {
        this.chatText = chatText;
    }

    public void setChatTime(String chatTime)
    {
        this.chatTime = chatTime;
    }

    public void setChatType(String chatType)
    {
        this.chatType = chatType;
    }

    public void setChatViewType(int chatViewType)
    {
        this.chatViewType = chatViewType;
    }

    public void setIsReaded(String isReaded)
    {
        this.isReaded = isReaded;
    }


}
