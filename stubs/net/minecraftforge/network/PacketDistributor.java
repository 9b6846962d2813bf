// Stand-in for Forge 47 net.minecraftforge.network.PacketDistributor: packet targets (a single player).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * PLAYER is the only target here. Forge also offers ALL, SERVER, NEAR and others.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object argument;

        PacketTarget(PacketDistributor<?> distributor, Object argument) {
            this.distributor = distributor;
            this.argument = argument;
        }

        public NetworkDirection getDirection() {
            return distributor.direction;
        }

        // The receiving player for PLAYER targets.
        public Object getArgument() {
            return argument;
        }
    }
}
