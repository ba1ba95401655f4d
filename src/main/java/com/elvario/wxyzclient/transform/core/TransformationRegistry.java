/*
 * Lists the hook transformers to apply and the class names they target. all builds a new list on
 * each call by passing the fixed set through ExtraTransforms.append. owners turns each target's
 * internal name into the dotted form that the launcher calls and the prepared-class map use in the
 * bootstrap. The manager and owners each call all separately.
 */
package com.elvario.wxyzclient.transform.core;

import com.elvario.wxyzclient.extended.ExtraTransforms;
import com.elvario.wxyzclient.menu.MainMenuTransformer;
import com.elvario.wxyzclient.transform.transformer.BuilderAckTransformer;
import com.elvario.wxyzclient.transform.transformer.ChatCommandTransformer;
import com.elvario.wxyzclient.transform.transformer.ChunkDirtyTransformer;
import com.elvario.wxyzclient.transform.transformer.ClientLifecycleTransformer;
import com.elvario.wxyzclient.transform.transformer.CrosshairTransformer;
import com.elvario.wxyzclient.transform.transformer.ExplosionParticleTransformer;
import com.elvario.wxyzclient.transform.transformer.FireOverlayTransformer;
import com.elvario.wxyzclient.transform.transformer.FontRenderTransformer;
import com.elvario.wxyzclient.transform.transformer.HudRenderTransformer;
import com.elvario.wxyzclient.transform.transformer.InputTransformer;
import com.elvario.wxyzclient.transform.transformer.LightmapTransformer;
import com.elvario.wxyzclient.transform.transformer.MouseInputTransformer;
import com.elvario.wxyzclient.transform.transformer.NameProtectTransformer;
import com.elvario.wxyzclient.transform.transformer.RainTransformer;
import com.elvario.wxyzclient.transform.transformer.ScreenLifecycleTransformer;
import com.elvario.wxyzclient.transform.transformer.ScreenRenderTransformer;
import com.elvario.wxyzclient.transform.transformer.ShutdownTransformer;
import com.elvario.wxyzclient.transform.transformer.SkyClockTransformer;
import com.elvario.wxyzclient.transform.transformer.ThunderTransformer;
import com.elvario.wxyzclient.transform.transformer.WorldRenderTransformer;
import com.elvario.wxyzclient.transform.transformer.ZoomFovTransformer;
import com.elvario.wxyzclient.transform.transformer.ZoomScrollTransformer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TransformationRegistry {
    private TransformationRegistry() {}

    /**
     * New transformer instances are created on every call, and the manager calls this once per
     * class, so the list is rebuilt for each target.
     */
    public static List<HookTransformer> all() {
        // List.of rejects null elements and gives an immutable list; when several transformers
        // target one class, they run in this order.
        return ExtraTransforms.append(List.of(
            new ClientLifecycleTransformer(),
            new HudRenderTransformer(),
            new ScreenRenderTransformer(),
            new InputTransformer(),
            new MouseInputTransformer(),
            new FontRenderTransformer(),
            new WorldRenderTransformer(),
            new ScreenLifecycleTransformer(),
            new ChatCommandTransformer(),
            new ShutdownTransformer(),
            new ChunkDirtyTransformer(),
            new ZoomFovTransformer(),
            new CrosshairTransformer(),
            new ZoomScrollTransformer(),
            new SkyClockTransformer(),
            new RainTransformer(),
            new ThunderTransformer(),
            new FireOverlayTransformer(),
            new ExplosionParticleTransformer(),
            new LightmapTransformer(),
            new NameProtectTransformer(),
            new BuilderAckTransformer(),
            new MainMenuTransformer()));
    }

    /**
     * Several transformers on one class yield one entry, which is why the manager applies all
     * matching transformers per owner, for example a/b/C becomes a.b.C once.
     */
    public static Set<String> owners() {
        var owners = new LinkedHashSet<String>();
        all().forEach(transformer -> owners.add(transformer.target().owner().replace('/', '.')));
        // Set.copyOf gives an unmodifiable set with unspecified iteration order, so the
        // LinkedHashSet's insertion order does not carry into the bootstrap loop.
        return Set.copyOf(owners);
    }
}
