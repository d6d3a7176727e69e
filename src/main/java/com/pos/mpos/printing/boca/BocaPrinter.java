/*
 * Prints tickets as text over a raw TCP socket, on port 9100, to a printer whose IP address comes
 * from the saved selected POS point settings. The socket is static and shared by all instances.
 * connect() opens it only when it is missing, unconnected or closed, and reports either success or
 * error -19. Ticket.print writes the order lines held at index 1 of printerFormats. On a write
 * error it closes the socket so that a later connect() builds a new one.
 */
package com.pos.mpos.printing.boca;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class BocaPrinter extends Printer {

    private static final String TAG = "BocaPrinter";
    private static Socket socket;
    /**
     * Connect timeout in milliseconds.
     */
    private static int timeout = 1000;

    public BocaPrinter() {
        addPrinterType(PrinterType.TICKET, new Ticket());
        setPrinterModel(PrinterModel.BOCA);
        setPortNumber(9100);
    }

    /**
     * Tries to connect when needed, then reports whether the socket is usable. If no POS point is
     * saved, the socket is left unchanged, so on first use it stays null and this returns false.
     * Connection errors are printed and swallowed, so the final check alone decides the result.
     */
    private boolean connectToSocket() {
        try {
            // isConnected() stays true once a socket has connected, even after the peer closes it,
            // so a dropped link is detected here only once a failed print has closed the socket.
            if (socket == null || !socket.isConnected() || socket.isClosed()) {
                SelectedPosPoint selectedPosPoint;
                selectedPosPoint = Prefs.with(VenueApp.getAppContext())
                        .getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected),
                                SelectedPosPoint.class, null);
                if (selectedPosPoint != null) {
                    // A new Socket is created on each attempt because a closed Java socket cannot
                    // be reconnected.
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(selectedPosPoint.getPosPointSettings().getGeneral_settings().getBoca_ip(),
                            getPortNumber()), timeout);
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void connect(Activity activity, boolean isOnBackground) {
        if (connectToSocket()) {
            connectCallBack.onConnectSuccess();
        } else {
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-19));
        }
    }

    public class Ticket implements IPrinter {

        @Override
        public void print(PrintCallBack printCallBack) {
            try {
                if (socket != null && socket.isConnected() && !socket.isClosed()) {
                    // Autoflush is on, so println sends the text at once. PrintWriter swallows
                    // write IOExceptions, so checkError is the only sign that the write failed.
                    PrintWriter out = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(socket.getOutputStream())),
                            true);
                    out.println(printerFormats.get(1).getOrderLines());
                    if (out.checkError()) {
                        try {
                            socket.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        // The next print connects again and so creates a new socket.
                        setConnected(false);
                        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
                    } else {
                        printCallBack.onPrintSuccess();
                    }
                } else {
                    FirebaseCrashlytics.getInstance().log(6 + TAG + "Boca is not connected, Please call connect(); first!");
                    // Error -1 marks printing without an open connection, which keeps it distinct
                    // from the -999 write and stream failures.
                    printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                }
            } catch (IOException e) {
                e.printStackTrace();
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
            }
        }
    }
}
