// Stand-in for Minecraft 1.20.1 net.minecraft.commands.CommandSource (host): plain working subset.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource f_80164_ = new CommandSource() {
        @Override public void m_213846_(Component message) { }
        @Override public boolean m_6999_() { return false; }
        @Override public boolean m_7028_() { return false; }
        @Override public boolean m_6102_() { return false; }
    };

    void m_213846_(Component message);

    /**
     * These three default to true in this stub, while vanilla leaves them abstract.
     */
    default boolean m_6999_() { return true; }

    default boolean m_7028_() { return true; }

    default boolean m_6102_() { return true; }

    default boolean alwaysAccepts() { return false; }
}
