package mellalin.createnucleartech.processing;

import mellalin.createnucleartech.ModRegistry;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * What a fuel holder holds. The radiation figure is what one item of it gives off; EMPTY and the
 * reflector give off none.
 */
public enum CntFuelType {
    EMPTY(0.0),
    NATURAL_URANIUM(8.0),
    ENRICHED_URANIUM(20.0),
    THORIUM(6.0),
    PLUTONIUM_239(40.0),
    REACTOR_GRADE_PLUTONIUM(30.0),
    MOX(25.0),
    BERYLLIUM_REFLECTOR(0.0),
    SPENT(60.0);

    private final double radiation;

    CntFuelType(double radiation) {
        this.radiation = radiation;
    }

    public double radiation() {
        return radiation;
    }

    /**
     * The six fuels; spent fuel, the reflector and EMPTY are not fresh.
     */
    public boolean isFreshFuel() {
        return this != EMPTY && this != BERYLLIUM_REFLECTOR && this != SPENT;
    }

    public String itemName() {
        return name().toLowerCase(Locale.ROOT) + "_rod";
    }

    /**
     * EMPTY has no item.
     */
    public Item item() {
        return ModRegistry.FUEL_ITEMS.get(this).get();
    }

    public static CntFuelType fromStack(ItemStack stack) {
        for (CntFuelType type : values()) {
            if (type != EMPTY && stack.is(type.item())) {
                return type;
            }
        }
        return EMPTY;
    }
}
