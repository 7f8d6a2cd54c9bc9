// Stand-in for the Landi POS SDK's RequestException (checked): a device request failed.
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {
}
