/*
 * One-argument function whose result type T is listed first.
 */
package app.util2;

public interface Transformer<T, T1> {
    T apply(T1 t1);
}
