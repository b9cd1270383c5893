// Stand-in for Minecraft's VertexConsumer: takes whole models instead of vertices.
package com.mojang.blaze3d.vertex;

import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public interface VertexConsumer {
    void drawModel(ResourceLocation model, Matrix4f pose, int light);
}
