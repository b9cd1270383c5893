/*
 * Keeps a fuel holder's fuel and capped flag, saves both under the "Fuel" and "Capped" keys, and
 * shows them in the goggle tooltip. The fuel changes only through setFuel, which marks the entity
 * dirty. The capped flag changes only when forceReactorRecheck is called, so it can lag behind the
 * block above until then.
 */
package mellalin.createnucleartech.processing;

import mellalin.createnucleartech.ModRegistry;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps the fuel of a holder and whether a cap closes it into a reactor. Both are saved.
 */
public class CntFuelHolderBlockEntity extends BlockEntity implements IHaveGoggleInformation {
    private CntFuelType fuel = CntFuelType.EMPTY;
    private boolean capped;

    public CntFuelHolderBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.FUEL_HOLDER_ENTITY.get(), pos, state);
    }

    public CntFuelType fuelType() {
        return fuel;
    }

    /**
     * Package-private, so only code in this package, such as the holder block, changes the fuel.
     * setChanged makes sure the new fuel gets saved.
     */
    void setFuel(CntFuelType fuel) {
        this.fuel = fuel;
        setChanged();
    }

    /**
     * The figure for one item of the held fuel, which is 0 when empty or when holding the
     * reflector.
     */
    public double exposedRadiationStrength() {
        return fuel.radiation();
    }

    /**
     * Re-reads whether a cap sits directly on top.
     */
    public void forceReactorRecheck() {
        // Reads false while the entity has no level.
        capped = level != null && level.getBlockState(worldPosition.above()).getBlock() instanceof FuelHolderCapBlock;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.translatable("createnucleartech.goggles.fuel_holder"));
        tooltip.add(Component.translatable("createnucleartech.goggles.fuel", fuel == CntFuelType.EMPTY
                ? Component.translatable("createnucleartech.goggles.empty")
                : new ItemStack(fuel.item()).getHoverName()));
        tooltip.add(Component.translatable(capped ? "createnucleartech.goggles.reactor_closed" : "createnucleartech.goggles.reactor_open"));
        // Returning true tells the goggle overlay that lines were added.
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Fuel", fuel.name());
        tag.putBoolean("Capped", capped);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The fuel is reset first and then matched by enum name, so a missing or unknown name
        // loads as EMPTY.
        fuel = CntFuelType.EMPTY;
        for (CntFuelType type : CntFuelType.values()) {
            if (type.name().equals(tag.getString("Fuel"))) fuel = type;
        }
        capped = tag.getBoolean("Capped");
    }
}
