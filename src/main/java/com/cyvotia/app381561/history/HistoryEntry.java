/*
 * History record whose identity is its key alone: equals and hashCode compare only key, so two
 * entries with the same key but different titles or indexes are equal and hash alike.
 */
package com.cyvotia.app381561.history;

public final class HistoryEntry {
    public String key;
    public String title;
    public int index;

    @Override
    public final int hashCode() {
        int result = 1;
        // A null key hashes as 0, so such an entry's hash is 31 * 1 + 0 = 31.
        int i = key == null ? 0 : key.hashCode();
        result = 31 * result + i;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HistoryEntry other = (HistoryEntry) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        return true;
    }
}
