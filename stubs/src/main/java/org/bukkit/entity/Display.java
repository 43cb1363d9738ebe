// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.Location;

public class Display extends Entity {
    public enum Billboard { FIXED, CENTER }

    private Billboard billboard = Billboard.FIXED;

    public Display(EntityType type, Location location) {
        super(type, location);
    }

    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }

    public void setSeeThrough(boolean seeThrough) {
    }

    public void setBackgroundColor(Color color) {
    }
}
