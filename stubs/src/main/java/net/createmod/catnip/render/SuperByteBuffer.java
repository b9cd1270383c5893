// Stand-in for catnip's SuperByteBuffer: a model, its own transform and light, drawn as one record.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class SuperByteBuffer {
    private final ResourceLocation model;
    private final Matrix4f transform = new Matrix4f();
    private int light;

    public SuperByteBuffer(ResourceLocation model) {
        this.model = model;
    }

    public SuperByteBuffer translate(float x, float y, float z) {
        transform.translate(x, y, z);
        return this;
    }

    public SuperByteBuffer rotateCentered(Quaternionfc rotation) {
        transform.translate(0.5F, 0.5F, 0.5F).rotate(rotation).translate(-0.5F, -0.5F, -0.5F);
        return this;
    }

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    /**
     * Hands drawModel the whole model, one combined matrix and the light, where catnip's buffer
     * transforms and writes each vertex itself.
     */
    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        consumer.drawModel(model, new Matrix4f(poseStack.last().pose()).mul(transform), light);
    }
}
