/*
 * An empty base that declares MapSerializable but leaves both of its methods to subclasses.
 */
package com.cyvotia.app381561.cache.store;

public abstract class AbstractPersistable implements MapSerializable {
}
