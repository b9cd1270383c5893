/*
 * Block-entity renderer for rod controllers: it always draws the rotating shaft through Create's
 * kinetic rotation transform. It then reads the column height, the interpolated extension and the
 * fuel type from the block entity and stacks one rod model per level above the block. The fuel
 * type picks the partial model family through textureFamily and the SEGMENTS map, which is built
 * when the class loads.
 */
package mellalin.createnucleartech.client;

import mellalin.createnucleartech.processing.CntFuelType;
import mellalin.createnucleartech.processing.RodControllerBlockEntity;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a rod controller's rotating shaft and a column of identical
 * fuel-rod models, one per level of the tracked column height.
 */
public class RodControllerRenderer extends KineticBlockEntityRenderer<RodControllerBlockEntity> {
    /**
     * SEGMENTS is keyed by exactly the five names textureFamily can return, so every lookup in
     * renderSafe finds a model.
     */
    private static final PartialModel SHAFT_DOWN = PartialModel.of(
            ResourceLocation.fromNamespaceAndPath("createnucleartech", "block/rod_controller/shaft_down"));
    // Partial models are baked when resources load, so each family's rod model is made with the shaft's.
    private static final Map<String, PartialModel> SEGMENTS = Stream.of("uranium", "thorium", "plutonium", "beryllium", "spent")
            .collect(Collectors.toMap(family -> family, family -> PartialModel.of(ResourceLocation.fromNamespaceAndPath(
                    "createnucleartech",
                    "block/rod_controller/" + family))));

    public RodControllerRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public boolean shouldRenderOffScreen(RodControllerBlockEntity blockEntity) {
        // Returning true keeps this renderer drawing when the controller block itself is out of
        // view, since the rod column can rise well above it.
        return true;
    }

    @Override
    protected void renderSafe(RodControllerBlockEntity blockEntity, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        VertexConsumer solid = buffer.getBuffer(RenderType.solid());
        SuperByteBuffer shaft = CachedBuffers.partial(SHAFT_DOWN, blockEntity.getBlockState());
        // The shaft is drawn before any early return, so a controller with no rods still shows its
        // spinning shaft.
        standardKineticRotationTransform(shaft, blockEntity, light).renderInto(poseStack, solid);

        int height = blockEntity.columnHeight();
        float renderedExtension = blockEntity.extension(partialTick);
        CntFuelType fuel = blockEntity.fuelType();
        // Nothing more is drawn with no column, an extension of at most 0.001 or no fuel; this
        // also means EMPTY never reaches textureFamily.
        if (height <= 0 || renderedExtension <= 0.001F || fuel == CntFuelType.EMPTY) {
            return;
        }

        PartialModel segment = SEGMENTS.get(textureFamily(fuel));
        VertexConsumer cutout = buffer.getBuffer(RenderType.cutoutMipped());
        // Example: height 3 and extension 0.5 place rods at y 1.5, 2.5 and 3.5 relative to the
        // block.
        for (int i = 0; i < height; i++) {
            SuperByteBuffer rod = CachedBuffers.partial(segment, blockEntity.getBlockState());
            // The controller's top face is y=1. Every level adds one rod model,
            // and the whole column is offset by the current extension.
            rod.translate(0.0F, 1.0F + i + renderedExtension, 0.0F)
                    .light(light)
                    .renderInto(poseStack, cutout);
        }
    }

    /**
     * Plutonium-239, reactor-grade plutonium and MOX share one model, and any fuel not named here
     * falls back to the uranium model.
     */
    private static String textureFamily(CntFuelType fuel) {
        if (fuel == CntFuelType.THORIUM) {
            return "thorium";
        }
        if (fuel == CntFuelType.PLUTONIUM_239
                || fuel == CntFuelType.REACTOR_GRADE_PLUTONIUM
                || fuel == CntFuelType.MOX) {
            return "plutonium";
        }
        if (fuel == CntFuelType.BERYLLIUM_REFLECTOR) {
            return "beryllium";
        }
        if (fuel == CntFuelType.SPENT) {
            return "spent";
        }
        return "uranium";
    }
}
