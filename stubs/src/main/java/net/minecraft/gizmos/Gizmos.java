// Stand-in for Minecraft 26.3: debug shapes drawn in the world; each frame's gizmos are recorded in order.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static final List<GizmoProperties> FRAME = new ArrayList<>();

    /** Opened around the gizmos of one frame pass. */
    public static final class TemporaryCollection implements AutoCloseable {
        @Override public void close() {}
    }

    private Gizmos() {}

    private static GizmoProperties add(String kind, String label) {
        GizmoProperties properties = new GizmoProperties(kind, label);
        FRAME.add(properties);
        return properties;
    }

    /** Starts a new frame and returns what the previous one recorded. */
    public static List<GizmoProperties> takeFrame() {
        List<GizmoProperties> frame = List.copyOf(FRAME);
        FRAME.clear();
        return frame;
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) { return add("cuboid", null); }
    public static GizmoProperties line(Vec3 from, Vec3 to, int color) { return add("line", null); }
    public static GizmoProperties line(Vec3 from, Vec3 to, int color, float width) { return add("line", null); }
    public static GizmoProperties point(Vec3 at, int color, float size) { return add("point", null); }
    public static GizmoProperties circle(Vec3 center, float radius, GizmoStyle style) { return add("circle", null); }
    public static GizmoProperties billboardTextOverMob(Entity entity, int line, String text, int color, float scale) { return add("text", text); }
    public static GizmoProperties billboardTextOverBlock(String text, BlockPos pos, int line, int color, float scale) { return add("text", text); }
}
