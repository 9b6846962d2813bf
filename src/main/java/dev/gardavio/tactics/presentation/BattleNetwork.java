/*
 * Defines one versioned channel with four message types: boss state and warning zones go from
 * server to client, and the heart summon and heart ability requests go from client to server.
 * register binds each record to its numeric id, encoder and decoder, so it must run before
 * anything is sent. The ids and the field orders form the wire format, and both sides must match.
 * Client handlers run on the main thread and only on the client distribution, handing packets to
 * the HUD and the telegraph renderer; server handlers act for the player who sent the packet.
 */
package dev.gardavio.tactics.presentation;

import dev.gardavio.tactics.ai.LoyalCommander;
import dev.gardavio.tactics.client.BattleHud;
import dev.gardavio.tactics.client.TelegraphRenderer;
import dev.gardavio.tactics.combat.HeartAscendancy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Network channel for boss HUD state, skill warnings and heart controls. */
public final class BattleNetwork {
    /**
     * Version "1" is both offered and required on each side, so a peer with any other channel
     * version is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("zombie_legion_tactics", "battle"), () -> "1", "1"::equals, "1"::equals);

    public static void register() {
        CHANNEL.messageBuilder(BossState.class, 0, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(BossState::write).decoder(BossState::read)
            .consumerMainThread((packet, ctx) -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> BattleHud.accept(packet)))
            .add();
        CHANNEL.messageBuilder(Warnings.class, 1, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(Warnings::write).decoder(Warnings::read)
            .consumerMainThread((packet, ctx) -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> TelegraphRenderer.accept(packet)))
            .add();
        // SummonHeart carries no data: the encoder writes nothing and the decoder ignores the
        // buffer. A packet with no sending player is ignored.
        CHANNEL.messageBuilder(SummonHeart.class, 2, NetworkDirection.PLAY_TO_SERVER)
            .encoder((packet, buffer) -> {
            })
            .decoder(buffer -> new SummonHeart())
            .consumerMainThread((packet, ctx) -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                LoyalCommander.summonSuper(player);
            }
            })
            .add();
        // The single boolean is the cycle flag, passed straight to HeartAscendancy.use.
        CHANNEL.messageBuilder(HeartAbility.class, 3, NetworkDirection.PLAY_TO_SERVER)
            .encoder((packet, buffer) -> buffer.writeBoolean(packet.cycle()))
            .decoder(buffer -> new HeartAbility(buffer.readBoolean()))
            .consumerMainThread((packet, ctx) -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) {
                    HeartAscendancy.use(player, packet.cycle());
                }
            })
            .add();
    }

    public record SummonHeart() {}

    public static void summonHeart() {
        CHANNEL.sendToServer(new SummonHeart());
    }

    public record HeartAbility(boolean cycle) {}

    public static void heartAbility(boolean cycle) {
        CHANNEL.sendToServer(new HeartAbility(cycle));
    }

    /**
     * Delivers to this one player only; packet must be one of the message types bound in register.
     */
    public static void send(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public record BossState(UUID bar, UUID entity, UUID originalBar, Vec3 position, int style,
                            int phase, int guards, float health, float maximum,
                            boolean fighting, boolean removed) {
        /**
         * Fields go out in declaration order, and read must consume them in exactly this order.
         * originalBar may be null, so a presence flag comes before it.
         */
        private void write(FriendlyByteBuf out) {
            out.m_130077_(bar);
            out.m_130077_(entity);
            out.writeBoolean(originalBar != null);
            if (originalBar != null) {
                out.m_130077_(originalBar);
            }
            out.writeDouble(position.f_82479_);
            out.writeDouble(position.f_82480_);
            out.writeDouble(position.f_82481_);
            out.m_130130_(style);
            out.m_130130_(phase);
            out.m_130130_(guards);
            out.writeFloat(health);
            out.writeFloat(maximum);
            out.writeBoolean(fighting);
            out.writeBoolean(removed);
        }

        /**
         * Constructor arguments are evaluated left to right, so the reads follow the write order;
         * the presence flag decides whether a third UUID is read.
         */
        private static BossState read(FriendlyByteBuf in) {
            return new BossState(in.m_130259_(), in.m_130259_(),
                in.readBoolean() ? in.m_130259_() : null,
                new Vec3(in.readDouble(), in.readDouble(), in.readDouble()),
                in.m_130242_(), in.m_130242_(), in.m_130242_(),
                in.readFloat(), in.readFloat(), in.readBoolean(), in.readBoolean());
        }
    }

    public record Warnings(UUID caster, List<SkillTelegraphs.Zone> zones) {
        /**
         * The zone count is written first so the reader knows how many zones to decode.
         */
        private void write(FriendlyByteBuf out) {
            out.m_130077_(caster);
            out.m_130130_(zones.size());
            zones.forEach(zone -> zone.write(out));
        }

        private static Warnings read(FriendlyByteBuf in) {
            UUID caster = in.m_130259_();
            int count = in.m_130242_();
            // A count outside 0 to MAX_ACTIVE is rejected before any allocation, so a malformed
            // count cannot request a huge list; sync never sends more than MAX_ACTIVE zones.
            if (count < 0 || count > SkillTelegraphs.MAX_ACTIVE) {
                throw new IllegalArgumentException("Invalid warning count");
            }
            List<SkillTelegraphs.Zone> zones = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                zones.add(SkillTelegraphs.Zone.read(in));
            }
            // List.copyOf hands the renderer an unmodifiable list.
            return new Warnings(caster, List.copyOf(zones));
        }
    }

    private BattleNetwork() {
    }
}
