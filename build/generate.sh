#!/bin/bash
# Unpacks the AndroidX AARs, makes the R classes with Debian's aapt, writes Robolectric's test config and
# builds the native stand-ins under stubs/native with gcc into $T/native (on the tests' java.library.path).
set -e
T="$1"; FW="$2"; ROOT="$(pwd)"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(); PKGS="com.cyroren.nodraw3d:com.ixtafen.common:com.ralvodex.ads:com.ralvodex.adboost:com.umeng.umcrash"
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar/$n"
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && unzip -qo "$a"); fi
  [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*') && touch "$d/.unpacked"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.pixel.coloring.color.by.number
P
mkdir -p "$T/native"
for c in stubs/native/*.c; do
  gcc -shared -fPIC -O2 -o "$T/native/lib$(basename "$c" .c).so" "$c"
done
