// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit;

public record Color(int alpha, int red, int green, int blue) {
    public static Color fromARGB(int alpha, int red, int green, int blue) {
        return new Color(alpha, red, green, blue);
    }
}
