// Stand-in for ExoPlayer 2.8's MetadataOutput: receives timed metadata as playback reaches it.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
