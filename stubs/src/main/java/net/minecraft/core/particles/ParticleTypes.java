// Stand-in for Minecraft's ParticleTypes: the particle types the mod names.
package net.minecraft.core.particles;

/**
 * These are plain objects, not entries of any registry as in Minecraft.
 */
public final class ParticleTypes {
    public static final SimpleParticleType ASH = new SimpleParticleType("ash");
    public static final SimpleParticleType WHITE_ASH = new SimpleParticleType("white_ash");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType("campfire_cosy_smoke");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType FALLING_LAVA = new SimpleParticleType("falling_lava");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("soul_fire_flame");
}
