// Stand-in for NeoForge's PacketDistributor: sends payloads over the stand-in loopback connection.
package net.neoforged.neoforge.network;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Two targets only; NeoForge's also reaches all players, dimensions and trackers.
 */
public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        Objects.requireNonNull(Minecraft.getInstance().getConnection(), "Not connected").send(payload, true);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Objects.requireNonNull(player.connection, "Player not connected").send(payload, false);
    }
}
