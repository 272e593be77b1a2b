/*
 * Base type whose one method always fails by throwing a NullPointerException.
 */
package app.base;

public class AbstractStub {
    public void unsupported() {
        throw null;
    }
}
