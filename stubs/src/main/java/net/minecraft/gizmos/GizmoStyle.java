// Stand-in for Minecraft 26.3: how a gizmo is drawn, outlined or filled.
package net.minecraft.gizmos;

public record GizmoStyle(int color, float width, boolean filled) {
    public static GizmoStyle stroke(int color) { return new GizmoStyle(color, 1, false); }
    public static GizmoStyle stroke(int color, float width) { return new GizmoStyle(color, width, false); }
    public static GizmoStyle fill(int color) { return new GizmoStyle(color, 0, true); }
}
