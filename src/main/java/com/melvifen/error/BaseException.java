package com.melvifen.error;

public class BaseException extends Exception
{
    /**
     * Same text as getMessage(); null when built with no message.
     */
    public final String message;

    /**
     * The same text as message, under the name the screens read.
     */
    public final String body;

    public BaseException()
    {
        super();
        this.message = null;
        this.body = null;
    }

    public BaseException(String detailMessge)
    {
        super(detailMessge);
        this.message = detailMessge;
        this.body = detailMessge;
    }
}
