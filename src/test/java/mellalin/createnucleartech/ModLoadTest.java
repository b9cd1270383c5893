/*
 * Starts the mod once through Host, then checks that its registered content, config values,
 * network payloads, key mapping, renderer and mixin config are in place. The config test reloads
 * with overrides and, in finally, reloads with none. This returns every value to its default for
 * later tests.
 */
package mellalin.createnucleartech;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mellalin.createnucleartech.mixin.AssemblyBlockEntityAccessor;

import com.google.gson.JsonParser;
import com.rae.crowns.content.nuclear.fuel_assembly.AssemblyBlockEntity;

import java.io.InputStreamReader;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.gen.Invoker;

import standin.Host;

class ModLoadTest {
    @BeforeAll
    static void load() throws Exception {
        Host.start();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("createnucleartech", path);
    }

    @Test
    void theLoadedModRegistersItsContentConfigPayloadsKeyAndRenderer() {
        ModRegistry.BLOCKS.getEntries().forEach(block -> {
            // The check is for the same instance, not just the same id: the deferred holder must
            // point at the object in the global registry.
            assertSame(block.get(), BuiltInRegistries.BLOCK.get(block.getId()));
            // Each block also has an item under the same id, from the registerSimpleBlockItem
            // pass.
            assertTrue(BuiltInRegistries.ITEM.keySet().contains(block.getId()), "block item " + block.getId());
        });
        // Nine fuel types minus EMPTY gives 8.
        assertEquals(8, ModRegistry.FUEL_ITEMS.size());
        ModRegistry.FUEL_ITEMS.values().forEach(item -> assertSame(item.get(), BuiltInRegistries.ITEM.get(item.getId())));
        assertSame(ModRegistry.ROD_CONTROLLER_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("rod_controller")));
        // The cap entity type must accept the blue cap, the last of the four blocks it lists.
        assertTrue(ModRegistry.FUEL_HOLDER_CAP_ENTITY.get().isValid(ModRegistry.BLUE_FUEL_HOLDER_CAP.get().defaultBlockState()));
        assertSame(ModRegistry.NUCLEAR_EXPLOSION_SOUND.get(), BuiltInRegistries.SOUND_EVENT.get(id("nuclear_explosion")));
        assertSame(ModRegistry.RADIATION.value(), BuiltInRegistries.MOB_EFFECT.get(id("radiation")));
        assertEquals(20, Config.nuclearBombCraterRadius);
        // Exactly four payload types are registered under the mod's namespace.
        assertEquals(4, PayloadRegistrar.REGISTERED.keySet().stream().filter(key -> key.getNamespace().equals("createnucleartech")).count());
        KeyMapping toggle = Host.keyMappings.mappings.getFirst();
        assertEquals("key.createnucleartech.radiation_debug", toggle.getName());
        // The radiation debug toggle is bound to H by default.
        assertEquals(GLFW.GLFW_KEY_H, toggle.keyCode());
        assertTrue(BlockEntityRenderers.PROVIDERS.containsKey(ModRegistry.ROD_CONTROLLER_ENTITY.get()));
    }

    @Test
    void reloadedConfigValuesReachTheCodeAndUnsetOnesKeepTheirDefaults() {
        // 5000 is above the 1200 maximum for radiationTickInterval, so that value is rejected and
        // its default of 20 is used. 7 lies inside 1 to 256, so the crater radius takes it.
        Host.reloadConfigs(Map.of("nuclearBombCraterRadius", 7, "radiationTickInterval", 5000));
        try {
            assertEquals(7, Config.nuclearBombCraterRadius);
            assertEquals(20, Config.radiationTickInterval, "out of range falls back to the default");
            assertEquals(112, Config.nuclearBombShockwaveRadius);
        } finally {
            Host.reloadConfigs(Map.of());
        }
    }

    @Test
    void theMixinConfigNamedByTheModsTomlListsTheMeltdownInvokerOfAnExistingMethod() throws Exception {
        assertEquals(java.util.List.of("createnucleartech.mixins.json"), Host.mixinConfigs);
        var json = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/createnucleartech.mixins.json"))).getAsJsonObject();
        assertEquals(AssemblyBlockEntityAccessor.class.getPackageName(), json.get("package").getAsString());
        assertEquals(AssemblyBlockEntityAccessor.class.getSimpleName(), json.getAsJsonArray("mixins").get(0).getAsString());
        // The accessor's first public method carries the Invoker annotation, whose value names the
        // target. That method must exist on AssemblyBlockEntity, take a BlockPos and return void.
        String target = AssemblyBlockEntityAccessor.class.getMethods()[0].getAnnotation(Invoker.class).value();
        assertEquals(void.class, AssemblyBlockEntity.class.getDeclaredMethod(target, BlockPos.class).getReturnType());
    }
}
