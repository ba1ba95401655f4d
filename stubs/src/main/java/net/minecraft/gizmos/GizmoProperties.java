// Stand-in for Minecraft 26.3: one recorded gizmo: its kind, label text and whether it shows through walls.
package net.minecraft.gizmos;

public final class GizmoProperties {
    private final String kind, label;
    private boolean alwaysOnTop;

    GizmoProperties(String kind, String label) { this.kind = kind; this.label = label; }

    public GizmoProperties setAlwaysOnTop() { alwaysOnTop = true; return this; }

    public String kind() { return kind; }
    public String label() { return label; }
    public boolean alwaysOnTop() { return alwaysOnTop; }
}
