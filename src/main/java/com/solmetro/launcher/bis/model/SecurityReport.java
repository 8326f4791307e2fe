/*
 * Collects the results of one security check under a date and title: each threat id gets a status
 * and optional detail lines. Callers chain putStatus and addDetail while building, then walk
 * getIds, which putStatus keeps ordered by severity, and look up each id's status and details.
 */
package com.solmetro.launcher.bis.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SecurityReport {
    private final Date date;

    private final List<Integer> ids = new ArrayList<>();

    private final Map<Integer,SecurityStatus> statusById = new HashMap<>();

    private final Map<Integer, List<Detail>> detailsById = new HashMap<>();

    private final Map<Integer,String> textById = new HashMap<>();

    private final String title;

    public SecurityReport(Date date, String title) {
        this.date = date;
        this.title = title;
    }

    public static class Detail{
        String text;
        SecurityStatus status;

        Detail(String text, SecurityStatus status) {
            this.text = text;
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public SecurityStatus getStatus() {
            return status;
        }
    }

    public SecurityStatus getStatus(int threat) {
        // An id that was never put gives NONE rather than null.
        if(!statusById.containsKey(threat)) return SecurityStatus.NONE;
        return  statusById.get(threat);
    }

    /**
     * Putting the same threat twice replaces its status but appends the id again, so it then
     * appears twice in ids.
     */
    public SecurityReport putStatus(int threat, SecurityStatus status) {
        statusById.put(threat, status);
        ids.add(threat);
        // most severe status first
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) {
                // Sorts by descending ordinal: compare(LOW, HIGH) is 4 - 2 = 2, so HIGH goes
                // before LOW; Collections.sort is stable, so equal statuses keep insertion order.
                return statusById.get(second).ordinal() - statusById.get(first).ordinal();
            }
        });

        return this;
    }

    public SecurityReport addDetail(int threat, String text, SecurityStatus status) {
        // The detail list is created on first use; details for an id with no status are stored but
        // never reached through getIds.
        List<Detail> details = detailsById.get(threat);
        if(details == null) {
            details = new LinkedList<>();
            detailsById.put(threat, details);
        }
        details.add(new Detail(text, status));

        return this;
    }

    public List<Integer> getIds() {
        // Returns the internal list itself, so changes made by a caller alter the report's order.
        return ids;
    }

    public Date getDate() {
        return date;
    }

    public List<Detail> getDetails(int id) {
        List<Detail> details = detailsById.get(id);
        if(details != null)
            return details;
        // Ids without details get an empty immutable list instead of null.
        return Collections.emptyList();
    }

    public String getTitle() {
        return title;
    }

    public String getText(int threat) {
        return textById.get(threat);
    }
}
