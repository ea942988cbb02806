/*
 * A marker interface with no methods; implementing it adds no behaviour.
 */
package com.dallavo.callback;

public interface EmptyCallback {
}
