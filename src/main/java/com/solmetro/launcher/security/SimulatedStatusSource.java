/*
 * Supplies canned security data without any library. A lazily created singleton always reports
 * enabled, returns NONE as its status, and serves details from a fixed list of eight reports.
 * Nothing in the class changes currentStatus or index after construction, and it never notifies
 * listeners.
 */
package com.solmetro.launcher.security;

import android.os.Handler;

import com.solmetro.launcher.bis.model.SecurityReport;
import com.solmetro.launcher.bis.model.SecurityStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Fake security status source with fixed reports.
 * Does not connect to BIS SDK.
 */
public class SimulatedStatusSource extends BisStatusSource
{
    private static SimulatedStatusSource instance;
    private final Date                   creationDate;
    private SecurityStatus               currentStatus;
    private List<SecurityReport>         reports;

    /**
     * Selects the report returned by getStatusDetails. At its initial 0, that is the first report,
     * built with a null second argument and no putStatus or addDetail calls.
     */
    private int                          index;

    private SimulatedStatusSource()
    {
        new Handler();
        new Random();
        creationDate = new Date();
        currentStatus = SecurityStatus.NONE;
        index = 0;
        reports = new ArrayList<SecurityReport>();
        SecurityStatus low = SecurityStatus.LOW;
        SecurityStatus medium = SecurityStatus.MEDIUM;
        SecurityStatus high = SecurityStatus.HIGH;
        // After the bare report come seven (geozone, behavioral) pairs, from LOW/LOW up to
        // HIGH/HIGH, all sharing creationDate.
        reports.add(new SecurityReport(creationDate, null));
        reports.add(createReport(creationDate, low, low));
        reports.add(createReport(creationDate, low, high));
        reports.add(createReport(creationDate, medium, low));
        reports.add(createReport(creationDate, medium, high));
        reports.add(createReport(creationDate, high, medium));
        reports.add(createReport(creationDate, medium, medium));
        reports.add(createReport(creationDate, high, high));
    }

    /**
     * Geozone is stored under index 1 and behavioral under index 0, each with a status and a
     * detail entry. Every report gets the same fixed URL.
     */
    private static SecurityReport createReport(Date creationDate, SecurityStatus statusGeozone,
        SecurityStatus statusBehavioral)
    {
        SecurityReport report = new SecurityReport(creationDate, "http://www.report.url.here");
        report.putStatus(1, statusGeozone);
        report.addDetail(1, "geozone_location", statusGeozone);
        report.putStatus(0, statusBehavioral);
        report.addDetail(0, "identity_behavioral", statusBehavioral);
        return report;
    }

    /**
     * Created on the first call, and the same object is returned afterwards.
     */
    public static SimulatedStatusSource getInstance()
    {
        if (instance == null)
        {
            instance = new SimulatedStatusSource();
        }
        return instance;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public SecurityStatus getCurrentStatus()
    {
        return currentStatus;
    }

    @Override
    public SecurityReport getStatusDetails()
    {
        return reports.get(index);
    }
}
