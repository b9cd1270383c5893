// Stand-in for Minecraft's Player: game type, abilities, inventory, hands and the chat messages it was shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private GameType gameType = GameType.SURVIVAL;
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level) {
        super(level);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public GameType gameType() {
        return gameType;
    }

    public void setGameType(GameType type) {
        gameType = type;
        // Only instabuild follows the game type; Minecraft also sets flying and invulnerability
        // for creative and spectator.
        abilities.instabuild = type == GameType.CREATIVE;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    /**
     * Records every message whatever actionBar says; Minecraft routes it to chat or the action
     * bar.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }
}
