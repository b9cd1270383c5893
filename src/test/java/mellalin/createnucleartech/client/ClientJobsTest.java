/*
 * Client-side tests that put a fresh ClientLevel in place before each test and restore the
 * previous one afterwards. They drive Host server and client ticks, then inspect what was
 * recorded: particles, packets sent, drawn models, drawn text and read-back pixels. They cover the
 * rod controller renderer, the explosion particle phases, the volumetric explosion renderer and
 * its shader failure path, the radiation debug overlay toggled by H, and fallout ash. Tests that
 * change shared state (overworld radiation sources, the particle setting, the shader file or the
 * overlay) undo it in finally.
 */
package mellalin.createnucleartech.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.opengl.GL20.*;

import mellalin.createnucleartech.ModRegistry;
import mellalin.createnucleartech.RadiationDebugState;
import mellalin.createnucleartech.client.render.NuclearVolumetricRenderer;
import mellalin.createnucleartech.network.RadiationDebugNetwork;
import mellalin.createnucleartech.processing.CntFuelType;
import mellalin.createnucleartech.radiation.RadiationData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ClientFrame;
import standin.Host;

/** Each test draws into a fresh client level in place of the host's. */
class ClientJobsTest {
    private Minecraft minecraft;
    private ClientLevel saved;
    private ClientLevel level;

    @BeforeEach
    void freshClientLevel() throws Exception {
        Host.start();
        minecraft = Minecraft.getInstance();
        // Kept so the after-each step can put the host's level back.
        saved = minecraft.level;
        minecraft.level = level = new ClientLevel();
    }

    @AfterEach
    void restoreClientLevel() {
        minecraft.level = saved;
    }

    private static void pressH() {
        // Clicks the first key mapping, the radiation debug toggle, then runs a client tick so the
        // press is handled.
        Host.keyMappings.mappings.getFirst().click();
        Host.clientTick();
    }

    private static void tick() {
        Host.serverTick();
        Host.clientTick();
    }

    /**
     * Returns the ticks from 0 to 42 on which a packet of the given type reached the server. Tick
     * 0 runs the first action, and each later tick runs a server tick then a client tick. Matching
     * packets are removed as they are counted, so a packet is never counted on two ticks.
     */
    private List<Integer> ticksSending(Class<?> type, Runnable first) {
        List<Integer> ticks = new ArrayList<>();
        Host.connection.received.clear();
        for (int tick = 0; tick <= 42; tick++) {
            level.recorded.clear();
            (tick == 0 ? first : (Runnable) ClientJobsTest::tick).run();
            if (Host.connection.received.removeIf(type::isInstance)) ticks.add(tick);
        }
        return ticks;
    }

    private int ash() {
        // Counts only the white ash particles recorded since the last clear.
        return (int) level.recorded.stream().filter(r -> r.subject() == ParticleTypes.WHITE_ASH).count();
    }

    private int[] frame() {
        ClientFrame.renderFrame(0.0F);
        return minecraft.getMainRenderTarget().readPixels();
    }

    private String models() {
        ClientFrame.renderFrame(0.0F);
        var drawn = minecraft.renderBuffers().bufferSource().drawn;
        // Lists each drawn model as its path minus the first 21 characters, plus its height offset
        // from the first model drawn, to one decimal.
        return drawn.stream().map(d -> d.model().getPath().substring(21) + String.format(" %.1f", d.pose().m31() - drawn.getFirst().pose().m31()))
                .collect(Collectors.joining(", "));
    }

    @Test
    void rodControllerDrawsItsShaftThenOneRodOfTheFuelsFamilyPerHolderLiftedByTheExtension() {
        BlockPos pos = new BlockPos(0, 64, 0);
        // The controller sits at y 64, with three holders stacked above it at 65, 66 and 67.
        for (int y = 0; y < 4; y++) level.setBlock(pos.above(y), (y == 0 ? ModRegistry.ROD_CONTROLLER : ModRegistry.FUEL_HOLDER).get().defaultBlockState(), Block.UPDATE_ALL);
        // Maps each fuel name to the model family expected for it; the empty family for EMPTY
        // means only the shaft is drawn.
        Map.of("NATURAL_URANIUM", "uranium", "THORIUM", "thorium", "MOX", "plutonium", "BERYLLIUM_REFLECTOR", "beryllium", "SPENT", "spent", "EMPTY", "").forEach((fuel, family) -> {
            CompoundTag tag = new CompoundTag();
            tag.putString("Fuel", fuel);
            for (float extension : new float[] {0.5F, 0.0F}) {
                tag.putFloat("Extension", extension);
                // The same tag goes to all four entities, so the holders take the fuel and the
                // controller takes the extension.
                for (int y = 0; y < 4; y++) level.getBlockEntity(pos.above(y)).loadWithComponents(tag, level.registryAccess());
                // With fuel and extension 0.5, the shaft is drawn, then one rod per holder at
                // offsets 1.5, 2.5 and 3.5 (holder heights 1, 2, 3 plus 0.5). With no fuel, or
                // with extension 0, only the shaft is drawn.
                assertEquals(family.isEmpty() || extension == 0 ? "shaft_down 0.0" : "shaft_down 0.0, %1$s 1.5, %1$s 2.5, %1$s 3.5".formatted(family), models());
            }
        });
    }

    @Test
    void explosionParticlesComeInTheirPhasesUntilTick260AndANewExplosionRestartsThem() {
        ClientExplosionRenderer.addExplosion(Vec3.ZERO, 70.0F);
        for (int tick = 0; tick < 30; tick++) Host.clientTick();
        // The second explosion comes 30 ticks after the first and restarts the phases, so the tick
        // numbers below count from it.
        ClientExplosionRenderer.addExplosion(Vec3.ZERO, 70.0F);
        var spans = new HashMap<String, List<Integer>>();
        for (int tick = 0; tick < 270; tick++) {
            level.recorded.clear();
            Host.clientTick();
            for (var r : level.recorded) {
                if (r.subject() instanceof SimpleParticleType type && type != ParticleTypes.WHITE_ASH) {
                    // Keeps the first and last tick on which each particle type appeared.
                    spans.merge(type.name(), List.of(tick, tick), (a, b) -> List.of(a.get(0), b.get(1)));
                }
            }
        }
        // Ash ends at tick 260 while the loop runs to 269, so every phase is over before the
        // window closes.
        assertEquals(Map.of("end_rod", List.of(0, 59), "soul_fire_flame", List.of(2, 99), "explosion_emitter", List.of(3, 48),
                "campfire_cosy_smoke", List.of(16, 79), "smoke", List.of(16, 69), "ash", List.of(50, 260), "falling_lava", List.of(50, 199)), spans);
    }

    @Test
    void volumetricExplosionDrawsAFireballWithin1200BlocksAndRestoresTheGlState() {
        glEnable(GL_CULL_FACE);
        glEnable(GL_DEPTH_TEST);
        try {
            NuclearVolumetricRenderer.addExplosion(new Vec3(0.5, 66.5, 60.5), 100.0F);
            int[] pixels = frame();
            // The centre pixel of a 320-wide frame sits at row 120, column 160. The fireball at z
            // 60.5 lights it while the corner pixel stays blank.
            assertTrue(pixels[120 * 320 + 160] != 0 && pixels[0] == 0);
            // After drawing, no shader program or 2D texture stays bound and blending is off,
            // while culling and depth testing are still on.
            assertEquals(0, glGetInteger(GL_CURRENT_PROGRAM));
            assertTrue(glIsEnabled(GL_CULL_FACE) && glIsEnabled(GL_DEPTH_TEST) && !glIsEnabled(GL_BLEND));
            assertEquals(0, glGetInteger(GL_TEXTURE_BINDING_2D));
            // An explosion around 1300 blocks out, past the 1200-block reach, draws nothing even
            // at size 2000.
            NuclearVolumetricRenderer.addExplosion(new Vec3(0.5, 66.5, 1300), 2000.0F);
            assertEquals(0, frame()[120 * 320 + 160]);
        } finally {
            glDisable(GL_CULL_FACE);
            glDisable(GL_DEPTH_TEST);
        }
    }

    @Test
    void volumetricExplosionEndsAfter10SecondsOnMinimalParticlesBut22OnDecreased() throws Exception {
        var particles = minecraft.options.particles();
        NuclearVolumetricRenderer.addExplosion(new Vec3(0.5, 66.5, 60.5), 100.0F);
        try {
            // Just over 10 seconds puts this past the lifetime under MINIMAL particles but within
            // the 22 seconds under DECREASED.
            Thread.sleep(10_100);
            particles.set(ParticleStatus.DECREASED);
            assertTrue(frame()[120 * 320 + 160] != 0);
            particles.set(ParticleStatus.MINIMAL);
            assertEquals(0, frame()[120 * 320 + 160]);
            particles.set(ParticleStatus.DECREASED);
            // Once the effect ends under MINIMAL, switching back to DECREASED does not bring it
            // back.
            assertEquals(0, frame()[120 * 320 + 160], "an ended effect stays ended");
        } finally {
            particles.set(ParticleStatus.ALL);
        }
    }

    @Test
    void aMissingShaderIsLoggedOnceAndNeverRetriedWhileFramesGoOn() throws Exception {
        Path shader = Path.of(NuclearVolumetricRenderer.class.getResource("/assets/createnucleartech/shaders/core/nuclear_volumetric.fsh").toURI());
        Path hidden = shader.resolveSibling("hidden.fsh");
        Field initialized = NuclearVolumetricRenderer.class.getDeclaredField("initialized");
        Field initFailed = NuclearVolumetricRenderer.class.getDeclaredField("initFailed");
        initialized.setAccessible(true);
        initFailed.setAccessible(true);
        boolean wasInitialized = initialized.getBoolean(null);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Moving the shader file away makes loading fail; finally moves it back.
        Files.move(shader, hidden);
        try {
            // Clearing initialized makes the next frame try the load again.
            initialized.set(null, false);
            System.setErr(new PrintStream(log, true));
            NuclearVolumetricRenderer.addExplosion(new Vec3(0.5, 66.5, 60.5), 100.0F);
            assertEquals(0, frame()[120 * 320 + 160]);
            frame();
            assertTrue(initFailed.getBoolean(null));
            // Two parts after the split mean the message was logged exactly once over the two
            // frames.
            assertEquals(2, log.toString().split("Failed to initialize volumetric nuclear shader").length);
        } finally {
            System.setErr(err);
            Files.move(hidden, shader);
            initialized.set(null, wasInitialized);
            initFailed.set(null, false);
            NuclearVolumetricRenderer.addExplosion(new Vec3(0.5, 66.5, 1300), 1.0F);
        }
    }

    @Test
    void keyHTurnsOnTheOverlayWhichAsksEvery21TicksAndLabelsUpTo256ChunksAndEachFuelItemColouredByLevel() {
        var world = Host.overworld;
        var chunk = Host.player.chunkPosition();
        BlockPos source = new BlockPos(chunk.getMiddleBlockX(), 64, chunk.getMiddleBlockZ());
        // A source of strength 100 and radius 20 at the player's chunk centre. Decay 1 means it
        // never fades.
        RadiationData.get(world).registerSource(world, source, 100, 20, 1);
        var player = minecraft.player;
        // One entity holds two enriched uranium rods and another holds one reflector rod, for the
        // item labels.
        level.addFreshEntity(new ItemEntity(level, 0, 65, 0, new ItemStack(CntFuelType.ENRICHED_URANIUM.item(), 2)));
        level.addFreshEntity(new ItemEntity(level, 0, 65, 0, new ItemStack(CntFuelType.BERYLLIUM_REFLECTOR.item())));
        var drawn = minecraft.font.drawn;
        try {
            // The first request goes out on the tick H is pressed, then every 21 ticks, giving 0,
            // 21 and 42 within the window.
            assertEquals(List.of(0, 21, 42), ticksSending(RadiationDebugNetwork.DebugRequest.class, ClientJobsTest::pressH));
            assertTrue(RadiationDebugState.isEnabled());
            assertEquals("Radiation debug overlay on", player.messages.getLast().getString());
            frame();
            // Labels grouped by colour must number 2, 10 and 152.
            assertEquals(Map.of(0xFFFFA040, 2L, 0xFFFFFF40, 10L, 0xFFB0B0B0, 152L), drawn.stream().collect(Collectors.groupingBy(label -> label.color(), Collectors.counting())));
            // Each pair of readings straddles one boundary: 0.01 and 0.02, 11.9 and 12, 44.9 and
            // 45, 159.9 and 160. The matching entry in colours is the label colour expected for
            // each reading.
            double[] edges = {0.01, 0.02, 11.9, 12, 44.9, 45, 159.9, 160};
            int[] colours = {0xFFB0B0B0, 0xFF80FF60, 0xFF80FF60, 0xFFFFFF40, 0xFFFFFF40, 0xFFFFA040, 0xFFFFA040, 0xFFFF4040};
            List<RadiationDebugNetwork.ChunkRadiation> chunks = new ArrayList<>();
            // A snapshot of 300 chunks, of which only the first 8 carry readings.
            for (int i = 0; i < 300; i++) chunks.add(new RadiationDebugNetwork.ChunkRadiation(i, 0, i < 8 ? edges[i] : 0));
            PacketDistributor.sendToPlayer(Host.player, new RadiationDebugNetwork.DebugSnapshot(chunks));
            Host.clientTick();
            frame();
            // 257 labels in all, each drawn twice, as the indexing below reads every second draw.
            assertEquals(2 * 257, drawn.size());
            for (int i = 0; i < colours.length; i++) assertEquals(colours[i], drawn.get(2 * i).color());
            pressH();
            assertFalse(RadiationDebugState.isEnabled());
            assertEquals("Radiation debug overlay off", player.messages.getLast().getString());
            frame();
            // With the overlay off, nothing is drawn.
            assertEquals(0, drawn.size());
            pressH();
            frame();
            // Turned on again, the frame has two draws, so the earlier 300-chunk snapshot is not
            // shown again.
            assertEquals(2, drawn.size());
        } finally {
            // Leaves the overlay off for later tests.
            if (RadiationDebugState.isEnabled()) pressH();
            // Re-registering at strength 0 replaces the source, which then falls below the minimum
            // and is removed on the next read.
            RadiationData.get(world).registerSource(world, source, 0, 1, 1);
        }
    }

    @Test
    void clientAsksForItsEnvironmentEvery20TicksAndShowsMoreAshWithMoreRadiationOrFallout() {
        var world = Host.overworld;
        var at = Host.player.blockPosition();
        var chunk = Host.player.chunkPosition();
        // Marks the player's chunk as the fallout biome.
        world.biomes.put(chunk, ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("createnucleartech", "fallout")));
        // A strength-10 source at the player's own block, so the reading there is the full 10.
        RadiationData.get(world).registerSource(world, at, 10, 10, 1);
        try {
            var requests = ticksSending(RadiationDebugNetwork.EnvironmentRequest.class, ClientJobsTest::tick);
            // The gap between the first two requests must be the 20-tick interval.
            assertEquals(20, requests.get(1) - requests.get(0));
            // 7 ash particles on the last tick: 2 for the fallout biome plus (int)(10 / 2) = 5 for
            // the radiation.
            assertEquals(7, ash());
            // Each row is radiation, fallout flag and expected ash. 0 with no fallout gives 0,
            // fallout alone gives 2, and 3 rad gives (int)1.5 = 1. 99 rad would give 49, which the
            // cap cuts to 24.
            for (double[] environment : new double[][] {{0, 0, 0}, {0, 1, 2}, {3, 0, 1}, {99, 0, 24}}) {
                FalloutClientEffects.acceptEnvironment(environment[0], environment[1] > 0);
                level.recorded.clear();
                Host.clientTick();
                assertEquals((int) environment[2], ash());
            }
        } finally {
            world.biomes.remove(chunk);
            RadiationData.get(world).registerSource(world, at, 0, 1, 1);
            // Clears the environment that the cases above injected, so later ticks show no ash.
            FalloutClientEffects.acceptEnvironment(0, false);
        }
    }
}
