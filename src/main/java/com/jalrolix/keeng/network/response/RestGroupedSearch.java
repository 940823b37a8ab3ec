/*
 * Mirrors a grouped search result: grouped, then type, then a list of groups, each with a
 * groupValue and a doclist of SearchModel docs. All fields are public and read directly with no
 * null handling, so callers walk grouped.type.groups and must check each level.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.SearchModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RestGroupedSearch implements Serializable {

    private static final long serialVersionUID = 2140162184794294725L;

    @SerializedName("grouped")
    public Grouped grouped;

    /**
     * Only the type grouping is mapped; Gson ignores any other keys under grouped.
     */
    public static class Grouped implements Serializable {

        private static final long serialVersionUID = 568989243828465716L;
        @SerializedName("type")
        public GroupList type;

    }

    public static class GroupList implements Serializable {

        private static final long serialVersionUID = -6841304470618971712L;
        @SerializedName("groups")
        public ArrayList<GroupEntry> groups;

    }

    public static class GroupEntry implements Serializable {

        private static final long serialVersionUID = 3166565783930022905L;
        @SerializedName("doclist")
        public GroupDocList doclist;

        /**
         * Label of this group as a string, read from groupValue.
         */
        @SerializedName("groupValue")
        public String groupValue;
    }

    public static class GroupDocList implements Serializable {

        private static final long serialVersionUID = 5678000400286661230L;
        @SerializedName("docs")
        public ArrayList<SearchModel> docs;
    }

}
