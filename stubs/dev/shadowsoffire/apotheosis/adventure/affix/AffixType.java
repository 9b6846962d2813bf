// Stand-in for Apotheosis dev.shadowsoffire.apotheosis.adventure.affix.AffixType: plain working subset.
package dev.shadowsoffire.apotheosis.adventure.affix;

public enum AffixType {
    STAT, ABILITY, SOCKET, DURABILITY
}
