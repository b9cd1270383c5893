// Stand-in for catnip's CachedBuffers: a fresh buffer for a partial model.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
    public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
        return new SuperByteBuffer(partial.modelLocation());
    }
}
