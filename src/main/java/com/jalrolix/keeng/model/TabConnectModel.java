/*
 * Holds one item of a connect tab, carrying a feed entry, a deep link or lists of users, marked by
 * an int type. The feed and deep-link constructors set type to 111 and 113 respectively, while the
 * no-arg constructor leaves it 0 until setType.
 */
package com.jalrolix.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabConnectModel implements Serializable {
    private static final long serialVersionUID = 338730132063548989L;
    /**
     * Package-private fields, reachable from the same package without the accessors.
     */
    List<UserInfo> recommenders;
    List<UserInfo> activeMembers;
    DeepLinkModel deepLink;
    int type;
    FeedConnection feed;

    public TabConnectModel() {
    }

    public TabConnectModel(FeedConnection feed) {
        this.feed = feed;
        this.type = 111;
    }

    public TabConnectModel(DeepLinkModel deepLink) {
        this.deepLink = deepLink;
        this.type = 113;
    }

    /**
     * Creates and stores an empty list when none is set, whereas getRecommenders returns null in
     * that case.
     */
    public List<UserInfo> getActiveMembers() {
        if(activeMembers == null) activeMembers = new ArrayList<>();
        return activeMembers;
    }

    public void setActiveMembers(List<UserInfo> activeMembers) {
        this.activeMembers = activeMembers;
    }

    public List<UserInfo> getRecommenders() {
        return recommenders;
    }

    public void setRecommenders(List<UserInfo> recommenders) {
        this.recommenders = recommenders;
    }

    public DeepLinkModel getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(DeepLinkModel deepLink) {
        this.deepLink = deepLink;
    }

    public FeedConnection getFeed() {
        return feed;
    }

    public void setFeed(FeedConnection feed) {
        this.feed = feed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TabConnectModel{" +
                "type=" + type +
                ", feed=" + feed +
                ", recommenders=" + recommenders +
                ", deepLink=" + deepLink +
                ", activeMembers=" + activeMembers +
                '}';
    }
}
