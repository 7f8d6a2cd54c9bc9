// Stand-in for the iFlytek speech SDK's error type.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
