package com.elvario.wxyzclient.autofight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public final class FightLogic {
    public enum Intent { IDLE, RECOVER, DEFEND, MACE, MELEE, EXPLOSIVE, RANGED, CHASE }
    public record Situation(boolean target, double health, double healAt, double retreatAt, boolean healing, boolean fallingMace, boolean inMelee, boolean meleeReady, boolean explosive, boolean ranged, double distance, double preferredRange) {}
    public static Intent intent(Situation s) {
        if (s.healing() || s.health() <= s.healAt()) return Intent.RECOVER;
        if (!s.target()) return Intent.IDLE;
        if (s.health() <= s.retreatAt()) return Intent.DEFEND;
        if (s.fallingMace() && s.inMelee()) return Intent.MACE;
        if (s.inMelee() && s.meleeReady()) return Intent.MELEE;
        if (s.explosive()) return Intent.EXPLOSIVE;
        if (s.ranged() && s.distance() > s.preferredRange()+1) return Intent.RANGED;
        return Intent.CHASE;
    }

    public record Point(int x,int y,int z){ public double distance(Point o){return Math.sqrt((double)(x-o.x)*(x-o.x)+(double)(y-o.y)*(y-o.y)+(double)(z-o.z)*(z-o.z));} }
    public interface Ground { boolean safe(Point p); }
    public record Route(List<Point> steps, int visited, boolean reached) {}
    private record Node(Point point,double g,double f){}
    // A* over walkable cells; if the goal is not reached, returns the path to the closest cell found.
    public static Route route(Point start, Point goal, Ground ground, int max, int radius, int maxDrop, boolean canStairStep, double tolerance) {
        PriorityQueue<Node> open=new PriorityQueue<>(Comparator.comparingDouble(Node::f));
        Map<Point,Double> best=new HashMap<>(); Map<Point,Point> previous=new HashMap<>(); Set<Point> closed=new HashSet<>();
        open.add(new Node(start,0,start.distance(goal))); best.put(start,0D); Point deepest=start; double deepestDistance=start.distance(goal); int visited=0;
        while(!open.isEmpty() && visited<max){
            Node current=open.poll(); Point point=current.point(); if(!closed.add(point)) continue; visited++;
            double distance=point.distance(goal); if(distance<deepestDistance){deepestDistance=distance; deepest=point;}
            if(distance<=tolerance){deepest=point;break;}
            for(int[] side:new int[][]{{1,0},{-1,0},{0,1},{0,-1}}){
                Point next=null; int[] height=new int[maxDrop+1+(canStairStep?1:0)]; int h=0; height[h++]=0; if(canStairStep) height[h++]=1; for(int drop=1;drop<=maxDrop;drop++) height[h++]=-drop;
                for(int y:height){Point candidate=new Point(point.x()+side[0],point.y()+y,point.z()+side[1]); if(Math.abs(candidate.x()-start.x())>radius||Math.abs(candidate.z()-start.z())>radius||Math.abs(candidate.y()-start.y())>8||!ground.safe(candidate))continue;next=candidate;break;}
                if(next==null||closed.contains(next))continue; double g=current.g()+1+Math.abs(next.y()-point.y())*.4, old=best.getOrDefault(next,Double.MAX_VALUE); if(g>=old)continue; best.put(next,g); previous.put(next,point); open.add(new Node(next,g,g+next.distance(goal)));
            }
        }
        List<Point> path=new ArrayList<>(); Point cursor=deepest; while(!cursor.equals(start)){Point before=previous.get(cursor); if(before==null)throw new IllegalStateException("Broken route"); path.add(cursor);cursor=before;} Collections.reverse(path);
        return new Route(List.copyOf(path),visited,deepest.distance(goal)<=tolerance);
    }

    public record Motion(boolean forward,boolean backward,boolean left,boolean right){}
    public static Motion relative(double x,double z,double yaw){double h=Math.hypot(x,z); if(h<.001)return new Motion(false,false,false,false); double rad=Math.toRadians(yaw); double forward=(-Math.sin(rad)*x+Math.cos(rad)*z)/h, right=(-Math.cos(rad)*x-Math.sin(rad)*z)/h; return new Motion(forward>.3,forward<-.3,right<-.3,right>.3);}
    public static double bowPitch(double distance,double verticalRise,double velocity){
        if(distance<.01)return verticalRise>0?-89:89; double g=.05,v2=velocity*velocity,root=v2*v2-g*(g*distance*distance+2*verticalRise*v2); if(root<=0)return -Math.toDegrees(Math.atan2(verticalRise,distance)); return -Math.toDegrees(Math.atan((v2-Math.sqrt(root))/(g*distance)));
    }
    public static boolean blastAllowed(double distance,double verticalRise,double explosionRange,double minimumStandOff,double maxRange,double wallGraceRise,boolean lineOfSight){return !lineOfSight&&distance<=maxRange&&distance<explosionRange-minimumStandOff&&verticalRise>=wallGraceRise;}
}
