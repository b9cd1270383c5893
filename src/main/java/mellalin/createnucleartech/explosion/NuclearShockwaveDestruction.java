/*
 * Carries out a nuclear explosion's blast damage one step per tick: each tick call damages the
 * ring at the current radius, then widens it by two blocks until isComplete reports that the
 * radius has passed the outer limit. Ring damage samples columns around the circle and finds
 * natural ground under each. It breaks structure blocks above that ground and, while inside the
 * structural radius, also strips ground layers. Separately, rays at fixed random angles break
 * single blocks near the surface. The caller decides when to tick, and decorativeRadius reports
 * the outer radius.
 */
package mellalin.createnucleartech.explosion;

import mellalin.createnucleartech.ModRegistry;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Server-side shockwave that expands in a ring around the origin.
 *
 * <p>Each tick it damages structures above the natural ground at the current
 * radius, strips surface blocks close to the origin, and breaks blocks along
 * a fixed set of randomly angled radial traces.</p>
 */
final class NuclearShockwaveDestruction {
    /**
     * Radial traces are fixed at construction; ring sampling never uses fewer than
     * MIN_FRONT_SAMPLES points.
     */
    private static final int RAY_COUNT = 56;
    /**
     * Caps both how far above ground structures are scanned and how far below the top natural
     * ground is searched.
     */
    private static final int MAX_STRUCTURE_HEIGHT = 64;
    private static final int MIN_FRONT_SAMPLES = 384;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int structuralRadius;
    private final int maximumRadius;
    private final double[] rayAngles = new double[RAY_COUNT];

    /**
     * Starts at 4 and grows by 2 per tick; with an outer radius of 62 that gives 30 damaging
     * ticks, from radius 4 to 62.
     */
    private int radius = 4;

    NuclearShockwaveDestruction(ServerLevel level, BlockPos origin, int maximumRadius) {
        this.level = level;
        this.origin = origin;
        // Structural destruction stops at structuralRadius; the front keeps
        // expanding with lighter damage up to maximumRadius.
        this.structuralRadius = Math.max(8, maximumRadius);
        // Example: an argument of 40 gives structural 40 and outer max(56, 62) = 62; an argument
        // of 20 gives 20 and max(36, 31) = 36, so the outer front always reaches at least 16
        // blocks past the structural one.
        this.maximumRadius = Math.max(structuralRadius + 16, (int) Math.round(structuralRadius * 1.55D));

        RandomSource random = level.random;
        for (int i = 0; i < rayAngles.length; i++) {
            // Even spacing of 2π/56, about 0.112 rad, plus up to 0.16 rad of random offset per
            // ray.
            rayAngles[i] = (Math.PI * 2.0D * i / rayAngles.length) + random.nextDouble() * 0.16D;
        }
    }

    int decorativeRadius() {
        return maximumRadius;
    }

    boolean isComplete() {
        return radius > maximumRadius;
    }

    void tick() {
        if (isComplete()) return;

        // The front comes first and the traces second, both at the same radius, before it grows.
        damageExpandingFront();
        damageRadialTraces();
        radius += 2;
    }

    /**
     * Samples evenly spaced points on a ring at the current radius, using a
     * random angular offset per tick and a radial jitter per sample, and
     * damages each column at most once.
     */
    private void damageExpandingFront() {
        double offset = level.random.nextDouble() * Math.PI * 2.0D;
        // At radius 45, 2π·45·1.35 ≈ 381.7 rounds up to 382, so the 384 floor still applies; at
        // radius 50 there are 425 samples.
        int samples = Math.max(MIN_FRONT_SAMPLES,
                (int) Math.ceil(Math.PI * 2.0D * radius * 1.35D));
        Set<Long> visitedColumns = new HashSet<>(samples);
        for (int sample = 0; sample < samples; sample++) {
            double angle = offset + (Math.PI * 2.0D * sample / samples);
            // Each sample's radius varies by -3 to +3, which roughens the ring's edge.
            int jitteredRadius = radius + level.random.nextInt(7) - 3;
            int x = origin.getX() + (int) Math.round(Math.cos(angle) * jitteredRadius);
            int z = origin.getZ() + (int) Math.round(Math.sin(angle) * jitteredRadius);
            // The key uses y = 0, so each x,z column is damaged once even when several samples
            // round to it.
            long key = BlockPos.asLong(x, 0, z);
            if (visitedColumns.add(key)) damageStructureColumn(x, z);
        }
    }

    private void damageStructureColumn(int x, int z) {
        // Columns in chunks that are not loaded are skipped rather than loaded.
        if (!level.hasChunk(x >> 4, z >> 4)) return;

        // WORLD_SURFACE height is one above the highest non-air block, so top is that block.
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        int ground = findNaturalGround(x, top, z);
        // If no natural block lies within 64 below top, ground is taken as 64 below top, clamped
        // to the world floor.
        if (ground == Integer.MIN_VALUE) ground = Math.max(level.getMinBuildHeight(), top - MAX_STRUCTURE_HEIGHT);
        // Stripping runs even when nothing stands above the ground.
        if (radius <= structuralRadius) stripSurfaceLayer(x, ground, z);
        if (ground >= top) return;

        int maxY = Math.min(top, ground + MAX_STRUCTURE_HEIGHT);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int y = ground + 1; y <= maxY; y++) {
            mutable.set(x, y, z);
            BlockState state = level.getBlockState(mutable);
            if (!canBreak(state, mutable)) continue;

            // Glass, torches and decorations always break, most lights break,
            // and other blocks break by chance inside the structural radius.
            if (isGlass(state) || isTorch(state)) {
                level.setBlock(mutable, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            } else if (isLight(state)) {
                if (state.is(Blocks.REDSTONE_LAMP)) {
                    boolean cracked = level.random.nextFloat() < 0.20F;
                    // 20% become dead lamps, the rest turn to air.
                    BlockState replacement = cracked
                            ? ModRegistry.DEAD_REDSTONE_LAMP.get().defaultBlockState()
                            : Blocks.AIR.defaultBlockState();
                    level.setBlock(mutable, replacement, Block.UPDATE_CLIENTS);
                } else if (level.random.nextFloat() >= 0.20F) {
                    level.setBlock(mutable, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            } else if (isDecorative(state, mutable)) {
                level.setBlock(mutable, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            } else if (radius <= structuralRadius) {
                int heightAboveGround = y - ground;
                // Example: radius 20 with structural radius 40 gives falloff 0.825; a block 1
                // above ground breaks with chance 0.198, and one 10 above with (0.62 + 0.35)·0.825
                // ≈ 0.80, capped at 0.94.
                float falloff = 1.0F - (0.35F * radius / structuralRadius);
                float chance = heightAboveGround <= 2
                        ? 0.24F * falloff
                        : Math.min(0.94F, (0.62F + heightAboveGround * 0.035F) * falloff);
                if (level.random.nextFloat() < chance) {
                    level.setBlock(mutable, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Strips up to three surface layers at the column's ground level; more
     * layers and a higher chance close to the origin.
     */
    private void stripSurfaceLayer(int x, int ground, int z) {
        if (ground < level.getMinBuildHeight()) return;

        // Falloff is measured against the outer radius. With an outer radius of 62, radius 10
        // gives falloff 0.84, a chance of 0.74 per layer and 3 layers; radius 30 gives 0.52, a
        // chance of 0.57 and 2 layers; radius 40 gives 0.35 and 1 layer.
        float falloff = 1.0F - ((float) radius / maximumRadius);
        float firstLayerChance = 0.30F + falloff * 0.52F;
        int layers = falloff > 0.72F ? 3 : falloff > 0.42F ? 2 : 1;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int depth = 0; depth < layers; depth++) {
            mutable.set(x, ground - depth, z);
            BlockState state = level.getBlockState(mutable);
            // Stripping stops at the first non-surface block, so deepslate ground is never
            // stripped.
            if (!isSurfaceMaterial(state)) break;
            // Each layer needs its own successful roll; a failed roll stops the column.
            if (level.random.nextFloat() >= firstLayerChance) break;
            level.setBlock(mutable, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private static boolean isSurfaceMaterial(BlockState state) {
        return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)
                || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.ROOTED_DIRT)
                || state.is(Blocks.MUD) || state.is(Blocks.MYCELIUM)
                || state.is(Blocks.PODZOL) || state.is(Blocks.SAND)
                || state.is(Blocks.RED_SAND) || state.is(Blocks.GRAVEL)
                || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.STONE);
    }

    /**
     * Scans down from top to at most 64 below it and returns the first natural terrain block;
     * Integer.MIN_VALUE means none was found.
     */
    private int findNaturalGround(int x, int top, int z) {
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        int minimum = Math.max(level.getMinBuildHeight(), top - MAX_STRUCTURE_HEIGHT);
        for (int y = top; y >= minimum; y--) {
            mutable.set(x, y, z);
            BlockState state = level.getBlockState(mutable);
            if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)
                    || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.STONE)
                    || state.is(Blocks.DEEPSLATE) || state.is(Blocks.SAND)
                    || state.is(Blocks.RED_SAND) || state.is(Blocks.GRAVEL)) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Breaks one block near the surface where each fixed radial ray crosses
     * the current radius.
     */
    private void damageRadialTraces() {
        for (double angle : rayAngles) {
            // Each ray is skipped at random this tick.
            if (level.random.nextFloat() > 0.58F) continue;
            int x = origin.getX() + (int) Math.round(Math.cos(angle) * radius);
            int z = origin.getZ() + (int) Math.round(Math.sin(angle) * radius);
            if (!level.hasChunk(x >> 4, z >> 4)) continue;

            int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            // Targets the top block or one of the two blocks below it.
            int y = top - level.random.nextInt(3);
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (canBreak(state, pos)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    private static boolean isGlass(BlockState state) {
        // These are substring tests on the registry path, so any path containing "glass" or
        // "window" counts as glass.
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        return path.contains("glass") || path.contains("window");
    }

    private static boolean isTorch(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().contains("torch");
    }

    private static boolean isLight(BlockState state) {
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Any block that emits light, or whose path contains one of these words, counts as a
        // light.
        return state.getLightEmission() > 0 || path.contains("lamp")
                || path.contains("lantern") || path.contains("light")
                || path.contains("candle");
    }

    private boolean isDecorative(BlockState state, BlockPos pos) {
        // Terrain blocks are never decorative, so this branch leaves ground material alone.
        if (isSurfaceMaterial(state) || state.is(Blocks.DEEPSLATE)) return false;
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        if (path.contains("door") || path.contains("trapdoor") || path.contains("fence")
                || path.contains("sign") || path.contains("banner") || path.contains("carpet")
                || path.contains("pane") || path.contains("pot") || path.contains("flower")
                || path.contains("rail") || path.contains("button") || path.contains("plate")
                || path.contains("skull") || path.contains("head") || path.contains("painting")) {
            return true;
        }
        // Other blocks count as decorative when they are soft (hardness 0 to 2) and lack a
        // full-block collision shape.
        float hardness = state.getDestroySpeed(level, pos);
        return hardness >= 0.0F && hardness <= 2.0F && !state.isCollisionShapeFullBlock(level, pos);
    }

    private boolean canBreak(BlockState state, BlockPos pos) {
        // Rejects air, anything holding fluid (waterlogged blocks included), unbreakable blocks
        // with negative hardness, bedrock and end portal frames.
        return !state.isAir()
                && state.getFluidState().isEmpty()
                && state.getDestroySpeed(level, pos) >= 0.0F
                && !state.is(Blocks.BEDROCK)
                && !state.is(Blocks.END_PORTAL_FRAME);
    }
}
