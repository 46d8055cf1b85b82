#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to TARGET/aars by Maven), puts their classes on the class
# path (TARGET/classes), makes R.java for the app and every library package, and links the
# resource package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
libs=() packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && libs+=(-S "$dir/res")
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
common=(-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${libs[@]}"
        -I "$framework" --auto-add-overlay --extra-packages "$extra")
aapt package -f -m -J "$target/generated-sources/r" "${common[@]}"
aapt package -f -F "$target/resources.ap_" -A "$base/src/main/assets" "${common[@]}"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.tellania.Sarina
PROPS
