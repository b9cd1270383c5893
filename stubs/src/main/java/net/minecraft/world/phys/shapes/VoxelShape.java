// Stand-in for Minecraft's VoxelShape: one box, or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public record VoxelShape(AABB bounds) {
    public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    public static final VoxelShape EMPTY = new VoxelShape(null);

    /**
     * Oversized boxes count; Minecraft needs exactly the cube.
     */
    public boolean isFullBlock() {
        return bounds != null && bounds.minX <= 0 && bounds.minY <= 0 && bounds.minZ <= 0
                && bounds.maxX >= 1 && bounds.maxY >= 1 && bounds.maxZ >= 1;
    }
}
