/*
 * Draws explosions as a full-screen shader pass at the AFTER_TRANSLUCENT_BLOCKS stage of level
 * rendering. The program, a screen quad and uniform locations are created lazily the first time an
 * explosion needs drawing; one failed attempt latches initFailed, so setup is never retried. Each
 * frame the list is pruned by wall-clock age, limited by the particle setting. The renderer then
 * saves the GL state it alters, uploads the inverse view-projection matrix, the depth texture and
 * each explosion's camera-relative center, time and power, draws one quad per explosion and
 * restores the saved state.
 */
package mellalin.createnucleartech.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;

@EventBusSubscriber(modid = "createnucleartech", value = Dist.CLIENT)
public final class NuclearVolumetricRenderer {
    /**
     * Explosions farther than this from the camera are skipped; the check compares squared
     * lengths, so no square root is needed.
     */
    private static final double MAX_RENDER_DISTANCE = 1200.0D;
    /**
     * Lifetime under the ALL particle setting; maxRenderSeconds gives shorter limits for the other
     * settings.
     */
    private static final float MAX_RENDER_SECONDS = 34.0F;
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<VolumetricExplosion> EXPLOSIONS = new ArrayList<>();
    /**
     * Reused for every upload of the 4x4 matrix (16 floats), so no buffer is allocated per frame.
     */
    private static final FloatBuffer MAT_BUF = BufferUtils.createFloatBuffer(16);

    /**
     * GL object names; 0 means not created or deleted after a failure.
     */
    private static int shaderProgram;
    private static int vao;
    private static int vbo;
    /**
     * Uniform locations are looked up once after linking. A name the linked program lacks yields
     * -1, and GL ignores uniform calls made with -1.
     */
    private static int uInvViewProjMat;
    private static int uExplosionCenter;
    private static int uExplosionTime;
    private static int uExplosionPower;
    private static int uScreenSize;
    private static int uDepthTex;

    /**
     * Once either flag is true, init returns immediately.
     */
    private static boolean initialized;
    private static boolean initFailed;

    private NuclearVolumetricRenderer() {
    }

    /**
     * Replaces any explosion still drawing, so at most one is ever rendered.
     */
    public static void addExplosion(Vec3 center, float power) {
        EXPLOSIONS.clear();
        EXPLOSIONS.add(new VolumetricExplosion(center, power));
    }

    /**
     * Needs a current GL context, which is why it runs from the render event rather than at load
     * time.
     */
    private static void init() {
        if (initialized || initFailed) {
            return;
        }

        try {
            String vsh = loadShader("/assets/createnucleartech/shaders/core/nuclear_volumetric.vsh");
            String fsh = loadShader("/assets/createnucleartech/shaders/core/nuclear_volumetric.fsh");

            int vertexShader = compileShader(GL20.GL_VERTEX_SHADER, vsh, "vertex");
            if (vertexShader == 0) {
                initFailed = true;
                return;
            }

            int fragmentShader = compileShader(GL20.GL_FRAGMENT_SHADER, fsh, "fragment");
            if (fragmentShader == 0) {
                GL20.glDeleteShader(vertexShader);
                initFailed = true;
                return;
            }

            shaderProgram = GL20.glCreateProgram();
            GL20.glAttachShader(shaderProgram, vertexShader);
            GL20.glAttachShader(shaderProgram, fragmentShader);
            // Attribute bindings take effect at the next link, so this call has to come before
            // glLinkProgram.
            GL20.glBindAttribLocation(shaderProgram, 0, "Position");
            GL20.glLinkProgram(shaderProgram);

            if (GL20.glGetProgrami(shaderProgram, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
                LOGGER.error("Nuclear volumetric shader link failed: {}", GL20.glGetProgramInfoLog(shaderProgram, 2048));
                GL20.glDeleteProgram(shaderProgram);
                shaderProgram = 0;
                initFailed = true;
                return;
            }

            // The shaders are flagged for deletion only after a successful link; they stay alive
            // while attached to the program.
            GL20.glDeleteShader(vertexShader);
            GL20.glDeleteShader(fragmentShader);

            uInvViewProjMat = GL20.glGetUniformLocation(shaderProgram, "InvViewProjMat");
            uExplosionCenter = GL20.glGetUniformLocation(shaderProgram, "ExplosionCenter");
            uExplosionTime = GL20.glGetUniformLocation(shaderProgram, "ExplosionTime");
            uExplosionPower = GL20.glGetUniformLocation(shaderProgram, "ExplosionPower");
            uScreenSize = GL20.glGetUniformLocation(shaderProgram, "ScreenSize");
            uDepthTex = GL20.glGetUniformLocation(shaderProgram, "DepthTex");

            // Corners of normalized device space, drawn as a triangle fan so the two triangles
            // cover the whole screen.
            float[] quad = {
                    -1.0F, -1.0F, 0.0F,
                    1.0F, -1.0F, 0.0F,
                    1.0F, 1.0F, 0.0F,
                    -1.0F, 1.0F, 0.0F
            };

            vao = GL30.glGenVertexArrays();
            vbo = GL15.glGenBuffers();
            GL30.glBindVertexArray(vao);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
            FloatBuffer vertices = BufferUtils.createFloatBuffer(quad.length);
            vertices.put(quad).flip();
            GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertices, GL15.GL_STATIC_DRAW);
            GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 0, 0L);
            GL20.glEnableVertexAttribArray(0);
            // Unbinding the VAO keeps later vertex-state calls from altering it.
            GL30.glBindVertexArray(0);

            initialized = true;
            LOGGER.info("CreateNuclearTech volumetric nuclear shader loaded");
        } catch (Exception exception) {
            LOGGER.error("Failed to initialize volumetric nuclear shader", exception);
            initFailed = true;
        }
    }

    /**
     * Returns 0 on failure, a name GL never hands out for a shader, after logging the info log and
     * deleting the shader.
     */
    private static int compileShader(int type, String source, String name) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            LOGGER.error("Nuclear {} shader compile error: {}", name, GL20.glGetShaderInfoLog(shader, 2048));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static String loadShader(String path) throws Exception {
        try (InputStream stream = NuclearVolumetricRenderer.class.getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("Missing shader: " + path);
            }
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        float maxRenderSeconds = maxRenderSeconds(minecraft);
        // Expiry uses the current setting. For example, an explosion 15 s old survives under ALL
        // (34 s) but is removed under MINIMAL (10 s).
        EXPLOSIONS.removeIf(explosion -> explosion.getTimeSeconds() > maxRenderSeconds);
        if (EXPLOSIONS.isEmpty()) {
            return;
        }

        // Called only after pruning, so the shader is not compiled until an explosion actually
        // needs it.
        init();
        if (!initialized || shaderProgram == 0) {
            return;
        }

        if (minecraft.level == null) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();
        // The view matrix holds rotation only. Translation is left out because the centers are
        // sent relative to the camera, and the conjugate of a unit quaternion is its inverse.
        Quaternionf inverseCameraRotation = new Quaternionf(camera.rotation()).conjugate();
        Matrix4f view = new Matrix4f().rotation(inverseCameraRotation);
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        // Inverting projection * view maps clip-space positions back to camera-relative world
        // space for the shader.
        Matrix4f invViewProjection = new Matrix4f(projection).mul(view).invert();
        int depthTexture = minecraft.getMainRenderTarget().getDepthTextureId();

        // Every piece of state changed below is captured here and put back at the end, so the rest
        // of the frame renders unaffected.
        int oldProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        boolean oldBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean oldDepth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean oldCull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        int oldActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        int oldTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int[] oldBlendFunc = {GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
                GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA)};
        boolean oldDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);

        GL20.glUseProgram(shaderProgram);
        GL11.glEnable(GL11.GL_BLEND);
        // Color uses ordinary alpha blending, while the destination alpha is replaced by the
        // source alpha.
        GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        // Depth writes and testing are off and culling is disabled, so the quad always covers the
        // screen; the scene depth reaches the shader as a texture instead.
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);

        // JOML writes from the buffer's position without advancing it; clear and rewind keep the
        // upload starting at index 0.
        MAT_BUF.clear();
        invViewProjection.get(MAT_BUF);
        MAT_BUF.rewind();
        GL20.glUniformMatrix4fv(uInvViewProjMat, false, MAT_BUF);
        GL20.glUniform2f(uScreenSize, minecraft.getWindow().getWidth(), minecraft.getWindow().getHeight());

        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        // Binds the depth texture on unit 0 and points the DepthTex sampler at that unit.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexture);
        GL20.glUniform1i(uDepthTex, 0);

        GL30.glBindVertexArray(vao);
        for (VolumetricExplosion explosion : EXPLOSIONS) {
            // Subtracting the camera position in doubles before casting to float keeps precision
            // at large world coordinates.
            Vec3 relative = explosion.center.subtract(cameraPos);
            if (relative.lengthSqr() > MAX_RENDER_DISTANCE * MAX_RENDER_DISTANCE) {
                continue;
            }
            GL20.glUniform3f(uExplosionCenter, (float) relative.x, (float) relative.y, (float) relative.z);
            GL20.glUniform1f(uExplosionTime, explosion.getTimeSeconds());
            GL20.glUniform1f(uExplosionPower, explosion.power);
            GL11.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 4);
        }
        GL30.glBindVertexArray(0);

        // The binding was changed on unit 0, so it is restored there before the old active unit is
        // reselected.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, oldTexture);
        GL13.glActiveTexture(oldActiveTexture);

        GL11.glDepthMask(oldDepthMask);
        GL14.glBlendFuncSeparate(oldBlendFunc[0], oldBlendFunc[1], oldBlendFunc[2], oldBlendFunc[3]);
        if (oldDepth) GL11.glEnable(GL11.GL_DEPTH_TEST); else GL11.glDisable(GL11.GL_DEPTH_TEST);
        if (oldBlend) GL11.glEnable(GL11.GL_BLEND); else GL11.glDisable(GL11.GL_BLEND);
        if (oldCull) GL11.glEnable(GL11.GL_CULL_FACE); else GL11.glDisable(GL11.GL_CULL_FACE);
        GL20.glUseProgram(oldProgram);
    }

    private static float maxRenderSeconds(Minecraft minecraft) {
        // The switch covers all three particle settings, so each case returns a lifetime in
        // seconds.
        return switch (minecraft.options.particles().get()) {
            case ALL -> MAX_RENDER_SECONDS;
            case DECREASED -> 22.0F;
            case MINIMAL -> 10.0F;
        };
    }

    private static final class VolumetricExplosion {
        private final Vec3 center;
        private final float power;
        /**
         * Wall-clock start time, so the animation advances independently of game ticks.
         */
        private final long startedNanos;

        private VolumetricExplosion(Vec3 center, float power) {
            this.center = center;
            this.power = power;
            this.startedNanos = System.nanoTime();
        }

        private float getTimeSeconds() {
            // Example: 1,500,000,000 elapsed nanoseconds gives 1.5 seconds.
            return (System.nanoTime() - startedNanos) / 1_000_000_000.0F;
        }
    }
}
