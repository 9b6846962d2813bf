// Stand-in for the base mod's com.example.entity.Squad: plain working subset.
package com.example.entity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Squad {
    public static final int MAX_MEMBERS = 6;
    private final Set<UUID> members = new LinkedHashSet<>();

    public Set<UUID> getMembersView() { return Collections.unmodifiableSet(members); }
    public boolean addMember(UUID id) { return members.size() < MAX_MEMBERS && members.add(id); }
    public boolean removeMember(UUID id) { return members.remove(id); }
    public boolean isFull() { return members.size() >= MAX_MEMBERS; }
    public int size() { return members.size(); }
}
