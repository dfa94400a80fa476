// Stand-in for Google Play services (the phone's maps and location service), which cannot run here.
package com.google.android.gms.common.api;

/** Names a service that a client connects to. */
public final class Api {
}
