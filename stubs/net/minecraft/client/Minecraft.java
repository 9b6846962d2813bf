// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft (host): the client singleton with player, level, HUD, font, sounds, models; no window or pixels.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final Gui f_91065_;
    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager;
    private final EntityModelSet entityModels = new EntityModelSet();
    private boolean pause;

    // Plain stand-in for the GameConfig constructor: only the GUI-scaled window size. Create it after the
    // mods loaded (ModLoader.loadMods(Dist.CLIENT, ...)): it posts the client registration events.
    public Minecraft(int guiScaledWidth, int guiScaledHeight) {
        instance = this;
        this.window = new Window(guiScaledWidth, guiScaledHeight);
        this.musicManager = new MusicManager(this);
        this.f_91065_ = new Gui(this);
        ForgeHooksClient.initClientHooks(this);
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    // One client tick: ClientTickEvent START, level clock, sounds, ClientTickEvent END. An open pause screen pauses the game.
    public void m_91398_() {
        // Any pause screen pauses here; vanilla pauses only in a singleplayer world not opened to
        // LAN.
        pause = f_91080_ != null && f_91080_.m_7043_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!pause && f_91073_ != null) {
            f_91073_.m_104726_(() -> true);
        }
        soundManager.m_120389_(pause);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // Leaving the world: fires LoggingOut, drops level and player, shows the given screen.
    public void m_91320_(Screen screen) {
        ForgeHooksClient.firePlayerLogout(f_91072_, f_91074_);
        f_91073_ = null;
        f_91074_ = null;
        f_91072_ = null;
        f_91080_ = screen;
    }

    public boolean m_91104_() {
        return pause;
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public MusicManager m_91397_() {
        return musicManager;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }
}
