/*
 * Kinetic block behind RodControllerBlockEntity. It turns on the vertical axis and reports a shaft
 * only on its bottom face, so rotation reaches it from underneath while the fuel holders it drives
 * stack above it.
 */
package mellalin.createnucleartech.processing;

import mellalin.createnucleartech.ModRegistry;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class RodControllerBlock extends KineticBlock implements IBE<RodControllerBlockEntity> {
    public RodControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return Direction.Axis.Y;
    }

    @Override
    public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // Every other face returns false, so shafts beside or above the controller do not connect.
        return face == Direction.DOWN;
    }

    @Override
    public Class<RodControllerBlockEntity> getBlockEntityClass() {
        return RodControllerBlockEntity.class;
    }

    /**
     * Wires this block to the registered rod controller entity type, which IBE uses to create and
     * find its block entity.
     */
    @Override
    public BlockEntityType<? extends RodControllerBlockEntity> getBlockEntityType() {
        return ModRegistry.ROD_CONTROLLER_ENTITY.get();
    }
}
