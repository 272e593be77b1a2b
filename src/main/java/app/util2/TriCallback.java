/*
 * Three-argument callback; HttpClient.download passes it percent, bytes and whether the total is
 * known.
 */
package app.util2;

public interface TriCallback<T, T1, T2> {
    void accept(T t, T1 t1, T2 t2);
}
