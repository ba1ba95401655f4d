/*
 * Draws per-frame world gizmos from a ClientViewState. For each candidate region it draws
 * chunk-column outlines and a likelihood/confidence label. An optional debug layer draws chunk
 * plates and detector positions near the player, and waypoints get a marker and a name. All
 * drawing happens inside a per-frame main-thread gizmo collection that the try-with-resources
 * closes at the end. Nothing is drawn while no level or player is loaded, and regions and
 * waypoints are filtered to the viewed dimension and a 384-block horizontal radius.
 */
package com.elvario.wxyzclient.render.world;

import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.waypoint.Waypoint;
import com.elvario.wxyzclient.world.analysis.BaseCandidateChunk;
import com.elvario.wxyzclient.world.analysis.BaseCandidateRegion;
import com.elvario.wxyzclient.world.detector.DetectorResult;
import com.elvario.wxyzclient.world.snapshot.Position;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CandidateWorldRenderer {

    public void extract(ClientViewState view) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;
        try (Gizmos.TemporaryCollection ignored = minecraft.levelExtractor.collectPerFrameMainThreadGizmos()) {
            for (BaseCandidateRegion region : view.regions) {
                // The outlines toggle is checked inside the loop, so with outlines off every
                // region, and its label, is skipped.
                if (!view.outlines || !region.dimension().equals(view.dimension)) continue;
                // Distance is horizontal only: the region's x and z against the player's, ignoring
                // height.
                double distance = Math.hypot(region.x() - view.playerX, region.z() - view.playerZ);
                if (distance > 384) continue;
                // Fade the outline with distance from the player
                int alpha = (int) (170 * Math.clamp(1 - distance / 384, 0.1, 1));
                // Shifts bind tighter than & and |, so this is alpha in the top byte OR-ed with
                // the accent's RGB; the accent's own alpha byte is dropped.
                int color = alpha << 24 | view.accent() & 0x00ffffff;
                for (BaseCandidateChunk chunk : region.chunks()) {
                    int minX = chunk.key().x() * 16;
                    int minZ = chunk.key().z() * 16;
                    // Chunk coordinates times 16 give the chunk's block corner, and the box spans
                    // the level's full build height.
                    Gizmos.cuboid(new AABB(minX, minecraft.level.getMinY(), minZ, minX + 16, minecraft.level.getMaxY(), minZ + 16), GizmoStyle.stroke(color, 1));
                }
                // Fractions become whole percentages, for example 0.734 shows 73. The label is
                // placed three blocks above the player's height because it takes only x and z from
                // the region.
                Gizmos.billboardTextOverBlock("Candidate " + Math.round(region.likelihood() * 100) + "% / " + Math.round(region.confidence() * 100) + "%", new BlockPos((int) region.x(), (int) view.playerY + 3, (int) region.z()), 0, view.accent(), 0.025F);
            }
            if (view.debugOverlay) {
                int drawn = 0;
                for (BaseCandidateChunk chunk : view.chunks) {
                    if (!chunk.key().dimension().equals(view.dimension)) continue;
                    int minX = chunk.key().x() * 16;
                    int minZ = chunk.key().z() * 16;
                    // Distance is measured to the chunk's minimum corner, not its centre, with a
                    // 96-block debug radius.
                    if (Math.hypot(minX - view.playerX, minZ - view.playerZ) > 96) continue;
                    // A 0.2-block-thick plate just below the player's feet marks each nearby
                    // analysed chunk.
                    Gizmos.cuboid(new AABB(minX, view.playerY - 2, minZ, minX + 16, view.playerY - 1.8, minZ + 16), GizmoStyle.stroke(0x66809aa8, .5F));
                    for (DetectorResult detector : chunk.detectors()) {
                        // At most 16 positions per detector are drawn. Their x and z are offset by
                        // the chunk corner, while y is used as given.
                        for (Position position : detector.positions().stream().limit(16).toList()) {
                            // Stops at 256 points in total. This break leaves only the position
                            // loop, so later detectors also hit it at once, and the check below
                            // ends the chunk loop.
                            if (drawn++ >= 256) break;
                            Gizmos.point(new Vec3(minX + position.x() + .5, position.y() + .5, minZ + position.z() + .5), 0xaaa997f8, .08F);
                        }
                    }
                    if (drawn >= 256) break;
                }
            }
            for (Waypoint waypoint : view.waypoints) {
                if (!view.waypointMarkers || !waypoint.dimension().equals(view.dimension)) continue;
                // Waypoints use >= 384, so one exactly 384 blocks away is skipped.
                if (Math.hypot(waypoint.x() - view.playerX, waypoint.z() - view.playerZ) >= 384) continue;
                // A half-block-wide, two-block-tall pillar in the waypoint's own colour, with its
                // name three blocks above.
                Gizmos.cuboid(new AABB(waypoint.x() - .25, waypoint.y(), waypoint.z() - .25, waypoint.x() + .25, waypoint.y() + 2, waypoint.z() + .25), GizmoStyle.stroke(waypoint.color(), 1.5F));
                Gizmos.billboardTextOverBlock(waypoint.name(), new BlockPos((int) waypoint.x(), (int) waypoint.y() + 3, (int) waypoint.z()), 0, waypoint.color(), .025F);
            }
        }
    }
}
