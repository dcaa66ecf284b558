package com.meldania.util.base_async;

import java.io.Serializable;

/**
 * Result of a task: the value, the HTTP status code, and whether it failed and why.
 */
public class AsyncTaskResult<T extends Serializable> implements Serializable {

    private T result;
    private boolean error;
    private Exception exception;
    private int responseCode;

    public AsyncTaskResult() {
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
