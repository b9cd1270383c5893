/*
 * Runs a large nuclear-style detonation on the server, splitting the work between effects applied
 * at once and block destruction spread over later ticks. detonate plays sounds and particles, then
 * damages, knocks back, ignites and irradiates living entities inside a sphere, and queues a
 * PendingExplosion in the shared PENDING list. onServerTick works through that list in order until
 * a shared time budget runs out. A pending explosion first traces rays spiralling over a sphere,
 * recording the farthest solid block each ray reaches and the chunks it crosses. Once every ray is
 * traced, it clears those chunks nearest-first, at most one per tick, walking each recorded ray
 * again inside the chunk and turning breakable blocks to air until configured caps are reached.
 */
package mellalin.createnucleartech.explosion;

import mellalin.createnucleartech.Config;
import mellalin.createnucleartech.ModRegistry;
import mellalin.createnucleartech.radiation.RadiationEvents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Registers the static onServerTick listener with NeoForge's event bus for this mod id.
 */
@EventBusSubscriber(modid = "createnucleartech")
public final class NuclearExplosionHandler {
    /**
     * Explosions waiting for terrain work, filled by detonate and drained by onServerTick; one
     * list serves all levels because each entry keeps its own ServerLevel.
     */
    private static final List<PendingExplosion> PENDING = new ArrayList<>();

    /**
     * About 2.2 ms of wall time per server tick, shared by every pending explosion rather than
     * given to each one.
     */
    private static final long BUDGET_NANOS = 2_200_000L;
    /**
     * Counts only loaded chunks that were actually cleared; unloaded chunks skipped in
     * processUntil do not use it up.
     */
    private static final int MAX_CHUNKS_PER_TICK = 1;
    /**
     * Sends changes to clients and skips neighbor shape updates; UPDATE_NEIGHBORS is absent, so
     * neighbors are not notified of each removed block.
     */
    private static final int BLOCK_UPDATE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
    private static final float OBSIDIAN_HARDNESS = 50.0F;
    /**
     * Rays traced per call to collectRayTips; that tracing never checks the clock, so one call can
     * overrun the time budget.
     */
    private static final int RAY_COLLECTIONS_PER_TICK = 4200;

    private NuclearExplosionHandler() {
    }

    public static void detonate(Level level, Vec3 center, float power) {
        // Client-side levels do nothing; all effects and queued work happen on the server only.
        if (!(level instanceof ServerLevel serverLevel)) return;

        serverLevel.playSound(
                null,
                center.x,
                center.y,
                center.z,
                ModRegistry.NUCLEAR_EXPLOSION_SOUND.get(),
                SoundSource.BLOCKS,
                30.0F,
                0.3F
        );
        serverLevel.playSound(
                null,
                center.x,
                center.y,
                center.z,
                SoundEvents.GENERIC_EXPLODE,
                SoundSource.BLOCKS,
                20.0F,
                0.2F
        );
        serverLevel.sendParticles(
                ParticleTypes.EXPLOSION_EMITTER,
                center.x,
                center.y,
                center.z,
                5,
                4.0D,
                4.0D,
                4.0D,
                0.0D
        );

        // Entity reach is the larger of the shockwave and thermal radii, capped at three times
        // power; terrain radius is the crater radius plus a quarter, at least 24, capped at power.
        // For power 100 and crater radius 30, the terrain radius is min(100, 37.5) = 37.5.
        double entityRadius = Math.min(power * 3.0D, Math.max(Config.nuclearBombShockwaveRadius, Config.nuclearBombThermalRadius));
        float terrainRadius = Math.min(power, Math.max(24.0F, Config.nuclearBombCraterRadius * 1.25F));

        // Entities are hit right away, while blocks are only queued, so terrain work begins on a
        // later server tick.
        damageEntities(serverLevel, center, entityRadius);
        PENDING.add(new PendingExplosion(serverLevel, center, terrainRadius));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) return;

        // One deadline covers the whole tick: once an explosion uses it up, the rest of the list
        // waits for the next tick and keeps its order.
        long deadline = System.nanoTime() + BUDGET_NANOS;
        Iterator<PendingExplosion> iterator = PENDING.iterator();
        while (iterator.hasNext()) {
            PendingExplosion pending = iterator.next();
            pending.processUntil(deadline);
            // Removing through the iterator lets finished entries leave the list mid-loop without
            // a ConcurrentModificationException.
            if (pending.isDone()) {
                iterator.remove();
            }
            if (System.nanoTime() >= deadline) {
                break;
            }
        }
    }

    /**
     * Every effect falls off linearly from full strength at the center to zero at the radius. At
     * half the radius an entity takes 5000 damage, is pushed up to 25 away from the center and 15
     * upward, burns for 3000 ticks and gets radiation amplifier 4 for 6000 ticks.
     */
    private static void damageEntities(ServerLevel level, Vec3 center, double radius) {
        AABB bounds = new AABB(
                center.x - radius,
                center.y - radius,
                center.z - radius,
                center.x + radius,
                center.y + radius,
                center.z + radius
        );

        // The box query returns a cube; the normalized check below trims it to a sphere, so
        // entities in the corners are skipped.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, bounds)) {
            double distance = entity.position().distanceTo(center);
            double normalized = distance / radius;
            if (normalized >= 1.0D) continue;

            float damage = (float) (10_000.0D * (1.0D - normalized));
            entity.hurt(level.damageSources().explosion(null, null), damage);

            // The upward push is a fixed share of strength rather than direction.y, so even
            // entities below the center are thrown upward.
            Vec3 direction = entity.position().subtract(center).normalize();
            double strength = 50.0D * (1.0D - normalized);
            entity.setDeltaMovement(entity.getDeltaMovement().add(direction.x * strength, strength * 0.60D, direction.z * strength));
            // Flags the velocity as changed so the new motion is sent to the client.
            entity.hurtMarked = true;

            if (normalized < 0.80D) {
                entity.setRemainingFireTicks((int) (6000.0D * (1.0D - normalized)));
            }

            // Radiation-immune entities still take damage, knockback and fire, but get neither the
            // effect nor any added dose.
            if (normalized < 0.90D && !RadiationEvents.isRadiationImmune(entity)) {
                int amplifier = (int) (9.0D * (1.0D - normalized));
                int duration = (int) (12_000.0D * (1.0D - normalized));
                entity.addEffect(new MobEffectInstance(ModRegistry.RADIATION, duration, amplifier));

                // The dose builds up in persistent data across explosions; it grows by twice the
                // critical threshold at the center and by one threshold at half the radius.
                double currentDose = entity.getPersistentData().getDouble("CreateNuclearTechRadiationLevel");
                entity.getPersistentData().putDouble(
                        "CreateNuclearTechRadiationLevel",
                        currentDose + Config.radiationEffectCriticalThreshold * (1.0D - normalized) * 2.0D
                );
            }
        }
    }

    /**
     * Terrain work for one detonation in two phases that both carry over between ticks: ray
     * tracing fills perChunk, then chunk clearing drains orderedChunks.
     */
    private static final class PendingExplosion {
        private final ServerLevel level;
        private final BlockPos centerPos;
        private final RandomSource random;
        /**
         * A tip is filed under every chunk where its ray met a solid block, so one tip can appear
         * in several lists.
         */
        private final Map<ChunkPos, List<Vec3>> perChunk = new HashMap<>();
        /**
         * Stays empty until all rays are traced, then holds perChunk's keys nearest-first.
         */
        private final List<ChunkPos> orderedChunks = new ArrayList<>();
        /**
         * Starting energy of each ray, twice the ray length in blocks.
         */
        private final int strength;
        private final int length;
        private final int rayCountMax;

        /**
         * The ray cursor survives between calls so tracing resumes where the last tick stopped; a
         * theta of π makes the first ray point straight down.
         */
        private int rayNumber = 1;
        private double rayTheta = Math.PI;
        private double rayPhi;
        /**
         * Blocks cleared across all chunks, checked against the global cap.
         */
        private int removedTotal;
        private boolean raysComplete;

        /**
         * The radius is rounded up and raised to at least 8 blocks, so radius 37.5 gives length 38
         * and strength 76.
         */
        private PendingExplosion(ServerLevel level, Vec3 center, float radius) {
            this.level = level;
            this.centerPos = BlockPos.containing(center);
            this.random = level.random;
            this.length = Math.max(8, Mth.ceil(radius));
            this.strength = this.length * 2;
            // The ray count is 2.5π times the square of strength. The minimum length of 8 gives
            // strength 16 and 2010 rays; length 24 gives strength 48 and 18095 rays, which takes
            // five ticks at 4200 rays per tick.
            this.rayCountMax = Math.max(1, (int) (2.5D * Math.PI * this.strength * this.strength));
        }

        /**
         * Chunk clearing waits for raysComplete, so the tick that finishes ray tracing can also
         * start on chunks if time remains.
         */
        private void processUntil(long deadline) {
            if (!raysComplete) {
                collectRayTips(RAY_COLLECTIONS_PER_TICK);
                if (System.nanoTime() >= deadline) return;
            }

            int processedChunks = 0;
            while (raysComplete && !orderedChunks.isEmpty() && processedChunks < MAX_CHUNKS_PER_TICK) {
                ChunkPos chunk = orderedChunks.removeFirst();
                // Unloaded chunks are dropped without being loaded and without counting toward the
                // chunk limit, so the loop goes straight to the next one.
                if (!level.hasChunk(chunk.x, chunk.z)) {
                    perChunk.remove(chunk);
                    continue;
                }

                processChunk(chunk);
                processedChunks++;
                // After the global cap is reached, later ticks still dequeue one chunk each, but
                // processChunk removes nothing, and the explosion finishes once the queue is
                // drained.
                if (System.nanoTime() >= deadline || removedTotal >= Config.nuclearBombMaxBlocksRemoved) {
                    break;
                }
            }
        }

        /**
         * Each ray starts with strength energy and loses some at every step; its tip is the last
         * non-air block reached while energy was still positive.
         */
        private void collectRayTips(int count) {
            int processed = 0;
            while (rayNumber <= rayCountMax && processed++ < count) {
                Vec3 direction = rayDirection();
                Vec3 lastSolid = null;
                Set<ChunkPos> touchedChunks = new HashSet<>();
                float rayEnergy = strength;

                for (int distance = 0; distance <= length; distance++) {
                    int x = Mth.floor(centerPos.getX() + direction.x * distance);
                    int y = Mth.floor(centerPos.getY() + direction.y * distance);
                    int z = Mth.floor(centerPos.getZ() + direction.z * distance);

                    // Reaching the build limits ends the ray; the lowest layer itself is never
                    // touched.
                    if (y <= level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) {
                        break;
                    }

                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Any block holding fluid costs a flat 0.15, whatever its resistance.
                    if (!state.getFluidState().isEmpty()) {
                        rayEnergy -= 0.15F;
                    } else {
                        rayEnergy -= resistanceCost(state, pos, distance);
                    }

                    // An unbreakable block costs twice the starting energy, so it always drains
                    // the ray and is never recorded as a tip.
                    if (rayEnergy > 0.0F && !state.isAir()) {
                        lastSolid = new Vec3(x, y, z);
                        touchedChunks.add(new ChunkPos(x >> 4, z >> 4));
                    }

                    if (rayEnergy <= 0.0F) {
                        break;
                    }
                }

                // A ray that met no solid block adds nothing.
                if (lastSolid != null) {
                    for (ChunkPos chunk : touchedChunks) {
                        perChunk.computeIfAbsent(chunk, ignored -> new ArrayList<>()).add(lastSolid);
                    }
                }

                nextRay();
            }

            if (rayNumber > rayCountMax) {
                orderedChunks.addAll(perChunk.keySet());
                // Sorting by squared chunk distance clears the crater from the center outward.
                orderedChunks.sort(Comparator.comparingInt(this::chunkDistance));
                raysComplete = true;
            }
        }

        private Vec3 rayDirection() {
            // Theta is measured from the +y axis, so the result is a unit vector.
            double dx = Math.sin(rayTheta) * Math.cos(rayPhi);
            double dz = Math.sin(rayTheta) * Math.sin(rayPhi);
            double dy = Math.cos(rayTheta);
            return new Vec3(dx, dy, dz);
        }

        // Spiral point distribution over the sphere; the last ray points straight up.
        private void nextRay() {
            // hk rises from -1 toward 1 as rayNumber grows, so rays climb from the bottom of the
            // sphere; the phi step widens near the poles, where 1 - hk² is small.
            if (rayNumber + 1 < rayCountMax) {
                double hk = -1.0D + 2.0D * rayNumber / (rayCountMax - 1);
                rayTheta = Math.acos(hk);
                rayPhi = (rayPhi + 3.6D / Math.sqrt(rayCountMax) / Math.sqrt(1.0D - hk * hk)) % (Math.PI * 2.0D);
            } else {
                rayTheta = 0.0D;
                rayPhi = 0.0D;
            }
            rayNumber++;
        }

        /**
         * Cost grows with resistance and the log of hardness, scaled by distance from 0.45 at the
         * center to 1.35 at full length. Resistance 6 and hardness 1.5 give about 0.61 before
         * scaling, so about 0.27 at the center and 0.82 at the edge.
         */
        private float resistanceCost(BlockState state, BlockPos pos, int distance) {
            if (state.isAir()) {
                return 0.03F;
            }
            if (!canDestroyBlock(state, pos)) {
                return strength * 2.0F;
            }

            float resistance = state.getExplosionResistance(level, pos, null);
            // Sandstone takes stone's resistance, and obsidian three times stone's, in place of
            // their own values; obsidian still pays for its own hardness.
            if (state.is(Blocks.SANDSTONE)) {
                resistance = Blocks.STONE.defaultBlockState().getExplosionResistance(level, pos, null);
            } else if (state.is(Blocks.OBSIDIAN)) {
                resistance = Blocks.STONE.defaultBlockState().getExplosionResistance(level, pos, null) * 3.0F;
            }

            double distanceFade = 0.45D + 0.90D * distance / Math.max(1.0D, length);
            double hardness = Math.max(0.0F, state.getDestroySpeed(level, pos));
            return (float) ((0.30D + resistance * 0.018D + Math.log1p(hardness) * 0.22D) * distanceFade);
        }

        /**
         * Walks each tip's ray again, but only inside this chunk, and gathers breakable blocks;
         * the set merges blocks where rays overlap.
         */
        private void processChunk(ChunkPos chunk) {
            List<Vec3> tips = perChunk.remove(chunk);
            if (tips == null || tips.isEmpty()) return;

            Set<BlockPos> toRemove = new HashSet<>();
            Set<BlockPos> tipBlocks = new HashSet<>();
            // Walking starts at the smaller axis gap from the center to the chunk's corner, less
            // 16 and never below 0. With the center at x 100, z 5 and chunk (10, 10), the gaps are
            // 60 and 155, so the walk starts at step 44.
            int enter = Math.min(
                    Math.abs(centerPos.getX() - (chunk.x << 4)),
                    Math.abs(centerPos.getZ() - (chunk.z << 4))
            ) - 16;
            enter = Math.max(enter, 0);

            BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
            for (Vec3 tip : tips) {
                Vec3 ray = tip.subtract(centerPos.getX(), centerPos.getY(), centerPos.getZ());
                double rayLength = ray.length();
                // A tip on the center block itself has no direction and is skipped.
                if (rayLength <= 0.0D) continue;

                Vec3 direction = ray.scale(1.0D / rayLength);
                int tipX = Mth.floor(tip.x);
                int tipY = Mth.floor(tip.y);
                int tipZ = Mth.floor(tip.z);
                boolean enteredChunk = false;

                for (int i = enter; i < rayLength + 1; i++) {
                    // The step past the ray's length ends the walk on the tip block itself.
                    boolean atTip = i >= rayLength;
                    int x = atTip ? tipX : Mth.floor(centerPos.getX() + direction.x * i);
                    int y = atTip ? tipY : Mth.floor(centerPos.getY() + direction.y * i);
                    int z = atTip ? tipZ : Mth.floor(centerPos.getZ() + direction.z * i);

                    // Steps before the chunk are skipped; a straight ray that leaves the chunk
                    // after being inside cannot come back, so the walk stops there.
                    if ((x >> 4) == chunk.x && (z >> 4) == chunk.z) {
                        enteredChunk = true;
                        if (y <= level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) continue;

                        mutable.set(x, y, z);
                        BlockState state = level.getBlockState(mutable);
                        if (canDestroyBlock(state, mutable)) {
                            BlockPos immutable = mutable.immutable();
                            toRemove.add(immutable);
                            if (x == tipX && y == tipY && z == tipZ) {
                                tipBlocks.add(immutable);
                            }
                        } else if (!state.getFluidState().isEmpty()) {
                            toRemove.add(mutable.immutable());
                        }
                    } else if (enteredChunk) {
                        break;
                    }
                }
            }

            // This cap applies per call, in effect per tick since one chunk is cleared per tick,
            // and is at least one block. HashSet order decides which blocks survive when a cap
            // cuts the list short.
            int maxRemoved = Math.max(1, Config.nuclearBombMaxBlocksRemovedPerTick);
            for (BlockPos pos : toRemove) {
                // The post-decrement tests before counting down, so a cap of 3 allows exactly 3
                // removals.
                if (removedTotal >= Config.nuclearBombMaxBlocksRemoved || maxRemoved-- <= 0) {
                    break;
                }
                // Tips are the far ends of rays, on the crater's edge; an 8% chance here times 45%
                // in maybeIgniteAbove gives about 3.6% of tips a fire above them.
                if (tipBlocks.contains(pos) && random.nextFloat() < 0.08F) {
                    maybeIgniteAbove(pos);
                }
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), BLOCK_UPDATE_FLAGS);
                removedTotal++;
            }
        }

        private void maybeIgniteAbove(BlockPos pos) {
            BlockPos above = pos.above();
            // Fire is placed only into air inside the world's bounds.
            if (level.isInWorldBounds(above) && level.getBlockState(above).isAir() && random.nextFloat() < 0.45F) {
                level.setBlock(above, Blocks.FIRE.defaultBlockState(), BLOCK_UPDATE_FLAGS);
            }
        }

        /**
         * A negative destroy speed marks an unbreakable block; bedrock is also excluded by name.
         */
        private boolean canDestroyBlock(BlockState state, BlockPos pos) {
            return !state.isAir()
                    && !state.is(Blocks.BEDROCK)
                    && state.getDestroySpeed(level, pos) >= 0.0F;
        }

        /**
         * Squared distance in chunks is enough for ordering and needs no square root.
         */
        private int chunkDistance(ChunkPos chunk) {
            int dx = chunk.x - (centerPos.getX() >> 4);
            int dz = chunk.z - (centerPos.getZ() >> 4);
            return dx * dx + dz * dz;
        }

        /**
         * Both phases must be over; an explosion whose rays hit nothing finishes on the tick its
         * rays complete.
         */
        private boolean isDone() {
            return raysComplete && orderedChunks.isEmpty();
        }
    }
}
