// Stand-in for Minecraft 26.3: a world of loaded chunks and entities with ray casts and plain collision.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Level implements LevelReader {
    public static final int MIN_Y = -64, HEIGHT = 384;
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final WorldBorder border = new WorldBorder();
    private final EnvironmentAttributeSystem environment;
    private final RegistryAccess registries = new RegistryAccess();
    protected float rain, thunder;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int light = 15;

    public Level(String dimension) {
        this.dimension = ResourceKey.create(dimension);
        environment = new EnvironmentAttributeSystem(dimension);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public WorldBorder getWorldBorder() { return border; }
    public EnvironmentAttributeSystem environmentAttributes() { return environment; }
    public RegistryAccess registryAccess() { return registries; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty value) { difficulty = value; }
    public int getMinY() { return MIN_Y; }
    public int getMaxY() { return MIN_Y + HEIGHT; }
    public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= getMinY() && pos.getY() < getMaxY() && border.isWithinBounds(pos); }

    public void setWeather(float rain, float thunder) { this.rain = rain; this.thunder = thunder; }
    /**
     * The partial tick is ignored here, while Minecraft blends the previous and current rain level
     * by it.
     */
    public float getRainLevel(float partial) { return rain; }
    public float getThunderLevel(float partial) { return thunder * getRainLevel(partial); }
    public boolean isRaining() { return getRainLevel(1f) > 0.2f; }
    public boolean isThundering() { return getThunderLevel(1f) > 0.9f; }

    public void setLight(int value) { light = value; }
    /**
     * One fixed brightness for every position, set by setLight, while Minecraft reads the chunk's
     * block and sky light.
     */
    public int getMaxLocalRawBrightness(BlockPos pos) { return light; }

    private static long key(int x, int z) { return (long) x << 32 | (z & 0xffffffffL); }
    public LevelChunk loadChunk(int x, int z) { return chunks.computeIfAbsent(key(x, z), ignored -> new LevelChunk(MIN_Y, HEIGHT)); }
    public LevelChunk chunk(int x, int z) { return chunks.get(key(x, z)); }
    public boolean hasChunk(int x, int z) { return chunks.containsKey(key(x, z)); }
    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunk(pos.getX() >> 4, pos.getZ() >> 4);
        // Outside the build height this gives plain air where Minecraft gives void air, and an
        // unloaded chunk reads as air instead of being loaded.
        return chunk == null || pos.getY() < getMinY() || pos.getY() >= getMaxY() ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /** Sets a block in a loaded chunk; returns false when the chunk is not loaded or nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = chunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null || !isInWorldBounds(pos) || chunk.getBlockState(pos) == state) return false;
        // The flags are ignored, so no neighbour updates, client sync or block entity handling
        // follow as in Minecraft.
        chunk.setBlockState(pos, state);
        return true;
    }

    public List<Entity> allEntities() { return entities; }
    public void addEntity(Entity entity) { entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); entity.discard(); }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player) players.add(player);
        return players;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) found.add(entity);
        return found;
    }

    /** A player swung a hand; the client level shows it. */
    public void swung(Entity entity, InteractionHand hand) {}

    public boolean fluidAt(AABB box, String fluid) {
        for (BlockPos pos : cells(box)) if (getBlockState(pos).getFluidState().isSource() && getBlockState(pos).getBlock().toString().endsWith(fluid)) return true;
        return false;
    }

    private static List<BlockPos> cells(AABB box) {
        List<BlockPos> cells = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) cells.add(new BlockPos(x, y, z));
        return cells;
    }

    /** Cobwebs hold an entity inside them. */
    public void insideBlocks(Entity entity) {
        for (BlockPos pos : cells(entity.getBoundingBox())) {
            BlockState state = getBlockState(pos);
            if (state.is(Blocks.COBWEB)) entity.makeStuckInBlock(state, new Vec3(0.25, 0.05, 0.25));
        }
    }

    private List<AABB> colliders(Entity entity, AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : cells(area)) {
            BlockState state = getBlockState(pos);
            VoxelShape shape = state.getCollisionShape(this, pos, CollisionContext.of(entity));
            // Each shape counts as its one bounding box, so stairs and other shapes of several
            // boxes block their whole bounds, unlike Minecraft, which tests each box.
            if (!shape.isEmpty()) boxes.add(shape.bounds().move(pos.getX(), pos.getY(), pos.getZ()));
        }
        return boxes;
    }

    public boolean noCollision(Entity entity, AABB box) {
        // Only block shapes count here, while Minecraft's noCollision also checks the world border
        // and entities with hard collision.
        for (AABB collider : colliders(entity, box)) if (collider.intersects(box)) return false;
        return true;
    }

    /** How far a box can move along one axis (0 x, 1 y, 2 z) before it meets a solid block; blocks it is already inside do not hold it. */
    public double clipMove(Entity entity, AABB box, int axis, double amount) {
        if (amount == 0) return 0;
        AABB swept = box.expandTowards(axis == 0 ? amount : 0, axis == 1 ? amount : 0, axis == 2 ? amount : 0);
        for (AABB c : colliders(entity, swept)) {
            if (c.intersects(box)) continue;
            boolean overlapX = c.maxX > box.minX && c.minX < box.maxX, overlapY = c.maxY > box.minY && c.minY < box.maxY, overlapZ = c.maxZ > box.minZ && c.minZ < box.maxZ;
            if (axis == 0 && overlapY && overlapZ) amount = amount > 0 ? Math.min(amount, Math.max(0, c.minX - box.maxX)) : Math.max(amount, Math.min(0, c.maxX - box.minX));
            if (axis == 1 && overlapX && overlapZ) amount = amount > 0 ? Math.min(amount, Math.max(0, c.minY - box.maxY)) : Math.max(amount, Math.min(0, c.maxY - box.minY));
            if (axis == 2 && overlapX && overlapY) amount = amount > 0 ? Math.min(amount, Math.max(0, c.minZ - box.maxZ)) : Math.max(amount, Math.min(0, c.maxZ - box.minZ));
        }
        return amount;
    }

    /** Walks the cells along the ray and returns the first face it enters before the end point, or a miss there. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo(), ray = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int steps = (int) (Math.abs(Math.floor(to.x) - x) + Math.abs(Math.floor(to.y) - y) + Math.abs(Math.floor(to.z) - z)) + 1;
        for (int i = 0; i <= steps && i < 1024; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = hitIn(context, pos, from, ray);
            if (hit != null) return hit;
            double tx = exit(from.x, ray.x, x), ty = exit(from.y, ray.y, y), tz = exit(from.z, ray.z, z);
            if (tx <= ty && tx <= tz) x += ray.x > 0 ? 1 : -1; else if (ty <= tz) y += ray.y > 0 ? 1 : -1; else z += ray.z > 0 ? 1 : -1;
        }
        Direction facing = Math.abs(ray.x) >= Math.abs(ray.y) && Math.abs(ray.x) >= Math.abs(ray.z) ? (ray.x > 0 ? Direction.WEST : Direction.EAST)
                : Math.abs(ray.y) >= Math.abs(ray.z) ? (ray.y > 0 ? Direction.DOWN : Direction.UP) : (ray.z > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.miss(to, facing, BlockPos.containing(to));
    }

    private static double exit(double start, double delta, int cell) {
        if (delta == 0) return Double.POSITIVE_INFINITY;
        return ((delta > 0 ? cell + 1 : cell) - start) / delta;
    }

    private BlockHitResult hitIn(ClipContext context, BlockPos pos, Vec3 from, Vec3 ray) {
        BlockState state = getBlockState(pos);
        VoxelShape shape = context.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, pos, CollisionContext.of(context.entity())) : state.getShape(this, pos);
        AABB box = shape.isEmpty() ? null : shape.bounds().move(pos.getX(), pos.getY(), pos.getZ());
        // Any mode but NONE treats a source as a full cube and skips flowing fluid, so ANY acts as
        // SOURCE_ONLY, while Minecraft uses the fluid's shape and lets ANY stop at flowing fluid.
        if (box == null && context.fluid() != ClipContext.Fluid.NONE && state.getFluidState().isSource()) box = new AABB(pos);
        if (box == null) return null;
        double enter = 0, leave = 1;
        Direction face = null;
        double[] start = {from.x, from.y, from.z}, delta = {ray.x, ray.y, ray.z}, min = {box.minX, box.minY, box.minZ}, max = {box.maxX, box.maxY, box.maxZ};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) { if (start[axis] < min[axis] || start[axis] > max[axis]) return null; continue; }
            double t1 = (min[axis] - start[axis]) / delta[axis], t2 = (max[axis] - start[axis]) / delta[axis];
            Direction near = delta[axis] > 0 ? faces[axis][0] : faces[axis][1];
            if (t1 > t2) { double swap = t1; t1 = t2; t2 = swap; }
            if (t1 > enter) { enter = t1; face = near; }
            leave = Math.min(leave, t2);
            if (enter > leave) return null;
        }
        if (enter >= 1) return null;
        // A ray starting inside the box gets face UP and inside false here, while Minecraft marks
        // such a hit as inside and takes the face from the ray.
        if (face == null) face = Direction.UP;
        return new BlockHitResult(from.add(ray.scale(enter)), face, pos, false);
    }
}
