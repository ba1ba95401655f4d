package com.elvario.wxyzclient.util;

import java.util.Locale;

public final class MotionTelemetry {
    private double x,z,speed; private long previous; private boolean initialized;
    public double sample(double nextX,double nextZ,long nanos) { if(!Double.isFinite(nextX)||!Double.isFinite(nextZ)){reset();return 0;} if(!initialized){x=nextX;z=nextZ;previous=nanos;initialized=true;speed=0;return 0;} double dt=(nanos-previous)/1_000_000_000.0; double distance=Math.hypot(nextX-x,nextZ-z); x=nextX;z=nextZ;previous=nanos; if(dt<=0||dt>2||distance>32){speed=0;return 0;} double sample=distance/dt; speed=sample>128?0:speed*0.55+sample*0.45; return speed;}
    public void reset(){initialized=false;speed=0;}
    public double speed(){return speed;}
    public static String duration(long nanos){long s=Math.max(0,nanos/1_000_000_000L);return String.format(Locale.ROOT,"%02d:%02d:%02d",s/3600,s/60%60,s%60);}
}
