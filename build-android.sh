#!/usr/bin/env bash
# Run by Maven (generate-sources): puts each AAR's classes.jar into target/classes and makes R
# (the app's, androidx.recyclerview's and androidx.core's) and target/resources.ap_ with aapt.
# Arguments: the build directory and the framework-res.apk that aapt links against.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-res"
res_args=(-S "$base/src/main/res")
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    tmp=$(mktemp -d)
    unzip -q -o "$aar" 'classes.jar' 'res/*' -d "$tmp" 2>/dev/null || true
    if [ -f "$tmp/classes.jar" ]; then
        unzip -qq -o "$tmp/classes.jar" -d "$target/classes"
    fi
    if [ -d "$tmp/res" ]; then
        rm -rf "$target/aar-res/$name"
        mv "$tmp/res" "$target/aar-res/$name"
        res_args+=(-S "$target/aar-res/$name")
    fi
    rm -rf "$tmp"
done

aapt package -f -m --auto-add-overlay \
    --extra-packages androidx.recyclerview:androidx.core \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
