/*
 * Final BaseException subclass; each constructor calls BaseException's matching one.
 */
package com.melvifen.error;

public final class MelviFenException extends BaseException
{
    public MelviFenException()
    {
        super();
    }

    public MelviFenException(String detailMessage)
    {
        super(detailMessage);
    }
}
