// Stand-in for the Landi POS SDK's ReloginException (checked).
package com.landicorp.android.eptapi.exception;

public class ReloginException extends Exception {
}
