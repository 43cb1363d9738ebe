// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A mob or player: it can be killed and carries potion effects that run out with the ticks. */
public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<PotionEffectType, Long> effectEnds = new LinkedHashMap<>();
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    protected LivingEntity(EntityType type, Location location, java.util.UUID uuid) {
        super(type, location, uuid);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        effectEnds.put(effect.getType(), getWorld().getServer().getCurrentTick() + effect.getDuration());
        return true;
    }

    /** The effects still running now. */
    public List<PotionEffect> getActivePotionEffects() {
        long now = getWorld().getServer().getCurrentTick();
        List<PotionEffect> list = new ArrayList<>();
        for (PotionEffect effect : effects.values()) {
            if (effectEnds.get(effect.getType()) > now) {
                list.add(effect);
            }
        }
        return list;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
