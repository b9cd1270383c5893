/*
 * Each tick, reads Create rotation speed and moves a rod extension value between zero and the
 * smaller of one block and the height of the same-fuel holder column above it. Changes mark the
 * entity dirty and are synced to clients on even game ticks, and clients interpolate between
 * previousExtension and extension for rendering. On the server, while the rods are out and the
 * bottom holder has fresh fuel, it registers a radiation source above the column at intervals, and
 * that source grows stronger the further the rods are drawn.
 */
package mellalin.createnucleartech.processing;

import mellalin.createnucleartech.Config;
import mellalin.createnucleartech.ModRegistry;
import mellalin.createnucleartech.radiation.RadiationData;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

public class RodControllerBlockEntity extends KineticBlockEntity {
    private static final float MAX_EXTENSION_BLOCKS = 1f;

    private float extension;
    private float previousExtension;

    public RodControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.ROD_CONTROLLER_ENTITY.get(), pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        // Saved before extension moves, for change detection below and for
        // extension(partialTicks).
        previousExtension = extension;

        int height = columnHeight();
        float speed = getSpeed();
        if (height > 0 && Math.abs(speed) >= 1f) {
            // Speed is scaled so that 256 rpm moves 1/20 block per tick and fills the one-block
            // range in 20 ticks, while 64 rpm moves 0.0125 per tick and takes 80; negative speed
            // retracts, and magnitudes under 1 do not move the rods.
            float rpmSpeed = Mth.clamp(speed / 256f, -1f, 1f);
            float movement = rpmSpeed / 20f;
            extension = Mth.clamp(extension + movement, 0f, Math.min(MAX_EXTENSION_BLOCKS, height));
        } else {
            // Clamps even when idle, so a shorter or empty column pulls extension down; a height
            // of 0 forces it to 0.
            extension = Mth.clamp(extension, 0f, Math.min(MAX_EXTENSION_BLOCKS, height));
        }

        if (Math.abs(extension - previousExtension) > 0.0001f) {
            setChanged();
            // Sync packets go out only on even game ticks, which halves traffic while the rods
            // move.
            if (level != null && !level.isClientSide && level.getGameTime() % 2 == 0) sendData();
        }

        if (level instanceof ServerLevel serverLevel && extension > 0.01f) {
            emitExposedRadiation(serverLevel, height);
        }
    }

    private void emitExposedRadiation(ServerLevel level, int height) {
        CntFuelHolderBlockEntity holder = bottomHolder();
        if (holder == null || !holder.fuelType().isFreshFuel()) return;
        int interval = Math.max(1, Config.radiationTickInterval);
        // Offset by position so controllers don't all emit on the same tick
        if ((level.getGameTime() + worldPosition.asLong()) % interval != 0L) return;
        // Fraction of the column exposed; for example, height 4 with extension 1 gives 0.25.
        float exposed = Mth.clamp(extension / Math.max(1f, height), 0f, 1f);
        // Strength scales from 35% to 100% of the holder's value; exposed 0.25 gives a factor of
        // 0.5125, and the next argument grows from 6 to 13, reaching 7.75 here.
        double strength = holder.exposedRadiationStrength() * (0.35 + exposed * 0.65);
        // Places the source above the top of the column; for example, height 3 with extension
        // under 2 puts it 4 blocks above the controller.
        BlockPos source = worldPosition.above(height + 1 + Mth.floor(extension * 0.5f));
        RadiationData.get(level).registerSource(level, source, strength, 6.0 + exposed * 7.0, 0.8);
    }

    public CntFuelHolderBlockEntity bottomHolder() {
        // The controller reads only the holder directly above it as the bottom of its column.
        return level != null && level.getBlockEntity(worldPosition.above()) instanceof CntFuelHolderBlockEntity holder ? holder : null;
    }

    public int columnHeight() {
        CntFuelHolderBlockEntity bottom = bottomHolder();
        // An empty bottom holder counts as no column, so extension is clamped to 0.
        if (bottom == null || level == null || bottom.fuelType() == CntFuelType.EMPTY) return 0;
        CntFuelType type = bottom.fuelType();
        int height = 0;
        BlockPos cursor = worldPosition.above();
        // Counts holders upward while each has the same fuel type as the bottom one, stopping at
        // the first gap or different fuel.
        while (level.getBlockEntity(cursor) instanceof CntFuelHolderBlockEntity holder && holder.fuelType() == type) {
            height++;
            cursor = cursor.above();
        }
        return height;
    }

    public CntFuelType fuelType() {
        CntFuelHolderBlockEntity holder = bottomHolder();
        return holder == null ? CntFuelType.EMPTY : holder.fuelType();
    }

    public float extension(float partialTicks) {
        // Blends the last two tick values for smooth rendering between ticks.
        return Mth.lerp(partialTicks, previousExtension, extension);
    }

    public float insertionFraction() {
        // Equals 1 when fully retracted; for example, height 2 with extension 1 gives 0.5.
        return 1f - Mth.clamp(extension / Math.max(1f, columnHeight()), 0f, 1f);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Extension", extension);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        extension = tag.getFloat("Extension");
        // Aligns previousExtension with the loaded value, so the first interpolated frame does not
        // start from a stale value.
        previousExtension = extension;
    }
}
