package com.pos.mpos.localusers.modal;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A server the app can be pointed at in LOCAL mode, as the Realtime Database lists it under
 * local_users: its name, the backend's base URL and the guest manifest's.
 */
@IgnoreExtraProperties
public class LocalUsers {
    /**
     * Field names match the local_users keys, because the Realtime Database maps properties
     * through these getters and setters. Renaming one breaks the mapping.
     */
    private String name;
    private String base_url;
    private String guest_manifest;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getGuest_manifest() {
        return guest_manifest;
    }

    public void setGuest_manifest(String guest_manifest) {
        this.guest_manifest = guest_manifest;
    }

    /**
     * The name, as the server list shows it.
     */
    @Override
    public String toString() {
        // Returns null for an entry with no name.
        return name;
    }
}
