/*
 * Holds the URLs and state of one vehicle photo. The URLs come in several sizes, and the state
 * covers its upload status, the pause and upload icons, and whether it is selected in a list.
 * Lombok generates the getters and setters that the rest of the code uses, and the class is
 * Serializable so it can be passed in a Bundle or Intent.
 */
package com.meldania.inventory.details.photos;

import com.meldania.R;
import com.meldania.util.Constants;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Photos implements Serializable {

    private static final long serialVersionUID = -6992824754090536402L;
    private String s1024;

    /**
     * The upload status starts paused, and the two icon fields hold drawable resource ids rather
     * than images.
     */
    private int uploadStatus= Constants.UPLOAD_STATUS_PAUSED;
    private int onPauseImageDrawable= R.drawable.ic_pause;
    private int onUploadingImageDrawable= R.drawable.ic_upload;

    private String m200;

    private String vechileKey="";


    private String t100="";
    private String c640="";

    private boolean selected =false ;

    /**
     * Joins the two URLs with a trailing space; for example, t100 "a" and c640 "b" give "a b ".
     */
    @Override
    public String toString() {
        return t100 + " " + c640 + " " ;
    }

    /**
     * Builds the copy through the generated setters. The strings are shared with the source
     * object, not duplicated.
     */
    @Override
    public Photos clone() {
        Photos photo = new Photos();
        photo.setT100(t100);
        photo.setC640(c640);
        photo.setM200(m200);
        photo.setS1024(s1024);
        photo.setSelected(selected);
        photo.setVechileKey(vechileKey);
        return photo;
    }
}
