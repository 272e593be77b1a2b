/*
 * Concrete AbstractStub that adds nothing, so unsupported() still throws.
 */
package app.service;

import app.base.AbstractStub;

public class DefaultStub extends AbstractStub {

}
