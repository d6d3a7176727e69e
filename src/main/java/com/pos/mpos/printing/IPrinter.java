/*
 * One kind of print job, run with the callback it reports to.
 */
package com.pos.mpos.printing;

public interface IPrinter {
    void print(Printer.PrintCallBack callback);
}
