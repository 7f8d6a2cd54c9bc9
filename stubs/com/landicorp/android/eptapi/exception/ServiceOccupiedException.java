// Stand-in for the Landi POS SDK's ServiceOccupiedException (checked).
package com.landicorp.android.eptapi.exception;

public class ServiceOccupiedException extends Exception {
}
