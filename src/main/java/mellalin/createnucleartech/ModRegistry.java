/*
 * Creates one deferred register per registry kind and fills them during class initialization.
 * Field initializers register the blocks, block entity types, sound and effect. The static block
 * then adds a block item for every block registered so far, plus an item for each non-empty fuel
 * type. register(modEventBus) attaches each register to the mod bus, so entries are created when
 * the registry events fire. The suppliers are lazy, so the block entity types can call get() on
 * blocks registered in this same class.
 */
package mellalin.createnucleartech;

import mellalin.createnucleartech.processing.CntFuelHolderBlock;
import mellalin.createnucleartech.processing.CntFuelHolderBlockEntity;
import mellalin.createnucleartech.processing.CntFuelType;
import mellalin.createnucleartech.processing.FuelHolderCapBlock;
import mellalin.createnucleartech.processing.FuelHolderCapBlockEntity;
import mellalin.createnucleartech.processing.RodControllerBlock;
import mellalin.createnucleartech.processing.RodControllerBlockEntity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every block, item, block entity type, sound and effect of the mod. Each block also gets a block
 * item, and each fuel type but EMPTY gets an item of its own.
 */
public final class ModRegistry {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(CreateNuclearTech.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(CreateNuclearTech.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, CreateNuclearTech.MODID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, CreateNuclearTech.MODID);
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, CreateNuclearTech.MODID);

    /**
     * The four caps share one factory, and all of them map to FUEL_HOLDER_CAP_ENTITY below.
     */
    public static final DeferredBlock<FuelHolderCapBlock> RED_FUEL_HOLDER_CAP = registerCap("red_fuel_holder_cap");
    public static final DeferredBlock<FuelHolderCapBlock> YELLOW_FUEL_HOLDER_CAP = registerCap("yellow_fuel_holder_cap");
    public static final DeferredBlock<FuelHolderCapBlock> GREEN_FUEL_HOLDER_CAP = registerCap("green_fuel_holder_cap");
    public static final DeferredBlock<FuelHolderCapBlock> BLUE_FUEL_HOLDER_CAP = registerCap("blue_fuel_holder_cap");
    public static final DeferredBlock<CntFuelHolderBlock> FUEL_HOLDER = BLOCKS.register("fuel_holder",
            () -> new CntFuelHolderBlock(BlockBehaviour.Properties.of().strength(3.0F, 6.0F).noOcclusion()));
    public static final DeferredBlock<RodControllerBlock> ROD_CONTROLLER = BLOCKS.register("rod_controller",
            () -> new RodControllerBlock(BlockBehaviour.Properties.of().strength(3.0F, 6.0F).noOcclusion()));
    /** What a redstone lamp cracked by a shockwave turns into. */
    public static final DeferredBlock<Block> DEAD_REDSTONE_LAMP = BLOCKS.registerSimpleBlock("dead_redstone_lamp",
            BlockBehaviour.Properties.of().strength(0.3F));

    /**
     * This supplier runs at registry time, when the holder block already exists, so
     * FUEL_HOLDER.get() resolves.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CntFuelHolderBlockEntity>> FUEL_HOLDER_ENTITY = BLOCK_ENTITY_TYPES.register(
            "fuel_holder", () -> BlockEntityType.Builder.of(CntFuelHolderBlockEntity::new, FUEL_HOLDER.get()).build(null));
    /**
     * One type serves all four cap colours, so a cap entity is valid on any of them.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FuelHolderCapBlockEntity>> FUEL_HOLDER_CAP_ENTITY = BLOCK_ENTITY_TYPES.register(
            "fuel_holder_cap", () -> BlockEntityType.Builder.of(FuelHolderCapBlockEntity::new, RED_FUEL_HOLDER_CAP.get(),
                    YELLOW_FUEL_HOLDER_CAP.get(), GREEN_FUEL_HOLDER_CAP.get(), BLUE_FUEL_HOLDER_CAP.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RodControllerBlockEntity>> ROD_CONTROLLER_ENTITY = BLOCK_ENTITY_TYPES.register(
            "rod_controller", () -> BlockEntityType.Builder.of(RodControllerBlockEntity::new, ROD_CONTROLLER.get()).build(null));

    /**
     * With a variable range event, how far the sound carries follows the volume it is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> NUCLEAR_EXPLOSION_SOUND = SOUND_EVENTS.register("nuclear_explosion",
            SoundEvent::createVariableRangeEvent);
    /** A plain harmful effect; the dose itself is kept in the entity's persistent data. */
    public static final DeferredHolder<MobEffect, MobEffect> RADIATION = MOB_EFFECTS.register("radiation",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x7FD13B) { });

    /**
     * An EnumMap keyed by fuel type; EMPTY is never put here.
     */
    public static final Map<CntFuelType, DeferredItem<Item>> FUEL_ITEMS = new EnumMap<>(CntFuelType.class);

    static {
        // This copies only the entries present right now, so it must come after every block field;
        // a block registered later in this class would get no item.
        BLOCKS.getEntries().forEach(ITEMS::registerSimpleBlockItem);
        // Eight of the nine fuel types get an item named by itemName(), for example MOX becomes
        // mox_rod.
        for (CntFuelType type : CntFuelType.values()) {
            if (type != CntFuelType.EMPTY) {
                FUEL_ITEMS.put(type, ITEMS.registerSimpleItem(type.itemName()));
            }
        }
    }

    private ModRegistry() {
    }

    /**
     * Caps break faster than the holder and controller (strength 1.5 against 3.0) but have the
     * same 6.0 blast resistance.
     */
    private static DeferredBlock<FuelHolderCapBlock> registerCap(String name) {
        return BLOCKS.register(name, () -> new FuelHolderCapBlock(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).noOcclusion()));
    }

    /**
     * Called from the mod constructor. Each register must be attached before the registry events
     * fire, or its entries are never created.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
    }
}
