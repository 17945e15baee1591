#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar-all, target/aar-main): their classes go into
# target/classes, so javac and the tests see them; then aapt makes R (the app's package and each
# AAR's) and target/resources.ap_ from src/main/res and every app AAR's res/.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r
for a in $t/aar-all/*.aar; do
    n=$t/aar/$(basename "$a" .aar)
    rm -rf "$n" && mkdir -p "$n" && unzip -qo "$a" -d "$n"
    for j in "$n"/classes.jar "$n"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $t/classes
    done
done
res=() pkgs=()
for a in $t/aar-main/*.aar; do
    n=$t/aar/$(basename "$a" .aar)
    [ -d "$n/res" ] && res+=(-S "$n/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
