/*
 * Integration modes with fixed int codes 0 to 2, so they can be stored or sent as plain numbers.
 */
package com.app.pokktsdk.constant;

public enum IntegrationType {
    INTEGRATION_TYPE_ALL(0),
    INTEGRATION_TYPE_OFFERWALL_ONLY(1),
    INTEGRATION_TYPE_VIDEO_ONLY(2);

    private int value;

    IntegrationType(int value) {
        this.value = value;
    }



    public int getValue() {
        return value;
    }

    /**
     * Any code outside 0 to 2, such as 7 or -1, falls back to INTEGRATION_TYPE_ALL instead of
     * failing.
     */
    public static IntegrationType fromValue(int value) {
        switch (value) {
            case 0 : return INTEGRATION_TYPE_ALL;
            case 1 : return INTEGRATION_TYPE_OFFERWALL_ONLY;
            case 2 : return INTEGRATION_TYPE_VIDEO_ONLY;
        }
        return INTEGRATION_TYPE_ALL;
    }
}
