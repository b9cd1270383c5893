// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf that carries the registry access.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.HolderLookup;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final HolderLookup.Provider registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, HolderLookup.Provider registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public HolderLookup.Provider registryAccess() {
        return registryAccess;
    }
}
