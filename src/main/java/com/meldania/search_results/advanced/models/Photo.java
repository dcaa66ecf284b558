/*
 * Holds one photo as four values. PhotoData.getFirstPhotoUrl reads _t100 from the first photo as
 * its URL. With no @SerializedName, Gson matches JSON keys to these field names as written,
 * leading underscores included, under its default naming policy.
 */
package com.meldania.search_results.advanced.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Photo implements Serializable {

    @Expose
    private String _c640;
    @Expose
    private String _m200;
    /**
     * Typed Object, unlike the other three, so Gson keeps whatever JSON value arrives here rather
     * than requiring a string.
     */
    @Expose
    private Object _s1024;
    @Expose
    private String _t100;

    public String get_c640() {
        return _c640;
    }

    public void set_c640(String _c640) {
        this._c640 = _c640;
    }

    public String get_m200() {
        return _m200;
    }

    public void set_m200(String _m200) {
        this._m200 = _m200;
    }

    public Object get_s1024() {
        return _s1024;
    }

    public void set_s1024(Object _s1024) {
        this._s1024 = _s1024;
    }

    public String get_t100() {
        return _t100;
    }

    public void set_t100(String _t100) {
        this._t100 = _t100;
    }

}
