/*
 * Pairs a media item of type AllModel with an integer type; both come from the constructor and can
 * be replaced later through setters.
 */
package com.jalrolix.keeng.event;

import com.jalrolix.keeng.model.AllModel;

public class OfflineEvent {
    AllModel allModel;
    int type;

    public OfflineEvent(AllModel allModel, int type) {
        this.allModel = allModel;
        this.type = type;
    }

    public AllModel getAllModel() {
        return allModel;
    }

    public int getType() {
        return type;
    }

    public void setAllModel(AllModel allModel) {
        this.allModel = allModel;
    }

    public void setType(int type) {
        this.type = type;
    }
}
