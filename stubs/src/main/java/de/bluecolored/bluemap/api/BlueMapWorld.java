// Stand-in for the BlueMap API, written for SollaRel's runner and tests; not the real BlueMap.
package de.bluecolored.bluemap.api;

import java.nio.file.Path;

public record BlueMapWorld(Path saveFolder) {
    public Path getSaveFolder() {
        return saveFolder;
    }
}
