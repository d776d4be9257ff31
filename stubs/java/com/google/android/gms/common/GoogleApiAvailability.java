/* Stand-in for Play services' GoogleApiAvailability (com.google.android.gms.common): the stand-in
 * services are part of the app, so they are available unless switched off through the static
 * field (tests of the "install Google" path). */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    public static boolean servicesAvailable = true;

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return servicesAvailable ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
