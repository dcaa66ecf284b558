/*
 * Jackson-mapped error body: the "Message" JSON property fills message, and unknown fields are
 * ignored. setMessage rejects null through Spring's Assert, and toString returns the message
 * alone.
 */
package com.meldania.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.util.Assert;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse
{
    private String message;

    @JsonProperty("Message")
    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        Assert.notNull(message, "message is required");
        this.message = message;
    }

    @Override
    public String toString()
    {
        return this.message;
    }
}
