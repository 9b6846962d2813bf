// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.pathfinder.Path (host): plain working subset.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

// A list of nodes walked in order; the stand-in world has no terrain, so paths are straight lines.
public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) { this.nodes = nodes; this.target = target; this.reached = reached; }

    public void m_77374_() { ++nextNodeIndex; }
    public boolean m_77392_() { return nextNodeIndex >= nodes.size(); }
    public Node m_77395_() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
    public int m_77398_() { return nodes.size(); }
    public int m_77399_() { return nextNodeIndex; }
    public Node m_77401_() { return nodes.get(nextNodeIndex); }
    public BlockPos m_77406_() { return target; }
    public boolean m_77403_() { return reached; }
    @Override public String toString() { return "Path(length=" + nodes.size() + ")"; }
}
