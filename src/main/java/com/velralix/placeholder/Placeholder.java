/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.velralix.placeholder;

public final class Placeholder {

}
