/*
 * TextSource returning the exact string given at construction, with no trimming or null check.
 */
package com.cyvotia.app381561.loader;

public final class StringValue implements TextSource {

    private String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public final String getText() {
        return value;
    }

}
