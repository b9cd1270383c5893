/*
 * Carves a nuclear blast into the world over many server ticks instead of in a single tick.
 * addBlast queues a BlastJob under its dimension, and onLevelTick advances every queued job for
 * the level that just ticked, dropping each one once it reports completion. Each job tick runs
 * four phases in a fixed order: crater carving in spherical shells under per-tick budgets from
 * Config, delayed rings of surface explosions with particles, a NuclearShockwaveDestruction tick,
 * and random fire placement. All jobs share the static BLASTS map, which has no locking.
 */
package mellalin.createnucleartech.explosion;

import mellalin.createnucleartech.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "createnucleartech")
public final class NuclearBlastEvents {
    /**
     * Lists are created lazily by addBlast and are never removed from the map; finished jobs only
     * empty them.
     */
    private static final Map<ResourceKey<Level>, List<BlastJob>> BLASTS = new HashMap<>();
    /**
     * Ring points alternate between this orange dust and the red one below by index parity.
     */
    private static final DustParticleOptions SHOCK_ORANGE = new DustParticleOptions(new Vector3f(1.0F, 0.42F, 0.05F), 3.5F);
    private static final DustParticleOptions SHOCK_RED = new DustParticleOptions(new Vector3f(0.95F, 0.12F, 0.02F), 3.2F);

    private NuclearBlastEvents() {
    }

    /**
     * The origin is made immutable so later changes to a mutable position passed in cannot move
     * the blast; radii are clamped in the BlastJob constructor.
     */
    public static void addBlast(ServerLevel level, BlockPos origin, int craterRadius, int shockwaveRadius, int thermalRadius) {
        BLASTS.computeIfAbsent(level.dimension(), ignored -> new ArrayList<>())
                .add(new BlastJob(level, origin.immutable(), craterRadius, shockwaveRadius, thermalRadius));
    }

    /**
     * Client levels are skipped, and removal goes through the iterator so finished jobs can be
     * dropped mid-loop.
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        List<BlastJob> jobs = BLASTS.get(level.dimension());
        if (jobs == null || jobs.isEmpty()) {
            return;
        }

        Iterator<BlastJob> iterator = jobs.iterator();
        while (iterator.hasNext()) {
            BlastJob job = iterator.next();
            if (job.tick(level)) {
                iterator.remove();
            }
        }
    }

    /**
     * Sends particles to each player in the level separately with the long-distance flag set, so
     * players far from the point still receive them.
     */
    private static <T extends ParticleOptions> void forceParticles(ServerLevel level, T particle,
                                                                   double x, double y, double z,
                                                                   int count,
                                                                   double xDist, double yDist, double zDist,
                                                                   double speed) {
        for (ServerPlayer player : level.players()) {
            level.sendParticles(player, particle, true, x, y, z, count, xDist, yDist, zDist, speed);
        }
    }

    /**
     * Holds one blast's progress; its cursors and counters let each phase resume where the
     * previous tick stopped.
     */
    private static final class BlastJob {
        /**
         * Each terrain shell is at most 3 blocks thick, growing outward from the origin.
         */
        private static final int SHELL_STEP = 3;
        private static final int FIRE_SAMPLES_PER_TICK = 42;
        /**
         * Radii and waveAge delays are paired by index, so ring 3 fires at age 10 at a base radius
         * of 54 before scaling.
         */
        private static final double[] SHOCK_RING_RADII = {12.0, 24.0, 38.0, 54.0, 74.0, 98.0};
        private static final int[] SHOCK_RING_DELAYS = {0, 3, 6, 10, 15, 21};

        private final BlockPos origin;
        private final int craterRadius;
        private final int terrainScanRadius;
        private final int shockwaveRadius;
        private final int thermalRadius;
        /**
         * Example: thermalRadius 150 gives 1500 samples, taking 36 ticks at 42 per tick; the cap
         * is 2600.
         */
        private final int fireSamples;
        private final NuclearShockwaveDestruction structuralWave;

        /**
         * Counts removals and evaporations across all shells, checked against
         * Config.nuclearBombMaxBlocksRemoved.
         */
        private int removedTotal;
        /**
         * Shell bounds: inner exclusive, outer inclusive; terrainBound is the half-size of the
         * cube scanned for the shell.
         */
        private int terrainInnerRadius;
        private int terrainOuterRadius;
        private int terrainBound;
        private int cursorX;
        private int cursorY;
        private int cursorZ;
        private int waveAge;
        private int nextShockRing;
        private int fireCursor;
        private boolean shellActive;
        private boolean terrainDone;
        private boolean waveDone;

        /**
         * Example: craterRadius 40 gives a scan radius of 40 + max(24, 22) = 64. Shockwave is
         * raised to at least the crater radius, and thermal to at least the shockwave radius.
         */
        private BlastJob(ServerLevel level, BlockPos origin, int craterRadius, int shockwaveRadius, int thermalRadius) {
            this.origin = origin;
            this.craterRadius = Math.max(1, craterRadius);
            this.terrainScanRadius = this.craterRadius + Math.max(24, Mth.ceil(this.craterRadius * 0.55));
            this.shockwaveRadius = Math.max(this.craterRadius, shockwaveRadius);
            this.thermalRadius = Math.max(this.shockwaveRadius, thermalRadius);
            this.fireSamples = Math.min(2600, this.thermalRadius * 10);
            this.structuralWave = new NuclearShockwaveDestruction(level, origin, this.craterRadius);
        }

        private boolean tick(ServerLevel level) {
            // The phases are not gated on each other, so carving, rings and fires overlap over the
            // same ticks.
            processTerrain(level);
            processShockwave(level);
            structuralWave.tick();
            processThermalIgnition(level);

            // The job is removed only once terrain, shock rings, the structural shockwave and fire
            // sampling have all finished.
            return terrainDone && waveDone && structuralWave.isComplete() && fireCursor >= fireSamples;
        }

        /**
         * Either budget ends the tick. checked counts every cube position, including those outside
         * the shell, and both budgets are at least 1, so zero or negative config values still
         * allow progress.
         */
        private void processTerrain(ServerLevel level) {
            if (terrainDone || removedTotal >= Config.nuclearBombMaxBlocksRemoved) {
                terrainDone = true;
                return;
            }

            if (!shellActive) {
                startNextShell();
            }

            int checked = 0;
            int removedThisTick = 0;
            int maxChecked = Math.max(1, Config.nuclearBombMaxPositionsCheckedPerTick);
            int maxRemoved = Math.max(1, Config.nuclearBombMaxBlocksRemovedPerTick);

            while (!terrainDone && checked < maxChecked && removedThisTick < maxRemoved) {
                int dx = cursorX;
                int dy = cursorY;
                int dz = cursorZ;

                // The radii are read before advanceCursor, because stepping past the cube's end
                // starts the next shell and the current position must be tested against its own
                // shell.
                int innerRadius = terrainInnerRadius;
                int outerRadius = terrainOuterRadius;

                advanceCursor();
                checked++;

                // Only positions inside the current spherical shell are processed
                int distanceSqr = dx * dx + dy * dy + dz * dz;
                // Example: for the shell with inner 3 and outer 6, only 9 < distanceSqr <= 36
                // passes. The origin itself (0 <= 0) is never touched.
                if (distanceSqr <= innerRadius * innerRadius || distanceSqr > outerRadius * outerRadius) {
                    continue;
                }

                BlockPos pos = origin.offset(dx, dy, dz);
                if (tryDestroy(level, pos, dx, dy, dz)) {
                    removedThisTick++;
                    removedTotal++;
                    if (removedTotal >= Config.nuclearBombMaxBlocksRemoved) {
                        terrainDone = true;
                    }
                }
            }
        }

        /**
         * Example with scan radius 64: shells cover 0–3, 3–6, and so on up to 63–64. Each shell
         * rescans its whole cube, so the last one checks 129³, about 2.1 million positions.
         */
        private void startNextShell() {
            if (terrainInnerRadius >= terrainScanRadius) {
                terrainDone = true;
                return;
            }

            terrainOuterRadius = Math.min(terrainScanRadius, terrainInnerRadius + SHELL_STEP);
            terrainBound = terrainOuterRadius;
            cursorX = -terrainBound;
            cursorY = -terrainBound;
            cursorZ = -terrainBound;
            shellActive = true;
        }

        // Walks the bounding cube of the current shell; moves to the next shell once the cube is exhausted
        private void advanceCursor() {
            cursorX++;
            if (cursorX <= terrainBound) {
                return;
            }
            cursorX = -terrainBound;
            cursorZ++;
            if (cursorZ <= terrainBound) {
                return;
            }
            cursorZ = -terrainBound;
            cursorY++;
            if (cursorY <= terrainBound) {
                return;
            }

            // Finishing a shell moves the inner radius outward, and startNextShell may then mark
            // the terrain done.
            terrainInnerRadius = terrainOuterRadius;
            shellActive = false;
            startNextShell();
        }

        /**
         * The lowest build layer and unloaded chunks are excluded, so carving never loads chunks.
         */
        private boolean tryDestroy(ServerLevel level, BlockPos pos, int dx, int dy, int dz) {
            if (pos.getY() <= level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight() || !level.hasChunkAt(pos)) {
                return false;
            }

            BlockState state = level.getBlockState(pos);
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            boolean dryZone = insideDryZone(horizontal, dy);

            // Fluid in the dry zone evaporates even outside the crater profile, and it counts
            // against the removal budgets.
            if (dryZone && evaporateFluid(level, pos, state)) {
                return true;
            }

            if (!insideCraterProfile(horizontal, dy) || state.isAir()) {
                return false;
            }

            // Negative hardness marks unbreakable blocks such as bedrock.
            float hardness = state.getDestroySpeed(level, pos);
            if (hardness < 0.0F) {
                return false;
            }

            // The flags leave out neighbor updates and suppress drops, so no items spill and
            // nearby blocks are not notified.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS);
            return true;
        }

        // Bowl-shaped crater with a fading rim and slight noise on the floor
        private boolean insideCraterProfile(double horizontal, int dy) {
            if (horizontal > terrainScanRadius) {
                return false;
            }

            double core = Math.min(1.0, horizontal / Math.max(1.0, craterRadius));
            double centerWeight = Math.max(0.0, 1.0 - core * core);
            double rimFade = horizontal <= craterRadius
                    ? 1.0
                    : 1.0 - ((horizontal - craterRadius) / Math.max(1.0, terrainScanRadius - craterRadius));
            rimFade = Mth.clamp(rimFade, 0.0, 1.0);
            double noise = Math.sin(horizontal * 0.31 + origin.getX() * 0.17) * 0.8
                    + Math.cos(horizontal * 0.23 + origin.getZ() * 0.13) * 0.6;

            double craterDepth = craterRadius * 0.70;
            double floor = horizontal <= craterRadius
                    ? -craterDepth * Math.pow(centerWeight, 0.66) + noise * 0.9
                    : -5.5 * rimFade + noise * 0.35;
            double ceiling = horizontal <= craterRadius
                    ? 3.0 + craterRadius * 0.30 * Math.pow(centerWeight, 0.9)
                    : 7.0 * rimFade;

            return dy >= floor && dy <= ceiling;
        }

        private boolean insideDryZone(double horizontal, int dy) {
            // Example: craterRadius 40 dries out to horizontal 58, from dy -40 to dy 18.
            double dryRadius = craterRadius + Math.max(18.0, craterRadius * 0.45);
            return horizontal <= dryRadius && dy >= -craterRadius && dy <= Math.max(14.0, craterRadius * 0.45);
        }

        /**
         * Waterlogged blocks lose only their water. Plain fluid blocks become air. Other blocks
         * with fluid return false and fall through to the crater check.
         */
        private boolean evaporateFluid(ServerLevel level, BlockPos pos, BlockState state) {
            if (state.isAir() || state.getFluidState().isEmpty()) {
                return false;
            }

            if (state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)) {
                level.setBlock(pos, state.setValue(BlockStateProperties.WATERLOGGED, false), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                return true;
            }

            if (state.liquid()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS);
                return true;
            }

            return false;
        }

        private void processShockwave(ServerLevel level) {
            if (waveDone) {
                return;
            }

            // Age increments first, so the delay-0 ring fires on the job's first tick. The tick
            // after the last ring marks the wave done, and a config value of 0 or less disables
            // all rings.
            waveAge++;
            if (nextShockRing >= SHOCK_RING_RADII.length || Config.nuclearBombShockwaveExplosionsPerStep <= 0) {
                waveDone = true;
                return;
            }

            if (waveAge < SHOCK_RING_DELAYS[nextShockRing]) {
                return;
            }

            RandomSource random = level.random;
            // The scale has a floor of 0.7. Example: shockwave 50 gives radii 8.4, 16.8, 26.6,
            // 37.8, then 50 and 50 from the cap; shockwave 224 doubles the base radii.
            double scale = shockwaveRadius / 112.0;
            double waveRadius = Math.min(shockwaveRadius, SHOCK_RING_RADII[nextShockRing] * Math.max(0.7, scale));
            nextShockRing++;

            // Gives about one explosion per 15 blocks of circumference; radius 98 gives
            // ceil(615.8/15) = 42. The minimum of 6 overrides smaller config values.
            int points = Math.max(6, Math.min(
                    Config.nuclearBombShockwaveExplosionsPerStep,
                    Mth.ceil((Math.PI * 2.0 * waveRadius) / 15.0)
            ));
            double ringJitter = 4.5 + waveRadius * 0.045;

            for (int i = 0; i < points; i++) {
                // Points sit in evenly spaced slots, each shifted by up to 0.75 of a slot.
                double angle = (Math.PI * 2.0 * (i + random.nextDouble() * 0.75)) / points;
                double localRadius = waveRadius + random.triangle(0.0, ringJitter);
                int x = origin.getX() + Mth.floor(Math.cos(angle) * localRadius);
                int z = origin.getZ() + Mth.floor(Math.sin(angle) * localRadius);
                // Points in unloaded chunks are skipped for good; they are not retried later.
                if (!level.hasChunk(x >> 4, z >> 4)) {
                    continue;
                }

                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                // Power falls with radius. The outermost ring gets 2.3 plus up to 0.5, while inner
                // rings approach the 4.0 clamp. The explosions set fires and use TNT block
                // interaction.
                float power = (float) Mth.clamp(3.8 - (waveRadius / Math.max(1.0, shockwaveRadius)) * 1.5 + random.nextDouble() * 0.5, 1.6, 4.0);
                level.explode(null, x + 0.5, y + 0.35, z + 0.5, power, true, Level.ExplosionInteraction.TNT);
                forceParticles(level, (i & 1) == 0 ? SHOCK_ORANGE : SHOCK_RED,
                        x + 0.5, y + 1.0, z + 0.5, 1,
                        1.6, 0.25, 1.6, 0.02);
                forceParticles(level, ParticleTypes.LARGE_SMOKE,
                        x + 0.5, y + 1.2, z + 0.5, 5,
                        3.4, 0.7, 3.4, 0.04);
            }
        }

        private void processThermalIgnition(ServerLevel level) {
            if (fireCursor >= fireSamples) {
                return;
            }

            RandomSource random = level.random;
            int limit = Math.min(fireSamples, fireCursor + FIRE_SAMPLES_PER_TICK);
            // Samples in unloaded chunks still use up the budget, so the phase always ends after
            // fireSamples draws.
            while (fireCursor < limit) {
                // Uniform sample over the thermal disc
                double angle = random.nextDouble() * Math.PI * 2.0;
                // Taking the square root makes samples uniform over the area of the disc instead
                // of clustering near the center.
                double distance = Math.sqrt(random.nextDouble()) * thermalRadius;
                int x = origin.getX() + Mth.floor(Math.cos(angle) * distance);
                int z = origin.getZ() + Mth.floor(Math.sin(angle) * distance);
                if (level.hasChunk(x >> 4, z >> 4)) {
                    // The heightmap gives the first position above the top motion-blocking block,
                    // and fire is placed there only if canBePlacedAt allows it.
                    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                    BlockPos firePos = new BlockPos(x, y, z);
                    if (BaseFireBlock.canBePlacedAt(level, firePos, Direction.UP)) {
                        level.setBlock(firePos, BaseFireBlock.getState(level, firePos), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                    }
                }
                fireCursor++;
            }
        }
    }
}
