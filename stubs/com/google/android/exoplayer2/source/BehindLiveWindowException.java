// Stand-in for ExoPlayer 2.8's BehindLiveWindowException: thrown when playback of a live stream
// has fallen behind the stream's available window.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
