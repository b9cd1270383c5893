// Stand-in for Minecraft's Inventory: the stacks handed to the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public void placeItemBackInInventory(ItemStack stack) {
        if (!stack.isEmpty()) items.add(stack);
    }
}
