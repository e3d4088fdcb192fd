// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
// The first item added is the one in the main hand.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {

    private final List<ItemStack> items = new ArrayList<>();

    public void addItem(ItemStack... stacks) {
        items.addAll(Arrays.asList(stacks));
    }

    public ItemStack getItemInMainHand() {
        return items.isEmpty() ? null : items.get(0);
    }
}
