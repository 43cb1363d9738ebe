// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.generator.structure;

/** A structure that the world generated, as found from one of its chunks. */
public class GeneratedStructure {
    private final Structure structure;

    public GeneratedStructure(Structure structure) {
        this.structure = structure;
    }

    public Structure getStructure() {
        return structure;
    }
}
