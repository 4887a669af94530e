#!/usr/bin/env bash
# Build step for the Android parts Maven can't handle: unpacks the AARs and the PullToRefresh apklib that
# maven-dependency-plugin copied into $1 (and the test AARs in $2), puts their classes into $3/classes (the build
# folder), and runs Debian's aapt to make R (the app's and every library package's that reads its own R) and the
# resource apk Robolectric loads.
set -euo pipefail
aars="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$3"
mkdir -p "$target/classes" "$target/generated-sources/r"

for f in "$aars"/*.aar "$aars"/*.apklib; do
    name="$(basename "${f%.*}")"
    dir="$aars/$name"
    if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$f" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
done
# Robolectric's own AARs (androidx.test:monitor): their classes.jar goes on the test class path only.
for f in "$2"/*.aar; do
    unzip -p "$f" classes.jar > "${f%.aar}.jar"
done

# The first -S wins a clash: the app first, then each library before the ones it depends on.
order=(jiaozivideoplayer library design transition recyclerview-v7 appcompat-v7 animated-vector-drawable
       support-vector-drawable support-v4 support-media-compat support-fragment support-core-ui support-core-utils
       support-compat)
ordered=(-S "$base/src/main/res")
for n in "${order[@]}"; do
    [ -d "$aars/$n/res" ] && ordered+=(-S "$aars/$n/res")
done

aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.transition:cn.jzvd:com.handmark.pulltorefresh.library \
    -M "$base/src/main/AndroidManifest.xml" "${ordered[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
