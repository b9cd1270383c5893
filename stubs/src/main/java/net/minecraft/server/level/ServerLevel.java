// Stand-in for Minecraft's ServerLevel: a server-side Level that records the particles it sends.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, false, seed);
    }

    public List<ServerPlayer> players() {
        return getEntitiesOfClass(ServerPlayer.class, null);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        recorded.add(new Recorded("particle", type, x, y, z, count));
        // Counts every player; Minecraft counts only players close enough to be sent the packet.
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
                                                             int count, double xDist, double yDist, double zDist, double speed) {
        recorded.add(new Recorded("particle", type, x, y, z, count));
        // Always true here; Minecraft returns false for a player in another level or too far away.
        return true;
    }
}
