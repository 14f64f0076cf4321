/* Stand-in for Google Play services' exception: Play services need a user action. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
