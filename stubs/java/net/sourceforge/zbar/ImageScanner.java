/*
 * Stand-in for the ZBar barcode reader's Java binding (net.sourceforge.zbar), whose jar and native
 * library are not served. Only the members the app calls are here; decoding is handed on to zxing.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes Y800 frames. Every symbology starts enabled; {@code setConfig(symbol, Config.ENABLE, 0|1)}
 * switches one off or on ({@code symbol} 0 applies to all of them).
 */
public class ImageScanner {

    /** ZBar symbology ids and the zxing formats that read them. */
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(Symbol.EAN8, BarcodeFormat.EAN_8);
        FORMATS.put(Symbol.UPCE, BarcodeFormat.UPC_E);
        FORMATS.put(Symbol.UPCA, BarcodeFormat.UPC_A);
        FORMATS.put(Symbol.EAN13, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.I25, BarcodeFormat.ITF);
        FORMATS.put(Symbol.DATABAR, BarcodeFormat.RSS_14);
        FORMATS.put(Symbol.DATABAR_EXP, BarcodeFormat.RSS_EXPANDED);
        FORMATS.put(Symbol.CODABAR, BarcodeFormat.CODABAR);
        FORMATS.put(Symbol.CODE39, BarcodeFormat.CODE_39);
        FORMATS.put(Symbol.PDF417, BarcodeFormat.PDF_417);
        FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Symbol.CODE93, BarcodeFormat.CODE_93);
        FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
    }

    private final Map<Integer, Boolean> enabled = new LinkedHashMap<>();
    private List<Symbol> results = Collections.emptyList();

    public ImageScanner() {
        for (Integer symbol : FORMATS.keySet()) {
            enabled.put(symbol, Boolean.TRUE);
        }
    }

    public int setConfig(int symbol, int config, int value) {
        if (config != Config.ENABLE) {
            return 1;
        }
        if (symbol == Symbol.NONE) {
            for (Integer key : FORMATS.keySet()) {
                enabled.put(key, value != 0);
            }
            return 0;
        }
        if (!FORMATS.containsKey(symbol)) {
            return 1;
        }
        enabled.put(symbol, value != 0);
        return 0;
    }

    /**
     * Decodes the frame and returns how many symbols were found (0 for none or an unusable frame).
     */
    public int scanImage(Image image) {
        results = Collections.emptyList();
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return 0;
        }
        if (image.getFormat() != null && !"Y800".equalsIgnoreCase(image.getFormat())
                && !"GREY".equalsIgnoreCase(image.getFormat())) {
            return 0;
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : enabled.entrySet()) {
            if (entry.getValue()) {
                formats.add(FORMATS.get(entry.getKey()));
            }
        }
        if (formats.isEmpty()) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result[] found = decode(reader, new BinaryBitmap(new HybridBinarizer(source)), hints);
        if (found.length == 0) {
            found = decode(reader, new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        }
        List<Symbol> symbols = new ArrayList<>();
        for (Result result : found) {
            symbols.add(new Symbol(symbolOf(result.getBarcodeFormat()), result.getText()));
        }
        results = symbols;
        return symbols.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }

    private static Result[] decode(MultiFormatReader reader, BinaryBitmap bitmap, Map<DecodeHintType, Object> hints) {
        try {
            Result[] all = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints);
            return all == null ? new Result[0] : all;
        } catch (ReaderException e) {
            return new Result[0];
        } finally {
            reader.reset();
        }
    }

    private static int symbolOf(BarcodeFormat format) {
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (entry.getValue() == format) {
                return entry.getKey();
            }
        }
        return Symbol.NONE;
    }
}
