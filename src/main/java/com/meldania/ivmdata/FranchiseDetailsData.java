/*
 * Mutable holder for one franchise's name, key and number, filled by the constructor and read or
 * changed through getters and setters that do no checking.
 */
package com.meldania.ivmdata;

public class FranchiseDetailsData {
    /**
     * Fields are package-private, so classes in com.meldania.ivmdata can change them without the
     * setters.
     */
    String FranchiseName;
    String FranchiseKey;
    /**
     * A primitive int, so unlike the two String fields it can never be null and reads 0 only if 0
     * was passed in.
     */
    int FranchiseNumber;

    public FranchiseDetailsData(String franchiseName, String franchiseKey, int franchiseNumber) {
        FranchiseName = franchiseName;
        FranchiseKey = franchiseKey;
        FranchiseNumber = franchiseNumber;
    }

    public String getFranchiseName() {
        return FranchiseName;
    }

    public void setFranchiseName(String franchiseName) {
        FranchiseName = franchiseName;
    }

    public String getFranchiseKey() {
        return FranchiseKey;
    }

    public void setFranchiseKey(String franchiseKey) {
        FranchiseKey = franchiseKey;
    }

    public int getFranchiseNumber() {
        return FranchiseNumber;
    }

    public void setFranchiseNumber(int franchiseNumber) {
        FranchiseNumber = franchiseNumber;
    }
}
