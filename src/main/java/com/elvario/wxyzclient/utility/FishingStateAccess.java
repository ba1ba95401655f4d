package com.elvario.wxyzclient.utility;

public interface FishingStateAccess { boolean wxyz$isBiting(); }
