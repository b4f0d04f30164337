#!/bin/sh
# Usage: prepare-android.sh <basedir> <builddir> <framework-res.apk>
# Unpacks the AARs that maven-dependency-plugin copied (their classes go to <builddir>/classes; the
# test-only ones in aar-test stay for surefire), then runs Debian's aapt: R.java for the app, the oa
# and baseapp packages and every AAR package with resources, and the compiled resources apk.
set -e
BASE="$1"; BUILD="$2"; FW="$3"
GEN="$BUILD/generated-sources/r"
mkdir -p "$BUILD/classes" "$GEN"
RES_ARGS=""; PKGS="com.pelnevel.android.lyyd.oa:com.pelnevel.android.lyyd.report.baseapp"
for dir in aar aar-test; do
  [ -d "$BUILD/$dir" ] || continue
  for a in "$BUILD/$dir"/*.aar; do
    [ -f "$a" ] || continue
    n="${a%.aar}"
    rm -rf "$n"; mkdir -p "$n"; (cd "$n" && jar xf "$a")
    if [ "$dir" = aar ]; then
      for j in "$n/classes.jar" "$n"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$BUILD/classes" && jar xf "$j" && rm -f META-INF/MANIFEST.MF); fi
      done
      if [ -d "$n/res" ] && [ -n "$(ls -A "$n/res")" ]; then
        RES_ARGS="$RES_ARGS -S $n/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)
        PKGS="$PKGS:$p"
      fi
    fi
  done
done
cd "$BASE"
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
  -A src/main/assets --extra-packages "$PKGS" -I "$FW" -F "$BUILD/resources.ap_"
