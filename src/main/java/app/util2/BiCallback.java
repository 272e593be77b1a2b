/*
 * Two-argument callback with no result, used by HttpClient.post and downloadFile.
 */
package app.util2;

public interface BiCallback<T, T1> {
    void accept(T t, T1 t1);
}
