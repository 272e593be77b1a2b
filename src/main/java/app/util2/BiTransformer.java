/*
 * Two-argument function whose result type T is listed first among its type parameters.
 */
package app.util2;

public interface BiTransformer<T, T1, T2> {
    T apply(T1 t1, T2 t2);
}
