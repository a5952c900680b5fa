/*
 * Bounded back stack of history entries, where push saves the previous current entry and pop
 * restores the last saved one, discarding the entry it replaces.
 */
package com.cyvotia.app381561.history;

import java.util.Stack;

public final class HistoryStack {

    private int limit = 10;
    private HistoryEntry current;
    private final HistoryEntry sentinel = new HistoryEntry();

    private Stack stack = new Stack();

    public final HistoryEntry push(String key, String title, int index) {
        // Counts the current entry too: with limit 10, 9 saved and a current one, 10 >= 10 drops
        // the oldest, leaving 8, and after the push there are 9 saved plus the new current.
        while (stack.size() + (current == null ? 0 : 1) >= limit) {
            stack.remove(stack.firstElement());
        }
        HistoryEntry entry = new HistoryEntry();
        entry.key = key;
        entry.index = index;
        entry.title = title;
        if (current != null) { // null before the first push
            stack.add(current);
        }
        current = entry;
        return current;
    }

    public final HistoryEntry pop() {
        // With nothing saved, null is returned and current stays as it was.
        if (stack.size() == 0) {
            return null;
        }
        current = (HistoryEntry) stack.pop();
        return current;
    }
}
