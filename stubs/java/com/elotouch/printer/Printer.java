// Stand-in for the Elo receipt printer driver (com.elotouch.printer.Printer): turns the text and
// alignment it is given into ESC/POS and writes it to the printer's serial port.
package com.elotouch.printer;

import android_serialport_api.SerialPort;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class Printer {
    /** Alignment arguments: 0 left, 1 right, 2 centre. */
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;

    private final SerialPort port;
    private String text = "";
    private int align;

    public Printer(SerialPort port) {
        this.port = port;
    }

    public void setText(String text, int align) {
        this.text = text == null ? "" : text;
        this.align = align;
    }

    /** ESC @ (reset), ESC a n (justify: 0 left, 1 centre, 2 right), the text, a line feed. */
    public boolean print() {
        if (port == null) return false;
        int justify = align == ALIGN_CENTER ? 1 : align == ALIGN_RIGHT ? 2 : 0;
        try {
            OutputStream out = port.getOutputStream();
            out.write(new byte[]{0x1B, 0x40, 0x1B, 0x61, (byte) justify});
            out.write(text.getBytes(Charset.forName("ISO-8859-1")));
            out.write('\n');
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
