/*
 * Collects the device's trusted CA certificates as PEM text and reports them only when the set has
 * changed since the last non-empty collection. refresh rebuilds certificateList and the
 * concatenated certificates string from the Android CA keystore, then compares the concatenation
 * with lastCertificates. When nothing was read, or nothing changed, it empties the list so that
 * report sends nothing. report snapshots the list under the object lock, sends it stamped with
 * lastRunTime, then clears the list and records lastReportTime.
 */
package com.garrobex.security.mtd.datacollection;

import logging.LogHelper;

import com.solmetro.gd.uxx.psj;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;

/*
        This class has logic for collecting currently configured CA certificates on the device.
        It also provides a SensorCollectTask subclass to perform the collection in an async manner.
 */
class CaCertificateSensor extends ScheduledSensor {

    /**
     * Concatenated PEM text of the last collection that differed from the one before it; starting
     * empty means the first non-empty collection always counts as a change.
     */
    private String lastCertificates = "";
    private static CaCertificateSensor instance = null;
    private String certificates = "";
    private ArrayList<HashMap<String,String>> certificateList = new ArrayList<>();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    static CaCertificateSensor getInstance(){
        if (instance == null) {
            instance = new CaCertificateSensor();
        }
        return instance;
    }

    private CaCertificateSensor () {
        this.sensorId= SensorType.CA_CERTIFICATES_SENSOR.getCode();
        this.certificateList = new ArrayList<>();
    }

    @Override
    public SensorCollectTask createTask() {
        return new CaCertificateTask(this);
    }

    private static class CaCertificateTask extends SensorCollectTask {

        CaCertificateTask(Sensor sensor) {
            super(sensor);
        }
    }

    // Load the CA certificates on the device as PEM strings
    // and update the class fields.
    @Override
    public void refresh() {
        LogHelper.debug("DCCC", "");

        // A stopped sensor returns before super.refresh, so its run bookkeeping and certificate
        // fields stay as they were.
        if (!running) return;
        super.refresh();

        synchronized (this) {
            certificateList = new ArrayList<>();
            certificates = "";
        }

        try {
            KeyStore keystore = KeyStore.getInstance("AndroidCAStore");
            if (keystore != null) {
                // A KeyStore must be loaded before aliases() can be used; this store takes no
                // stream or password.
                keystore.load(null, null);
                Enumeration<String> enumeration = keystore.aliases();
                while (enumeration.hasMoreElements()) {
                    X509Certificate certificate = (X509Certificate) keystore.getCertificate(enumeration.nextElement());
                    byte[] rawCrtText = certificate.getEncoded();
                    // The MIME encoder breaks the Base64 body into lines of at most 76 characters
                    // separated by CRLF, which gives PEM layout between the markers.
                    String certData = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(rawCrtText) + "\n-----END CERTIFICATE-----";
                    HashMap<String, String> certObject = new HashMap<>();
                    certObject.put("certificateData", certData);
                    certificateList.add(certObject);
                    // The concatenation follows alias enumeration order, so the same certificates
                    // listed in a different order compare as a change.
                    certificates += certData;
                }
            }
        }
        catch (IOException e) {
            // Any failure keeps the certificates read so far, and they still go through the change
            // check below.
            psj.eahy("DCCC", "", e);
        }
        catch (KeyStoreException e) {
            psj.eahy("DCCC", "", e);
        }
        catch (CertificateException e) {
            psj.eahy("DCCC", "", e);
        }
        catch (NoSuchAlgorithmException e) {
            psj.eahy("DCCC", "", e);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            psj.eahy("DCCC", "", e);
        }

        synchronized (this) {
            // Example: if two runs read identical PEM text, the second run matches
            // lastCertificates and its list is emptied, so only the first run produces an event.
            if (certificates.length() > 0 && !certificates.equals(lastCertificates) ) {
                lastCertificates = certificates;
            } else {
                certificateList = new ArrayList<>();
            }
        }
    }

    @Override
    public void report() {
        LogHelper.debug("DCCC", "");
        boolean shouldSend;
        Object[] ready;

        synchronized (this) {
            // The decision and the snapshot are taken together under the lock, so a concurrent
            // refresh cannot swap the list between them.
            shouldSend = !certificateList.isEmpty() && running;
            ready = certificateList.toArray();
        }

        if (shouldSend) {
            AbstractSensor.reporter.sendEvent(lastRunTime, "deviceCACertificates", ready);
            synchronized (this) {
                certificateList = new ArrayList<>();
                // Clearing the list after sending means the same collection is reported at most
                // once.
                lastReportTime = lastRunTime;
            }
        }
    }
}
