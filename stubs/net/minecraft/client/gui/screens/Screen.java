// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.Screen (host): a titled screen, nothing drawn.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    public boolean m_7043_() {
        return true;
    }
}
