package com.melvifen.error;

/**
 * Final; it carries its text in the inherited public message field.
 */
public final class AppException extends BaseException
{
    public AppException()
    {
        super();
    }

    public AppException(String detailMessage)
    {
        super(detailMessage);
    }
}
