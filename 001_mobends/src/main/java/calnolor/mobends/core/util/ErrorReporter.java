package calnolor.mobends.core.util;

import calnolor.mobends.MoBends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects problems to show the player, each key once however often it is reported, and again when its message
 * changes (a different fault after a reload).
 */
public final class ErrorReporter
{
    private static final Map<String, String> REPORTED = new HashMap<>();
    private static final List<String> PENDING = new ArrayList<>();

    private ErrorReporter()
    {
    }

    /** Queues the message unless its key was last reported with the same message. */
    public static synchronized void report(String key, String message)
    {
        if (!message.equals(REPORTED.put(key, message)))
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
