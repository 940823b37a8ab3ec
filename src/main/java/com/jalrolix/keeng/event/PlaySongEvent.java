/*
 * An empty class: an instance carries no data beyond its type.
 */
package com.jalrolix.keeng.event;

public class PlaySongEvent {
}
