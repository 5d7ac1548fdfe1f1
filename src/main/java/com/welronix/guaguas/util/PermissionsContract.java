/*
 * Request codes that tell internet and fine-location permission results apart.
 */
package com.welronix.guaguas.util;

public class PermissionsContract {

    public static final int MY_PERMISSIONS_REQUEST_INTERNET = 0;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

}
