/*
 * Defines a quarter-height slab that sits on a fuel holder and acts as its top face. Using a dye
 * recolors it by swapping in one of four cap blocks. Any other click, or a dye matching the
 * current color, is forwarded to the CntFuelHolderBlock directly below, with the hit retargeted to
 * the holder's position. Placing or removing the cap makes the holder's block entity recheck its
 * reactor and mark itself changed. Its own block entity only forwards goggle information.
 */
package mellalin.createnucleartech.processing;

import mellalin.createnucleartech.ModRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FuelHolderCapBlock extends BaseEntityBlock {
    /**
     * Built from the properties-only constructor and returned by codec(), which BaseEntityBlock
     * requires.
     */
    public static final MapCodec<FuelHolderCapBlock> CODEC = simpleCodec(FuelHolderCapBlock::new);
    /**
     * 16 by 4 by 16 pixels, which covers the bottom quarter of the block space.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 4, 16);

    public FuelHolderCapBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so MODEL is needed for the block model
        // to show.
        return RenderShape.MODEL;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.getItem() instanceof DyeItem dye) {
            BlockState recolored = capForDye(dye.getDyeColor()).defaultBlockState();
            // A dye that maps to the current cap skips recoloring and falls through to the holder;
            // for example, orange dye on a red cap maps back to RED, so the stack goes to the
            // holder instead.
            if (!state.is(recolored.getBlock())) {
                // Only the server changes the block and uses up one dye, and creative players keep
                // their stack; sidedSuccess reports success on both sides so the client still
                // plays the hand swing.
                if (!level.isClientSide) {
                    level.setBlock(pos, recolored, Block.UPDATE_ALL);
                    if (!player.getAbilities().instabuild) stack.shrink(1);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        BlockPos holderPos = pos.below();
        BlockState holderState = level.getBlockState(holderPos);
        if (holderState.getBlock() instanceof CntFuelHolderBlock holderBlock) {
            // Rebuilds the hit with the holder's position so the holder handles the click as if
            // its own block had been clicked.
            BlockHitResult delegatedHit = new BlockHitResult(hit.getLocation(), hit.getDirection(), holderPos, hit.isInside());
            return holderBlock.useItemOn(stack, holderState, level, holderPos, player, hand, delegatedHit);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    private static Block capForDye(DyeColor color) {
        // Folds the sixteen dye colors into four caps; for example, PINK gives red, BROWN gives
        // yellow, and any color not listed, such as CYAN or WHITE, gives blue.
        return switch (color) {
            case RED, ORANGE, PINK, MAGENTA, PURPLE -> ModRegistry.RED_FUEL_HOLDER_CAP.get();
            case YELLOW, BROWN -> ModRegistry.YELLOW_FUEL_HOLDER_CAP.get();
            case GREEN, LIME -> ModRegistry.GREEN_FUEL_HOLDER_CAP.get();
            default -> ModRegistry.BLUE_FUEL_HOLDER_CAP.get();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos holderPos = pos.below();
        BlockState holderState = level.getBlockState(holderPos);
        if (holderState.getBlock() instanceof CntFuelHolderBlock holderBlock) {
            BlockHitResult delegatedHit = new BlockHitResult(hit.getLocation(), hit.getDirection(), holderPos, hit.isInside());
            // An empty-hand click goes through the holder's item handler with an empty main-hand
            // stack, and result() converts the item result into a plain InteractionResult.
            ItemInteractionResult result = holderBlock.useItemOn(ItemStack.EMPTY, holderState, level, holderPos, player, InteractionHand.MAIN_HAND, delegatedHit);
            return result.result();
        }
        return InteractionResult.PASS;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        notifyHolder(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        notifyHolder(level, pos);
    }

    private static void notifyHolder(Level level, BlockPos capPos) {
        // Runs on the server only; it is called from both onPlace and onRemove, so the holder
        // below re-evaluates after any change to its cap.
        if (!level.isClientSide && level.getBlockEntity(capPos.below()) instanceof CntFuelHolderBlockEntity holder) {
            holder.forceReactorRecheck();
            holder.setChanged();
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FuelHolderCapBlockEntity(pos, state);
    }
}
