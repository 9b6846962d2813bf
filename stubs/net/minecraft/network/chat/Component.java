// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Component (host): plain working subset.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.mojang.brigadier.Message;

import net.minecraft.ChatFormatting;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message {
    // getStyle / getContents / getSiblings
    Style m_7383_();
    ComponentContents m_214077_();
    List<Component> m_7360_();

    // The plain text: contents (translations resolved) followed by the siblings.
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(m_214077_().text());
        for (Component sibling : m_7360_()) sb.append(sibling.getString());
        return sb.toString();
    }

    // plainCopy / copy
    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); }
    /**
     * Each sibling is deep-copied through its own copy call, while Minecraft's copy puts the same
     * sibling objects into a new list.
     */
    default MutableComponent m_6881_() {
        MutableComponent copy = m_6879_();
        copy.m_6270_(m_7383_());
        for (Component sibling : m_7360_()) copy.m_7220_(sibling.m_6881_());
        return copy;
    }

    // literal / translatable / translatable(args) / translatableWithFallback / empty
    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0])); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, null, args)); }
    static MutableComponent m_264568_(String key, String fallback) { return MutableComponent.m_237204_(new TranslatableContents(key, fallback, new Object[0])); }
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }

    // Vanilla's JSON form: {"text"|"translate"+"with", "color", "bold", ..., "extra"}.
    class Serializer {
        private Serializer() {}

        // toJson(component) as a string
        public static String m_130703_(Component c) { return toJsonTree(c).toString(); }

        // fromJson(string)
        public static MutableComponent m_130701_(String json) {
            return json == null ? null : fromJsonTree(JsonParser.parseString(json));
        }

        private static JsonElement toJsonTree(Component c) {
            JsonObject obj = new JsonObject();
            // A translatable's fallback is neither written nor read here, while Minecraft keeps it
            // under a "fallback" key.
            if (c.m_214077_() instanceof TranslatableContents t) {
                obj.addProperty("translate", t.m_237508_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.m_237523_()) {
                        with.add(arg instanceof Component a ? toJsonTree(a) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    obj.add("with", with);
                }
            } else {
                // Any other contents become a "text" entry with their plain text, where Minecraft
                // writes keybind, score, selector and nbt forms of their own.
                obj.addProperty("text", c.m_214077_().text());
            }
            // Only the colour and five flags are kept, while Minecraft's style serializer also
            // handles insertion, click and hover events and font.
            Style style = c.m_7383_();
            if (style.m_131135_() != null) obj.addProperty("color", style.m_131135_().toString());
            if (style.m_131154_()) obj.addProperty("bold", true);
            if (style.m_131161_()) obj.addProperty("italic", true);
            if (style.m_131171_()) obj.addProperty("underlined", true);
            if (style.m_131168_()) obj.addProperty("strikethrough", true);
            if (style.m_131176_()) obj.addProperty("obfuscated", true);
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.m_7360_()) extra.add(toJsonTree(sibling));
                obj.add("extra", extra);
            }
            return obj;
        }

        private static MutableComponent fromJsonTree(JsonElement json) {
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement e : json.getAsJsonArray()) {
                    MutableComponent part = fromJsonTree(e);
                    if (out == null) out = part; else out.m_7220_(part);
                }
                // An empty array gives an empty component here, while Minecraft returns null for
                // it.
                return out == null ? m_237119_() : out;
            }
            JsonObject obj = json.getAsJsonObject();
            MutableComponent out;
            if (obj.has("translate")) {
                Object[] args = new Object[0];
                if (obj.has("with")) {
                    JsonArray with = obj.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement e = with.get(i);
                        if (e.isJsonPrimitive()) {
                            args[i] = e.getAsString();
                        } else {
                            MutableComponent arg = fromJsonTree(e);
                            boolean plain = arg.m_214077_() instanceof LiteralContents && arg.m_7383_().m_131179_() && arg.m_7360_().isEmpty();
                            args[i] = plain ? arg.m_214077_().text() : arg;
                        }
                    }
                }
                out = m_237110_(obj.get("translate").getAsString(), args);
            } else {
                // An object with neither key becomes empty text, where Minecraft throws a
                // JsonParseException.
                out = m_237113_(obj.has("text") ? obj.get("text").getAsString() : "");
            }
            Style style = Style.f_131099_;
            if (obj.has("color")) {
                String color = obj.get("color").getAsString();
                if (color.startsWith("#")) {
                    // A malformed hex value throws NumberFormatException here, while Minecraft
                    // leaves the colour unset.
                    style = style.m_131148_(TextColor.m_131266_(Integer.parseInt(color.substring(1), 16)));
                } else {
                    for (ChatFormatting f : ChatFormatting.values()) if (f.m_126664_() && f.m_126666_().equals(color)) style = style.m_131157_(f);
                }
            }
            for (Map.Entry<String, ChatFormatting> flag : Map.of("bold", ChatFormatting.BOLD, "italic", ChatFormatting.ITALIC,
                    "underlined", ChatFormatting.UNDERLINE, "strikethrough", ChatFormatting.STRIKETHROUGH, "obfuscated", ChatFormatting.OBFUSCATED).entrySet()) {
                if (obj.has(flag.getKey()) && obj.get(flag.getKey()).getAsBoolean()) style = style.m_131157_(flag.getValue());
            }
            out.m_6270_(style);
            if (obj.has("extra")) for (JsonElement e : obj.getAsJsonArray("extra")) out.m_7220_(fromJsonTree(e));
            return out;
        }
    }
}
