/*
 * Empty class with no fields or methods; it only declares a type.
 */
package com.jalrolix.keeng.storage.base;

public class DbQueryBase {
}
