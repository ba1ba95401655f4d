package com.elvario.wxyzclient.util;

public final class KeyNames {
    public static String label(int keyCode) { return switch (keyCode) { case 0 -> "Unbound"; case 4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29 -> Character.toString('A'+(keyCode-4)); case 30,31,32,33,34,35,36,37,38 -> Integer.toString(keyCode-29); case 39 -> "0"; case 40 -> "Enter"; case 41 -> "Escape"; case 42 -> "Backspace"; case 43 -> "Tab"; case 44 -> "Space"; case 58,59,60,61,62,63,64,65,66,67,68,69 -> "F"+(keyCode-57); case 79 -> "Right"; case 80 -> "Left"; case 81 -> "Down"; case 82 -> "Up"; case 224 -> "Left Ctrl"; case 225 -> "Left Shift"; case 226 -> "Left Alt"; case 228 -> "Right Ctrl"; case 229 -> "Right Shift"; case 230 -> "Right Alt"; default -> "Key "+keyCode; }; }
    private KeyNames() {}
}
