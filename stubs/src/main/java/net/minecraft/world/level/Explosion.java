// Stand-in for Minecraft's Explosion: where and how strong an explosion the level was asked for.
package net.minecraft.world.level;

public record Explosion(double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction) {
}
