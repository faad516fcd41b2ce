/*
 * Provides an init method whose body is empty, so calling it has no effect.
 */
package net.dorrotix.kriforfab;

public class CommonClientClass {
    public static void init() {

    }
}
