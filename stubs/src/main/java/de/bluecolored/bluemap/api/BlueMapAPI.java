// Stand-in for the BlueMap API, written for SollaRel's runner and tests; not the real BlueMap.
package de.bluecolored.bluemap.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/** The map's API: present once the map plug-in has started, absent before and after. */
public abstract class BlueMapAPI {
    private static BlueMapAPI instance;
    private static final List<Consumer<BlueMapAPI>> enableListeners = new ArrayList<>();

    /** Runs the callback whenever the API becomes available, and at once if it already is. */
    public static void onEnable(Consumer<BlueMapAPI> listener) {
        enableListeners.add(listener);
        if (instance != null) {
            listener.accept(instance);
        }
    }

    /** Takes back a callback given to onEnable; true if it was registered. */
    public static boolean unregisterListener(Consumer<BlueMapAPI> listener) {
        return enableListeners.remove(listener);
    }

    public static Optional<BlueMapAPI> getInstance() {
        return Optional.ofNullable(instance);
    }

    /** Called by the map plug-in when it has started. */
    public static void register(BlueMapAPI api) {
        instance = api;
        for (Consumer<BlueMapAPI> listener : new ArrayList<>(enableListeners)) {
            listener.accept(api);
        }
    }

    /** Called by the map plug-in when it stops; its listeners go with it. */
    public static void unregister() {
        instance = null;
        enableListeners.clear();
    }

    public abstract Collection<BlueMapMap> getMaps();
}
