// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.ComponentContents (host): plain working subset.
package net.minecraft.network.chat;

public interface ComponentContents {
    /**
     * A LiteralContents here; vanilla's EMPTY is a separate object, not a literal.
     */
    ComponentContents f_237124_ = new net.minecraft.network.chat.contents.LiteralContents("");

    // The plain text of these contents (vanilla visits them; the stand-in just builds the string).
    String text();
}
