// Stand-in for the Crashlytics crash-report service, which can't be had here: it keeps the user
// identifier that crash reports would be tagged with, and logs it.
package com.crashlytics.android;

public class Crashlytics {
    private static String userIdentifier;

    /**
     * Unlike Crashlytics, nothing is sent; the identifier is only kept and printed.
     */
    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        System.out.println("Crashlytics: user identifier " + identifier);
    }
}
