// Stand-in for Minecraft's LivingEntity: health taken by hurt, and the effects it was given.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private float health = 20.0F;
    public DamageSource lastDamageSource;

    public LivingEntity(Level level) {
        super(level, 0.6F, 1.8F);
    }

    /**
     * Takes the full amount and always returns true; Minecraft can refuse damage and reduces it by
     * armour.
     */
    public boolean hurt(DamageSource source, float amount) {
        lastDamageSource = source;
        health = Math.max(0.0F, health - amount);
        return true;
    }

    public float getHealth() {
        return health;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any earlier instance; Minecraft merges, keeping the stronger or longer one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }
}
