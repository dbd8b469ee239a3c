package abyss.client.module;

/** The groups modules are sorted into; the click GUI shows them as pills. */
public enum Category {
    HUD("HUD"),
    PVP("PvP"),
    VISUALS("Visuals"),
    SOCIAL("Social"),
    PERFORMANCE("Performance");

    private final String displayName;

    Category(String displayName) { this.displayName = displayName; }

    public String getDisplayName() { return displayName; }
}
