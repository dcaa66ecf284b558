package com.meldania.enumerations;

import android.support.annotation.NonNull;

public enum Server{

    DR("http://dr.api.lotstock.example/4.6/api/"),
    PREQA("http://api.dev.lotstock.example/4.6_PreQA/api/"),
    QA("http://api.qa.lotstock.example/4.6/api/"),
    PRODUCTION("https://203.0.113.78/4.6/api/");

    private final String url;

    Server(@NonNull String s) {
        url = s;
    }

    @Override
    @NonNull
    public String toString() {
        // The ivm.server system property points the app at another server (the web API stand-in).
        return System.getProperty("ivm.server", this.url);
    }
}
