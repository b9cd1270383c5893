// Stand-in for the game's connection: a loopback between the client and the stand-in server. Payloads go through their STREAM_CODEC; their work runs on the other side's next tick.
package net.minecraft.client.multiplayer;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final LocalPlayer localPlayer;
    private final Queue<Runnable> serverWork = new ArrayDeque<>();
    private final Queue<Runnable> clientWork = new ArrayDeque<>();
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ClientPacketListener(ServerPlayer serverPlayer, LocalPlayer localPlayer) {
        this.serverPlayer = serverPlayer;
        this.localPlayer = localPlayer;
        serverPlayer.connection = this;
    }

    public void send(CustomPacketPayload payload, boolean toServer) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        deliver(registration, payload, toServer ? serverPlayer : localPlayer, toServer ? serverWork : clientWork);
    }

    private <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload,
                                                         Player receiver, Queue<Runnable> work) {
        // Instead of going over a network, the payload is encoded and decoded in-process, so the
        // handler gets a fresh copy rather than the sent object.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        registration.codec().encode(buffer, castPayload(payload));
        T decoded = registration.codec().decode(buffer);
        received.add(decoded);
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The returned future is already complete before the task runs, whereas NeoForge's
                // completes once the work has run.
                work.add(task);
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T castPayload(CustomPacketPayload payload) {
        return (T) payload;
    }

    public void runWork(boolean server) {
        Queue<Runnable> work = server ? serverWork : clientWork;
        // Only tasks queued before this call run; any task they enqueue waits for the next call.
        for (int i = work.size(); i > 0; i--) work.poll().run();
    }
}
