/*
 * Base StatusCarrier holding one int status, which starts at 268435456 until setStatus replaces
 * it.
 */
package com.cyvotia.app381561.loader;

public abstract class BaseStatus implements StatusCarrier {

    private int status = 268435456;

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final void setStatus(int status) {
        this.status = status;
    }
}
