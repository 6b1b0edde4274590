package io.talrevex.hotdeals.gcm;

/**
 * Broadcast action names for token registration status
 */
public class QuickstartPreferences {

    /**
     * Receivers must match these action strings exactly.
     */
    public static final String REGISTRATION_GENERATING = "registrationGenerating";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_READY = "registrationReady";
}
