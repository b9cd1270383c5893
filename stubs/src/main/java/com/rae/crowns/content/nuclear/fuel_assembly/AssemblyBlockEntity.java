// Stand-in for the CROWNS fuel assembly block entity: meltdown(BlockPos) records the controller it was called for.
package com.rae.crowns.content.nuclear.fuel_assembly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AssemblyBlockEntity extends BlockEntity {
    public final List<BlockPos> meltdowns = new ArrayList<>();

    public AssemblyBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    private void meltdown(BlockPos controllerPos) {
        meltdowns.add(controllerPos);
    }
}
