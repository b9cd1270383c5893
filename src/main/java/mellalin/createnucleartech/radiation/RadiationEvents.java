package mellalin.createnucleartech.radiation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Who radiation reaches.
 */
public final class RadiationEvents {
    private RadiationEvents() {
    }

    /**
     * Players in creative or spectator mode take no radiation.
     */
    public static boolean isRadiationImmune(LivingEntity entity) {
        return entity instanceof Player player && (player.isCreative() || player.isSpectator());
    }
}
