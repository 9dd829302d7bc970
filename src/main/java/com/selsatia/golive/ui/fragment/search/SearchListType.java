/*
 * Lists the search result categories with a string form for each, where ALL uses the empty string;
 * getType maps a string back to its constant by exact, case-sensitive match and throws
 * IllegalArgumentException for anything else.
 */
package com.selsatia.golive.ui.fragment.search;

public enum SearchListType {
    VOD("VOD"),
    EPG("EPG"),
    SERIES("SERIES"),
    /**
     * The empty name is what lets getType("") return ALL.
     */
    ALL("");

    private String name;

    SearchListType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Checks each constant's toString in turn; for example "vod" matches none and throws.
     */
    public static SearchListType getType(String name) {
        if (name.equals(VOD.toString())) {
            return VOD;
        }
        if (name.equals(EPG.toString())) {
            return EPG;
        }
        if (name.equals(SERIES.toString())) {
            return SERIES;
        }
        if (name.equals(ALL.toString())) {
            return ALL;
        }
        throw new IllegalArgumentException("Unknown type = " + name);
    }
}
