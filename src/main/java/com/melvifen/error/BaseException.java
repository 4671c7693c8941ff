package com.melvifen.error;

public class BaseException extends Exception
{
    /**
     * Same text as getMessage(); null when built with no message.
     */
    public final String message;

    public BaseException()
    {
        super();
        this.message = null;
    }

    public BaseException(String detailMessge)
    {
        super(detailMessge);
        this.message = detailMessge;
    }
}
