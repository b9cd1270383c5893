// Stand-in for Minecraft's client: one window, render target, options, font and buffers.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;

public class Minecraft {
    private static Minecraft instance;
    private static Window window;
    private static RenderTarget mainRenderTarget;
    public ClientLevel level;
    public LocalPlayer player;
    public ClientPacketListener connection;
    public final Options options = new Options();
    public final Font font = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    /**
     * Each call makes a new client, unlike the game's single one; the window and render target
     * come from the first call, whose size wins.
     */
    public static Minecraft start(int width, int height) {
        if (window == null) {
            window = new Window(width, height);
            mainRenderTarget = new RenderTarget(width, height);
        }
        return instance = new Minecraft();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public Window getWindow() {
        return window;
    }
}
