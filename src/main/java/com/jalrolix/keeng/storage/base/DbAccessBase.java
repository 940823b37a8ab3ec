/*
 * Empty base class with no members; SearchHistoryDb extends it.
 */
package com.jalrolix.keeng.storage.base;

public class DbAccessBase {
}
