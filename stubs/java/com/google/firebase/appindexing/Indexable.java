package com.google.firebase.appindexing;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase App Indexing entry (firebase-appindexing is not served here): the
 * properties of one item (name, url, description and free properties) to put in the on-device
 * index, which FirebaseAppIndex keeps.
 */
public interface Indexable {
    class Builder {
        private final Map<String, String> properties = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder setName(@NonNull String name) {
            return put("name", name);
        }

        public Builder setUrl(@NonNull String url) {
            return put("url", url);
        }

        public Builder setDescription(@NonNull String description) {
            return put("description", description);
        }

        public Builder put(@NonNull String key, String value) {
            properties.put(key, value);
            return this;
        }

        public Indexable build() {
            if (properties.get("url") == null) {
                throw new IllegalStateException("setUrl is required before calling build().");
            }
            final Map<String, String> built = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
            return new Indexable() {
                @Override
                public String toString() {
                    return "Indexable" + built;
                }
            };
        }
    }
}
