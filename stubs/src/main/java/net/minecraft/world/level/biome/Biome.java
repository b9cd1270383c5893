// Stand-in for Minecraft's Biome: only its identity, through the key of its holder.
package net.minecraft.world.level.biome;

public final class Biome {
}
