// Stand-in for Minecraft's ServerPlayer: a player in a ServerLevel, with its connection.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ClientPacketListener connection;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }
}
