package com.dallavo.callback;

/**
 * Marks the receiver of an AdsLoader. Its implementer declares no method for it, so it declares
 * none.
 */
public interface AdsCallback {
}
