/*
 * Turns LRC-style lyric text into timed lines sorted by start time. parseLyric splits the text
 * into lines and hands each one to parseLine. parseLine turns every [mm:ss.xx] tag into its own
 * entry, and all of those entries share that line's text. The entries are then sorted through
 * compareTo.
 */
package com.welvovel.widget.lrcview;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*package*/class LrcLine implements Comparable<LrcLine> {
    private long time;
    private String text;

    private LrcLine(long time, String text) {
        this.time = time;
        this.text = text;
    }

    /**
     * Returns null for an empty or non-matching line, such as one without a numeric tag or with no
     * text after the tags; parseLyric skips both.
     */
    private static List<LrcLine> parseLine(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }

        line = line.trim();
        /* One or more [mm:ss.xx] time tags followed by the lyric text */
        Pattern pattern = Pattern.compile("((\\[\\d\\d:\\d\\d\\.\\d\\d\\])+)(.+)");
        Matcher matcher = pattern.matcher(line);
        if (!matcher.matches()) {
            return null;
        }

        String times = matcher.group(1);
        String text = matcher.group(3);

        List<LrcLine> events = new ArrayList<>();
        pattern = Pattern.compile("\\[(\\d\\d):(\\d\\d)\\.(\\d\\d)\\]");
        matcher = pattern.matcher(times);
        /* One event per time tag, all sharing the same text */
        while (matcher.find()) {
            long min = Long.parseLong(matcher.group(1));
            long sec = Long.parseLong(matcher.group(2));
            long mil = Long.parseLong(matcher.group(3));
            // Hundredths become milliseconds: [01:02.50] gives 60000 + 2000 + 500 = 62500.
            LrcLine event = new LrcLine(min * 60 * 1000 + sec * 1000 + mil * 10, text);
            events.add(event);
        }

        return events;
    }

    static List<LrcLine> parseLyric(String lyric) {
        if (TextUtils.isEmpty(lyric)) {
            return null;
        }

        List<LrcLine> lyricEvents = new ArrayList<>();
        // Each piece is trimmed in parseLine, so a trailing carriage return from CRLF text does
        // not reach the regex.
        String[] lines = lyric.split("\\n");
        for (String line : lines) {
            List<LrcLine> lrcEvents = parseLine(line);
            if (lrcEvents == null || lrcEvents.isEmpty()) {
                continue;
            }

            lyricEvents.addAll(lrcEvents);
        }

        // Sorting interleaves lines that repeat: "[00:10.00][01:00.00]A" and "[00:30.00]B" yield
        // A, B, A.
        Collections.sort(lyricEvents);

        return lyricEvents;
    }

    @Override
    public int compareTo(LrcLine o) {
        if (o == null) {
            return -1;
        }

        return (int) (time - o.getTime());
    }

    public String getText() {
        return text;
    }

    long getTime() {
        return time;
    }
}
