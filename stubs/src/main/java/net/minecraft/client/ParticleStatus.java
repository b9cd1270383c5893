// Stand-in for Minecraft's ParticleStatus: the particle setting's levels.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
