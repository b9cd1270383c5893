// Stand-in for Mojang's RenderSystem: holds the projection matrix.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static Matrix4f projection = new Matrix4f();

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    public static void setProjectionMatrix(Matrix4f matrix) {
        projection = matrix;
    }
}
