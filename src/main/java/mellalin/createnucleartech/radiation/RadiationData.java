package mellalin.createnucleartech.radiation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * The radiation sources of one level, kept in memory. A source fades by its decay factor for every
 * second since it was last registered, and its reading falls off linearly to zero at its radius.
 */
public final class RadiationData {
    /**
     * A source weaker than this is dropped.
     */
    private static final double MIN_STRENGTH = 0.01;
    private static final Map<ServerLevel, RadiationData> BY_LEVEL = new WeakHashMap<>();

    private final Map<BlockPos, Source> sources = new HashMap<>();

    private RadiationData() {
    }

    public static RadiationData get(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, ignored -> new RadiationData());
    }

    /**
     * Adds the source at pos, or refreshes it to full strength if it is already there.
     */
    public void registerSource(ServerLevel level, BlockPos pos, double strength, double radius, double decay) {
        sources.put(pos.immutable(), new Source(strength, radius, decay, level.getGameTime()));
    }

    public double radiationAt(ServerLevel level, BlockPos pos) {
        return sum(level, source -> Math.sqrt(square(source.getX() - pos.getX()) + square(source.getY() - pos.getY())
                + square(source.getZ() - pos.getZ())));
    }

    /**
     * The reading at the chunk's centre column, by horizontal distance, so height does not matter.
     */
    public double debugRadiationAtChunk(ServerLevel level, ChunkPos chunk) {
        return sum(level, source -> Math.sqrt(square(source.getX() - chunk.getMiddleBlockX()) + square(source.getZ() - chunk.getMiddleBlockZ())));
    }

    private double sum(ServerLevel level, ToDoubleFunction<BlockPos> distance) {
        double total = 0.0;
        Iterator<Map.Entry<BlockPos, Source>> iterator = sources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Source> entry = iterator.next();
            Source source = entry.getValue();
            double strength = source.strength * Math.pow(source.decay, (level.getGameTime() - source.registeredAt) / 20.0);
            if (strength < MIN_STRENGTH) {
                iterator.remove();
                continue;
            }
            total += strength * Math.max(0.0, 1.0 - distance.applyAsDouble(entry.getKey()) / source.radius);
        }
        return total;
    }

    private static double square(double value) {
        return value * value;
    }

    private record Source(double strength, double radius, double decay, long registeredAt) {
    }
}
