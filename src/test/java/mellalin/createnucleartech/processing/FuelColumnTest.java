/*
 * Tests a fuel column: a rod controller, fuel holders stacked above it, and a coloured cap over
 * the top holder. Dyes swap the cap, and clicks on it go to the holder below, which loads and
 * gives back single rods and saves whether it is capped. The controller extends its rod by the
 * speed of the shaft below, and an extended rod over fresh fuel feeds RadiationData. Each test
 * starts from a new level, with a holder at y 65 under a blue cap at y 66 and a survival player.
 */
package mellalin.createnucleartech.processing;

import static mellalin.createnucleartech.ModRegistry.*;
import static mellalin.createnucleartech.TestWorld.*;
import static mellalin.createnucleartech.processing.CntFuelType.*;
import static org.junit.jupiter.api.Assertions.*;

import mellalin.createnucleartech.Config;
import mellalin.createnucleartech.TestWorld;
import mellalin.createnucleartech.radiation.RadiationData;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FuelColumnTest {
    private static final BlockPos ROD = new BlockPos(0, 64, 0);
    private static final BlockPos HOLDER = ROD.above();
    private static final BlockPos CAP = ROD.above(2);
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void placeACappedHolder() throws Exception {
        level = TestWorld.level();
        player = player(level, GameType.SURVIVAL);
        place(level, HOLDER, FUEL_HOLDER.get());
        place(level, CAP, BLUE_FUEL_HOLDER_CAP.get());
    }

    private CntFuelHolderBlockEntity holder() {
        return (CntFuelHolderBlockEntity) level.getBlockEntity(HOLDER);
    }

    /**
     * Reads the flag from the saved tag, so the tests check the state that is written out.
     */
    private boolean capped() {
        return holder().saveWithoutMetadata(null).getBoolean("Capped");
    }

    private Block cap() {
        return level.getBlockState(CAP).getBlock();
    }

    /**
     * Two dyes: a use that consumes one leaves 1, a use that consumes none leaves 2.
     */
    private static ItemStack dye(DyeColor color) {
        return new ItemStack(new DyeItem(color, new Item.Properties()), 2);
    }

    /**
     * Also checks that addToGoggleTooltip returns true exactly when it added lines.
     */
    private static String goggles(IHaveGoggleInformation target) {
        List<Component> lines = new ArrayList<>();
        assertEquals(target.addToGoggleTooltip(lines, false), !lines.isEmpty());
        return lines.toString();
    }

    /**
     * Fuels go in from the bottom up. At ROD the first holder replaces the one set up before each
     * test, and a second holder replaces the cap.
     */
    private RodControllerBlockEntity column(BlockPos pos, CntFuelType... fuels) {
        place(level, pos, ROD_CONTROLLER.get());
        for (int i = 1; i <= fuels.length; i++) {
            place(level, pos.above(i), FUEL_HOLDER.get());
            ((CntFuelHolderBlockEntity) level.getBlockEntity(pos.above(i))).setFuel(fuels[i - 1]);
        }
        return (RodControllerBlockEntity) level.getBlockEntity(pos);
    }

    private static float extensionAfter(RodControllerBlockEntity rod, float speed, int ticks) {
        rod.setSpeed(speed);
        serverTicks(ticks);
        return rod.extension(1);
    }

    private double radiationAt(BlockPos pos) {
        return RadiationData.get(level).radiationAt(level, pos);
    }

    @Test
    void eachDyeSwapsTheCapForItsGroupsCapUsingOneDyeButNoneInCreativeAndItsOwnGroupFallsThrough() {
        // The spaces around each name make the lookup match whole names. Colours in none of the
        // three groups end in group 3, the blue cap.
        String[] groups = " RED ORANGE PINK MAGENTA PURPLE , YELLOW BROWN , GREEN LIME ".split(",");
        Block[] caps = {RED_FUEL_HOLDER_CAP.get(), YELLOW_FUEL_HOLDER_CAP.get(), GREEN_FUEL_HOLDER_CAP.get(), BLUE_FUEL_HOLDER_CAP.get()};
        for (DyeColor color : DyeColor.values()) {
            int group = 0;
            while (group < 3 && !groups[group].contains(" " + color + " ")) group++;
            // caps[3 - group] is never the target cap, so each colour must really swap it: red
            // starts from blue, lime from yellow.
            place(level, CAP, caps[3 - group]);
            ItemStack dye = dye(color);
            click(player, CAP, dye);
            assertSame(caps[group], cap(), color.name());
            assertEquals(1, dye.getCount());
        }
        // BLACK is the last colour looped, so the blue cap is in place, and a dye of its own group
        // passes unused.
        ItemStack ownGroup = dye(DyeColor.BLACK);
        assertEquals(InteractionResult.PASS, click(player, CAP, ownGroup));
        assertEquals(2, ownGroup.getCount());
        player.setGameType(GameType.CREATIVE);
        click(player, CAP, ownGroup = dye(DyeColor.LIME));
        assertSame(caps[2], cap());
        assertEquals(2, ownGroup.getCount());
    }

    @Test
    void clicksOnACapFillAndEmptyTheHolderBelowKeepAFullHoldersFuelAndPassWithNoHolder() {
        ItemStack rods = new ItemStack(ENRICHED_URANIUM.item(), 2);
        // The first click loads one rod and fills the holder, so the second passes and the count
        // stays 1.
        click(player, CAP, rods);
        assertEquals(InteractionResult.PASS, click(player, CAP, rods));
        assertEquals(ENRICHED_URANIUM, holder().fuelType());
        assertEquals(1, rods.getCount());
        assertTrue(player.getInventory().items.isEmpty());
        // An empty hand on the cap moves the rod from the holder into the player's inventory.
        click(player, CAP, ItemStack.EMPTY);
        assertEquals(EMPTY, holder().fuelType());
        assertSame(rods.getItem(), player.getInventory().items.getFirst().getItem());
        place(level, HOLDER, Blocks.AIR);
        assertEquals(InteractionResult.PASS, click(player, CAP, rods));
    }

    @Test
    void placingRecolouringAndRemovingACapMakesTheHolderRecheckAndSaveItsState() {
        place(level, HOLDER, Blocks.AIR);
        place(level, HOLDER, FUEL_HOLDER.get()); // under a cap, uncapped till a recheck
        click(player, CAP, dye(DyeColor.RED));
        assertTrue(capped());
        place(level, CAP, Blocks.AIR);
        assertFalse(capped());
        place(level, CAP, RED_FUEL_HOLDER_CAP.get());
        assertTrue(capped());
    }

    @Test
    void gogglesOnACapShowTheHoldersLinesAndNoneWithoutAHolder() {
        var cap = (FuelHolderCapBlockEntity) level.getBlockEntity(CAP);
        assertEquals("[Fuel Holder:, Fuel: Empty, Reactor: closed by a cap]", goggles(cap));
        place(level, HOLDER, Blocks.AIR);
        assertEquals("[]", goggles(cap));
    }

    @Test
    void theHolderTakesOneFuelUnlessCreativeNothingWhenFullAndShowsItsSavedFuelAndStateOnGoggles() {
        ItemStack rods = new ItemStack(ENRICHED_URANIUM.item(), 3);
        click(player, HOLDER, rods);
        click(player, HOLDER, rods);
        assertEquals(2, rods.getCount());
        // A fresh block entity loaded from the saved tag shows the same fuel and cap state, so
        // both are saved.
        var loaded = new CntFuelHolderBlockEntity(HOLDER, holder().getBlockState());
        loaded.loadWithComponents(holder().saveWithoutMetadata(null), null);
        assertEquals("[Fuel Holder:, Fuel: Enriched Uranium Rod, Reactor: closed by a cap]", goggles(loaded));
        holder().setFuel(EMPTY);
        click(player(level, GameType.CREATIVE), HOLDER, rods);
        assertEquals(ENRICHED_URANIUM, holder().fuelType());
        assertEquals(2, rods.getCount());
    }

    @Test
    void rotationFromTheShaftBelowExtendsTheRodIn20TicksAt256RpmAndSavesAndSyncsIt() {
        var rod = column(ROD, ENRICHED_URANIUM);
        for (Direction face : Direction.values()) assertEquals(face == Direction.DOWN, ROD_CONTROLLER.get().hasShaftTowards(level, ROD, rod.getBlockState(), face));
        // At 256 rpm the rod moves 0.05 a tick, so 20 ticks reach the full extension of 1.
        assertEquals(1f, extensionAfter(rod, 256, 20));
        var copy = new RodControllerBlockEntity(ROD, rod.getBlockState());
        copy.loadWithComponents(rod.saveWithoutMetadata(null), null);
        assertEquals(1f, copy.extension(0));
        // Reading the rod's first sync packet sets the copy to 0.1, so the copy takes its
        // extension from the packet.
        copy.read(rod.sentData.getFirst(), null, true);
        assertEquals(0.1f, copy.extension(0), 1e-6f);
    }

    @Test
    void speedIsScaledAndCappedSlowSpeedHoldsAndTheRodStaysWithinOneBlockAndTheColumn() {
        var rod = column(ROD, ENRICHED_URANIUM, ENRICHED_URANIUM);
        // Speed is capped at 256, so 512 for 10 ticks gives 0.5. Then -128 retracts at 0.025 a
        // tick back to 0.4, and 0.9 rpm moves nothing. Forty ticks at 256 stop at 1, even with two
        // holders above.
        assertEquals(0.5f, extensionAfter(rod, 512, 10), 1e-5f);
        assertEquals(0.4f, extensionAfter(rod, -128, 4), 1e-5f);
        assertEquals(0.4f, extensionAfter(rod, 0.9f, 3), 1e-5f);
        assertEquals(1f, extensionAfter(rod, 256, 40));
        // With the holder above the controller gone, the column is empty and the rod drops to 0
        // within one tick.
        place(level, HOLDER, Blocks.AIR);
        assertEquals(0f, extensionAfter(rod, 0, 1));
    }

    @Test
    void anExtendedRodOverFreshFuelMakesRadiationAboveTheColumnThatFadesOnceItIsRetracted() {
        var rod = column(ROD, ENRICHED_URANIUM);
        // The ticks past the 20 needed to extend make sure a radiation interval passes while the
        // rod is fully out.
        extensionAfter(rod, 256, 20 + Config.radiationTickInterval);
        assertTrue(radiationAt(CAP) > 0);
        assertEquals(0, radiationAt(CAP.offset(14, 0, 0)));
        extensionAfter(rod, -256, 20);
        double retracted = radiationAt(CAP);
        serverTicks(20);
        // Once the rod is retracted, the level falls to 0.8 of its value over 20 ticks and reaches
        // exactly 0 within 800 more.
        assertEquals(retracted * 0.8, radiationAt(CAP), 1e-9);
        serverTicks(800);
        assertEquals(0, radiationAt(CAP));
    }

    @Test
    void freshFuelPulsesOnItsOffsetIntervalAboveItsSameFuelColumnAndSpentFuelMakesNone() {
        int interval = Config.radiationTickInterval;
        // The interval is a shared static, so finally restores it even when an assertion fails.
        Config.radiationTickInterval = 5;
        try {
            // The holders fill y 65 to 67 and replace the cap, so ROD.above(3) below is the top
            // holder, the MOX one.
            column(ROD, ENRICHED_URANIUM, ENRICHED_URANIUM, MOX).setSpeed(256);
            column(ROD.offset(40, 0, 0), SPENT).setSpeed(256);
            serverTicks(25);
            assertEquals(0, radiationAt(CAP.offset(40, 0, 0)));
            for (int i = 0; i < 10; i++) {
                serverTicks(1);
                // The reading is 13.5 exactly on ticks where the game time plus ROD's packed
                // position is a multiple of 5, so each column pulses at an offset set by where it
                // stands.
                assertEquals((level.getGameTime() + ROD.asLong()) % 5 == 0, Math.abs(radiationAt(ROD.above(3)) - 20 * 0.675) < 1e-9);
            }
        } finally {
            Config.radiationTickInterval = interval;
        }
    }
}
