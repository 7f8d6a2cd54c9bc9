/*
 * Holds the app-wide debug flag and package-name string as compile-time constants.
 */
package com.talleza.aggregate.web.util.Online;

public class Contants {

    /*debug开关*/
    public static final boolean DEBUG = true;
    /*包名*/
    public static final String PACKAGE_NAME = "com.talleza.aggregate.web";
}
