/*
 * The fuel holder block stores nothing itself; it delegates storage to its
 * CntFuelHolderBlockEntity. On an item click it decides whether to insert fuel, take the fuel out,
 * or leave the click to other handling. State changes happen only on the server. The client
 * returns the matching sided success, so the hand still swings without making a second change.
 */
package mellalin.createnucleartech.processing;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Holds one fuel item. A fuel item goes into an empty holder, and a bare hand takes it back out.
 */
public class CntFuelHolderBlock extends BaseEntityBlock {
    /**
     * Built from the block properties alone; codec() returns it.
     */
    public static final MapCodec<CntFuelHolderBlock> CODEC = simpleCodec(CntFuelHolderBlock::new);

    public CntFuelHolderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, and MODEL makes this block draw
        // its baked model.
        return RenderShape.MODEL;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // With no holder entity at this position, the click is handled as if on a plain block.
        if (!(level.getBlockEntity(pos) instanceof CntFuelHolderBlockEntity holder)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        CntFuelType inserted = CntFuelType.fromStack(stack);
        // Fuel goes in only when the holder is empty. A fuel item clicked on a full holder reaches
        // the last return instead.
        if (holder.fuelType() == CntFuelType.EMPTY && inserted != CntFuelType.EMPTY) {
            if (!level.isClientSide) {
                holder.setFuel(inserted);
                // In creative mode the fuel item is not consumed.
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (holder.fuelType() != CntFuelType.EMPTY && stack.isEmpty()) {
            if (!level.isClientSide) {
                // The fuel comes back as a one-item stack before the holder is cleared.
                // placeItemBackInInventory drops the stack if the inventory has no room.
                player.getInventory().placeItemBackInInventory(new ItemStack(holder.fuelType().item()));
                holder.setFuel(CntFuelType.EMPTY);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // A full holder keeps its fuel when clicked with an item: no bare-hand interaction follows.
        return holder.fuelType() != CntFuelType.EMPTY ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CntFuelHolderBlockEntity(pos, state);
    }
}
