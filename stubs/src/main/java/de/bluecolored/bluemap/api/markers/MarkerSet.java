// Stand-in for the BlueMap API, written for SollaRel's runner and tests; not the real BlueMap.
package de.bluecolored.bluemap.api.markers;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named group of markers that a map viewer can show or hide. */
public class MarkerSet {
    private final String label;
    private final boolean toggleable;
    private final boolean defaultHidden;
    private final Map<String, Marker> markers = new LinkedHashMap<>();

    private MarkerSet(String label, boolean toggleable, boolean defaultHidden) {
        this.label = label;
        this.toggleable = toggleable;
        this.defaultHidden = defaultHidden;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, Marker> getMarkers() {
        return markers;
    }

    @Override
    public String toString() {
        return label + (toggleable ? " (toggleable" : " (fixed") + (defaultHidden ? ", hidden)" : ", shown)");
    }

    public static class Builder {
        private String label;
        private boolean toggleable = true;
        private boolean defaultHidden;

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder toggleable(boolean toggleable) {
            this.toggleable = toggleable;
            return this;
        }

        public Builder defaultHidden(boolean defaultHidden) {
            this.defaultHidden = defaultHidden;
            return this;
        }

        public MarkerSet build() {
            if (label == null) {
                throw new IllegalStateException("A marker set needs a label");
            }
            return new MarkerSet(label, toggleable, defaultHidden);
        }
    }
}
