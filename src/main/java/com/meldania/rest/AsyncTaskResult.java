/*
 * Holds the outcome of a task: a result, an exception or a server ErrorResponse, each stored by
 * its own constructor, plus a boolean error flag set separately. hadError works out failure from
 * the error objects. isError only returns the flag, so the two can disagree unless the producer
 * sets both. RestClient sets the flag on every path except its no-network return.
 */
package com.meldania.rest;

import java.io.Serializable;

public class AsyncTaskResult<T extends Serializable> implements Serializable
{
    private ErrorResponse errorResponse;
    private Exception exception;
    private T result;
    private boolean error;

    public AsyncTaskResult(ErrorResponse errorResponse)
    {
        this.errorResponse = errorResponse;
    }

    public AsyncTaskResult(Exception exception)
    {
        this.exception = exception;
    }

    public AsyncTaskResult(T result)
    {
        this.result = result;
    }

    public ErrorResponse getErrorResponse()
    {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse)
    {
        this.errorResponse = errorResponse;
    }

    public Exception getException()
    {
        return exception;
    }

    public T getResult()
    {
        return result;
    }

    public boolean hadError()
    {
        // A stored result never counts here; only an ErrorResponse or an exception does.
        return this.errorResponse != null || this.exception != null;
    }

    public String getErrorMessage()
    {
        // Returns an empty string when neither error object is set. The server's message wins over
        // the exception's message, which may itself be null.
        if (!hadError())
            return "";

        if (errorResponse != null)
            return errorResponse.getMessage();
        else
            return exception.getMessage();
    }

    public boolean isError()
    {
        return error;
    }

    public void setError(boolean error)
    {
        this.error = error;
    }

}
