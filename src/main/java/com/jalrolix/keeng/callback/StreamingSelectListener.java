/*
 * Callback that receives one StreamingModel through its single method.
 */
package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.StreamingModel;

public interface StreamingSelectListener {
    void onStreamingSelected(StreamingModel streaming);
}
