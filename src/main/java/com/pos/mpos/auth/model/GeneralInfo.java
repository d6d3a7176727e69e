package com.pos.mpos.auth.model;

/**
 * General information of the app kept in Firestore (general/settings): the app versions that
 * were released.
 */
public class GeneralInfo {

    /**
     * A released version: the lowest build the release is for (minVersion) and whether updating to
     * it is optional.
     */
    public static class Settings {
        /**
         * A primitive, so a document without minVersion reads as 0 and one without optional reads
         * as false, never as null.
         */
        private int minVersion;
        private boolean optional;

        public int getMinVersion() {
            return minVersion;
        }

        public void setMinVersion(int minVersion) {
            this.minVersion = minVersion;
        }

        public boolean isOptional() {
            return optional;
        }

        public void setOptional(boolean optional) {
            this.optional = optional;
        }
    }
}
