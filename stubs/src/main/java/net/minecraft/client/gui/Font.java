// Stand-in for Minecraft's Font: 6 px per character; records every text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public final List<Drawn> drawn = new ArrayList<>();

    public int width(String text) {
        return text.length() * 6;
    }

    /**
     * Shadow, matrix, buffer, background and light are ignored, where Minecraft renders the text
     * with them.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
            MultiBufferSource buffer, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        drawn.add(new Drawn(text, color, displayMode));
        return (int) x + width(text);
    }

    public record Drawn(String text, int color, DisplayMode mode) {
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
