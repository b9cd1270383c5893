// Stand-in for Create's KineticBlockEntityRenderer: spins buffers about Y by game time and speed.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import org.joml.Quaternionf;

public abstract class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {
    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    public static SuperByteBuffer standardKineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be,
            int light) {
        // Create adds a per-position offset and partial ticks to this angle; this stub uses
        // neither.
        float degrees = be.getLevel().getGameTime() * be.getSpeed() * 0.3F % 360;
        return buffer.light(light).rotateCentered(new Quaternionf().rotationY((float) Math.toRadians(degrees)));
    }
}
