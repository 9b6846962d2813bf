// Stand-in for Forge 47 net.minecraftforge.network.simple.SimpleChannel: in-process channel; each packet is encoded to a FriendlyByteBuf, decoded and handled.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * No packet leaves the process. Forge's SimpleChannel writes packets to the network connection.
 * This stub instead writes each message and its id into a buffer, reads them straight back and
 * passes the result to the registered consumer within the same call.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Handler<?>> byId = new LinkedHashMap<>();
    private final Map<Class<?>, Handler<?>> byType = new LinkedHashMap<>();

    private record Handler<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    private <M> void add(Handler<M> handler) {
        if (byId.containsKey(handler.id())) throw new IllegalArgumentException("Duplicate message id " + handler.id() + " on " + name);
        byId.put(handler.id(), handler);
        byType.put(handler.type(), handler);
    }

    // Client-bound packets are encoded and decoded, and handled only when the target player is the
    // player of the in-process client; a dedicated server has no client here.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        boolean local = FMLEnvironment.dist == Dist.CLIENT && target.getArgument() != null && target.getArgument() == clientSender();
        deliver(target.getDirection(), null, message, local);
    }

    public <M> void sendToServer(M message) {
        // The message is handled at once, even where no client connection exists. The sender is
        // taken to be the running server's first player, or null when there is no server or no
        // player. In Forge the sender is the player whose connection sent the packet.
        deliver(NetworkDirection.PLAY_TO_SERVER, clientSender(), message, true);
    }

    // In the integrated game the client's player on the server is the server's (only) player.
    private static ServerPlayer clientSender() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(NetworkDirection direction, ServerPlayer sender, M message, boolean handle) {
        Handler<M> handler = (Handler<M>) byType.get(message.getClass());
        if (handler == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(handler.id());
        handler.encoder().accept(message, buffer);
        Handler<Object> receiver = (Handler<Object>) byId.get(buffer.m_130242_());
        if (receiver.direction() != null && receiver.direction() != direction) {
            throw new IllegalStateException("Message " + receiver.type().getName() + " received on the wrong side: " + direction);
        }
        Object decoded = receiver.decoder().apply(buffer);
        if (!handle) return;
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        receiver.consumer().accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            channel.add(new Handler<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
