// Stand-in for Minecraft's FluidState: water or nothing.
package net.minecraft.world.level.material;

public record FluidState(boolean water) {
    public boolean isEmpty() {
        return !water;
    }
}
