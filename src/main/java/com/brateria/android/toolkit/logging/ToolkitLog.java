/*
 * Adds nothing; logging through it uses BrateriaLog's tag and shared switch.
 */
package com.brateria.android.toolkit.logging;

public class ToolkitLog extends BrateriaLog {
}
