package com.meldania.enumerations;

import android.support.annotation.NonNull;

public enum Host {

    DR("dr.api.lotstock.example"),
    PREQA("api.dev.lotstock.example"),
    QA("api.qa.lotstock.example"),
    PRODUCTION("203.0.113.78");

    private final String name;

    Host(@NonNull String s) {
        name = s;
    }

    @Override
    @NonNull
    public String toString() {
        // The ivm.host system property points the app at another server (the web API stand-in).
        return System.getProperty("ivm.host", this.name);
    }
}
