package mellalin.createnucleartech.client;

import java.lang.invoke.MethodHandles;

import mellalin.createnucleartech.ModRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client wiring: drives the explosion particles every client tick and registers the rod
 * controller's renderer.
 */
@EventBusSubscriber(modid = "createnucleartech", value = Dist.CLIENT)
public final class CreateNuclearTechClient {
    private CreateNuclearTechClient() {
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        ClientExplosionRenderer.tick();
    }

    /**
     * Renderers are registered through the mod event bus.
     */
    @EventBusSubscriber(modid = "createnucleartech", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) throws IllegalAccessException {
            // Renderers are made after models are baked, so the renderer's partial models are made now.
            MethodHandles.lookup().ensureInitialized(RodControllerRenderer.class);
            event.registerBlockEntityRenderer(ModRegistry.ROD_CONTROLLER_ENTITY.get(), RodControllerRenderer::new);
        }
    }
}
