/*
 * Lists the valuation providers, each with the integer code used in provider data and a display
 * name that toString returns. Three static lookups convert between codes, display names and
 * compact names, each through its own switch, so adding a provider means updating every switch.
 * DEFAULT_ITEM's -1 appears in none of them.
 */
package com.meldania.appraisal.dataprovider.models;

public enum ProviderType
{
    DEFAULT_ITEM(-1, "Book Values"),
    BLACK_BOOK(1, "Black Book"),
    EDMUNDS(256, "Edmunds"),
    GALVES(1024, "Galves"),
    KELLEY_BLUE_BOOK(2048, "KBB"),
    MANHEIM(8192, "MMR"),
    NADA(8, "NADA"),
    TITANIUM(32, "Titanium"),
    NONE(0, "None")
    ;

    private final int value;
    private final String prettyPrint;

    ProviderType(int value, String prettyPrint)
    {
        this.value = value;
        this.prettyPrint = prettyPrint;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Maps a code to its constant. For -1 or any code not listed, it returns null rather than
     * NONE, so callers must handle null.
     */
    public static ProviderType getTypeFromValue(int value)
    {
        switch(value)
        {
            case 1:
                return ProviderType.BLACK_BOOK;
            case 8:
                return ProviderType.NADA;
            case 256:
                return ProviderType.EDMUNDS;
            case 32:
                return ProviderType.TITANIUM;
            case 1024:
                return ProviderType.GALVES;
            case 2048:
                return ProviderType.KELLEY_BLUE_BOOK;
            case 8192:
                return ProviderType.MANHEIM;
            case 0:
                return ProviderType.NONE;
            default:
                return null;
        }
    }

    /**
     * Matches the display names exactly and with case, so "kbb" or "Book Values" fall to the
     * default and give 0, the same as "None". A null name throws NullPointerException, as switch
     * on a String does.
     */
    public static int getProviderTypeValueFromName(String name)
    {
        switch(name)
        {
            case "Black Book":
                return 1;
            case "NADA":
                return 8;
            case "Edmunds":
                return 256;
            case "Titanium":
                return 32;
            case "Galves":
                return 1024;
            case "KBB":
                return 2048;
            case "MMR":
                return 8192;
            case "None":
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public String toString()
    {
        return prettyPrint;
    }

    /**
     * Returns compact names that differ from the display names; for example, 2048 gives
     * "KelleyBlueBook" while toString gives "KBB". Unknown codes and -1 give null.
     */
    public static String getTypeFromValueName(int value)
    {
        switch(value)
        {
            case 1:
                return "BlackBook";
            case 8:
                return "Nada";
            case 256:
                return "Edmunds";
            case 32:
                return "Titanium";
            case 1024:
                return "Galves";
            case 2048:
                return "KelleyBlueBook";
            case 8192:
                return "Manheim";
            case 0:
                return "None";
            default:
                return null;
        }
    }
}
