package com.elvario.wxyzclient;

import com.elvario.wxyzclient.transform.bootstrap.WxyzTransformationBootstrap;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

public final class WxyzClientBootstrap implements PreLaunchEntrypoint {
    @Override public void onPreLaunch() { WxyzTransformationBootstrap.install(); }
}
