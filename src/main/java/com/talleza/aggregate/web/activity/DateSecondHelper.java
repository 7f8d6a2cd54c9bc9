/*
 * Static handleSchedule accepts a date string and a second string; its body is empty, so calls
 * have no effect.
 */
package com.talleza.aggregate.web.activity;

class DateSecondHelper {

    public static void handleSchedule(String date, String second) {
    }
}
