#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) after the AARs were copied to target/aars.
# Puts each AAR's classes into target/classes (monitor's into target/test-classes), then has aapt
# make R.java for the app and every library, and the resource apk that Robolectric reads.
set -euo pipefail
out=target
rm -rf "$out/aar-exploded" "$out/generated-sources/r"
mkdir -p "$out/aar-exploded" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res_args=(-S src/main/res)
packages=()
for kind in main test; do
    classes="$out/classes"; [ "$kind" = test ] && classes="$out/test-classes"
    for aar in "$out"/aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aar-exploded/$(basename "$aar" .aar)"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
        [ "$kind" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
    --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
