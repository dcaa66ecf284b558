package com.meldania.inventory.details.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Photo implements Serializable {

    @Expose
    private String _c640;
    @Expose
    private String _m200;
    /**
     * Typed Object, so Gson fills it with whatever JSON type arrives.
     */
    @Expose
    private Object _s1024;
    @Expose
    private String _t100;

    /**
     * @return The _c640
     */
    public String get_c640() {
        return _c640;
    }

    /**
     * @param _c640 The _c640
     */
    public void set_c640(String _c640) {
        this._c640 = _c640;
    }

    /**
     * @return The _m200
     */
    public String get_m200() {
        return _m200;
    }

    /**
     * @param _m200 The _m200
     */
    public void set_m200(String _m200) {
        this._m200 = _m200;
    }

    /**
     * @return The _s1024
     */
    public Object get_s1024() {
        return _s1024;
    }

    /**
     * @param _s1024 The _s1024
     */
    public void set_s1024(Object _s1024) {
        this._s1024 = _s1024;
    }

    /**
     * @return The _t100
     */
    public String get_t100() {
        return _t100;
    }

    /**
     * @param _t100 The _t100
     */
    public void set_t100(String _t100) {
        this._t100 = _t100;
    }

}
