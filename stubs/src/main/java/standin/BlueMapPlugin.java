// Stand-in for the BlueMap plug-in, written for SollaRel's runner and tests; not the real BlueMap.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.flowpowered.math.vector.Vector3d;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.BlueMapWorld;
import de.bluecolored.bluemap.api.markers.Marker;
import de.bluecolored.bluemap.api.markers.MarkerSet;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/** Keeps one map per world, named and saved after it, and the markers other plug-ins put on them. */
public class BlueMapPlugin extends JavaPlugin {
    private final List<BlueMapMap> maps = new ArrayList<>();

    /** The API becomes available once the server has started, after every plug-in is enabled. */
    public void serverStarted() {
        for (World world : getServer().getWorlds()) {
            maps.add(new BlueMapMap(world.getName(), new BlueMapWorld(Path.of(world.getName()))));
        }
        BlueMapAPI.register(new BlueMapAPI() {
            @Override
            public Collection<BlueMapMap> getMaps() {
                return maps;
            }
        });
    }

    @Override
    public void onDisable() {
        BlueMapAPI.unregister();
    }

    /** Each map's marker sets and markers, one per line. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        for (BlueMapMap map : maps) {
            out.append("map ").append(map.getId());
            map.getMarkerSets().forEach((id, set) -> {
                out.append("\n  set ").append(id).append(": ").append(set);
                for (Marker m : set.getMarkers().values()) {
                    Vector3d p = m.getPosition();
                    out.append(String.format("%n    %s at %.0f, %.0f, %.0f", m.getLabel(), p.getX(), p.getY(), p.getZ()));
                }
            });
            out.append('\n');
        }
        return out.toString().trim();
    }
}
