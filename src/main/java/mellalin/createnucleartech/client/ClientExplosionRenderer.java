/*
 * Drives a client-side particle show for a single explosion, which is rebuilt from its center and
 * power on each call to addExplosion. The effect lasts 261 calls to tick(). Each call passes the
 * current explosion to renderParticles, which emits overlapping phases selected by the tick count:
 * fire core, emitter bursts, ash and lava, a smoke ring, a rising flash and inward-drifting smoke.
 * All sizes and most counts scale with power, which is capped through a shared scale factor.
 */
package mellalin.createnucleartech.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ClientExplosionRenderer {
    /**
     * Multiplier applied to every per-phase particle count except the flash, whose count depends
     * only on the tick.
     */
    private static final float PARTICLE_DENSITY = 0.48F;
    /**
     * Once a tick counter passes this value the explosion is dropped, so the phases guarded by
     * tick < 400 and tick < 200 end here.
     */
    private static final int MAX_LIFETIME = 260;
    /**
     * Holds at most one entry, because addExplosion clears the list before adding.
     */
    private static final List<ActiveExplosion> EXPLOSIONS = new ArrayList<>();

    private ClientExplosionRenderer() {
    }

    /**
     * Replaces any explosion still in progress, so a new call restarts the effect at tick 0.
     */
    public static void addExplosion(Vec3 center, float power) {
        EXPLOSIONS.clear();
        EXPLOSIONS.add(new ActiveExplosion(center, power));
    }

    /**
     * Does nothing while no client level is loaded; the tick counters stay frozen until a level
     * exists.
     */
    public static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        // The explicit iterator allows removal during the loop without a
        // ConcurrentModificationException.
        Iterator<ActiveExplosion> iterator = EXPLOSIONS.iterator();
        while (iterator.hasNext()) {
            ActiveExplosion explosion = iterator.next();
            renderParticles(level, explosion);
            // Incremented after rendering, so the first frame renders with tick 0; removal happens
            // once the value reaches 261.
            explosion.tick++;
            if (explosion.tick > MAX_LIFETIME) {
                iterator.remove();
            }
        }
    }

    private static void renderParticles(Level level, ActiveExplosion explosion) {
        Vec3 center = explosion.center;
        int tick = explosion.tick;
        float power = explosion.power;
        RandomSource random = level.random;
        // Example: power 140 gives scale 2, and power 350 gives 5, which is capped to 4.
        float scale = Math.min(power / 70.0F, 4.0F);

        // Fire core, non-destructive visual approximation.
        if (tick >= 2 && tick < 100) {
            double fireRadius = tick * 2.5 * scale;
            // With scale 2 the count is 18 * 2 * 0.48 = 17.28, giving 17 particles per tick;
            // max(1, …) keeps tiny explosions visible.
            int count = Math.max(1, (int) (18.0F * Math.min(scale, 4.0F) * PARTICLE_DENSITY));
            for (int i = 0; i < count; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                // Taking the square root of the random value spreads the points evenly over the
                // disk's area instead of bunching them at the center.
                double radius = fireRadius * Math.sqrt(random.nextDouble());
                double x = center.x + Math.cos(angle) * radius;
                double z = center.z + Math.sin(angle) * radius;
                level.addParticle(
                        ParticleTypes.SOUL_FIRE_FLAME,
                        x,
                        center.y + random.nextDouble() * 2.0,
                        z,
                        random.nextGaussian() * 0.02,
                        0.06 + random.nextDouble() * 0.12,
                        random.nextGaussian() * 0.02);
            }
        }

        // Mushroom stem and cap, visual only.
        if (tick >= 3 && tick < 50 && tick % 3 == 0) {
            int sparks = Math.max(1, (int) (3.0F * Math.min(scale, 3.0F) * PARTICLE_DENSITY));
            for (int i = 0; i < sparks; i++) {
                // The horizontal spread uses the raw power rather than the capped scale, so it
                // keeps growing for powers above 280.
                double ox = random.nextGaussian() * power * 0.4;
                double oy = random.nextDouble() * 8.0 * scale;
                double oz = random.nextGaussian() * power * 0.4;
                level.addParticle(ParticleTypes.EXPLOSION_EMITTER, center.x + ox, center.y + oy, center.z + oz, 0.0, 0.0, 0.0);
            }
        }

        if (tick >= 50 && tick < 400) {
            double stemHeight = 120.0 * scale;
            // The ash spread widens with time; with scale 2 at tick 100 it is (40 + 60) * 2 = 200
            // blocks.
            double stemRadius = (40.0 + tick * 0.6) * scale;
            int ashCount = Math.max(1, (int) (10.0F * Math.min(scale, 3.0F) * PARTICLE_DENSITY));
            for (int i = 0; i < ashCount; i++) {
                double x = center.x + random.nextGaussian() * stemRadius;
                // Ash starts in the upper 60% of the stem height and falls because of the constant
                // downward velocity.
                double y = center.y + stemHeight * 0.4 + random.nextDouble() * stemHeight * 0.6;
                double z = center.z + random.nextGaussian() * stemRadius;
                level.addParticle(ParticleTypes.ASH, x, y, z, random.nextGaussian() * 0.01, -0.04, random.nextGaussian() * 0.01);
            }

            if (tick < 200) {
                int lavaCount = Math.max(1, (int) (4.0F * Math.min(scale, 3.0F) * PARTICLE_DENSITY));
                for (int i = 0; i < lavaCount; i++) {
                    double x = center.x + random.nextGaussian() * stemRadius * 0.5;
                    double y = center.y + stemHeight * 0.3 + random.nextDouble() * 20.0 * scale;
                    double z = center.z + random.nextGaussian() * stemRadius * 0.5;
                    level.addParticle(ParticleTypes.FALLING_LAVA, x, y, z, 0.0, 0.0, 0.0);
                }
            }
        }

        // Smoke ring, visual only.
        if (tick >= 10 && tick < 80) {
            double ringRadius = (tick - 10.0) * 2.0 * scale;
            // There is no max(1, …) here, so tick 10 (radius 0) emits nothing. With scale 2 at
            // tick 40 the radius is 120 and the count is (int)(120 * 0.18 * 0.48) = 10.
            int count = Math.min(22, (int) (ringRadius * 0.18 * PARTICLE_DENSITY));
            for (int i = 0; i < count; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                // Jitters the radius by up to ±2.5 * scale around the ring.
                double radius = ringRadius + (random.nextDouble() - 0.5) * 5.0 * scale;
                double upward = 0.1 + random.nextDouble() * 0.06;
                level.addParticle(
                        ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        center.x + Math.cos(angle) * radius,
                        center.y + random.nextDouble() * 2.0,
                        center.z + Math.sin(angle) * radius,
                        Math.cos(angle) * upward,
                        0.02,
                        Math.sin(angle) * upward);
            }
        }

        // Flash: a few end-rod bursts for the first ticks.
        if (tick < 60) {
            // The burst height rises two blocks per tick per unit of scale, capped at 60 * scale,
            // which is reached at tick 30.
            double topY = Math.min(tick * 2.0 * scale, 60.0 * scale);
            // Integer division tapers the count from 8 at tick 0 to 1 at tick 59.
            int count = Math.max(1, 8 - tick / 8);
            for (int i = 0; i < count; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                double radius = random.nextDouble() * 5.0 * scale;
                level.addParticle(
                        ParticleTypes.END_ROD,
                        center.x + Math.cos(angle) * radius,
                        center.y + topY + random.nextDouble() * 10.0 * scale,
                        center.z + Math.sin(angle) * radius,
                        random.nextGaussian() * 0.03,
                        0.4 + random.nextDouble() * 0.3,
                        random.nextGaussian() * 0.03);
            }
        }

        // Short, subtle debris burst.
        if (tick > 15 && tick < 70) {
            double radius = 25.0 * scale;
            int count = Math.max(1, (int) (10.0F * Math.min(scale, 3.0F) * PARTICLE_DENSITY));
            for (int i = 0; i < count; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0;
                double r = radius * (0.3 + random.nextDouble() * 0.7);
                // The negative speed points velocity toward the center. Particles at the full
                // radius move at 0.07 and those at 30% move at 0.021.
                double speed = -0.07 * r / radius;
                level.addParticle(
                        ParticleTypes.SMOKE,
                        center.x + Math.cos(angle) * r,
                        center.y + random.nextDouble() * 3.0,
                        center.z + Math.sin(angle) * r,
                        Math.cos(angle) * speed,
                        0.12 + random.nextDouble() * 0.08,
                        Math.sin(angle) * speed);
            }
        }
    }

    /**
     * Per-explosion state; tick starts at 0 and is advanced only by tick().
     */
    private static final class ActiveExplosion {
        private final Vec3 center;
        private final float power;
        private int tick;

        private ActiveExplosion(Vec3 center, float power) {
            this.center = center;
            this.power = power;
        }
    }
}
