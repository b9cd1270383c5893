// Stand-in for Minecraft's block state Property: known by its name.
package net.minecraft.world.level.block.state.properties;

public record Property<T extends Comparable<T>>(String name) {
}
