/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvotia.app381561;

public final class Placeholder
{

}
