// Stand-in for the Landi POS SDK's built-in printer. There is no print head: each printed line is
// kept in a list and logged (tag "LandiPrinter"). getPrintedLines() is the one member the app does
// not call; it is there so tests can read what was printed (the live list: tests may clear it).
// The status starts at 0 (ready); setStatus sets it, e.g. 0xF0 for out of paper. println(s) prints
// s as one line, printMid(s) prints s (centred on paper, kept as is here) without a trailing
// newline, feedLine(n) adds n empty lines.
package com.landicorp.android.eptapi.device;

import android.util.Log;

import com.landicorp.android.eptapi.exception.RequestException;

import java.util.ArrayList;
import java.util.List;

public class Printer {
    private static final String TAG = "LandiPrinter";
    private static final Printer INSTANCE = new Printer();

    private final List<String> printedLines = new ArrayList<String>();
    private volatile int status;
    private boolean autoTrunc;
    private Format format = new Format();

    public static Printer getInstance() {
        return INSTANCE;
    }

    public int getStatus() throws RequestException {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getPrintedLines() {
        return printedLines;
    }

    public void setAutoTrunc(boolean autoTrunc) {
        this.autoTrunc = autoTrunc;
    }

    /**
     * The format is kept but never applied. On the Landi printer it sets the font size of the text
     * that follows.
     */
    public void setFormat(Format format) {
        this.format = format;
    }

    public void printMid(String text) {
        print(text);
    }

    public void println(String text) {
        print(text + "\n");
    }

    public void feedLine(int lines) {
        for (int n = 0; n < lines; n++) {
            addLine("");
        }
    }

    private void print(String text) {
        if (text == null) {
            text = "null";
        }
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        for (String line : text.split("\n", -1)) {
            addLine(line);
        }
    }

    private synchronized void addLine(String line) {
        printedLines.add(line);
        Log.i(TAG, line);
    }

    public static class Format {
        public static final int HZ_SC1x1 = 0x11;
        public static final int HZ_SC3x3 = 0x33;
        public static final int HZ_DOT16x16 = 16;
        public static final int HZ_DOT24x24 = 24;
        public static final int ASC_SC1x1 = 0x111;
        public static final int ASC_SC2x2 = 0x122;
        public static final int ASC_DOT7x7 = 0x107;

        private int hzScale = HZ_SC1x1;
        private int hzSize = HZ_DOT24x24;
        private int ascScale = ASC_SC1x1;
        private int ascSize = ASC_DOT7x7;

        public void setHzScale(int hzScale) {
            this.hzScale = hzScale;
        }

        public void setHzSize(int hzSize) {
            this.hzSize = hzSize;
        }

        public void setAscScale(int ascScale) {
            this.ascScale = ascScale;
        }

        public void setAscSize(int ascSize) {
            this.ascSize = ascSize;
        }
    }

    /**
     * One print job. start() runs it at once on the calling thread: when the printer status is 0
     * it calls doPrint(Printer.getInstance()) and then onFinish(0); when the status is not 0 it
     * prints nothing and calls onFinish(status); when doPrint throws, onCrash().
     */
    public abstract static class Progress {
        public abstract void doPrint(Printer printer);

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void start() throws RequestException {
            Printer printer = Printer.getInstance();
            int code = printer.getStatus();
            if (code != 0) {
                onFinish(code);
                return;
            }
            try {
                doPrint(printer);
            } catch (RuntimeException e) {
                Log.e(TAG, "print job failed", e);
                onCrash();
                return;
            }
            onFinish(printer.getStatus());
        }
    }
}
