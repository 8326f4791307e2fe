/*
 * Gives each sensor kind a fixed integer code from 1 to 25 and looks a kind up by its code.
 * getCode and fromCode are package-private, so the codes serve the data collection package, for
 * example as a sensor's id.
 */
package com.garrobex.security.mtd.datacollection;

import java.util.HashMap;
import java.util.Map;

public enum SensorType {
  ANALYTICS_IDENTITY(1), BATTERY_SENSOR(2), APPLICATIONS_SENSOR(3), MALICIOUS_APPLICATIONS_SENSOR(4),
  DOCUMENTS_SENSOR(5), FILES_SENSOR(6), SYSTEM_PROPERTIES_SENSOR(7), LOGS_SENSOR(8),
  PROC_DATA_SENSOR(9), LIBRARIES_SENSOR(10), THREADS_SENSOR(11),
  NETWORKING_SENSOR(12), TRUSTED_SIGNING_IDENTITIES_SENSOR(13), DEVICE_ATTESTATION_SENSOR(14),
  SE_LINUX_STATUS_SENSOR(15), USB_STORAGE_SENSOR(16), GOOGLE_PLAY_SERVICES_VALIDITY_SENSOR(17),
  DEVICE_ADMIN_VALIDITY_SENSOR(18), STRONG_BOX_AVAILABILITY_SENSOR(19), DYNAMICS_INTEGRITY_SENSOR(20),
  KEY_CHAIN_STORE_SENSOR(21), BIDE_STATUS_SENSOR(22), BOOT_UPTIME_SENSOR(23), RUNTIME_INTEGRITY_SENSOR(24),
  CA_CERTIFICATES_SENSOR(25);
  private final int code;
  /**
   * Raw map keyed by the boxed code. Autoboxing makes lookups by int match the keys put here.
   */
  private static Map sensorsByCode = new HashMap();

  private SensorType(int code) {
    this.code = code;
  }

  /**
   * Returns null for a code with no constant, such as 0 or 26.
   */
  static SensorType fromCode(int code) {
    return (SensorType) sensorsByCode.get(code);
  }

  int getCode() {
    return this.code;
  }

  static {
    // The enum constants are built before this block runs, and the map field is initialised above
    // it, so both values() and sensorsByCode are ready here.
    for (SensorType sensorType : SensorType.values()) {
      sensorsByCode.put(sensorType.code, sensorType);
    }
  }
}
