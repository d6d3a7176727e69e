/*
 * Stand-in for the ZBar barcode reader's Java binding (net.sourceforge.zbar), whose jar and native
 * library are not served. Only the members the app calls are here; decoding is handed on to zxing.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The symbols found by the last {@link ImageScanner#scanImage(Image)}.
 */
public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = Collections.unmodifiableList(new ArrayList<>(symbols));
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
