// Stand-in for Minecraft's frame render: camera, projection, level stage events and block entity renderers.
package standin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

public final class ClientFrame {
    public static final Camera CAMERA = new Camera();

    /**
     * Nothing but block entity renderers is drawn: no sky, terrain or entities, so stage listeners
     * draw into an otherwise empty frame.
     */
    public static void renderFrame(float partialTick) {
        var minecraft = Minecraft.getInstance();
        minecraft.getMainRenderTarget().clear(false);
        var player = minecraft.player;
        if (player != null) {
            CAMERA.setup(new Vec3(player.getX(), player.getY() + player.getEyeHeight(), player.getZ()),
                    player.getYRot(), player.getXRot());
        }
        var window = minecraft.getWindow();
        RenderSystem.setProjectionMatrix(new Matrix4f().setPerspective((float) Math.toRadians(70.0),
                (float) window.getWidth() / window.getHeight(), 0.05F, 2048.0F));
        var buffers = minecraft.renderBuffers().bufferSource();
        buffers.drawn.clear();
        buffers.flushes = 0;
        minecraft.font.drawn.clear();
        var poseStack = new PoseStack();
        post(Stage.AFTER_SKY, poseStack);
        post(Stage.AFTER_SOLID_BLOCKS, poseStack);
        var camera = CAMERA.getPosition();
        if (minecraft.level != null) {
            for (var blockEntity : minecraft.level.blockEntities()) {
                var renderer = BlockEntityRenderers.getRenderer(blockEntity);
                if (renderer != null) {
                    var pos = blockEntity.getBlockPos();
                    poseStack.pushPose();
                    poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
                    // Every block entity gets full-bright light, where Minecraft passes the light
                    // level at its position.
                    renderer.render(blockEntity, partialTick, poseStack, buffers, 0xF000F0, 0);
                    poseStack.popPose();
                }
            }
        }
        post(Stage.AFTER_ENTITIES, poseStack);
        post(Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack);
        post(Stage.AFTER_LEVEL, poseStack);
    }

    private static void post(Stage stage, PoseStack poseStack) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, CAMERA));
    }
}
