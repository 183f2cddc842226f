#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R and the resources apk with Debian's aapt.
# Usage: build/aapt.sh <framework-res.apk>   (run by exec-maven-plugin in generate-sources)
set -euo pipefail
FW=$1
T=target
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/generated-sources/r $T/aapt
resdirs=() pkgs=()
unpack() { # aar, classes dir
  local aar=$1 out=$2 d=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qqo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$out" -x 'META-INF/*'; done
    # aapt 1 refuses <id name="x"/> in values files
    [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
    # nor android:lStar (API 31; core 1.9 declares it for ColorStateListItem)
    [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E '/<attr name="android:lStar"\s*\/>/d' {} +
  fi
  if [ "$out" = "$T/classes" ] && [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    resdirs+=(-S "$d/res")
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $T/aar-files/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test-files/*.aar; do
  [ -f "$T/aar-files/$(basename "$a")" ] || unpack "$a" $T/test-aar-classes
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/aapt/resources.ap_
