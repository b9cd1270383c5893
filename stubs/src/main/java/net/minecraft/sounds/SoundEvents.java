// Stand-in for Minecraft's SoundEvents: the vanilla sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = register("entity.generic.explode");

    private static Holder.Reference<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, id),
                BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id)));
    }
}
