// Stand-in for Flywheel's PartialModel: a model location whose JSON must be on the classpath.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        String file = "/assets/" + modelLocation.getNamespace() + "/models/" + modelLocation.getPath() + ".json";
        if (PartialModel.class.getResource(file) == null) {
            throw new IllegalStateException("Missing model " + file);
        }
        return new PartialModel(modelLocation);
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }
}
