// Stand-in for Minecraft's MultiBufferSource: BufferSource records every model drawn into it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        public final List<Drawn> drawn = new ArrayList<>();
        public int flushes;

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return (model, pose, light) -> drawn.add(new Drawn(renderType, model, new Matrix4f(pose), light));
        }

        /**
         * Nothing is flushed; unlike Minecraft, this only counts calls, and drawn keeps every
         * entry.
         */
        public void endBatch() {
            flushes++;
        }

        public record Drawn(RenderType type, ResourceLocation model, Matrix4f pose, int light) {
        }
    }
}
