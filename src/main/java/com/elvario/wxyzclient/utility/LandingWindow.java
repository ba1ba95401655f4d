package com.elvario.wxyzclient.utility;

public final class LandingWindow {
    private Object player;private Object world;private boolean previousGround;private long until;
    public void clear(){player=null;world=null;previousGround=false;until=0;}
    public void sample(Object loadedPlayer,Object level,long nowNanos,boolean onGround,int grace){if(player!=loadedPlayer||world!=level){player=loadedPlayer;world=level;previousGround=onGround;until=nowNanos+Math.max(1,grace);}else if(onGround&&!previousGround)until=nowNanos+Math.max(1,grace);previousGround=onGround;}
    public boolean maySpoof(long nowNanos,boolean falling,double verticalVelocity,boolean sneaking,boolean sprinting){return player!=null&&falling&&verticalVelocity<=0&&nowNanos>=until&&(!sneaking||!sprinting);}
}
