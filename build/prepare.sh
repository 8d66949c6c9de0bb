#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to BUILD_DIR/aars (the old support-library ones rewritten to androidx
# first), puts their classes into BUILD_DIR/classes, makes every R with Debian's aapt, and tells Robolectric
# where the manifest and the resources are.
# Usage (from the pom): prepare.sh BUILD_DIR JETIFIER_CLASSPATH
set -euo pipefail
out=$1
jetifier=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
packages=()
res=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    if [ ! -e "$dir/.done" ]; then
        rm -rf "$dir"
        case $name in
            expandablerecyclerview-*|hellocharts-library-*)
                java -cp "$jetifier" "$root/build/Jetify.java" "$aar" "$out/aar/$name-androidx.aar"
                aar=$out/aar/$name-androidx.aar ;;
        esac
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
        done
        # Debian's aapt (Android 10) can't read two forms that newer AARs use.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
                -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
        fi
        touch "$dir/.done"
    fi
    package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${res[@]}" "${assets[@]}" -J "$out/generated-sources/r" \
    --extra-packages "$extra" -F "$out/pais.ap_"

config=$out/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/pais.ap_
android_custom_package=com.lorriria.pais
PROPERTIES
