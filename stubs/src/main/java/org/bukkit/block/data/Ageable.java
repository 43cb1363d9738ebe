// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.block.data;

import org.bukkit.Material;

/** Data of a block that grows through stages, such as a crop. */
public class Ageable extends BlockData {
    private int age;
    private final int maximumAge;

    public Ageable(Material material, int age, int maximumAge) {
        super(material);
        this.age = age;
        this.maximumAge = maximumAge;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        if (age < 0 || age > maximumAge) {
            throw new IllegalArgumentException("Age " + age + " is outside 0.." + maximumAge);
        }
        this.age = age;
    }

    public int getMaximumAge() {
        return maximumAge;
    }
}
