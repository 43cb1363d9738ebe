/*
 * A plain holder for one town. Every field is fixed at construction except level and XP, which
 * have the only setters. So a town's name, place, radius and creator never change while the object
 * exists.
 */
package com.sollarel.sollarel.town;

import java.util.UUID;

/**
 * A claimed village: its place and radius, who registered it, and its level progress. The
 * constructor takes the towns table's columns in the order DatabaseManager reads them.
 */
public class Town {
    private final UUID uuid;
    private final String name;
    private final String worldName;
    private final double centerX;
    private final double centerY;
    private final double centerZ;
    /**
     * The boundary distance from the centre. CommandsTest shows that a point exactly 100 blocks
     * out still counts as inside.
     */
    private final double radius;
    private final UUID creatorUUID;
    private int level;
    /**
     * XP gained into the current level, not a lifetime total: DailyQuestTest expects 100 here
     * after 3100 XP lifts a town to level 3.
     */
    private double xp;
    private final long createdAt;

    public Town(UUID uuid, String name, String worldName, double centerX, double centerY, double centerZ,
                double radius, UUID creatorUUID, int level, double xp, long createdAt) {
        this.uuid = uuid;
        this.name = name;
        this.worldName = worldName;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        this.radius = radius;
        this.creatorUUID = creatorUUID;
        this.level = level;
        this.xp = xp;
        this.createdAt = createdAt;
    }

    public UUID getUuid() { return uuid; }
    public String getName() { return name; }
    public String getWorldName() { return worldName; }
    public double getCenterX() { return centerX; }
    public double getCenterY() { return centerY; }
    public double getCenterZ() { return centerZ; }
    public double getRadius() { return radius; }
    public UUID getCreatorUUID() { return creatorUUID; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public double getXp() { return xp; }
    public void setXp(double xp) { this.xp = xp; }
    public long getCreatedAt() { return createdAt; }
}
