// Stand-in for the scanner SDK's SymbologySettings: the checksum constants the app converts to
// and from its older codes (CHECKSUM_NONE is 0, the older code for no checksum).
package com.belritra.recognition;

public class SymbologySettings {
    public static final int CHECKSUM_NONE = 0;
    public static final int CHECKSUM_MOD_10 = 1;
    public static final int CHECKSUM_MOD_11 = 2;
    public static final int CHECKSUM_MOD_1010 = 3;
    public static final int CHECKSUM_MOD_1110 = 4;
    public static final int CHECKSUM_MOD_103 = 5;
    public static final int CHECKSUM_MOD_47 = 6;
    public static final int CHECKSUM_MOD_43 = 7;
}
