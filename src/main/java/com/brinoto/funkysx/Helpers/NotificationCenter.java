/*
 * Keeps a map from each notification name to the Runnables registered under it. The default
 * instance is created lazily and shared, for example by MainActivity's stream URL load. Runnables
 * run in the order they were added, and a Runnable added twice runs twice.
 */
package com.brinoto.funkysx.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide name to Runnable registry: postNotification runs, on the calling thread, every
 * Runnable added under that name until it is removed.
 */
public class NotificationCenter {

    private static NotificationCenter defaultCenter = null;

    private final Map<String, List<Runnable>> functions = new HashMap<>();

    public static synchronized NotificationCenter defaultCenter() {

        if (defaultCenter == null) {

            defaultCenter = new NotificationCenter();
        }

        return defaultCenter;
    }

    public void addFunctionForNotification(String name, Runnable function) {
        List<Runnable> list = functions.get(name);
        if (list == null) {
            list = new ArrayList<>();
            functions.put(name, list);
        }
        list.add(function);
    }

    public void removeFunctionForNotification(String name, Runnable function) {
        List<Runnable> list = functions.get(name);
        if (list != null) {
            // Only one occurrence is removed, matched by equals, so a Runnable added twice needs
            // two removals; the name keeps its list even when it becomes empty.
            list.remove(function);
        }
    }

    public void postNotification(String name) {
        List<Runnable> list = functions.get(name);
        if (list == null) {
            // A name that was never registered does nothing.
            return;
        }
        for (Runnable function : list) {
            function.run();
        }
    }
}
