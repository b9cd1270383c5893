/*
 * Registers two empty request payloads that go from client to server and two snapshot payloads
 * that go from server to client. When a request arrives, the handler queues work on the main
 * thread, reads RadiationData for the sender's level, and replies only to that player. One reply
 * is a grid of per-chunk radiation values around the player for the debug overlay. The other is
 * the radiation at the player's block plus whether that biome is the fallout biome, for client
 * effects. Each payload pairs a TYPE id with a StreamCodec whose write order and read order must
 * match.
 */
package mellalin.createnucleartech.network;

import mellalin.createnucleartech.client.FalloutClientEffects;
import mellalin.createnucleartech.client.RadiationDebugOverlay;
import mellalin.createnucleartech.radiation.RadiationData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "createnucleartech", bus = EventBusSubscriber.Bus.MOD)
public final class RadiationDebugNetwork {
    /**
     * Chunks on each side of the player's chunk, so 4 gives a 9 by 9 grid of 81 entries, which
     * stays under the 256-entry cap applied when the snapshot is decoded.
     */
    private static final int CHUNK_RADIUS = 4;

    private RadiationDebugNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload here is registered under protocol version "1", and client and server
        // register them under the same version.
        PayloadRegistrar registrar = event.registrar("1");
        // enqueueWork moves the reply from the network thread to the main game thread before the
        // level and RadiationData are read; the cast holds because playToServer handlers only run
        // for server-side players.
        registrar.playToServer(DebugRequest.TYPE, DebugRequest.STREAM_CODEC, (payload, context) -> context.enqueueWork(() ->
                sendSnapshot((ServerPlayer) context.player())));
        // The client hands the decoded grid straight to the overlay on its main thread.
        registrar.playToClient(DebugSnapshot.TYPE, DebugSnapshot.STREAM_CODEC, (payload, context) -> context.enqueueWork(() ->
                RadiationDebugOverlay.accept(payload.entries())));
        registrar.playToServer(EnvironmentRequest.TYPE, EnvironmentRequest.STREAM_CODEC, (payload, context) -> context.enqueueWork(() ->
                sendEnvironment((ServerPlayer) context.player())));
        registrar.playToClient(EnvironmentSnapshot.TYPE, EnvironmentSnapshot.STREAM_CODEC, (payload, context) -> context.enqueueWork(() ->
                FalloutClientEffects.acceptEnvironment(payload.radiation(), payload.falloutBiome())));
    }

    private static void sendEnvironment(ServerPlayer player) {
        RadiationData data = RadiationData.get(player.serverLevel());
        // Negative readings are clamped to zero before they are sent.
        double radiation = Math.max(0.0, data.radiationAt(player.serverLevel(), player.blockPosition()));
        // unwrapKey is empty for a biome holder without a registry key, and orElse(false) treats
        // that case as not fallout.
        boolean fallout = player.serverLevel().getBiome(player.blockPosition()).unwrapKey()
                .map(key -> key.location().equals(ResourceLocation.fromNamespaceAndPath("createnucleartech", "fallout")))
                .orElse(false);
        PacketDistributor.sendToPlayer(player, new EnvironmentSnapshot(radiation, fallout));
    }

    private static void sendSnapshot(ServerPlayer player) {
        RadiationData data = RadiationData.get(player.serverLevel());
        ChunkPos center = player.chunkPosition();
        List<ChunkRadiation> entries = new ArrayList<>();
        // Z is the outer loop and X the inner one, so entries are ordered row by row; the first
        // entry is (center.x - 4, center.z - 4) and the last is (center.x + 4, center.z + 4).
        for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) {
            for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++) {
                ChunkPos chunk = new ChunkPos(center.x + dx, center.z + dz);
                entries.add(new ChunkRadiation(chunk.x, chunk.z, data.debugRadiationAtChunk(player.serverLevel(), chunk)));
            }
        }
        PacketDistributor.sendToPlayer(player, new DebugSnapshot(entries));
    }

    /**
     * Carries no data, and its codec writes and reads nothing; only the TYPE id tells the server
     * what the client asked for.
     */
    public record DebugRequest() implements CustomPacketPayload {
        public static final Type<DebugRequest> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("createnucleartech", "radiation_debug_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, DebugRequest> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> {
                }, buffer -> new DebugRequest());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record DebugSnapshot(List<ChunkRadiation> entries) implements CustomPacketPayload {
        public static final Type<DebugSnapshot> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("createnucleartech", "radiation_debug_snapshot"));
        public static final StreamCodec<RegistryFriendlyByteBuf, DebugSnapshot> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> {
                    // Wire layout is a varint count and then, for each entry, int x, int z and
                    // double radiation, which is 16 bytes per entry.
                    buffer.writeVarInt(payload.entries.size());
                    for (ChunkRadiation entry : payload.entries) {
                        buffer.writeInt(entry.x);
                        buffer.writeInt(entry.z);
                        buffer.writeDouble(entry.radiation);
                    }
                },
                buffer -> {
                    // Cap the entry count taken from the packet
                    int size = Math.min(256, buffer.readVarInt());
                    List<ChunkRadiation> entries = new ArrayList<>(size);
                    // Reads x, z and radiation in the same order the writer above emits them.
                    for (int i = 0; i < size; i++) {
                        entries.add(new ChunkRadiation(buffer.readInt(), buffer.readInt(), buffer.readDouble()));
                    }
                    return new DebugSnapshot(entries);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record EnvironmentRequest() implements CustomPacketPayload {
        public static final Type<EnvironmentRequest> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("createnucleartech", "environment_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, EnvironmentRequest> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> {
                }, buffer -> new EnvironmentRequest());
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Encoded as one double followed by one boolean.
     */
    public record EnvironmentSnapshot(double radiation, boolean falloutBiome) implements CustomPacketPayload {
        public static final Type<EnvironmentSnapshot> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("createnucleartech", "environment_snapshot"));
        public static final StreamCodec<RegistryFriendlyByteBuf, EnvironmentSnapshot> STREAM_CODEC = StreamCodec.of(
                (buffer, payload) -> {
                    buffer.writeDouble(payload.radiation);
                    buffer.writeBoolean(payload.falloutBiome);
                },
                buffer -> new EnvironmentSnapshot(buffer.readDouble(), buffer.readBoolean()));
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * x and z are chunk coordinates, not block coordinates, and radiation is the value from
     * debugRadiationAtChunk for that chunk.
     */
    public record ChunkRadiation(int x, int z, double radiation) {
    }
}
