// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;

/** A floating line of text: SollaRel's town hologram. */
public class TextDisplay extends Display {
    private Component text = Component.empty();

    public TextDisplay(EntityType type, Location location) {
        super(type, location);
    }

    public Component text() {
        return text;
    }

    public void text(Component text) {
        this.text = text;
    }
}
