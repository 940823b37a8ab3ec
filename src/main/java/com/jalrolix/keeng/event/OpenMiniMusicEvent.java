/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.jalrolix.keeng.event;

public class OpenMiniMusicEvent {
}
