package mellalin.createnucleartech.radiation;

import mellalin.createnucleartech.processing.CntFuelType;

import net.minecraft.world.item.ItemStack;

/**
 * How radioactive items are.
 */
public final class RadiationMaterials {
    private RadiationMaterials() {
    }

    /**
     * A fuel item's radiation figure times the stack's count; any other item gives 0.
     */
    public static double radiationFor(ItemStack stack) {
        return CntFuelType.fromStack(stack).radiation() * stack.getCount();
    }
}
