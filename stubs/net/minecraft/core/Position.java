// Stand-in for Minecraft 1.20.1 net.minecraft.core.Position (host): plain working subset.
package net.minecraft.core;

public interface Position {
    // x / y / z
    double m_7096_();
    double m_7098_();
    double m_7094_();
}
