package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for WebRTC's constraints list. */
public class MediaConstraints {
    public static class KeyValuePair {
        /**
         * Discards the key and value, unlike WebRTC, which keeps them.
         */
        public KeyValuePair(String key, String value) {
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
}
