// Stand-in for Flywheel's PartialModel: one per model location, drawable once the host's start has baked it.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private static final Map<ResourceLocation, PartialModel> ALL = new HashMap<>();
    private final ResourceLocation modelLocation;
    private boolean baked;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        return ALL.computeIfAbsent(modelLocation, PartialModel::new);
    }

    /** Bakes every partial made so far; its JSON must be on the classpath. */
    public static void bakeAll() {
        for (PartialModel partial : ALL.values()) {
            String file = "/assets/" + partial.modelLocation.getNamespace() + "/models/" + partial.modelLocation.getPath() + ".json";
            if (PartialModel.class.getResource(file) == null) {
                throw new IllegalStateException("Missing model " + file);
            }
            partial.baked = true;
        }
    }

    public ResourceLocation modelLocation() {
        if (!baked) {
            throw new IllegalStateException("Partial model " + modelLocation + " made after baking");
        }
        return modelLocation;
    }
}
