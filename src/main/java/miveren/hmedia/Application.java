/*
 * Application subclass with no added state or setup.
 */
package miveren.hmedia;

public class Application extends android.app.Application {
}
