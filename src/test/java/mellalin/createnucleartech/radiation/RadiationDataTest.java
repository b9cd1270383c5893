/*
 * Checks RadiationData's sums and linear fall-off, its height-blind chunk readings, and that each
 * level keeps its own data.
 */
package mellalin.createnucleartech.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import mellalin.createnucleartech.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

class RadiationDataTest {
    @Test
    void sourcesAddUpAndFallOffLinearlyToZeroAtTheirRadiusAndChunkReadingsIgnoreHeightAndEachLevelKeepsItsOwn() throws Exception {
        var level = TestWorld.level();
        var data = RadiationData.get(level);
        var pos = new BlockPos(0, 64, 0);
        data.registerSource(level, pos, 10, 10, 0.5);
        data.registerSource(level, pos.offset(0, 0, 16), 4, 10, 0.5);
        assertEquals(10, data.radiationAt(level, pos), 1e-9);
        // Here both sources are 8 away, inside radius 10: 10 × 0.2 + 4 × 0.2 = 2.8. At pos itself,
        // the second source is 16 away and adds nothing.
        assertEquals(2.8, data.radiationAt(level, pos.offset(0, 0, 8)), 1e-9);
        assertEquals(0, data.radiationAt(level, pos.offset(0, -30, 0)));
        data.registerSource(level, pos.offset(40, 200, 40), 3, 1000, 0.5);
        // Chunk (2, 2) spans x and z 32 to 47, so it holds the source 200 blocks up, yet it reads
        // the full 3.
        assertEquals(3, data.debugRadiationAtChunk(level, new ChunkPos(2, 2)), 0.01);
        var sameDimension = new ServerLevel(level.dimension(), 7L);
        assertEquals(0, RadiationData.get(sameDimension).radiationAt(sameDimension, pos));
    }
}
