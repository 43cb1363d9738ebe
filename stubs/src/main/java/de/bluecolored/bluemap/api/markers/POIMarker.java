// Stand-in for the BlueMap API, written for SollaRel's runner and tests; not the real BlueMap.
package de.bluecolored.bluemap.api.markers;

import com.flowpowered.math.vector.Vector3d;

/** A labelled point of interest. */
public class POIMarker extends Marker {
    private POIMarker(String label, Vector3d position) {
        super(label, position);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String label;
        private Vector3d position;

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder position(Vector3d position) {
            this.position = position;
            return this;
        }

        public POIMarker build() {
            if (label == null || position == null) {
                throw new IllegalStateException("A POI marker needs a label and a position");
            }
            return new POIMarker(label, position);
        }
    }
}
