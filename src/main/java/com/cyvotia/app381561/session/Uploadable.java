/*
 * Something that can be sent, returning whether the send succeeded.
 */
package com.cyvotia.app381561.session;

import java.io.IOException;

public interface Uploadable {
    public boolean send() throws IOException;
}
