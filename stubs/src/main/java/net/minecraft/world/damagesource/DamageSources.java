// Stand-in for Minecraft's DamageSources: the damage sources the mod makes.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource explosion(Entity directEntity, Entity causingEntity) {
        return new DamageSource("explosion", directEntity, causingEntity);
    }
}
