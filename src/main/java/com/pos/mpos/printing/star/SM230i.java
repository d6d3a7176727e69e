package com.pos.mpos.printing.star;

import com.starmicronics.starioextension.StarIoExt;

/**
 * Star SM-S230i mobile printer: a Bluetooth Star printer (see Star) that speaks StarPRNT and is
 * opened with the portable port settings.
 */
public class SM230i extends Star {

    public SM230i() {
        super();
    }

    @Override
    public String getPortSettings() {
        return "Portable";
    }

    @Override
    public StarIoExt.Emulation getEmulation() {
        // Receipts for this model must be encoded in the StarPRNT command set.
        return StarIoExt.Emulation.StarPRNT;
    }
}
