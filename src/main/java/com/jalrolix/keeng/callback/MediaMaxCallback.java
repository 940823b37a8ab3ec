/*
 * Abstract class with no state and four abstract methods, so a subclass must implement all of
 * them. They cover an empty signal, a MediaMaxModel or MessMediaMaxModel result, and a single
 * RestMessage item.
 */
package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.MediaMaxModel;
import com.jalrolix.keeng.model.MessMediaMaxModel;
import com.jalrolix.keeng.network.response.RestMessage;

public abstract class MediaMaxCallback {
    public abstract void onEmpty();

    public abstract void onMediaMaxLoaded(MediaMaxModel result);

    public abstract void onMessMediaMaxLoaded(MessMediaMaxModel result);

    public abstract void onMediaMaxItemLoaded(RestMessage message);

}
