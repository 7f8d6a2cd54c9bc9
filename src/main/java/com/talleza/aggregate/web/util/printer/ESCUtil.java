package com.talleza.aggregate.web.util.printer;

/**
 * ESC/POS commands.
 */
public class ESCUtil {

    /**
     * ESC d n: prints what is buffered and feeds n lines.
     */
    public static byte[] nextLine(int lineNum) {
        return new byte[]{0x1B, 0x64, (byte) lineNum};
    }
}
