#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs and the
# PullToRefresh apklib that maven-dependency-plugin copied to <build dir>/aars, puts their classes
# on the class path, runs aapt over the app's and the libraries' resources (R classes and
# resources.apk), and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1
work=$out/android
rm -rf "$work" "$out/generated-sources/r" "$out/generated-sources/pulltorefresh"
mkdir -p "$work" "$out/classes" "$out/generated-sources/r" "$out/generated-sources/pulltorefresh" \
  "$out/test-classes/com/android/tools" "$base/src/main/assets"
res=() pkgs=()
add_res() { # dir manifest
  if [ -d "$1/res" ] && [ -n "$(ls -A "$1/res")" ]; then
    res+=(-S "$1/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$2" | head -1)")
  fi
}
for f in "$out"/aars/*.aar; do
  d=$work/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out/classes"
  add_res "$d" "$d/AndroidManifest.xml"
done
for f in "$out"/aars/*.apklib; do
  d=$work/$(basename "$f" .apklib)
  unzip -q -o "$f" -d "$d"
  (cd "$d/src" && find . -name '*.java' ! -name '*WebView*' -exec cp --parents {} "$out/generated-sources/pulltorefresh/" \;)
  add_res "$d" "$d/AndroidManifest.xml"
done
framework=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res[@]}" -I "$framework" -A "$base/src/main/assets" -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
PROPS
