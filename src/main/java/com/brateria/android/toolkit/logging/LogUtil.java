/*
 * Adds nothing; calls through it use BrateriaLog's tag and switch.
 */
package com.brateria.android.toolkit.logging;

public class LogUtil extends BrateriaLog {
}
