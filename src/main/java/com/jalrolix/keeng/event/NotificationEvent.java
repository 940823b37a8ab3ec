/*
 * Carries an update flag together with a notification count. The count starts at 0 and is a plain
 * int with no bounds check, so a caller may store any value, including a negative one.
 */
package com.jalrolix.keeng.event;

public class NotificationEvent {
    boolean isUpdate;
    int countNotification;

    public int getCountNotification() {
        return countNotification;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setCountNotification(int countNotification) {
        this.countNotification = countNotification;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    @Override
    public String toString() {
        return "NotificationEvent{" +
                "isUpdate=" + isUpdate +
                ", countNotification=" + countNotification +
                '}';
    }
}
