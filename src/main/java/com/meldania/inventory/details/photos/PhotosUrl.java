/*
 * A plain Serializable holder for a vehicle key, two photo URLs and a selection flag, with
 * hand-written accessors in place of Lombok.
 */
package com.meldania.inventory.details.photos;

import java.io.Serializable;

public class PhotosUrl  implements  Serializable {

    private static final long serialVersionUID = -6992824754090536402L;

    public void setVechileKey(String vechileKey) {
        this.vechileKey = vechileKey;
    }

    public String getVechileKey(){
        return vechileKey;
    }

    /**
     * Defaults to an empty string, so getVechileKey returns "" rather than null before any setter
     * is called.
     */
    private String vechileKey="";



    private String t100="";
    private String c640="";

    private boolean selected =false ;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getT100() {
        return t100;
    }

    public void setT100(String t100) {
        this.t100 = t100;
    }

    public String getC640() {
        return c640;
    }

    public void setC640(String c640) {
        this.c640 = c640;
    }


    /**
     * Uses the same format as Photos.toString: for example, t100 "a" and c640 "b" give "a b ".
     */
    @Override
    public String toString() {
        return t100 + " " + c640 + " " ;
    }

}
