package calnolor.mobends.core.util;

import java.io.IOException;

import javax.annotation.Nullable;

/// A non-2xx reply of the Mo' Bends API: its status and the reply's "error" code, if any.
public class ApiErrorException extends IOException
{
    private final int status;
    private final @Nullable String error;

    public ApiErrorException(int status, @Nullable String error)
    {
        super("The API answered " + status + (error != null ? " (" + error + ")" : ""));
        this.status = status;
        this.error = error;
    }

    public int getStatus()
    {
        return this.status;
    }

    public @Nullable String getError()
    {
        return this.error;
    }
}
