#!/usr/bin/env bash
# Puts the Android libraries (AARs) on the class path and makes R and the resource APK with aapt.
# Maven lists the AARs (dependency:build-classpath); this unpacks their classes into
# target/classes (test-only ones into target/test-classes) and links all resources once.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
stamp=$T/aar/.stamp
unpacked=0
if ! { [ -f $stamp ] && cmp -s $stamp <(cat $T/aars.txt $T/aars-test.txt) \
        && [ -f $T/classes/androidx/appcompat/app/AppCompatActivity.class ] \
        && [ -f $T/test-classes/androidx/test/platform/app/InstrumentationRegistry.class ]; }; then
    unpacked=1
fi
res_args=()
packages=()
unpack() { # aar, classes dir
    local aar=$1 out=$2 dir
    dir=$T/aar/$(basename "$aar" .aar)
    if [ $unpacked = 1 ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
        for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
        if [ -d "$dir/res" ]; then
            # aapt v1 reads neither <id name=".."/> nor attributes newer than its framework.
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
                -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' {} +
            find "$dir/res" -name '*.xml' -exec sed -i -e 's/android:lStar=/app:android_lStar=/g' {} +
            # Material's layouts use ids before they declare them and a ConstraintLayout 2 attribute.
            case "$dir" in *material-*) find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i \
                -e 's/"@id\//"@+id\//g' -e 's/app:barrierMargin="[^"]*"//g' {} + ;; esac
        fi
    fi
    echo "$dir"
}
IFS=: read -r -a main_aars < $T/aars.txt || true
IFS=: read -r -a test_aars < $T/aars-test.txt || true
for aar in "${main_aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$(unpack "$aar" $T/classes)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "${test_aars[@]}"; do
    [ -n "$aar" ] || continue
    case ":$(cat $T/aars.txt):" in *":$aar:"*) continue ;; esac
    unpack "$aar" $T/test-classes > /dev/null
done
cat $T/aars.txt $T/aars-test.txt > $stamp
if [ $unpacked = 0 ] && [ -f $T/app-res.apk ] \
        && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets -newer $T/app-res.apk 2>/dev/null | head -1)" ]; then
    exit 0
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I $FRAMEWORK --extra-packages "$extra" -J $T/generated-sources/r -F $T/app-res.apk
