// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.AdvancementProgress (host): plain working subset (obtained criteria).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Date> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    public void m_8198_(Map<String, Criterion> criteria, String[][] requirements) {
        this.criteria.keySet().retainAll(criteria.keySet());
        for (String name : criteria.keySet()) this.criteria.putIfAbsent(name, null);
        this.requirements = requirements;
    }

    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String name : group) if (criteria.get(name) != null) { any = true; break; }
            if (!any) return false;
        }
        return true;
    }

    public boolean m_8206_() {
        for (Date obtained : criteria.values()) if (obtained != null) return true;
        return false;
    }

    public boolean m_8196_(String criterion) {
        if (!criteria.containsKey(criterion) || criteria.get(criterion) != null) return false;
        criteria.put(criterion, new Date());
        return true;
    }

    public boolean m_8209_(String criterion) {
        if (criteria.get(criterion) == null) return false;
        criteria.put(criterion, null);
        return true;
    }

    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        criteria.forEach((name, obtained) -> { if (obtained == null) remaining.add(name); });
        return remaining;
    }

    public Iterable<String> m_8220_() {
        List<String> completed = new ArrayList<>();
        criteria.forEach((name, obtained) -> { if (obtained != null) completed.add(name); });
        return completed;
    }
}
