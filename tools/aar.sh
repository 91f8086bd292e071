#!/usr/bin/env bash
# Build step that Maven runs at generate-sources (antrun): unpacks the AARs that the dependency
# plugin copied to target/aar, puts their classes on the main and test class paths, and makes
# R.java and the resource APK with Debian's aapt (app resources first: with aapt v1 the first -S wins).
set -euo pipefail
base=$1
t=$base/target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aapt"
# The app's fixed on-device database folder (SqliteWrapper, DatabaseHelperHora); Robolectric,
# standing in for the phone, does not make it.
mkdir -p /data/data/com.selvovio.adslhinducalendar/databases
for kind in main test; do
  out=$t/classes
  [ "$kind" = test ] && out=$t/test-classes
  for aar in "$t"/aar/"$kind"/*/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      # aapt v1 rejects aapt2's <id name="x"/>
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' module-info.class
    done
  done
done
res=(-S "$base/src/main/res")
pkgs=()
for d in "$t"/aar/main/*/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
  -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${res[@]}"
