// Stand-in for Minecraft 1.20.1 net.minecraft.server.ServerAdvancementManager (host): advancements read from data/*/advancements/**.json on the classpath.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        Map<ResourceLocation, JsonObject> json = new LinkedHashMap<>();
        ClasspathData.list("advancements").forEach((id, element) -> { if (element.isJsonObject()) json.put(id, element.getAsJsonObject()); });
        json.keySet().forEach(id -> build(id, json));
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
    public Collection<Advancement> m_136028_() { return advancements.values(); }

    private Advancement build(ResourceLocation id, Map<ResourceLocation, JsonObject> json) {
        Advancement done = advancements.get(id);
        if (done != null || !json.containsKey(id)) return done;
        JsonObject object = json.get(id);
        // A parent with no JSON gives null here, so the child loads as a root; vanilla drops an
        // advancement whose parent cannot be found.
        Advancement parent = object.has("parent") ? build(new ResourceLocation(object.get("parent").getAsString()), json) : null;
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        if (object.has("criteria")) for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject("criteria").entrySet()) {
            // Only the trigger name is kept; each criterion's conditions are not read.
            JsonElement trigger = entry.getValue().isJsonObject() ? entry.getValue().getAsJsonObject().get("trigger") : null;
            criteria.put(entry.getKey(), new Criterion(trigger == null ? "" : trigger.getAsString()));
        }
        String[][] requirements;
        if (object.has("requirements")) {
            JsonArray groups = object.getAsJsonArray("requirements");
            requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray group = groups.get(i).getAsJsonArray();
                requirements[i] = new String[group.size()];
                for (int j = 0; j < group.size(); j++) requirements[i][j] = group.get(j).getAsString();
            }
        } else {
            requirements = criteria.keySet().stream().map(name -> new String[]{name}).toArray(String[][]::new);
        }
        Component title = null;
        String frame = "task";
        boolean announce = true;
        if (object.has("display")) {
            JsonObject display = object.getAsJsonObject("display");
            title = text(display.get("title"));
            if (display.has("frame")) frame = display.get("frame").getAsString();
            if (display.has("announce_to_chat")) announce = display.get("announce_to_chat").getAsBoolean();
        }
        Advancement advancement = new Advancement(id, parent, title, frame, announce, criteria, requirements);
        advancements.put(id, advancement);
        return advancement;
    }

    /**
     * Only a plain string, a translate key or a text field is read; styling and extra parts are
     * dropped.
     */
    private static Component text(JsonElement json) {
        if (json == null) return Component.m_237113_("");
        if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
        JsonObject object = json.getAsJsonObject();
        if (object.has("translate")) return Component.m_237115_(object.get("translate").getAsString());
        return Component.m_237113_(object.has("text") ? object.get("text").getAsString() : "");
    }
}
