// Stand-in for the mod loader and the game loop (FML, the integrated server and the client): finds the mod on the classpath, loads it and runs ticks and frames in a small world.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    public static final List<String> mixinConfigs = new ArrayList<>();
    public static final List<ServerLevel> levels = new ArrayList<>();
    public static IEventBus modBus;
    public static ModContainer container;
    public static Object mod;
    public static RegisterKeyMappingsEvent keyMappings;
    public static ServerLevel overworld;
    public static ServerPlayer player;
    public static ClientPacketListener connection;

    private Host() {
    }

    public static synchronized void start() throws Exception {
        if (mod != null) return;
        Minecraft minecraft = Minecraft.start(320, 240);
        Path root = Path.of(Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        String toml = Files.readString(root.resolve("META-INF/neoforge.mods.toml"));
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!modId.find()) throw new IllegalStateException("mods.toml names no modId");
        for (Matcher mixin = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(toml); mixin.find(); ) {
            if (Host.class.getResource("/" + mixin.group(1)) == null) throw new IllegalStateException("Missing mixin config " + mixin.group(1));
            mixinConfigs.add(mixin.group(1));
        }
        modBus = BusBuilder.builder().build();
        container = new ModContainer(modId.group(1), modBus);
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                    .<Class<?>>map(name -> load(name.substring(0, name.length() - 6).replace('/', '.'))).toList();
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(container.getModId()))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + container.getModId()));
        // Only the first public constructor is used, and any parameter that is neither IEventBus
        // nor ModContainer gets Dist.CLIENT; FML rejects a mod constructor parameter type it
        // cannot supply.
        var constructor = modClass.getConstructors()[0];
        mod = constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : Dist.CLIENT).toArray());
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            // The annotation's modid is not checked, so every client-side subscriber on the
            // classpath is registered; FML skips subscribers whose modid names another mod.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry));
        for (ModConfig config : container.configs) {
            // Each config loads from an empty map, so every value starts at its default; FML reads
            // the values from the config files.
            config.getSpec().load(Map.of());
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        keyMappings = modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        PartialModel.bakeAll();
        Language.load(container.getModId());

        overworld = new ServerLevel(Level.OVERWORLD, 0L);
        levels.add(overworld);
        player = new ServerPlayer(overworld);
        player.setPos(0.5, 65, 0.5);
        overworld.addFreshEntity(player);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.player.setPos(0.5, 65, 0.5);
        minecraft.level.addFreshEntity(minecraft.player);
        minecraft.connection = connection = new ClientPacketListener(player, minecraft.player);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reloads every registered config from the given values (defaults for the rest), as an edited config file would. */
    public static void reloadConfigs(Map<String, Object> values) {
        for (ModConfig config : container.configs) {
            config.getSpec().load(values);
            modBus.post(new ModConfigEvent.Reloading(config));
        }
    }

    /**
     * Only the Post events are posted; NeoForge also posts ServerTickEvent.Pre and
     * LevelTickEvent.Pre before the tick.
     */
    public static void serverTick() {
        connection.runWork(true);
        for (ServerLevel level : List.copyOf(levels)) {
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    /**
     * ClientTickEvent.Pre is never posted, unlike NeoForge, which posts it before each client
     * tick.
     */
    public static void clientTick() {
        connection.runWork(false);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null) minecraft.level.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The player clicks a block with the stack in its hand, in the order of vanilla's ServerPlayerGameMode.useItemOn. */
    public static InteractionResult use(ServerPlayer user, BlockPos pos, InteractionHand hand) {
        BlockHitResult hit = new BlockHitResult(pos.getCenter(), Direction.UP, pos, false);
        BlockState state = user.level().getBlockState(pos);
        // No sneak check: vanilla skips the block's handlers when the player sneaks while holding
        // an item.
        ItemInteractionResult itemResult = state.useItemOn(user.getItemInHand(hand), user.level(), user, hand, hit);
        if (itemResult.consumesAction()) return itemResult.result();
        if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            return state.useWithoutItem(user.level(), user, hit);
        }
        // Vanilla would then let the held item's useOn act on the block; here the click just
        // passes.
        return InteractionResult.PASS;
    }

    /**
     * The start: loads the mod, then stacks the blocks named in the arguments on a stone floor at 0, 64, 0; an item named
     * there is used by the player on the block placed last. Kinetic blocks turn at 256 RPM; 40 ticks and a frame follow.
     */
    public static void main(String[] args) throws Exception {
        start();
        Minecraft minecraft = Minecraft.getInstance();
        String modId = container.getModId();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            System.out.println(registry.key().location() + ": " + registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).toList());
        }
        container.configs.forEach(config -> System.out.println("config " + config.getType() + ": "
                + ((net.neoforged.neoforge.common.ModConfigSpec) config.getSpec()).getValues().stream().map(v -> v.path + "=" + v.get()).toList()));
        System.out.println("payloads: " + PayloadRegistrar.REGISTERED.keySet());
        System.out.println("key mappings: " + keyMappings.mappings.stream().map(k -> k.getName()).toList());
        System.out.println("mixin configs: " + mixinConfigs);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) overworld.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos pos = new BlockPos(0, 63, 0);
        for (String arg : args) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(arg.substring(0, arg.indexOf(':')), arg.substring(arg.indexOf(':') + 1));
            Block block = BuiltInRegistries.BLOCK.get(id);
            Item item = BuiltInRegistries.ITEM.get(id);
            if (block != null) {
                pos = pos.above();
                overworld.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
            } else if (item != null) {
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
                use(player, pos, InteractionHand.MAIN_HAND);
            }
        }
        overworld.blockEntities().forEach(be -> {
            if (be instanceof com.simibubi.create.content.kinetics.base.KineticBlockEntity kinetic) kinetic.setSpeed(256);
        });
        for (int tick = 0; tick < 40; tick++) {
            serverTick();
            clientTick();
        }
        // The integrated server's chunk sync: the client level gets the stacked blocks and their block entities' data.
        for (BlockPos placed = new BlockPos(0, 64, 0); placed.getY() <= pos.getY(); placed = placed.above()) {
            // The copy runs once after all ticks, so the client level held none of these blocks
            // while it ticked; the integrated server syncs changes as they happen.
            minecraft.level.setBlock(placed, overworld.getBlockState(placed), Block.UPDATE_ALL);
            BlockEntity server = overworld.getBlockEntity(placed);
            if (server != null) minecraft.level.getBlockEntity(placed).loadWithComponents(server.saveWithoutMetadata(overworld.registryAccess()), minecraft.level.registryAccess());
        }
        ClientFrame.renderFrame(0.0F);
        for (BlockEntity be : overworld.blockEntities()) {
            System.out.println(BuiltInRegistries.BLOCK.getKey(be.getBlockState().getBlock()) + " at " + be.getBlockPos() + ": " + be.saveWithoutMetadata(overworld.registryAccess()));
        }
        System.out.println("recorded in the level: " + overworld.recorded.size() + "; payloads delivered: " + connection.received.size()
                + "; models drawn: " + minecraft.renderBuffers().bufferSource().drawn.size());
        System.exit(0);
    }
}
