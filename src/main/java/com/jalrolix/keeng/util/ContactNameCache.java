/*
 * Keeps a process-wide map from phone-number strings to stored contacts and uses it to overwrite
 * display names on users and reply comments. getInstance creates the singleton lazily and fills
 * the map from ContactDao whenever the map is missing or empty, so an empty contact table is read
 * again on every call. The list methods fetch the logged-in user id once per list, label that user
 * with the "me" string, and otherwise look up the normalized phone number in the map. Entries with
 * no match keep their names.
 */
package com.jalrolix.keeng.util;

import android.content.Context;

import com.jalrolix.keeng.data.config.ContactDao;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.vttm.keeng.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches contact information by phone number
 */

public class ContactNameCache {
    /**
     * Keyed by String.valueOf of each contact's msisdn; a later contact with the same number
     * replaces an earlier one.
     */
    private Map<String, ContactInfo> contacts;
    private static ContactNameCache instance;

    public static ContactNameCache getInstance() {
        if (instance == null) {
            instance = new ContactNameCache();
        }
        // Runs on every call, not only the first, so a map that is empty or was never filled is
        // reloaded here.
        if (instance.contacts == null || instance.contacts.isEmpty()) {
            instance.loadContacts();
        }
        return instance;
    }

    public Map<String, ContactInfo> getContacts() {
        if (contacts == null) {
            contacts = new HashMap<String, ContactInfo>();
        }
        return contacts;
    }

    public void loadContacts() {
        // Replaces the map rather than clearing it, so a reference returned earlier by getContacts
        // keeps the old entries.
        contacts = new HashMap<String, ContactInfo>();
        List<ContactInfo> list = ContactDao.getInstance().getAll();
        for (ContactInfo contactInfo : list) {
            contacts.put(String.valueOf(contactInfo.getMsisdn()), contactInfo);
        }
    }

    public void setUserName(UserInfo item, long userId, Context context) {
        if (item == null) {
            return;
        }

        // The own-user check comes first, so the current user is shown as "me" even if their
        // number is also a saved contact.
        if (userId == item.getId()) {
            item.setName(context.getString(R.string.me));
            return;
        }

        if (contacts != null) {
            // The lookup uses the normalized form of the number, while the keys come directly from
            // the stored msisdn.
            String phone = Utilities.normalizePhoneNumber(item.getMsisdn());
            if (contacts.containsKey(phone)) {
                item.setName(contacts.get(phone).getName());
            }
        }
    }

    public void setUserListNames(List<UserInfo> list, Context context) {
        if (list == null) {
            return;
        }
        long userId = LoginObject.getId(context);
        for (int i = 0; i < list.size(); i++) {
            setUserName(list.get(i), userId, context);
        }
    }

    private void setCommentUserName(ReplyComment item, long userId, Context context) {
        if (item == null) {
            return;
        }

        if (userId == item.getUserID()) {
            item.user.setName(context.getString(R.string.me));
            return;
        }

        if (contacts != null) {
            String phone = Utilities.normalizePhoneNumber(item.getMsidnFriend());
            if (contacts.containsKey(phone)) {
                item.user.setName(contacts.get(phone).getName());
            }
        }
    }

    public void setCommentListNames(List<ReplyComment> list, Context context) {
        long userId = LoginObject.getId(context);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            setCommentUserName(list.get(i), userId, context);
            // Also renames the comment returned by getCommentStatus; a null one is skipped by the
            // null check in setCommentUserName.
            setCommentUserName(list.get(i).getCommentStatus(), userId, context);
        }
    }
}
