/*
 * Tests the nuclear blast on a small flat world. A detonation at once hurts, burns, pushes and
 * irradiates living things by their distance, then leaves queued work for later server ticks:
 * carving a crater, drying water, ringing the ground with explosions and setting fires. Each test
 * builds the ground with ground and triggers NuclearExplosionHandler.detonate or
 * NuclearBlastEvents.addBlast. It then uses finish to tick until both queues read by busy are
 * empty, and checks blocks with count and the level's recorded sounds, particles and explosions.
 */
package mellalin.createnucleartech.explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mellalin.createnucleartech.ModRegistry;
import mellalin.createnucleartech.TestWorld;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class NuclearExplosionTest {
    private static final Vec3 CENTER = new Vec3(0.5, 64, 0.5);
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    @AfterEach
    void restoreConfig() {
        Host.reloadConfigs(Map.of());
    }

    /**
     * Lays a (2r+1)-square pad five blocks deep: bedrock at y 59, stone at 60 and 61, dirt at 62
     * and grass at 63, so anything at y 64 stands on it. With r = 16 that is 33 x 33 = 1089
     * columns.
     */
    private static ServerLevel ground(int r) throws Exception {
        ServerLevel level = TestWorld.level();
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                for (int y = 59; y < 64; y++) TestWorld.place(level, new BlockPos(x, y, z), y < 60 ? Blocks.BEDROCK : y < 62 ? Blocks.STONE : y < 63 ? Blocks.DIRT : Blocks.GRASS_BLOCK);
            }
        }
        return level;
    }

    /**
     * Scans the same square from y 55 to 79, the pad and the air over it, so counting AIR before
     * and after a blast gives the blocks it cleared.
     */
    private static int count(Level level, int r, Block... blocks) {
        int n = 0;
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                for (int y = 55; y < 80; y++) n += List.of(blocks).contains(level.getBlockState(new BlockPos(x, y, z)).getBlock()) ? 1 : 0;
            }
        }
        return n;
    }

    /** Whether a detonation, or a blast of this level, is pending. */
    private static boolean busy(Level level) throws Exception {
        // PENDING holds detonations of every level, but BLASTS maps a dimension to its own list of
        // blast jobs, so a pending detonation anywhere keeps this true.
        var pending = NuclearExplosionHandler.class.getDeclaredField("PENDING");
        var blasts = NuclearBlastEvents.class.getDeclaredField("BLASTS");
        pending.setAccessible(true);
        blasts.setAccessible(true);
        return !((List<?>) pending.get(null)).isEmpty() || ((Map<?, ?>) blasts.get(null)).get(level.dimension()) instanceof List<?> jobs && !jobs.isEmpty();
    }

    private static void finish(Level level) throws Exception {
        // At most 200 ticks, so a blast that never ends fails the assertion instead of looping.
        for (int i = 0; i < 200 && busy(level); i++) Host.serverTick();
        assertFalse(busy(level));
    }

    @Test
    void detonateHurtsByDistanceIrradiatesAllButImmunePlayersThenCarvesACraterDownToTheBedrock() throws Exception {
        ServerLevel level = ground(16);
        // Radius 24 at power 8: mobs at 1/4, 7/8 and past it in its box, a creative player at 1/4.
        var mobs = List.of(new LivingEntity(level), new LivingEntity(level), new LivingEntity(level), TestWorld.player(level, GameType.CREATIVE));
        // Distances from CENTER: 6 for the first mob and the player, 21 for the second, and for
        // the third 20 across and 20 up, about 28.3, outside the radius.
        double[] x = {6.5, 21.5, 20.5, -5.5};
        for (int i = 0; i < 4; i++) mobs.get(i).setPos(x[i], i == 2 ? 84 : 64, 0.5);
        mobs.subList(0, 3).forEach(level::addFreshEntity);
        mobs.getFirst().getPersistentData().putDouble("CreateNuclearTechRadiationLevel", 10);
        NuclearExplosionHandler.detonate(level, CENTER, 8);
        assertEquals(List.of("sound", "sound", "particle"), level.recorded.stream().map(Level.Recorded::kind).toList());
        // The numbers fit a linear fall-off of 1 - d/24, which is 0.75 at 6 and 0.125 at 21. That
        // gives added radiation 150 and 25 (160 is the seeded 10 plus 150), durations 9000 and
        // 1500, and pushes of 37.5 and 6.25 out with 22.5 and 3.75 up. The creative player is
        // hurt, burned and pushed the other way but not irradiated. The mob past the radius keeps
        // 20 health.
        assertEquals(List.of("0.0 4500 6/9000 160.0 (37.5, 22.5, 0.0)", "0.0 0 1/1500 25.0 (6.25, 3.75, 0.0)", "20.0 0 - 0.0 (0.0, 0.0, 0.0)", "0.0 4500 - 0.0 (-37.5, 22.5, 0.0)"),
                mobs.stream().map(mob -> {
                    var radiation = mob.getEffect(ModRegistry.RADIATION);
                    return mob.getHealth() + " " + mob.getRemainingFireTicks() + " " + (radiation == null ? "-" : radiation.getAmplifier() + "/" + radiation.getDuration())
                            + " " + mob.getPersistentData().getDouble("CreateNuclearTechRadiationLevel") + " " + mob.getDeltaMovement();
                }).toList());
        finish(level);
        assertTrue(level.getBlockState(new BlockPos(0, 60, 0)).isAir());
        assertEquals(33 * 33, count(level, 16, Blocks.BEDROCK));
    }

    @Test
    void craterHoldsTheTotalAndPerTickCapsAndSkipsUnloadedChunks() throws Exception {
        // Total cap; per tick (a chunk a tick, four chunks); the same with one chunk unloaded.
        for (int[] caps : new int[][] {{10, 2000, 0, 10}, {1000, 7, 0, 28}, {1000, 7, 1, 21}}) {
            ServerLevel level = ground(16);
            Host.reloadConfigs(Map.of("nuclearBombMaxBlocksRemoved", caps[0], "nuclearBombMaxBlocksRemovedPerTick", caps[1]));
            if (caps[2] > 0) level.unloadedChunks.add(new ChunkPos(-1, -1));
            int before = count(level, 20, Blocks.AIR, Blocks.FIRE);
            NuclearExplosionHandler.detonate(level, CENTER, 8);
            finish(level);
            assertEquals(caps[3], count(level, 20, Blocks.AIR, Blocks.FIRE) - before);
        }
    }

    @Test
    void addBlastCarvesDriesRingsExplosionsOnTheGroundAndSetsFiresInItsOwnLevelOnly() throws Exception {
        ServerLevel other = TestWorld.level(), level = ground(45);
        Host.levels.add(other);
        TestWorld.player(level, GameType.CREATIVE);
        // Water in the dry zone and past it, a waterlogged slab in it; all above the crater.
        BlockPos[] at = {new BlockPos(21, 70, 0), new BlockPos(23, 70, 0), new BlockPos(0, 74, 0)};
        var water = Blocks.WATER.defaultBlockState();
        var slab = Blocks.OAK_SLAB.defaultBlockState();
        // The slab goes in waterlogged, but the expected state below is the plain default slab, so
        // the blast drains it and keeps the block.
        for (BlockPos pos : at) level.setBlock(pos, pos.getY() == 74 ? slab.setValue(BlockStateProperties.WATERLOGGED, true) : water, Block.UPDATE_ALL);
        TestWorld.place(other, at[0], Blocks.WATER);
        NuclearBlastEvents.addBlast(level, ORIGIN, 4, 10, 40);
        finish(level);
        assertTrue(level.getBlockState(new BlockPos(0, 62, 0)).isAir() && level.getBlockState(new BlockPos(0, 61, 0)).is(Blocks.STONE));
        assertEquals(List.of(Blocks.AIR.defaultBlockState(), water, slab), List.of(at).stream().map(level::getBlockState).toList());
        // The same spot in the other level keeps its water, so only the level passed to addBlast
        // is touched.
        assertEquals(water, other.getBlockState(at[0]));
        assertEquals(3 * 36, level.recorded.size(), "6 rings of 6, 2 particles each for the player");
        // Every explosion lies within 16 across of the origin and between y 60 and 64, on the
        // pad's surface.
        level.recorded.stream().filter(record -> record.kind().equals("explosion")).forEach(e -> assertTrue(Math.hypot(e.x(), e.z()) < 16 && e.y() > 59 && e.y() < 65));
        int fires = count(level, 40, Blocks.FIRE);
        assertTrue(fires > 0 && fires == count(level, 45, Blocks.FIRE));
    }

    @Test
    void structuralShockwaveBreaksGlassTorchesDoorsAndLampsSparesBedrockAndWaterAndEndsPastItsMaximumRadius() throws Exception {
        ServerLevel level = ground(12);
        // No crater, no rings: the job ends as the wave passes 24, from 4 at 2 a tick.
        Host.reloadConfigs(Map.of("nuclearBombMaxBlocksRemoved", 0, "nuclearBombShockwaveExplosionsPerStep", 0));
        Block[] blocks = {Blocks.OAK_DOOR, Blocks.GLASS, Blocks.REDSTONE_LAMP, Blocks.TORCH, Blocks.BEDROCK, Blocks.WATER, Blocks.GLASS};
        for (int i = 0; i < 7; i++) TestWorld.place(level, new BlockPos(i < 4 ? 6 : -6, 64 + i % 4, 0), blocks[i]);
        NuclearBlastEvents.addBlast(level, ORIGIN, 1, 1, 1);
        // Ten ticks take the wave from 4 to 24, still within its maximum, so the job remains; the
        // eleventh passes 24 and ends it.
        TestWorld.serverTicks(10);
        assertTrue(busy(level));
        Host.serverTick();
        assertFalse(busy(level));
        for (int i = 0; i < 7; i++) {
            Block block = level.getBlockState(new BlockPos(i < 4 ? 6 : -6, 64 + i % 4, 0)).getBlock();
            assertTrue(i == 4 || i == 5 ? block == blocks[i] : block == Blocks.AIR || i == 2 && block == ModRegistry.DEAD_REDSTONE_LAMP.get(), "block " + i);
        }
        // Fewer than 40 of the 81 grass blocks within 4 remain, and with no rings nothing is
        // recorded.
        assertTrue(count(level, 4, Blocks.GRASS_BLOCK) < 40 && level.recorded.isEmpty());
    }
}
