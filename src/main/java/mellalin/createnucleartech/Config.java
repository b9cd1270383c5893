/*
 * Declares the mod's common settings, each with a default and an allowed range, builds them into
 * one spec, and copies their current values into plain static fields whenever a config event
 * arrives. Code that reads the public fields sees the values of the last load or reload. Before
 * the first event, those fields hold 0 or 0.0. SPEC must be built after every value is defined,
 * and the field order here ensures that.
 */
package mellalin.createnucleartech;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The common config. The code reads the public fields, which are filled each time the config is
 * loaded or reloaded.
 */
@EventBusSubscriber(modid = "createnucleartech", bus = EventBusSubscriber.Bus.MOD)
public final class Config {
    /**
     * Every value below is defined on this one builder. Static initializers run top to bottom, so
     * all of them exist before SPEC is built from it.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * A value outside its range is replaced by the default on load; the reload test shows 5000
     * falling back to 20.
     */
    private static final ModConfigSpec.IntValue RADIATION_TICK_INTERVAL = BUILDER
            .comment("Ticks between the radiation pulses of an exposed fuel column")
            .defineInRange("radiationTickInterval", 20, 1, 1200);
    private static final ModConfigSpec.DoubleValue RADIATION_EFFECT_CRITICAL_THRESHOLD = BUILDER
            .comment("Radiation dose counted as critical; a nuclear blast adds up to twice this to nearby entities")
            .defineInRange("radiationEffectCriticalThreshold", 100.0, 0.0, 1_000_000.0);
    private static final ModConfigSpec.IntValue NUCLEAR_BOMB_CRATER_RADIUS = BUILDER
            .comment("Radius of a nuclear blast's crater, in blocks")
            .defineInRange("nuclearBombCraterRadius", 20, 1, 256);
    private static final ModConfigSpec.IntValue NUCLEAR_BOMB_SHOCKWAVE_RADIUS = BUILDER
            .comment("Radius of a nuclear blast's shockwave, in blocks")
            .defineInRange("nuclearBombShockwaveRadius", 112, 1, 1024);
    private static final ModConfigSpec.IntValue NUCLEAR_BOMB_THERMAL_RADIUS = BUILDER
            .comment("Radius within which a nuclear blast sets fires, in blocks")
            .defineInRange("nuclearBombThermalRadius", 160, 1, 1024);
    private static final ModConfigSpec.IntValue NUCLEAR_BOMB_MAX_BLOCKS_REMOVED = BUILDER
            .comment("Most blocks one nuclear blast removes in all")
            .defineInRange("nuclearBombMaxBlocksRemoved", 200_000, 0, 10_000_000);
    private static final ModConfigSpec.IntValue NUCLEAR_BOMB_MAX_BLOCKS_REMOVED_PER_TICK = BUILDER
            .comment("Most blocks a nuclear blast removes in one tick")
            .defineInRange("nuclearBombMaxBlocksRemovedPerTick", 2_000, 0, 1_000_000);
    private static final ModConfigSpec.IntValue NUCLEAR_BOMB_MAX_POSITIONS_CHECKED_PER_TICK = BUILDER
            .comment("Most positions a nuclear blast's crater walk checks in one tick")
            .defineInRange("nuclearBombMaxPositionsCheckedPerTick", 20_000, 0, 10_000_000);
    /**
     * Zero is allowed here, unlike the radii, whose lower bound is 1.
     */
    private static final ModConfigSpec.IntValue NUCLEAR_BOMB_SHOCKWAVE_EXPLOSIONS_PER_STEP = BUILDER
            .comment("Most explosions on one shock ring; 0 turns the rings off")
            .defineInRange("nuclearBombShockwaveExplosionsPerStep", 48, 0, 512);

    /**
     * Built last, so every value defined above is part of the spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * These mirror the spec values and are rewritten by onLoad. They hold 0 or 0.0 until the first
     * config event.
     */
    public static int radiationTickInterval;
    public static double radiationEffectCriticalThreshold;
    public static int nuclearBombCraterRadius;
    public static int nuclearBombShockwaveRadius;
    public static int nuclearBombThermalRadius;
    public static int nuclearBombMaxBlocksRemoved;
    public static int nuclearBombMaxBlocksRemovedPerTick;
    public static int nuclearBombMaxPositionsCheckedPerTick;
    public static int nuclearBombShockwaveExplosionsPerStep;

    private Config() {
    }

    /**
     * ModConfigEvent is the parent of both the load and reload events, so this one handler covers
     * both. It copies every value without checking which config the event belongs to.
     */
    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        radiationTickInterval = RADIATION_TICK_INTERVAL.get();
        radiationEffectCriticalThreshold = RADIATION_EFFECT_CRITICAL_THRESHOLD.get();
        nuclearBombCraterRadius = NUCLEAR_BOMB_CRATER_RADIUS.get();
        nuclearBombShockwaveRadius = NUCLEAR_BOMB_SHOCKWAVE_RADIUS.get();
        nuclearBombThermalRadius = NUCLEAR_BOMB_THERMAL_RADIUS.get();
        nuclearBombMaxBlocksRemoved = NUCLEAR_BOMB_MAX_BLOCKS_REMOVED.get();
        nuclearBombMaxBlocksRemovedPerTick = NUCLEAR_BOMB_MAX_BLOCKS_REMOVED_PER_TICK.get();
        nuclearBombMaxPositionsCheckedPerTick = NUCLEAR_BOMB_MAX_POSITIONS_CHECKED_PER_TICK.get();
        nuclearBombShockwaveExplosionsPerStep = NUCLEAR_BOMB_SHOCKWAVE_EXPLOSIONS_PER_STEP.get();
    }
}
