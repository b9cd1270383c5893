// Stand-in for Mojang's RenderTarget: a framebuffer with RGBA8 colour and 24-bit depth textures.
package com.mojang.blaze3d.pipeline;

import static org.lwjgl.opengl.GL30.*;

public class RenderTarget {
    public final int width;
    public final int height;
    private final int frameBufferId;
    private final int depthTextureId;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        frameBufferId = glGenFramebuffers();
        glBindFramebuffer(GL_FRAMEBUFFER, frameBufferId);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture(GL_RGBA8, GL_RGBA, GL_UNSIGNED_BYTE), 0);
        depthTextureId = texture(GL_DEPTH_COMPONENT24, GL_DEPTH_COMPONENT, GL_FLOAT);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, depthTextureId, 0);
        if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("Incomplete framebuffer");
        }
    }

    private int texture(int internalFormat, int format, int type) {
        int id = glGenTextures();
        glBindTexture(GL_TEXTURE_2D, id);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        glTexImage2D(GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, 0L);
        glBindTexture(GL_TEXTURE_2D, 0);
        return id;
    }

    public int getDepthTextureId() {
        return depthTextureId;
    }

    public void bindWrite(boolean setViewport) {
        glBindFramebuffer(GL_FRAMEBUFFER, frameBufferId);
        if (setViewport) {
            glViewport(0, 0, width, height);
        }
    }

    /**
     * clearError is ignored here and the colour is fixed at transparent black, while Minecraft's
     * RenderTarget clears to the colour set by its setClearColor.
     */
    public void clear(boolean clearError) {
        bindWrite(true);
        glClearColor(0, 0, 0, 0);
        glClearDepth(1.0);
        glDepthMask(true);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    }

    public int[] readPixels() {
        int[] rgba = new int[width * height];
        glBindFramebuffer(GL_READ_FRAMEBUFFER, frameBufferId);
        glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_INT_8_8_8_8, rgba);
        for (int i = 0; i < rgba.length; i++) {
            rgba[i] = Integer.rotateRight(rgba[i], 8);
        }
        return rgba;
    }
}
