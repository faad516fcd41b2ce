package calnolor.mobends.core.util;

import calnolor.mobends.MoBends;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects problems to show the player, each key once however often it is reported.
 */
public final class ErrorReporter
{
    private static final Set<String> REPORTED = new HashSet<>();
    private static final List<String> PENDING = new ArrayList<>();

    private ErrorReporter()
    {
    }

    /** Queues the message unless its key was reported before. */
    public static synchronized void report(String key, String message)
    {
        if (REPORTED.add(key))
            PENDING.add(message);
    }

    /** Hands the queued messages on to the log and returns them, leaving the queue empty. */
    public static synchronized List<String> flush()
    {
        List<String> messages = new ArrayList<>(PENDING);
        PENDING.clear();
        for (String message : messages)
            MoBends.LOGGER.warn(message);
        return messages;
    }
}
