package mellalin.createnucleartech.client;

import mellalin.createnucleartech.network.RadiationDebugNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Asks the server now and then about the player's surroundings, and shows ash around the player in
 * a fallout biome or under radiation.
 */
@EventBusSubscriber(modid = "createnucleartech", value = Dist.CLIENT)
public final class FalloutClientEffects {
    private static final int REQUEST_INTERVAL = 20;
    private static final int MAX_ASH_PER_TICK = 24;

    private static double radiation;
    private static boolean falloutBiome;
    private static int requestTicks;

    private FalloutClientEffects() {
    }

    public static void acceptEnvironment(double radiation, boolean falloutBiome) {
        FalloutClientEffects.radiation = radiation;
        FalloutClientEffects.falloutBiome = falloutBiome;
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (minecraft.level == null || player == null || minecraft.getConnection() == null) {
            return;
        }
        // The first request goes out on the first connected tick, then one every 20 ticks.
        if (--requestTicks <= 0) {
            PacketDistributor.sendToServer(new RadiationDebugNetwork.EnvironmentRequest());
            requestTicks = REQUEST_INTERVAL;
        }
        // A fallout biome always shows some ash; radiation adds one particle per 2 rad, up to the cap.
        int count = Math.min(MAX_ASH_PER_TICK, (falloutBiome ? 2 : 0) + (int) (radiation / 2.0));
        RandomSource random = minecraft.level.random;
        for (int i = 0; i < count; i++) {
            minecraft.level.addParticle(ParticleTypes.WHITE_ASH,
                    player.getX() + (random.nextDouble() - 0.5) * 16.0,
                    player.getY() + random.nextDouble() * 6.0,
                    player.getZ() + (random.nextDouble() - 0.5) * 16.0,
                    0.0, -0.02, 0.0);
        }
    }
}
