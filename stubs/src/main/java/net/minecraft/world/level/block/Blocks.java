// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its tests name, with vanilla hardness, resistance, light and shape.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", Properties.of().air().noCollission());
    public static final Block STONE = register("stone", Properties.of().strength(1.5F, 6.0F));
    public static final Block DEEPSLATE = register("deepslate", Properties.of().strength(3.0F, 6.0F));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6F));
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5F));
    public static final Block COARSE_DIRT = register("coarse_dirt", Properties.of().strength(0.5F));
    public static final Block ROOTED_DIRT = register("rooted_dirt", Properties.of().strength(0.5F));
    public static final Block MUD = register("mud", Properties.of().strength(0.5F));
    public static final Block MYCELIUM = register("mycelium", Properties.of().strength(0.6F));
    public static final Block PODZOL = register("podzol", Properties.of().strength(0.5F));
    public static final Block SAND = register("sand", Properties.of().strength(0.5F));
    public static final Block RED_SAND = register("red_sand", Properties.of().strength(0.5F));
    public static final Block GRAVEL = register("gravel", Properties.of().strength(0.6F));
    public static final Block SNOW_BLOCK = register("snow_block", Properties.of().strength(0.2F));
    public static final Block SANDSTONE = register("sandstone", Properties.of().strength(0.8F));
    public static final Block OBSIDIAN = register("obsidian", Properties.of().strength(50.0F, 1200.0F));
    public static final Block BEDROCK = register("bedrock", Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", Properties.of().strength(-1.0F, 3600000.0F).lightLevel(state -> 1));
    public static final Block WATER = register("water", Properties.of().noCollission().strength(100.0F).liquid());
    public static final Block FIRE = register("fire", Properties.of().noCollission().lightLevel(state -> 15));
    public static final Block TORCH = register("torch", Properties.of().noCollission().lightLevel(state -> 14));
    public static final Block GLASS = register("glass", Properties.of().strength(0.3F));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", Properties.of().strength(0.3F));
    public static final Block OAK_PLANKS = register("oak_planks", Properties.of().strength(2.0F, 3.0F));
    /**
     * Has noCollission, unlike Minecraft's oak door, which blocks movement with a door-shaped box.
     */
    public static final Block OAK_DOOR = register("oak_door", Properties.of().strength(3.0F).noCollission());
    public static final Block OAK_SLAB = register("oak_slab", Properties.of().strength(2.0F, 3.0F));

    static {
        // Sets waterlogged alone; Minecraft's oak slab also has a type property and a half-height
        // shape.
        OAK_SLAB.registerDefaultState(new BlockState(OAK_SLAB, Map.of(BlockStateProperties.WATERLOGGED, false)));
    }

    private static Block register(String name, Properties properties) {
        // Each entry is a plain Block, where Minecraft uses subclasses such as slab, door, fire
        // and liquid blocks.
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), new Block(properties));
    }
}
