// Stand-in for the POS firmware SDK's com.pos.sdk.printer.PosPrinter: the terminal's built-in
// 384-dot thermal printer. Text and bitmap files added to the cache are laid out with the
// parameters in force when they were added; print() moves the cache to the printed jobs, which a
// run can read, and reports the end state (1, idle) to the event listener.
package com.pos.sdk.printer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PosPrinter {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PRINTING = 3;
    public static final int STATE_NO_PAPER = 4;

    private static final List<PosPrinter> PRINTERS = new ArrayList<>();

    static {
        PRINTERS.add(new PosPrinter(0, "Built-in thermal printer", "internal"));
    }

    private final int type;
    private final String name;
    private final String address;
    private boolean havePaper = true;
    private int state = STATE_IDLE;
    private Parameters parameters = new Parameters();
    private EventListener listener;
    private final List<String> cache = new ArrayList<>();
    private final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
    private int fedLines;

    public interface EventListener {
        void onError(PosPrinter printer, int what, int extra);

        void onInfo(PosPrinter printer, int what, int extra);

        void onCursorChanged(PosPrinter printer, int value1, int value2, int value3, int value4);
    }

    /** Print settings; each cache entry is laid out with those in force when it was added. */
    public static class Parameters {
        int fontSize = 24;
        int fontEffect;
        int align;
        String fontName;
        int stepByKeyStroke = 1;
        int gray = 3;
        int lineSpace;

        public void setFontSize(int size) {
            fontSize = size;
        }

        public void setFontEffet(int effect) {
            fontEffect = effect;
        }

        public void setPrintAlign(int align) {
            this.align = align;
        }

        public void setFontName(String name) {
            fontName = name;
        }

        public void setPrintStepByKeyStroke(int step) {
            stepByKeyStroke = step;
        }

        public void setPrintGray(int gray) {
            this.gray = gray;
        }

        public void setLineSpace(int space) {
            lineSpace = space;
        }

        Parameters copy() {
            Parameters p = new Parameters();
            p.fontSize = fontSize;
            p.fontEffect = fontEffect;
            p.align = align;
            p.fontName = fontName;
            p.stepByKeyStroke = stepByKeyStroke;
            p.gray = gray;
            p.lineSpace = lineSpace;
            return p;
        }
    }

    private PosPrinter(int type, String name, String address) {
        this.type = type;
        this.name = name;
        this.address = address;
    }

    public static int getNumberOfPrinters() {
        return PRINTERS.size();
    }

    public static int getPrinterInfo(int index, PosPrinterInfo info) {
        if (index < 0 || index >= PRINTERS.size()) return -1;
        PosPrinter p = PRINTERS.get(index);
        info.mType = p.type;
        info.mName = p.name;
        info.mAddress = p.address;
        info.mPixelX = 384;
        info.mHavePaper = p.havePaper ? 1 : 0;
        return 0;
    }

    public static PosPrinter open() {
        return open(0);
    }

    public static PosPrinter open(int index) {
        return index >= 0 && index < PRINTERS.size() ? PRINTERS.get(index) : null;
    }

    public void release() {
        synchronized (cache) {
            cache.clear();
        }
        listener = null;
    }

    public void setOnEventListener(EventListener l) {
        listener = l;
    }

    public Parameters getParameters() {
        return parameters.copy();
    }

    public void setParameters(Parameters p) {
        if (p != null) parameters = p.copy();
    }

    public void cleanCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public int addTextToCurCache(String text) {
        if (text == null) return -1;
        synchronized (cache) {
            cache.add(text);
        }
        return 0;
    }

    /** Adds a bitmap file (width a multiple of 8 dots, at most 384); a missing file is refused. */
    public int addBmpToCurCache(String path) {
        if (path == null || !new File(path).isFile()) return -1;
        synchronized (cache) {
            cache.add("[bitmap " + path + "]\n");
        }
        return 0;
    }

    public int print() {
        StringBuilder job = new StringBuilder();
        synchronized (cache) {
            for (String s : cache) job.append(s);
            cache.clear();
        }
        return finish(job.toString());
    }

    public int printText(String text) {
        return finish(text == null ? "" : text);
    }

    private int finish(String job) {
        EventListener l = listener;
        if (!havePaper) {
            state = STATE_NO_PAPER;
            if (l != null) l.onInfo(this, STATE_NO_PAPER, 0);
            return -1;
        }
        state = STATE_PRINTING;
        printed.add(job);
        state = STATE_IDLE;
        if (l != null) l.onInfo(this, STATE_IDLE, 0);
        return 0;
    }

    public int getPrintStateInfo(PosPrintStateInfo info) {
        info.mState = state;
        return 0;
    }

    /** Feeds paper by the given number of dot lines (the black-mark forms stop at the mark). */
    public int setPrintCtrlFeed(int lines) {
        if (lines < 0) return -1;
        fedLines += lines;
        return 0;
    }

    public int setPrintCtrlFeed(int lines, int threshold) {
        return setPrintCtrlFeed(lines);
    }

    public int setPrintCtrlFeed(int lines, int threshold, int maxLines) {
        return setPrintCtrlFeed(Math.min(lines, maxLines));
    }

    /** The jobs printed so far, oldest first, each as its text with bitmap markers. */
    public List<String> getPrintedJobs() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }
}
