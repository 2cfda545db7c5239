#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes into target/classes and
# makes R for the app and every library package with Debian's aapt.
set -e
cd target
res=""
packages=""
for aar in aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"):"
    fi
done
# AARs that only the tests use (Robolectric's) go into target/test-classes.
for aar in test-aars/*.aar; do
    if [ ! -f "aars/$(basename "$aar")" ]; then
        unzip -qo "$aar" classes.jar -d test-aar
        unzip -qo test-aar/classes.jar -d test-classes
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages%:}" -F resources.ap_
