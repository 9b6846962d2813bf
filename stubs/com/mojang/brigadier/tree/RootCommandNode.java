// Stand-in for Mojang brigadier com.mojang.brigadier.tree.RootCommandNode: plain working subset.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override public String getName() { return ""; }
    @Override public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) { }
    @Override protected String getSortedKey() { return ""; }
    @Override public String toString() { return "<root>"; }
}
