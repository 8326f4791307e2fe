/*
 * Reports the native libraries mapped into this process. refresh reads /proc/<pid>/maps, keeps
 * each line ending in .so, and merges the lines for one file name into an entry with its
 * directory, first start address, the device's first ABI and the summed size. The kept lines also
 * form a snapshot string; only a non-empty snapshot that differs from the last one replaces
 * reportedLibraries and leaves currentLibraries filled. report then sends that set while running.
 * Both methods lock on the instance.
 */
package com.garrobex.security.mtd.datacollection;

import android.os.Build;
import android.os.Process;

import com.solmetro.gd.uxx.psj;

import base.util.diagnostics.logging.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

class DynamicLibrariesSensor extends BaseDataCollector {
  private static DynamicLibrariesSensor instance;
  /**
   * Text of the last snapshot that differed; each new snapshot is compared against it.
   */
  private String previousSnapshot;
  private String currentSnapshot;
  /**
   * Last changed set, keyed by file name; this is what report sends.
   */
  private HashMap<String, HashMap<String, Object>> reportedLibraries;
  private HashMap<String, HashMap<String, Object>> currentLibraries;

  @Override
  public SensorCollectTask createTask() {
    return new LibrariesTask(this);
  }

  /**
   * Creates the shared instance on the first call and returns the same one afterwards.
   */
  static DynamicLibrariesSensor getInstance() {
    if (instance == null) {
      instance = new DynamicLibrariesSensor();
    }

    return instance;
  }

  private DynamicLibrariesSensor() {
    sensorId = SensorType.LIBRARIES_SENSOR.getCode();
    previousSnapshot = "";
    currentSnapshot = "";
    reportedLibraries = new HashMap();
    currentLibraries = new HashMap();
  }

  @Override
  public void refresh() {
    super.refresh();
    LogHelper.log("DCLB", "");

    // Same lock as report, so the maps and snapshots change together.
    synchronized (this) {
      currentSnapshot = "";
      currentLibraries = new HashMap();
      String line = null;
      String mapFile = "/proc/" + Process.myPid() + "/maps";
      BufferedReader mapsReader = null;

      // The labelled block lets a failed open skip the reading but still fall through to the close
      // and the change check.
      readMaps:
      {
        try {
          mapsReader = new BufferedReader(new FileReader(mapFile));
        } catch (IOException e) {
          break readMaps;
        }


        try {
          while ((line = mapsReader.readLine()) != null) {
            if (line.endsWith(".so")) {
              // Mapping line: "start-end perms offset dev inode path", addresses in hex
              currentSnapshot = currentSnapshot + line + "\n";
              // The path follows the last space; the dash parts the addresses; the first space ends
              // the end address.
              int lastSpace = line.lastIndexOf(" ");
              int dash = line.indexOf("-");
              int firstSpace = line.indexOf(" ");
              String sStart = line.substring(0, dash);
              String sEnd = line.substring(dash + 1, firstSpace);
              String sPath = line.substring(lastSpace + 1);
              Long nStart = Long.parseLong(sStart, 16);
              Long nEnd = Long.parseLong(sEnd, 16);
              File file = new File(sPath);
              String libraryName = file.getName();
              String libraryPath = file.getParent();
              // The end address is exclusive: for example, 7000-8000 gives 0x8000 - 0x7000 = 4096.
              Long delta = nEnd - nStart;
              HashMap libraryInfo;
              // A library mapped in several segments gets one entry. Its name, path, start address
              // and ABI come from its first line, and later lines only add size. Two files with
              // the same name in different directories also share one entry.
              if (currentLibraries.containsKey(libraryName)) {
                libraryInfo = currentLibraries.get(libraryName);
              } else {
                libraryInfo = new HashMap();
                libraryInfo.put("dynamicLibraryName", libraryName);
                libraryInfo.put("dynamicLibraryPath", libraryPath);
                libraryInfo.put("dynamicLibraryMemAddress", nStart);
                libraryInfo.put("dynamicLibraryCPUType", Build.SUPPORTED_ABIS[0]);
                currentLibraries.put(libraryName, libraryInfo);
              }

              // Example: segments 7000-8000 and then 8000-a000 give a size of 0x1000, then 0x1000
              // + 0x2000, which is 12288.
              if (libraryInfo.containsKey("dynamicLibrarySize")) {
                long oldLen = (Long) libraryInfo.get("dynamicLibrarySize");
                delta = delta.longValue() + oldLen;
              }

              libraryInfo.put("dynamicLibrarySize", delta);
            }
          }
        } catch (IOException e) {
        }
      }

      if (mapsReader != null) {
        try {
          mapsReader.close();
        } catch (IOException e) {
          psj.eahy("DCLB", "", e);
        }
      }

      // Only a changed set of mapped libraries is kept for reporting
      if (currentSnapshot.length() <= 0 || currentSnapshot.equals(previousSnapshot)) {
        // Clearing currentLibraries makes report skip this cycle, while reportedLibraries keeps
        // the earlier set.
        currentLibraries = new HashMap();
      } else {
        previousSnapshot = currentSnapshot;
        reportedLibraries = currentLibraries;
      }
    }

  }

  @Override
  public void report() {
    LogHelper.log("DCLB", "");
    synchronized (this) {
      // currentLibraries is non-empty only right after a refresh that found a change. In that case
      // it is the same map as reportedLibraries.
      if ((currentLibraries.size() > 0) && running) {
        reporter.eahy(lastRunTime, "dynamicLibraries", reportedLibraries.values().toArray());
        // Records the time of the refresh whose data was sent, not the time of the send.
        lastReportTime = lastRunTime;
      }

    }

  }

  private static class LibrariesTask extends SensorCollectTask {
    private LibrariesTask(Sensor sensor) {
      super(sensor);
    }
  }
}
