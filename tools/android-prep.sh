#!/usr/bin/env bash
# Android "mini-AGP" step run by exec-maven-plugin in generate-sources (see pom.xml).
#  1. explodes the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}
#     and unpacks their classes.jar (+ libs/*.jar) into target/classes (resp. target/test-classes),
#     which is on javac's, kotlinc's and surefire's class path without any extra plumbing;
#  2. runs Debian's aapt (Android 10) once over app res + every AAR res dir: R.java for the app
#     package, the --extra-packages and every library package, plus the resource apk (+assets);
#  3. builds target/native/libapp-native.so with gcc;
#  4. writes com/android/tools/test_config.properties for Robolectric.
# usage: android-prep.sh BASEDIR BUILD_DIR APP_PACKAGE EXTRA_PACKAGES(colon-separated|"") ANDROID_ALL_JAR
set -euo pipefail
export LC_ALL=C
B=$1 T=$2 APP_PKG=$3 EXTRA=$4 ANDROID_ALL=$5
AAPT=${AAPT:-aapt}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JBIN=${JAVA_HOME:+$JAVA_HOME/bin/}
X=$T/android
command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-prep: $FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
unz() { # unz ZIP DEST   (unzip if installed, else the JDK's jar tool: ~10 s instead of ~0.5 s)
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else mkdir -p "$2"; (cd "$2" && "${JBIN}jar" xf "$1"); fi
}
rm -rf "$X"; mkdir -p "$X/aar" "$X/res" "$X/gen" "$X/fwext/res/values" "$T/classes" "$T/test-classes"

# 1. AARs ------------------------------------------------------------------------------------
S_ARGS=(); PKGS=()
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); d=$X/aar/$n
    unz "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unz "$j" "$dest"
    done
    [ "$scope" = test ] && continue            # test AARs (androidx.test:monitor...): classes only
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$X/res/$n"; S_ARGS+=(-S "$X/res/$n")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -s "$d/R.txt" ] && PKGS+=("$pkg")        # library code references $pkg.R only if R.txt is non-empty
  done
done
# app res first (highest priority), copied so that the rewrite below never touches src/
APP_RES=(); if [ -d "$B/src/main/res" ]; then cp -r "$B/src/main/res" "$X/res/_app"; APP_RES=(-S "$X/res/_app"); fi
# aapt2-only syntax used by lifecycle/activity/savedstate: <id name="x"/> -> <item type="id" name="x"/>
# (aapt 10 says: "values.xml:3: error: Found tag id where item is expected")
find "$X/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

# 2a. framework attrs newer than Debian's API-29 framework-res.apk (e.g. android:lStar used by
#     androidx.core >= 1.7): a tiny extra "android" package with the real public ids from android-all
"${JBIN}javap" -constants -cp "$ANDROID_ALL" 'android.R$attr' \
  | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | sort > "$X/fwext/attrs-new.txt"
"$AAPT" dump resources "$FW" 2>/dev/null \
  | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$X/fwext/attrs-29.txt"
{ echo '<resources>'
  join -v1 "$X/fwext/attrs-new.txt" "$X/fwext/attrs-29.txt" | while read -r name id; do
    printf '  <attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"
  done
  echo '</resources>'; } > "$X/fwext/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$X/fwext/AndroidManifest.xml"
"$AAPT" package -f -x -M "$X/fwext/AndroidManifest.xml" -S "$X/fwext/res" -F "$X/fwext/fwext.apk"

# 2b. one aapt run: R.java (app + extra + library packages) and the resource apk for Robolectric
ALL_PKGS=$(printf '%s\n' ${EXTRA//:/ } "${PKGS[@]}" | { grep -v -e "^$APP_PKG\$" -e '^$' || true; } | sort -u | paste -sd: -)
EXTRA_ARGS=(); [ -n "$ALL_PKGS" ] && EXTRA_ARGS=(--extra-packages "$ALL_PKGS")
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
"$AAPT" package -f --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${APP_RES[@]}" "${S_ARGS[@]}" "${ASSETS[@]}" \
  -I "$X/fwext/fwext.apk" -I "$FW" \
  -m -J "$X/gen" "${EXTRA_ARGS[@]}" --output-text-symbols "$X" \
  -F "$X/resources.ap_" 2>&1 | { grep -v 'ResourceType W' || true; } >&2
# (the filtered "ResourceType W ... entry index(1607) is beyond type entryCount(1543)" lines are
#  harmless noise from the two-part android package; R and the apk get the right ids)

# 3. native library (built for the host: works on aarch64 and x86_64 alike)
mkdir -p "$T/native"
JH=${JAVA_HOME:-}   # JNI headers: $JAVA_HOME/include, else the JDK that javac belongs to
[ -f "$JH/include/jni.h" ] || JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in "$B"/stubs/native/*.c; do
  if [ -f "$c" ]; then "${CC:-gcc}" -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
    -DCERTSTORE_PATH="\"$B/stubs/native/certstore.p12\"" -o "$T/native/lib$(basename "$c" .c).so" "$c"; fi
done

# 4. Robolectric's build-system API (what AGP writes for includeAndroidResources = true)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$X/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=$APP_PKG
EOF
