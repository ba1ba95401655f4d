package com.elvario.wxyzclient.util;

public final class RollingSamples {
    private final double[] samples; private int size,cursor;
    public RollingSamples(int capacity){if(capacity<2||capacity>1024)throw new IllegalArgumentException("capacity");samples=new double[capacity];}
    public void add(double value){if(!Double.isFinite(value)||value<0)return;samples[cursor]=value;cursor=(cursor+1)%samples.length;size=Math.min(size+1,samples.length);}
    public double[] values(){double[] copy=new double[size];int start=Math.floorMod(cursor-size,samples.length);for(int i=0;i<size;i++)copy[i]=samples[(start+i)%samples.length];return copy;}
    public void clear(){cursor=0;size=0;}
    public int size(){return size;}
}
