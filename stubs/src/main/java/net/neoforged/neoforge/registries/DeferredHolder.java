// Stand-in for NeoForge's DeferredHolder: a registry entry bound once the registry holds it.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * NeoForge's DeferredHolder also offers getKey() and tag checks, which this stub lacks.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (value == null) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.stream().filter(r -> r.key().location().equals(key.registry())).findFirst().orElseThrow();
            value = (T) registry.get(key.location());
        }
        return Objects.requireNonNull(value, () -> "Trying to access unbound value: " + key);
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }
}
