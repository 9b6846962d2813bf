// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer (host): plain working subset.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;

// The server-side player: its server, its packet connection (set when a connection is made for it),
// its advancements (kept by the player list), its game mode (creative grants flight, instabuild and invulnerability)
// and the way its right-clicks go (gameMode).
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public ServerGamePacketListenerImpl f_8906_;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // Stands on the surface at 0, 0 (the block below the first free one; Player adds 1).
        super(level, level.m_5452_(Heightmap.Types.MOTION_BLOCKING, BlockPos.f_121853_).m_7495_(), 0.0F, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public void m_9240_() { m_8119_(); }

    public PlayerAdvancements m_8960_() { return f_8924_.m_6846_().m_11296_(this); }

    public boolean m_143403_(GameType type) {
        if (type == gameType) return false;
        // Forge posts PlayerChangeGameModeEvent before the change, which can cancel it; this stub
        // posts none.
        gameType = type;
        m_150110_().f_35937_ = type == GameType.CREATIVE;
        m_150110_().f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        m_150110_().f_35936_ = m_150110_().f_35934_;
        if (!m_150110_().f_35936_) m_150110_().f_35935_ = false;
        m_150110_().f_35938_ = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        m_6885_();
        return true;
    }

    @Override public boolean m_5833_() { return gameType == GameType.SPECTATOR; }
    @Override public boolean m_7500_() { return gameType == GameType.CREATIVE; }

    /**
     * Any operator gets level 4 here; vanilla uses the level stored for that operator.
     */
    @Override protected int m_8088_() { return f_8924_.m_6846_().m_11303_(m_36316_()) ? 4 : 0; }

    public void m_240418_(Component message, boolean actionBar) { m_5661_(message, actionBar); }

    /** restoreFrom: takes over what survives from the old player (health and experience when keepEverything, as after
     *  the End exit), its game mode, and, as Forge does, the
     *  PlayerPersisted part of its persistent data; then Forge posts PlayerEvent.Clone. Item cooldowns start fresh. */
    public void m_9015_(ServerPlayer that, boolean keepEverything) {
        if (keepEverything) {
            m_21153_(that.m_21223_());
            f_36078_ = that.f_36078_;
            f_36079_ = that.f_36079_;
            f_36080_ = that.f_36080_;
        }
        m_143403_(that.gameType);
        net.minecraft.nbt.CompoundTag old = that.getPersistentData();
        if (old.m_128441_(PERSISTED_NBT_TAG)) getPersistentData().m_128365_(PERSISTED_NBT_TAG, old.m_128423_(PERSISTED_NBT_TAG));
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.Clone(this, that, !keepEverything));
    }
}
