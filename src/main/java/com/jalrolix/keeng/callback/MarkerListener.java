/*
 * Declares no methods, so implementing it only adds this type.
 */
package com.jalrolix.keeng.callback;

public interface MarkerListener {
}
