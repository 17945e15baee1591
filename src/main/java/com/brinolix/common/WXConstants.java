/*
 * Exposes the app id as a public compile-time constant string.
 */
package com.brinolix.common;

public class WXConstants {

    public static final String APP_ID = "YOUR_WX_APP_ID";

}
