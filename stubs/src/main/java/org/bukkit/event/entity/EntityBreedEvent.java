// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Two parents made a child; the breeder is the player who fed them, or null. */
public class EntityBreedEvent extends Event implements Cancellable {
    private final LivingEntity child;
    private final LivingEntity breeder;

    public EntityBreedEvent(LivingEntity child, LivingEntity breeder) {
        this.child = child;
        this.breeder = breeder;
    }

    public LivingEntity getEntity() {
        return child;
    }

    public LivingEntity getBreeder() {
        return breeder;
    }
}
