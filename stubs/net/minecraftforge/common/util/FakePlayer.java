// Stand-in for Forge 47 net.minecraftforge.common.util.FakePlayer: a server player with no client.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    /**
     * Unlike Forge's, this player installs no dummy network handler and keeps ServerPlayer's
     * ticking and death handling.
     */
    public FakePlayer(ServerLevel level, GameProfile name) { super(level.m_7654_(), level, name); }

    @Override public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }
    @Override public boolean m_7099_(net.minecraft.world.entity.player.Player player) { return false; }
}
