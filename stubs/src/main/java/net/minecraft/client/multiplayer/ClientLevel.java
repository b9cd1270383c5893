// Stand-in for Minecraft's ClientLevel: a client-side Level that records the particles added to it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(Level.OVERWORLD, true, 0L);
    }
}
