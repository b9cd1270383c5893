/*
 * Helpers that make a new server level per call, place blocks, add players in a chosen game mode,
 * click blocks and advance the server through Host.
 */
package mellalin.createnucleartech;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;

import standin.Host;

/** A fresh server level of the loaded mod for each test, ticked by the stand-in host. */
public final class TestWorld {
    private static int levels;

    private TestWorld() {
    }

    public static ServerLevel level() throws Exception {
        Host.start();
        // Drops the levels made by earlier calls but keeps the overworld, so ticks reach only the
        // newest level and the overworld.
        Host.levels.removeIf(level -> level != Host.overworld);
        // The static counter gives each level a distinct dimension id (level0, level1 and so on),
        // so no two share a key.
        ServerLevel level = new ServerLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("test", "level" + levels++)), 7L);
        Host.levels.add(level);
        return level;
    }

    public static void place(ServerLevel level, BlockPos pos, Block block) {
        // UPDATE_ALL notifies neighbours and sends the change to clients.
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    public static ServerPlayer player(ServerLevel level, GameType type) {
        ServerPlayer player = new ServerPlayer(level);
        player.setGameType(type);
        level.addFreshEntity(player);
        return player;
    }

    /** The player clicks the block at pos with the stack in its main hand. */
    public static InteractionResult click(ServerPlayer player, BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The held stack replaces whatever was in the main hand before.
        return Host.use(player, pos, InteractionHand.MAIN_HAND);
    }

    public static void serverTicks(int count) {
        for (int i = 0; i < count; i++) Host.serverTick();
    }
}
