/*
 * Holds one process-wide SelectedPrioPass in a static field so separate screens can share the
 * passes chosen for activation and the flags that go with them. Setting it replaces the whole
 * bundle; clearPrioPasses drops it.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import java.util.ArrayList;

public class PrioPassManager {

    /**
     * Null until set, and null again after clearPrioPasses, so callers of getSelectedPrioPass can
     * receive null.
     */
    private static SelectedPrioPass selectedPrioPass;

    public static SelectedPrioPass getSelectedPrioPass() {
        return selectedPrioPass;
    }

    public static void setSelectedPrioPass(SelectedPrioPass selectedPrioPass) {
        PrioPassManager.selectedPrioPass = selectedPrioPass;
    }

    public static void clearPrioPasses() {
        selectedPrioPass = null;
    }

    /**
     * Bundles the activation settings: error-pass and manual-entry flags, the number of passes to
     * activate, the PrioPass flag, and the pass list, which starts empty.
     */
    public static class SelectedPrioPass {
        boolean forErrorPasses;
        boolean enterManually;
        int passesToActivate;
        boolean priopass;
        ArrayList<PrioPass> prioPasses = new ArrayList<>();

        public boolean isForErrorPasses() {
            return forErrorPasses;
        }

        public void setForErrorPasses(boolean forErrorPasses) {
            this.forErrorPasses = forErrorPasses;
        }

        public boolean isEnterManually() {
            return enterManually;
        }

        public void setEnterManually(boolean enterManually) {
            this.enterManually = enterManually;
        }

        public int getPassesToActivate() {
            return passesToActivate;
        }

        public void setPassesToActivate(int passesToActivate) {
            this.passesToActivate = passesToActivate;
        }

        public boolean isPriopass() {
            return priopass;
        }

        public void setPriopass(boolean priopass) {
            this.priopass = priopass;
        }

        /**
         * Returns the stored list itself, so changes made through it change this bundle.
         */
        public ArrayList<PrioPass> getPrioPasses() {
            return prioPasses;
        }

        public void setPrioPasses(ArrayList<PrioPass> prioPasses) {
            this.prioPasses = prioPasses;
        }
    }
}
