/*
 * One-argument callback with no result, used by HttpClient for success and error.
 */
package app.util2;

public interface Callback<T> {
    void accept(T t);
}
