/*
 * Declares an empty final class with no members.
 */
package com.cyvotia.app381561.feed;

public final class FeedHelper {

}
