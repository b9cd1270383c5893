/*
 * Client-side debug overlay toggled by a key: each press flips a local flag and mirrors it into
 * RadiationDebugState, and while the overlay is enabled the client tick periodically sends a
 * DebugRequest to the server. Chunk readings passed to accept are stored and drawn as
 * camera-facing labels during the after-entities render stage. Nearby dropped items whose stacks
 * carry radiation get labels in the same pass. Turning the overlay off clears the stored chunks,
 * so no old readings show after re-enabling until new ones arrive.
 */
package mellalin.createnucleartech.client;

import mellalin.createnucleartech.RadiationDebugState;
import mellalin.createnucleartech.network.RadiationDebugNetwork;
import mellalin.createnucleartech.radiation.RadiationMaterials;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "createnucleartech", value = Dist.CLIENT)
public final class RadiationDebugOverlay {
    /**
     * Defaults to the H key; it only works once ModEvents has registered it through the
     * key-mapping event.
     */
    private static final KeyMapping TOGGLE = new KeyMapping(
            "key.createnucleartech.radiation_debug",
            GLFW.GLFW_KEY_H,
            "key.categories.createnucleartech"
    );

    /**
     * Latest chunk readings; the list is replaced whole rather than changed, so the render loop
     * iterates a stable list.
     */
    private static List<RadiationDebugNetwork.ChunkRadiation> chunks = List.of();
    private static boolean enabled;
    /**
     * Countdown to the next server request; it is reset to 0 on each toggle, so enabling sends a
     * request on the very next check.
     */
    private static int refreshTicks;

    private RadiationDebugOverlay() {
    }

    /**
     * Stores an immutable copy, so later changes to the caller's list don't reach the renderer;
     * List.copyOf throws on null elements.
     */
    public static void accept(List<RadiationDebugNetwork.ChunkRadiation> entries) {
        chunks = List.copyOf(entries);
    }

    @EventBusSubscriber(modid = "createnucleartech", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(TOGGLE);
        }
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Drains every click queued since the last tick, so two quick presses in one tick toggle
        // twice and end where they started.
        while (TOGGLE.consumeClick()) {
            enabled = !enabled;
            RadiationDebugState.setEnabled(enabled);
            refreshTicks = 0;
            if (!enabled) {
                chunks = List.of();
            }
            if (minecraft.player != null) {
                minecraft.player.displayClientMessage(Component.translatable(enabled
                        ? "message.createnucleartech.radiation_debug_on"
                        : "message.createnucleartech.radiation_debug_off"), false);
            }
        }

        // Post-decrement: the check sees the old value, so after a reset to 20 the next request
        // goes out on the 21st tick; nothing counts down while disabled or disconnected.
        if (enabled && minecraft.getConnection() != null && refreshTicks-- <= 0) {
            PacketDistributor.sendToServer(new RadiationDebugNetwork.DebugRequest());
            refreshTicks = 20;
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only the after-entities stage draws, so the labels are emitted once per frame rather
        // than once for every stage.
        if (!enabled || event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }

        Camera camera = event.getCamera();
        PoseStack poses = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();

        for (RadiationDebugNetwork.ChunkRadiation chunk : chunks) {
            // Centre of the chunk in block coordinates: chunk x = -2 gives -32 + 8 = -24.
            double x = chunk.x() * 16.0 + 8.0;
            double z = chunk.z() * 16.0 + 8.0;
            // Readings carry no height, so the labels float two blocks above the player's own
            // height.
            double y = minecraft.player.getY() + 2.0;
            int color = radiationColor(chunk.radiation());
            drawWorldText(poses, buffers, camera, String.format("Chunk %d, %d  %.2f rad", chunk.x(), chunk.z(), chunk.radiation()), x, y, z, color, 0.035F);
        }

        // Only dropped items within 64 blocks of the player's box are labelled, and only when
        // their radiation is above zero.
        AABB area = minecraft.player.getBoundingBox().inflate(64.0);
        for (ItemEntity item : minecraft.level.getEntitiesOfClass(ItemEntity.class, area)) {
            double radiation = RadiationMaterials.radiationFor(item.getItem());
            if (radiation <= 0.0) {
                continue;
            }
            String label = item.getItem().getHoverName().getString() + "  " + String.format("%.2f rad", radiation);
            drawWorldText(poses, buffers, camera, label, item.getX(), item.getY() + 1.0, item.getZ(), radiationColor(radiation), 0.025F);
        }
        // Flushes the buffered text so both the chunk and the item labels appear in this frame.
        buffers.endBatch();
    }

    private static void drawWorldText(PoseStack poses, MultiBufferSource buffers, Camera camera,
                                      String text, double x, double y, double z, int color, float scale) {
        // Translating relative to the camera, rotating by its orientation and flipping makes the
        // text face the viewer; the negative x and y scale turns font space, where y points down,
        // into upright world text.
        Vec3 cameraPos = camera.getPosition();
        poses.pushPose();
        poses.translate(x - cameraPos.x, y - cameraPos.y, z - cameraPos.z);
        poses.mulPose(camera.rotation());
        poses.mulPose(Axis.YP.rotationDegrees(180.0F));
        poses.scale(-scale, -scale, scale);

        Font font = Minecraft.getInstance().font;
        // Shifting left by half the text width centres the label on the point.
        float left = -font.width(text) / 2.0F;
        // The first, see-through pass has a background and shows through walls; the second, normal
        // pass draws the same text again where it is not hidden.
        font.drawInBatch(text, left, 0.0F, color, false, poses.last().pose(), buffers,
                Font.DisplayMode.SEE_THROUGH, 0x60000000, 0xF000F0);
        font.drawInBatch(text, left, 0.0F, color, false, poses.last().pose(), buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        poses.popPose();
    }

    private static int radiationColor(double radiation) {
        // Bands are tested highest first: 160 and up, 45 and up, 12 and up, above 0.01, otherwise
        // the fallback. For example, 50 rad falls in the 45 band, and exactly 0.01 gets the
        // fallback because the last test is strict.
        if (radiation >= 160.0) {
            return 0xFFFF4040;
        }
        if (radiation >= 45.0) {
            return 0xFFFFA040;
        }
        if (radiation >= 12.0) {
            return 0xFFFFFF40;
        }
        if (radiation > 0.01) {
            return 0xFF80FF60;
        }
        return 0xFFB0B0B0;
    }

}
