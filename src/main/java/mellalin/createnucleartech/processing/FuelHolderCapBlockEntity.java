/*
 * Block entity for the cap that only supplies Create goggle info: it finds the fuel holder block
 * entity directly below and returns that holder's tooltip. It returns false and adds nothing when
 * the level is not set or no holder is there.
 */
package mellalin.createnucleartech.processing;

import mellalin.createnucleartech.ModRegistry;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FuelHolderCapBlockEntity extends BlockEntity implements IHaveGoggleInformation {
    public FuelHolderCapBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.FUEL_HOLDER_CAP_ENTITY.get(), pos, state);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        if (level != null && level.getBlockEntity(worldPosition.below()) instanceof CntFuelHolderBlockEntity holder) {
            return holder.addToGoggleTooltip(tooltip, isPlayerSneaking);
        }
        return false;
    }
}
