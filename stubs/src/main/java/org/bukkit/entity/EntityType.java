// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.entity;

/**
 * Several types share one class, so of() returns the first match: Animals gives COW and Monster
 * gives ZOMBIE.
 */
public enum EntityType {
    VILLAGER(Villager.class), ZOMBIE(Monster.class), SKELETON(Monster.class), CREEPER(Monster.class),
    SPIDER(Monster.class), SHEEP(Sheep.class), COW(Animals.class), PIG(Animals.class),
    CHICKEN(Animals.class), IRON_GOLEM(LivingEntity.class), TEXT_DISPLAY(TextDisplay.class), PLAYER(Player.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public static EntityType of(Class<? extends Entity> type) {
        for (EntityType t : values()) {
            if (t.entityClass == type) {
                return t;
            }
        }
        throw new IllegalArgumentException("No entity type for " + type.getSimpleName());
    }
}
