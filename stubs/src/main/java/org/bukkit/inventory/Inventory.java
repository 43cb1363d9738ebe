// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/** A fixed number of slots, each empty (null) or holding a stack of up to 64. */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[getSize()];
        for (int i = 0; i < contents.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    /**
     * Fills matching stacks first, then empty slots. Returns what did not fit, keyed by the index
     * of the argument it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int slot = 0; slot < getSize() && amount > 0; slot++) {
                    ItemStack here = getItem(slot);
                    if (pass == 0 && here != null && here.getType() == stacks[i].getType()) {
                        int moved = Math.min(amount, ItemStack.MAX_STACK - here.getAmount());
                        here.setAmount(here.getAmount() + moved);
                        amount -= moved;
                    } else if (pass == 1 && here == null) {
                        ItemStack put = stacks[i].clone();
                        put.setAmount(Math.min(amount, ItemStack.MAX_STACK));
                        setItem(slot, put);
                        amount -= put.getAmount();
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    /** The title and every filled slot, one per line, as the runner prints them. */
    public String describe() {
        String name = title != null ? PlainTextComponentSerializer.plainText().serialize(title)
                : getSize() == 54 ? "Large Chest" : "Chest";
        StringBuilder out = new StringBuilder("\"" + name + "\"");
        for (int i = 0; i < getSize(); i++) {
            if (getItem(i) != null) {
                out.append("\n  slot ").append(i).append(": ").append(getItem(i).describe());
            }
        }
        return out.toString();
    }
}
