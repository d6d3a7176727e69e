/*
 * Stands in for a Rongta receipt printer on the network: a server socket on a free local port
 * whose one background thread accepts one connection at a time, counts it and keeps every
 * character read until the sender closes. chooseFor points the app's printer settings at it, and
 * close ends the thread.
 */
package com.pos.mpos.printing;

import android.content.Context;
import android.content.SharedPreferences;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The Rongta printer on Wi-Fi: a socket on 127.0.0.1 that counts its connections and keeps what is printed over them. */
public final class RongtaSocket implements AutoCloseable {
    private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    /**
     * StringBuffer is synchronized, so text() can read on the test thread while the reader thread
     * appends.
     */
    private final StringBuffer received = new StringBuffer();
    /**
     * Volatile so the test thread sees each count; only the reader thread writes it.
     */
    private volatile int connections;

    public RongtaSocket() throws IOException {
        Thread reader = new Thread(() -> {
            while (true) {
                // The next accept runs only after the current sender closes its end.
                try (Socket s = server.accept()) {
                    connections++;
                    InputStreamReader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
                    for (int c; (c = in.read()) != -1; ) received.append((char) c);
                } catch (IOException closed) {
                    // close() makes accept throw, which ends the thread; a failed read ends it
                    // too.
                    return;
                }
            }
        });
        // A daemon thread does not keep the test JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public int connections() {
        return connections;
    }

    public String text() {
        return received.toString();
    }

    /** Chooses this Rongta (its address, as the printer settings store it) for the given print jobs' preference keys. */
    public void chooseFor(Context context, int... jobKeys) {
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        SharedPreferences.Editor edit = local.edit()
                .putString(context.getString(R.string.pref_key_printer_rongta_ip), "127.0.0.1")
                .putString(context.getString(R.string.pref_key_printer_rongta_port), String.valueOf(port()));
        for (int key : jobKeys) edit.putString(context.getString(key), Printers.RONGTAPRINTER);
        // commit writes at once, so a print started next reads this address and port.
        edit.commit();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
