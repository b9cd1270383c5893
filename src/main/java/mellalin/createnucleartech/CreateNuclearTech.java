package mellalin.createnucleartech;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The mod's entry point: registers its content on the mod bus and its common config.
 */
@Mod(CreateNuclearTech.MODID)
public final class CreateNuclearTech {
    public static final String MODID = "createnucleartech";

    public CreateNuclearTech(IEventBus modEventBus, ModContainer modContainer) {
        ModRegistry.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
