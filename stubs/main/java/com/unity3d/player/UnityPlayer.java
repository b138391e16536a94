package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (the Unity engine is not here): UnitySendMessage prints the message that
 * the game's object would receive, one line each, and keeps it so that tests can read it.
 */
public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String data) {
        String line = object + "." + method + "(" + data + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
