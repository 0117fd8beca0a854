/*
 * Appends each error and warning as a string to one list. Error counts are kept on a stack whose
 * bottom level the constructor creates. An error adds one to the top level, and popping a level
 * adds its count to the level below. Once every pushed level has been popped, the bottom level
 * holds the total.
 */
package fiber.core.impl;

import fiber.core.api.BuildContext;
import fiber.core.api.Location;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Collects build messages in order and counts errors on a stack of levels.
 */
public class BuildContextImpl implements BuildContext {

    private final List<String> messages = new ArrayList<>();
    private final Deque<Integer> errorCounts = new ArrayDeque<>();

    public BuildContextImpl() {
        // The base level lets error and getCurrentErrorCount work without any push. Each
        // popErrorCount must follow its own pushErrorCount, because popping the base level leaves
        // nothing below it and the next pop throws NoSuchElementException.
        errorCounts.push(0);
    }

    public void error(Location location, String message, Object... arguments) {
        // MessageFormat replaces {0}-style placeholders with the arguments and treats a single
        // quote as the start of quoted text, so a literal quote must be doubled. The location is
        // prefixed through its toString.
        messages.add(location + ": " + MessageFormat.format(message, arguments));
        // Replaces the top count with one more, so a top of 2 becomes 3.
        errorCounts.push(errorCounts.pop() + 1);
    }

    public void error(String message, Object... arguments) {
        messages.add(MessageFormat.format(message, arguments));
        errorCounts.push(errorCounts.pop() + 1);
    }

    public void warn(String message) {
        // Warnings are stored as given and leave every count unchanged.
        messages.add(message);
    }

    public void pushErrorCount() {
        errorCounts.push(0);
    }

    /**
     * Returns the popped level's count, which is added to the enclosing level.
     */
    public int popErrorCount() {
        // With a bottom level of 1 and a top of 3, this returns 3 and leaves a single level of 4.
        int count = errorCounts.pop();
        errorCounts.push(errorCounts.pop() + count);
        return count;
    }

    public int getCurrentErrorCount() {
        // Reads only the top level, so after pushErrorCount it counts the errors since that push,
        // not the total.
        return errorCounts.peek();
    }

    public List<String> getMessages() {
        // Returns the field itself, so callers see messages added later.
        return messages;
    }
}
