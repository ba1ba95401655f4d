/*
 * Finds the single method in a class tree with a given name and descriptor. It throws
 * TransformationException when there are zero or several matches, or when the match has no
 * instructions, as abstract and native methods do in ASM trees.
 */
package com.elvario.wxyzclient.transform.matcher;

import com.elvario.wxyzclient.internal.asm.tree.ClassNode;
import com.elvario.wxyzclient.internal.asm.tree.MethodNode;
import com.elvario.wxyzclient.transform.core.TransformationException;

import java.util.List;

public record MethodMatcher(String name, String descriptor){
    /**
     * The message reports the match count, for example "found 0" when no method has that name and
     * descriptor.
     */
    public MethodNode require(ClassNode owner){ List<MethodNode> matches=owner.methods.stream().filter(candidate->candidate.name.equals(name)&&candidate.desc.equals(descriptor)).toList(); if(matches.size()!=1) throw new TransformationException(owner.name+" :: "+name+descriptor+" expected one concrete method, found "+matches.size()); MethodNode method=matches.getFirst(); if(method.instructions.size()==0) throw new TransformationException("No code in "+name); return method; }
}
