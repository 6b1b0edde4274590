/*
 * Enum of ad kinds, each pairing a string name with a numeric id, with linear lookups by either
 * key and a random pick among the kinds passed in.
 */
package io.talrevex.hotdeals;

import java.util.Random;

public enum AdType {

    ADMOB_SMART_BANNER("ADMOB_SMART_BANNER", 1000),
    ADMOB_LARGE_BANNER("ADMOB_LARGE_BANNER", 1001),
    ADMOB_BANNER("ADMOB_BANNER", 1002),
    ADMOB_MEDIUM_RECTANGLE("ADMOB_MEDIUM_RECTANGLE", 1003),
    FACEBOOK("FACEBOOK", 1005);

    AdType(String name, int identifyNumber){
        this.name = name;
        this.identifyNumber = identifyNumber;
    }

    private String name;

    private int identifyNumber;

    public String getName() {
        return name;
    }

    public int getIdentifyNumber() {
        return identifyNumber;
    }

    /**
     * Checks every constant's name with equals, so an unknown name or a null argument matches
     * nothing and yields null.
     */
    public static AdType findByName(String name) {
        for(AdType value : values()) {
            if(value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }
    public static AdType findByIdentifyNumber(int identifyNumber) {
        for(AdType value : values()) {
            if(value.getIdentifyNumber() == identifyNumber) {
                return value;
            }
        }
        return null;
    }
    /**
     * Seeds a fresh Random from the millisecond clock on each call, so calls in the same
     * millisecond with the same arguments pick the same entry; an empty argument list makes
     * nextInt(0) throw IllegalArgumentException.
     */
    public static AdType findRandom(AdType... adTypes) {
        return adTypes[new Random(System.currentTimeMillis()).nextInt(adTypes.length)];
    }
}
