// Stand-in for the Landi POS SDK's UnsupportMultiProcess (checked).
package com.landicorp.android.eptapi.exception;

public class UnsupportMultiProcess extends Exception {
}
